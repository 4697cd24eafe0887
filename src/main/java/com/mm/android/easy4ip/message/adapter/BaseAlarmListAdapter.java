/*
 * Binds alarm messages to list rows, showing a thumbnail, the time of day and, in edit mode, a
 * check mark, then hands each row to a subclass through onBindView for its own labels. Thumbnails
 * come from the image loader when a message carries an image URI. When the adapter is built with
 * thumbnail loading on, updateList and idle scroll events also start fetch tasks for visible cloud
 * alarms that lack one. Those tasks are kept in a set so the next load or onDestroy can cancel
 * them. Check states live in a BitSet keyed by row position and are cleared whenever the mode
 * changes.
 */
package com.mm.android.easy4ip.message.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.common.adapter.CommonAdapter;
import com.mm.android.common.adapter.ViewHolder;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.message.helper.MessageHelper;
import com.mm.android.easy4ip.share.views.SwipeRefreshView;
import com.mm.android.logic.buss.message.LoadAlarmThumbTask;
import com.mm.android.logic.buss.message.MessageTaskServer;
import com.mm.android.logic.db.Message;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseAlarmListAdapter extends CommonAdapter<Message> implements SwipeRefreshView.OnScrollStateListener{
    /**
     * NORMAL sends a row tap to the click listener; EDIT shows the check mark and toggles that
     * row's bit instead.
     */
    public enum ListViewMode{
        NORMAL,
        EDIT,
    }
    //加载图片的imageloader
    private ImageLoader mImageLoader;
    //当前处于的listview的模式
    private ListViewMode mCurListViewMode;
    //所有正在加载图片的任务对象
    private Set<LoadAlarmThumbTask> mTaskList;
    //单块点击事件
    private OnMessageItemClickListener mClickListener;
    //编辑模式每块点击事件
    private OnMessageItemCheckListener mCheckListener;
    //listview中checkbox的状态集合
    private BitSet mCheckStateSet;
    //当前的显示item的开始索引
    private int mStartIndex;
    //当前显示的item结束索引
    private int mEndIndex;
    //当前手势离开时间
    private long mLastClickTime;
    //是否加载图片
    private boolean mIsLoadThumb;
    //当前设备序列号
    private String mDeviceSN;
    //加载图片的相关配置信息
    private DisplayImageOptions mOptions;
    //当前所属的listview控件
    private ListView mListView;

    /**
     * Package-private, so only subclasses in this package build it. A null or empty deviceSN makes
     * convert and loadAlarmThumb build options per message from each message's own device serial
     * instead of using the shared mOptions built here.
     */
    BaseAlarmListAdapter(List<Message> dataList, Context mContext, ListView listView, boolean isLoadThumb, String deviceSN) {
        super(R.layout.message_list_item, dataList, mContext);
        mImageLoader = ImageLoader.getInstance();
        this.mListView=listView;
        this.mDeviceSN = deviceSN;
        //列表默认就是普通模式
        this.mCurListViewMode = ListViewMode.NORMAL;
        this.mTaskList = new HashSet<>();
        this.mCheckStateSet = new BitSet();
        this.mIsLoadThumb=isLoadThumb;
        // The downloader gets this bundle as its extra, so the device serial travels with every
        // request that uses mOptions; the placeholder covers both a missing URI and a failed load.
        Bundle b = new Bundle();
        b.putString("devSN", mDeviceSN);
        this.mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.playback_body_list_nopicture_bg)
                .showImageOnFail(R.drawable.playback_body_list_nopicture_bg)
                .cacheInMemory(true)//开启内存缓冲
                .cacheOnDisk(true)//开启SD卡缓冲
                .extraForDownloader(b)//给下载器添加额外检测信息，以便于集成时使用
                .build();
    }

    @Override
    public void convert(final ViewHolder holder, final Message data, final int position, final ViewGroup parent) {

        LinearLayout layout = (LinearLayout) holder.findViewById(R.id.message_list_item_parent);
        final ImageView thumb = (ImageView) holder.findViewById(R.id.message_list_item_img);
        TextView mMessageTime = (TextView) holder.findViewById(R.id.message_list_item_time);

        // 编辑选中状态的标记，该标记在编辑状态下出现，未编辑状态隐藏
        final ImageView checkTag = (ImageView) holder.findViewById(R.id.message_list_item_check_tag);
        checkTag.setVisibility(View.GONE);
        thumb.setClickable(false);
        // Low-power alarms never go through the image loader: the low battery icon is the default,
        // and only a remark of exactly "20%" switches to the other battery icon; any other remark,
        // or none, keeps the low icon.
        switch (data.getAlarmType()) {
            case "wireLessDevLowPower"://电量缩略图比较特殊，需要根据具体情况加载低电量缩略图
                thumb.setImageResource(R.drawable.massege_body_dianliang_di);
                if (data.getRemark() != null && data.getRemark().equals("20%")) {
                    thumb.setImageResource(R.drawable.massege_body_dianliang_yiban);
                }
                break;
            default://非电量预警，普通缩略图加载
                if (data.getAlarmImg() == null || data.getAlarmImg().equals("")) {
                    thumb.setImageResource(R.drawable.playback_body_list_nopicture_bg);
                } else {
                    // With no adapter-level serial, options are rebuilt here so this message's own
                    // device serial reaches the downloader.
                    if (mDeviceSN == null || mDeviceSN.length() == 0) {
                        Bundle b = new Bundle();
                        b.putString("devSN", data.getDeviceSN());

                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .showImageForEmptyUri(R.drawable.playback_body_list_nopicture_bg)
                                .showImageOnFail(R.drawable.playback_body_list_nopicture_bg)
                                .cacheInMemory(true)//开启内存缓冲
                                .cacheOnDisk(true)//开启SD卡缓冲
                                .extraForDownloader(b)//给下载器添加额外检测信息，以便于集成时使用
                                .build();
                        mImageLoader.displayImage(data.getAlarmImg(), thumb, options);
                    }else {
                        mImageLoader.displayImage(data.getAlarmImg(), thumb, mOptions);
                    }
                }
                break;
        }

        // 只显示告警时间中的时刻部分
        String alarmTime = data.getAlarmTime();
        // Keeps the text after the first space, e.g. "day 08:15:30" shows "08:15:30"; a time with
        // no space is shown whole.
        if (alarmTime != null && alarmTime.contains(" ")) {
            alarmTime = alarmTime.split(" ")[1];
        }
        mMessageTime.setText(alarmTime);

        // The mark's state is read from the bit at this position, so it follows the data position
        // rather than the view.
        if (mCurListViewMode == ListViewMode.EDIT) {
            checkTag.setVisibility(View.VISIBLE);
            checkTag.setSelected(mCheckStateSet.get(position));
        }

        // Rebuilt on every bind, capturing this position and check mark; in edit mode it flips the
        // mark and the bit together and reports the whole set, otherwise it forwards the tap.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurListViewMode == ListViewMode.EDIT) {
                    boolean isSelected = checkTag.isSelected();
                    checkTag.setSelected(!isSelected);
                    if (isSelected) {
                        mCheckStateSet.clear(position);
                    } else {
                        mCheckStateSet.set(position);
                    }
                    if (mCheckListener != null) {
                        mCheckListener.onMessageItemCheckResult(v, position, mCheckStateSet);
                    }
                } else {
                    if (mClickListener != null) {
                        mClickListener.onMessageItemClick(v, position);
                    }
                }
            }
        });
        // Runs last, so a subclass can overwrite anything set above for the same row.
        onBindView(holder, data, position, parent);
    }

    public abstract void onBindView(ViewHolder holder, Message data, int position, ViewGroup parent);

    /**
     * Cancels the tracked thumbnail tasks first, then stops the image loader; meant for when the
     * list is torn down.
     */
    public void onDestroy(){
        onCancelTaskList();
        mImageLoader.stop();
    }

    /**
     * Empties the set after cancelling, so each visible-range load starts from an empty set.
     */
    private void onCancelTaskList(){
        if(mTaskList!=null){
            for(LoadAlarmThumbTask loadAlarmThumbTask:mTaskList){
                loadAlarmThumbTask.onCancelTask();
            }
            mTaskList.clear();
        }
    }

    public void setOnItemClickListener(OnMessageItemClickListener listener) {
        this.mClickListener = listener;
    }

    public void setOnItemCheckListener(OnMessageItemCheckListener listener) {
        this.mCheckListener = listener;
    }

    /**
     * A null list is ignored and the old rows stay; otherwise rows are replaced and, with
     * thumbnail loading on, loading starts for the rows visible after the change.
     */
    public void updateList(List<Message> list) {
        if (list != null) {
            clearData();
            addData(list);
            notifyDataSetChanged();
            if(mIsLoadThumb){
                startThumbLoad();
            }
        }
    }

    private void startThumbLoad() {
        if (mListView != null) {
            if (mListView.getHandler() != null) {
                // Posting to the list's handler defers reading the first and last visible
                // positions to a later turn of the UI thread instead of doing it inside this call;
                // with no handler, as when the list is not attached, nothing loads here.
                mListView.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mStartIndex = mListView.getFirstVisiblePosition();
                        mEndIndex = mListView.getLastVisiblePosition();
                        onLoadVisibleItem(mListView, mStartIndex, mEndIndex);
                    }
                });
            }
        }
    }

    /**
     * Walks adapter positions from start to end inclusive, stopping at the end of the data; an
     * empty adapter returns before any tasks are cancelled.
     */
    private void onLoadVisibleItem(AbsListView listView, int start, int end) {
        if (getCount() == 0) return;

        onCancelTaskList();
        for (int i = start; i <= end; i++) {
            if(getData().size()<=i){
                break;
            }
            Message message = getData().get(i);
            // Only cloud alarms that are not low-power get a fetch task, and only when they have
            // no image URI, since those with one were already handed to the image loader in
            // convert.
            if (!MessageHelper.isCloudAlarm(message)) {
                continue;
            }
            if(message.getAlarmType().equals("wireLessDevLowPower"))//电量预警缩略图无法加载，不加载就放着显示默认图片
                continue;
            // The child index is the position minus the first visible one, e.g. with start 10,
            // position 12 is child 2; a missing child is skipped.
            View itemView = listView.getChildAt(i - start);
            if (itemView != null) {
                ImageView thumb = (ImageView) itemView.findViewById(R.id.message_list_item_img);
                thumb.setTag(i);
                if (message.getAlarmImg() == null || message.getAlarmImg().equals(""))//告警本身没有缩略图的时候才需要主动加载
                    loadAlarmThumb(message, thumb, i);
            }
        }
    }

    private void loadAlarmThumb(final Message message, final ImageView thumb, int position) {
        LoadAlarmThumbTask loadAlarmThumbTask;
        // Same serial rule as convert. The Handler binds to the calling thread's looper, which is
        // the UI thread for both callers of onLoadVisibleItem.
        if(mDeviceSN==null||mDeviceSN.length()==0) {
            Bundle b = new Bundle();
            b.putString("devSN", message.getDeviceSN());
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.playback_body_list_nopicture_bg)
                    .showImageOnFail(R.drawable.playback_body_list_nopicture_bg)
                    .cacheInMemory(true)//开启内存缓冲
                    .cacheOnDisk(true)//开启SD卡缓冲
                    .extraForDownloader(b)//给下载器添加额外检测信息，以便于集成时使用
                    .build();
            loadAlarmThumbTask = MessageTaskServer.instance().loadAlarmThumb(message, mImageLoader, options, thumb, new Handler(), position);
        }else {
            loadAlarmThumbTask = MessageTaskServer.instance().loadAlarmThumb(message, mImageLoader, mOptions, thumb, new Handler(), position);
        }
        // Tracked so the next visible-range load or onDestroy can cancel it.
        mTaskList.add(loadAlarmThumbTask);
    }


    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        if (mIsLoadThumb) {
            switch (i) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    mImageLoader.pause();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    mImageLoader.resume();
                    if (!(mStartIndex == absListView.getFirstVisiblePosition() && mEndIndex == absListView.getLastVisiblePosition())) {
                        mStartIndex = absListView.getFirstVisiblePosition();
                        mEndIndex = absListView.getLastVisiblePosition();
                        long now = System.currentTimeMillis();
                        // An idle that moved the range within 500 ms of the previous one is
                        // skipped, and the time still updates, so a quick run of short scrolls
                        // keeps deferring; e.g. idles at 1000 ms and 1300 ms load only at 1000 ms.
                        // The new range is already stored, so a later idle on the same range won't
                        // load it.
                        if ((now - mLastClickTime) < 500) {//手势离开时间太近不能立即加载
                            mLastClickTime = now;
                            break;
                        }
                        mLastClickTime = now;
                        onLoadVisibleItem(absListView, mStartIndex, mEndIndex);
                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    mImageLoader.pause();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Clears every check whichever mode is entered, then rebinds so each row shows or hides its
     * mark.
     */
    public void modeChange(ListViewMode listViewMode) {
        this.mCurListViewMode = listViewMode;
        this.mCheckStateSet.clear();
        notifyDataSetChanged();
    }

    public interface OnMessageItemClickListener {
        void onMessageItemClick(View view, int position);
    }

    /**
     * Receives the adapter's own BitSet rather than a copy, so later taps change the set the
     * listener holds.
     */
    public interface OnMessageItemCheckListener {
        void onMessageItemCheckResult(View view, int position, BitSet checkStateSet);
    }

}
