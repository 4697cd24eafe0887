/*
 * Holds the title, time and check-mark views of one notification row in a RecyclerView, and passes
 * a tap anywhere on the row to the adapter's item listener with the row's current position.
 */
package com.mm.android.easy4ip.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.easy4ip.R;

class SystemViewHolder  extends RecyclerView.ViewHolder  implements View.OnClickListener{
    TextView mNotifyTitle;
    TextView mNotifyTime;
    private SystemListAdapter.MyItemClickListener mItemClickListener;
    private ImageView mCheckView;

    SystemViewHolder(View itemView, SystemListAdapter.MyItemClickListener listener) {
        super(itemView);
        this.mItemClickListener = listener;
        mNotifyTitle = (TextView)itemView.findViewById(R.id.notify_list_item_title);
        mNotifyTime = (TextView)itemView.findViewById(R.id.notify_list_item_time);
        mCheckView = (ImageView) itemView.findViewById(R.id.notify_list_item_checkable);
        // The holder itself listens on the whole row view, so a tap on any part of the item
        // reaches onClick.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mItemClickListener != null) {
            // The position is read at tap time rather than saved at bind time, so it stays correct
            // after items are inserted or removed; RecyclerView can report NO_POSITION (-1) while
            // a layout is pending.
            mItemClickListener.onItemClick(v, getAdapterPosition());
        }
    }

}
