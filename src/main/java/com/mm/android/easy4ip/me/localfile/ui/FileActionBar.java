/*
 * Bottom bar with share, delete and export buttons for local files, forwarding taps to an
 * OnActionBarClickListener. Delete first asks for confirmation in a MyAlertDialog, and the
 * listener runs only after that is confirmed; a separate in-layout confirm/cancel row also calls
 * the listener. Callers hide whole items with setItemVisibility and grey out all three buttons
 * with setBtnState.
 */
package com.mm.android.easy4ip.me.localfile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mm.android.common.customview.MyAlertDialog;
import com.mm.android.easy4ip.R;

public class FileActionBar extends LinearLayout implements View.OnClickListener {
	public static final int SHARE = 0;
	public static final int DLELTE = 1;
	public static final int EXPORT = 2;

	private Context mContext = null;
	private View mMainView;
	private ImageView mShare;
	private ImageView mDelete;
	private ImageView mExport;

	private View mShareLy;
	private View mDeleteLy;
	private View mExportLy;

	private View mDeletelayout;
	private View mRealDelete;
	private View mRealCancel;

	private OnActionBarClickListener mListener;
	private MyAlertDialog myAlertDialog;

	public FileActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		mMainView = LayoutInflater.from(context).inflate(R.layout.localfile_action_bar, this);

		// This must run before the click wiring below, because it is where mDelete is looked up.
		initDeleteView();

		mShare = (ImageView) findViewById(R.id.share);
		mExport = (ImageView) findViewById(R.id.export);
		mShareLy = findViewById(R.id.share_ly);
		mDeleteLy = findViewById(R.id.delete_ly);
		mExportLy = findViewById(R.id.export_ly);

		mShare.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		mExport.setOnClickListener(this);

	}

	private void initDeleteView() {

		mDeletelayout = findViewById(R.id.localfile_actionbar_realdelete_layout);

		mRealDelete = findViewById(R.id.localfile_actionbar_realdelete);
		mRealDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirmation row is hidden only after a listener has handled the delete;
				// with no listener the row stays visible.
				if (mListener != null) {
					mListener.onActionDelete();
					mDeletelayout.setVisibility(View.GONE);
				}
			}
		});

		mRealCancel = findViewById(R.id.localfile_actionbar_realcancel);
		mRealCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDeletelayout.setVisibility(View.GONE);
			}
		});

		mDelete = (ImageView) findViewById(R.id.delete);

	}

	@Override
	public void onClick(View v) {

		// With no listener set, taps do nothing, so the delete dialog is not shown either.
		if (mListener == null || v == null)
			return;

		switch (v.getId()) {

		case R.id.share:
			mListener.onActionShare();
			break;

		case R.id.export:

			mListener.onActionExport();
			break;

		case R.id.delete:

			// The dialog is kept in a field so hideAlerDialog can dismiss it later, and each
			// delete tap creates a new one. Only the right-hand delete button calls
			// onActionDelete; cancel has no handler and just closes the dialog.
			myAlertDialog = new MyAlertDialog(mContext, R.style.my_dialog);
			myAlertDialog.setMessage(getResources().getString(R.string.common_msg_del_confirm)).setCancelableEx(true).setAlertButtonBackground(R.drawable.common_delete_background_selector).setRightButton(mContext.getString(R.string.common_delete), new MyAlertDialog.OnClickListener() {

				@Override
				public void onClick(MyAlertDialog myAlertDialog, int which) {
					mListener.onActionDelete();
				}
			}).setLeftButton(mContext.getString(R.string.common_cancel), null).show();

			break;

		default:
			break;
		}

	}

	public void hideAlerDialog() {
		if (null != myAlertDialog && myAlertDialog.isShowing()) {
			myAlertDialog.dismiss();
		}
	}

	/**
	 * item is one of SHARE, DLELTE or EXPORT, and other values are ignored; visibility applies to
	 * the whole item layout, not only its icon.
	 */
	public void setItemVisibility(int item, int visibility) {
		switch (item) {

		case SHARE:

			mShareLy.setVisibility(visibility);
			break;
		case DLELTE:

			mDeleteLy.setVisibility(visibility);
			break;
		case EXPORT:

			mExportLy.setVisibility(visibility);
			break;

		default:
			break;

		}
	}

	public interface OnActionBarClickListener {
		public void onActionShare();

		public void onActionDelete();

		public void onActionExport();

		public boolean onActionJudge();
	};

	public void setOnActionBarClickListener(
			OnActionBarClickListener actionBarClickListener) {
		mListener = actionBarClickListener;
	}

	public void setBtnState(boolean isEnable) {
		mDelete.setEnabled(isEnable);
		mExport.setEnabled(isEnable);
		mShare.setEnabled(isEnable);
		int alpha = 0xff;

		if (isEnable) {
			alpha = 0xff;
			mDelete.setAlpha(alpha);
			mExport.setAlpha(alpha);
			mShare.setAlpha(alpha);
		} else {
			// ImageView alpha runs from 0 to 255, so 0x21 (33) leaves disabled buttons about 13%
			// opaque, while 0xff is fully opaque.
			alpha = 0x21;
			mDelete.setAlpha(alpha);
			mExport.setAlpha(alpha);
			mShare.setAlpha(alpha);
		}

	}

	// x is taken from the horizontal center of anchor, y from the top of anchorPullUp
	private void showAsPullUp(PopupWindow pop, View anchor, View anchorPullUp,
			int xOff, int yOff) {
		// Example: with anchor at x=100 and width 60, x becomes 130; if anchorPullUp's top is at
		// y=800 and pop.getHeight() is 200, the popup's top lands at y=600, both before the
		// offsets are added.
		int[] anchorCenter = new int[2];
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int[] locationPullUp = new int[2];
		anchorPullUp.getLocationOnScreen(locationPullUp);
		anchorCenter[0] = location[0] + anchor.getWidth() / 2;
		anchorCenter[1] = locationPullUp[1];
		pop.showAtLocation(anchor, Gravity.NO_GRAVITY, anchorCenter[0] + xOff,
				anchorCenter[1] - pop.getHeight() + yOff);
	}

	private void dismissPopWindow(PopupWindow pop) {
		if (pop != null) {
			if (pop.isShowing()) {
				pop.dismiss();
			}
		}
	}
}
