/*
 * Binds CloudVideo records to rows and keeps the selection as a position plus, once it is bound or
 * set, the row view; the play screen reads both back. Each bind first shows a default picture,
 * then loads the thumbnail. It uses the record's URL when one exists, or else starts a
 * QueryCloudRecordThumbTask registered in PlayActivity's task list. The owner must add the scroll
 * listener to the RecyclerView, which then reports after each scroll whether the last row is
 * visible.
 */
package com.mm.android.easy4ip.devices.play.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.play.PlayActivity;
import com.mm.android.easy4ip.share.views.MLImageView;
import com.mm.android.easy4ipplayer.Easy4ipPlayer;
import com.mm.android.logic.buss.cloud.QueryCloudRecordThumbTask;
import com.mm.android.logic.utility.CloudVideo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Rows of a day's cloud records: type, begin time and thumbnail. It remembers the selected row and
 * tells its listener whether the last row is on screen.
 */
public class CloudListAdapter extends RecyclerView.Adapter<CloudListAdapter.Holder> {
    private final Context mContext;
    private final RecyclerView mRecyclerView;
    private final Easy4ipPlayer mPlayer;
    /**
     * Bound to the main looper and handed to each thumbnail query task.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ArrayList<CloudVideo> mList = new ArrayList<>();
    private MyOnItemClickListener mItemClickListener;
    private MyOnLastItemListener mLastItemListener;
    /**
     * -1 means no row is selected. mSelectedView stays null until the selected row is bound or a
     * view is given.
     */
    private int mSelectedPosition = -1;
    private View mSelectedView;
    private String mCloudPwd;

    /**
     * It is public so the owner can register it. It also fires on the zero-distance call that
     * RecyclerView makes after a layout.
     */
    public final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (mLastItemListener != null) {
                mLastItemListener.onVisibleLastItem(isVisibleLastItem());
            }
        }
    };

    public CloudListAdapter(Context context, RecyclerView recyclerView, Easy4ipPlayer player) {
        mContext = context;
        mRecyclerView = recyclerView;
        mPlayer = player;
    }

    public void setOnItemClickListener(MyOnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnLastItemListener(MyOnLastItemListener listener) {
        mLastItemListener = listener;
    }

    public void updateList(ArrayList<CloudVideo> list) {
        // The list is kept by reference, so changes made to it later show only after the next
        // notify.
        mList = list;
        notifyDataSetChanged();
    }

    /** The record password that the thumbnails of locked records are decrypted with; they load again. */
    public void setCloudPwd(String cloudPwd) {
        // An unchanged password skips the full rebind, which would reload every thumbnail.
        if (TextUtils.equals(mCloudPwd, cloudPwd)) return;
        mCloudPwd = cloudPwd;
        notifyDataSetChanged();
    }

    public int onGetSelectedPosition() {
        return mSelectedPosition;
    }

    public View onGetSelectedView() {
        return mSelectedView;
    }

    public void onSetSelectedPosition(int position) {
        // The old view is dropped, and onBindViewHolder stores the new one when that row is next
        // bound.
        mSelectedPosition = position;
        mSelectedView = null;
    }

    public void onSetSelectedViewPosition(int position, View view) {
        mSelectedPosition = position;
        mSelectedView = view;
    }

    /** True when the list is empty or its last row is laid out on screen. */
    public boolean isVisibleLastItem() {
        if (getItemCount() == 0) {
            return true;
        }
        RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            // Only a LinearLayoutManager can answer, and any other manager gives false. For
            // example, with 10 records and row 9 the last one visible, this gives true.
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition() == getItemCount() - 1;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.play_cloud_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        CloudVideo video = mList.get(position);
        holder.type.setText(video.getmType());
        // A begin time with exactly one space shows only the part after it. Any other shape is
        // shown whole.
        String[] time = video.getmBeginTime().split(" ");
        holder.time.setText(time.length == 2 ? time[1] : video.getmBeginTime());
        boolean selected = position == mSelectedPosition;
        // Binding the selected row updates mSelectedView to this holder's view, since recycled
        // views move between positions.
        if (selected) {
            mSelectedView = holder.itemView;
        }
        // The colours are set in both cases, so a recycled row does not keep the selected look.
        int color = mContext.getResources().getColor(selected ? R.color.cloud_item_selected : R.color.cloud_item_unselected);
        holder.type.setTextColor(color);
        holder.time.setTextColor(color);
        holder.image.setBorderColor(mContext.getResources().getColor(selected ? R.color.cloud_image_selected : R.color.cloud_image_unselected));
        loadThumb(video, holder.image);
        // The position is read at click time, not at bind time, so it stays right after inserts or
        // moves. During a change it can be RecyclerView.NO_POSITION (-1).
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    /** The thumbnail address is asked of the cloud once per record (mIsQueryURL marks the request
     * under way); the play screen can cancel it. The downloader decrypts a locked record's picture
     * with the record password, and shows the failure picture without the right one. */
    private void loadThumb(CloudVideo video, MLImageView imageView) {
        // The default goes in first, so a recycled row never shows the previous record's thumbnail
        // while this one loads.
        imageView.setImageResource(R.drawable.play_cloud_thumb_default);
        Bundle extra = new Bundle();
        // The device serial number and the record password reach the image downloader through this
        // bundle.
        extra.putString("devSN", mPlayer.getCurrentChannel().getDeviceSN());
        extra.putString("cloudPwd", mCloudPwd);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.playback_body_list_nopicture_bg).extraForDownloader(extra).build();
        String url = video.getmImgURL();
        if (url != null && !url.isEmpty()) {
            ImageLoader.getInstance().displayImage(url, imageView, options);
        } else if (!video.ismIsQueryURL() && mContext instanceof PlayActivity) {
            // The flag is set before the task starts, so rebinding the row while the query is out
            // does not start another.
            video.setmIsQueryURL(true);
            QueryCloudRecordThumbTask task = new QueryCloudRecordThumbTask(mHandler, video, imageView,
                    ImageLoader.getInstance(), options);
            ((PlayActivity) mContext).getTaskList().add(task);
            task.execute();
        }
    }

    /**
     * Finds the three row views once for each inflated layout.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView type;
        final TextView time;
        final MLImageView image;

        Holder(View view) {
            super(view);
            type = (TextView) view.findViewById(R.id.cloud_item_type);
            time = (TextView) view.findViewById(R.id.cloud_item_time);
            image = (MLImageView) view.findViewById(R.id.cloud_item_image);
        }
    }
}
