/*
 * Binds shared accounts to rows through CommonAdapter, showing each target account and wiring its
 * cancel button to a callback supplied at construction.
 */
package com.mm.android.easy4ip.devices.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.common.adapter.CommonAdapter;
import com.mm.android.common.adapter.ViewHolder;
import com.mm.android.easy4ip.R;
import com.mm.android.logic.db.SharedAccount;

import java.util.List;

public class SharedListAdapter extends CommonAdapter<SharedAccount> {

	private OnCancelBtnListener mListener;

	public SharedListAdapter(int layoutId, List<SharedAccount> datas, Context context,OnCancelBtnListener listener) {

		super(layoutId, datas, context);

		this.mListener = listener;

	}

	@Override
	public void convert(ViewHolder viewHolder, final SharedAccount entity, int position, ViewGroup parent) {

		TextView account = (TextView) viewHolder.findViewById(R.id.share_list_item_to_account);

		TextView shareBtn = (TextView) viewHolder.findViewById(R.id.share_list_item_cancel);

		account.setText(entity.getToAccount());

		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the bound SharedAccount itself, captured for this row, so the callback
				// needs no position lookup. The listener is called without a null check, so the
				// constructor must receive a non-null one.
				mListener.onCancelBtnResult(entity);

			}
		});

	}

	public interface OnCancelBtnListener{

		void onCancelBtnResult(SharedAccount entity);

	}
}
