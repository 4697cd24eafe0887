/*
 * Shows a horizontal strip of the last N days ending today, each a seventh of the screen wide,
 * under a label with the selected day's month. setDayCount fills the shared date list, selects the
 * newest day and scrolls to it. Tapping another day moves mSelectPosition, updates the label and
 * reports the day as "yyyy-MM-dd" to the listener. setEnableView turns taps off, and disabled days
 * are drawn disabled except the selected one.
 */
package com.mm.android.easy4ip.share.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.easy4ip.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessageDateView extends LinearLayout {
    private TextView mMonthView;
    private RecyclerView mDayListView;
    private SimpleDateFormat sdfD;
    private SimpleDateFormat sdfYM;
    private SimpleDateFormat sdfYMD;
    /**
     * Same list instance the adapter holds, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<Date> mDates;
    /**
     * Index into mDates of the highlighted day.
     */
    private int mSelectPosition;
    private DayAdapter mAdapter;
    private OnDayChangeListener mListener;
    private boolean mIsEnable;

    public interface OnDayChangeListener {
        
        public void onDayChangeClick(String currentDay);
    }

    public MessageDateView(Context context) {
        this(context, null);
    }

    public MessageDateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageDateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        sdfD = new SimpleDateFormat("dd", Locale.getDefault());
        sdfYM = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        sdfYMD = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        mIsEnable = true;
        
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.message_date_view, this, true);
        mMonthView = (TextView) view.findViewById(R.id.date_view_month);
        mDayListView = (RecyclerView) view.findViewById(R.id.date_view_day_list);
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        mDayListView.setLayoutManager(lm);
        mDates = new ArrayList<>();
        mAdapter = new DayAdapter(mDates);
        mDayListView.setAdapter(mAdapter);
    }
    
    /**
     * 设置显示天数（截至今天）
     * @param amount 日期天数
     */
    public void setDayCount(int amount) {
        // Zero or negative counts leave the strip unchanged.
        if(amount > 0) {
            if(mAdapter == null) {
                mAdapter = new DayAdapter(mDates);
                mDayListView.setAdapter(mAdapter);
            }
            if(mDates == null) {
                mDates = new ArrayList<>();
            } else {
                mDates.clear();
            }
            // Oldest first: with amount 3 the list is today minus 2, today minus 1, then today, so
            // the last index is today.
            for(int i = amount - 1; i > -1; i--) {
                // A fresh calendar each pass, so every entry carries the current time of day.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, -i);
                mDates.add(calendar.getTime());
            }
            mAdapter.notifyDataSetChanged();
            selectLastPosition();
            // The label takes the month of the newest day, which is today.
            mMonthView.setText(sdfYM.format(mDates.get(mDates.size() - 1)));
        }
    }
    
    /**
     * 是否可点击
     * @param enable 是否可点击
     */
    public void setEnableView(boolean enable) {
        mIsEnable = enable;
        if(mAdapter != null) {
            // Rebinds every item so the enabled state is redrawn.
            mAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * 获取选中位置
     * @return int 选中角标
     */
    public int getSelectPosition() {
        return mSelectPosition;
    }
    
    /**
     * 选中最后一天
     */
    public void selectLastPosition() {
        mSelectPosition = mDates.size() - 1;
        mDayListView.scrollToPosition(mSelectPosition);
    }

    public boolean isEnableView() {
        return mIsEnable;
    }

    public void setListener(OnDayChangeListener listener) {
        mListener = listener;
    }

    class DayAdapter extends RecyclerView.Adapter<DayHolder> {
        private List<Date> dates;

        /**
         * Keeps the caller's list itself, so changes made through mDates show up after a notify.
         */
        DayAdapter(List<Date> mDate) {
            if(mDate != null) {
                dates = mDate;
            }
        }

        @Override
        public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.message_date_view_item, null);
            DayHolder holder = new DayHolder(view);
            int widths = (getResources().getDisplayMetrics()).widthPixels;
            // Integer division: a screen 1080 pixels wide gives items 154 pixels wide, so seven
            // fit across.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(widths / 7, ViewGroup.LayoutParams.MATCH_PARENT);
            holder.itemView.setLayoutParams(lp);
            return holder;
        }

        @Override
        public void onBindViewHolder(final DayHolder holder, int position) {
            holder.getDay().setText(sdfD.format(dates.get(position)));
            // The selected day is always enabled; the others follow mIsEnable.
            if(position == mSelectPosition){
                holder.getDay().setEnabled(true);
                holder.getDay().setSelected(true);
            } 
            else {
                holder.getDay().setSelected(false);
            }
            
            if(position != mSelectPosition) {
                holder.getDay().setEnabled(mIsEnable);
            }
            
            holder.itemView.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    if(!mIsEnable){
                        return;
                    }
                    
                    // Negative while the holder has no adapter position, such as during a data
                    // change.
                    if(holder.getAdapterPosition() < 0) {
                        return;
                    }

                    // A tap on the already selected day reports nothing.
                    if(mSelectPosition == holder.getAdapterPosition()) {
                        return;
                    }

                    mSelectPosition = holder.getAdapterPosition();
                    mMonthView.setText(sdfYM.format(dates.get(mSelectPosition)));
                    
                    if(mListener != null) {
                        mListener.onDayChangeClick(sdfYMD.format(dates.get(mSelectPosition)));
                    }
                    
                    // Rebinds all items so the old and new selection are both redrawn.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return dates.size();
        }
    }

    class DayHolder extends RecyclerView.ViewHolder {
        private TextView day;

        DayHolder(View view) {
            super(view);
        }

        public TextView getDay() {
            // Looks the view up once and caches it for later binds.
            if(day == null) {
                day = (TextView) itemView.findViewById(R.id.day);
            }
            return day;
        }
    }
}
