/*
 * Shows system messages in a RecyclerView, binding each message's title and time to a holder that
 * receives the click listener passed in at construction. The list starts empty, and updateDevices
 * replaces it wholesale, turning null into an empty list so getItemCount never reads a null list.
 */
package com.mm.android.easy4ip.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.easy4ip.R;
import com.mm.android.logic.db.SystemMessage;

import java.util.ArrayList;
import java.util.List;

public class SystemListAdapter extends RecyclerView.Adapter<SystemViewHolder>  {

    private List<SystemMessage> mSystemMessages;
    private Context mContext;

    private MyItemClickListener mItemClickListener;
    public SystemListAdapter(Context context, MyItemClickListener itemClickListener) {
        this.mContext = context;
        this.mItemClickListener=itemClickListener;
        mSystemMessages= new ArrayList<>();
    }


    public void updateDevices(List<SystemMessage> data) {
        // Stores the caller's list itself rather than a copy and refreshes all rows at once, with
        // no per-item change notifications.
        this.mSystemMessages =(data==null)?new ArrayList<SystemMessage>():data;
        notifyDataSetChanged();
    }

    @Override
    public SystemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View notifyItemView = LayoutInflater.from(mContext).inflate(R.layout.message_system_list_item, parent, false);
        return new SystemViewHolder(notifyItemView,mItemClickListener);
    }

    @Override
    public void onBindViewHolder(SystemViewHolder holder, int position) {
        final SystemMessage msg = mSystemMessages.get(position);
        holder.mNotifyTitle.setText(msg.getNotifyTitle());
        holder.mNotifyTime.setText(msg.getNotifyTime());
    }

    @Override
    public int getItemCount() {
        return mSystemMessages.size();
    }

    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }

}
