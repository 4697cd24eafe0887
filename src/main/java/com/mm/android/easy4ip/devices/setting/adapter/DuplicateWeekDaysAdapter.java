/*
 * Lists each weekday as a checkable row so the user can pick extra days to copy a recording plan
 * onto. Before the list draws, the caller fills the plan map through setData, seeds the ticked
 * days through setDuplicateDays and names the source day through setInitSelectWeekDayPosition.
 * getView then reads that shared state to draw ticks and attach click handlers. Each click edits
 * mSelectedWeekdays directly, and getSelectedWeekdays hands back that same list object.
 */
package com.mm.android.easy4ip.devices.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.common.utility.CommonUtils;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.settingevent.LocalVideosPlanSlice;
import com.mm.android.easy4ip.share.AppConstant;

import java.util.ArrayList;
import java.util.HashMap;

public class DuplicateWeekDaysAdapter extends BaseAdapter{

	private Context mContext;
	
	/**
	 * Index into AppConstant.WEEKDAYS of the day whose plan is being copied; it stays 0 until
	 * setInitSelectWeekDayPosition is called.
	 */
	private int mSelectWeekDayPosition;
	
	private HashMap<String, ArrayList<LocalVideosPlanSlice>> mLocalVideosPlanMap;
	
	/**
	 * Ticked days, held as weekday strings. getSelectedWeekdays returns this very list, so a
	 * caller holding it sees later clicks without asking again.
	 */
	private final ArrayList<String> mSelectedWeekdays;

    private ArrayList<String> duplicateDayList;
	
	public void setData(HashMap<String, ArrayList<LocalVideosPlanSlice>> localVideosPlanMap){
				
		// Merges into the existing map without clearing it; the map is only read to count a day's
		// slices before that day may be ticked.
		mLocalVideosPlanMap.putAll(localVideosPlanMap);
		
	}

    public void setDuplicateDays(ArrayList<String> duplicateDays) {
        // duplicateDayList keeps every list passed in, so a second call adds its days on top of
        // the first, and mSelectedWeekdays is then replaced by the combined contents.
        duplicateDayList.addAll(duplicateDays);

        mSelectedWeekdays.clear();

        mSelectedWeekdays.addAll(duplicateDayList);
    }
	
	public void setInitSelectWeekDayPosition(int dayPosition){
		
		mSelectWeekDayPosition = dayPosition;
		
	}
	
	public DuplicateWeekDaysAdapter(Context context){
		
		mContext = context;
		mSelectedWeekdays = new ArrayList<>();
		mLocalVideosPlanMap = new HashMap<>();
		duplicateDayList = new ArrayList<>();
		
	}
	
	@Override
	public int getCount() {

		// The row count comes from WEEKDAYS_ID while getItem indexes WEEKDAYS, so the two arrays
		// have to line up.
		return AppConstant.WEEKDAYS_ID.length;
		
	}

	@Override
	public String getItem(int position) {

		String weekdayItem = AppConstant.WEEKDAYS[position];
		
		return weekdayItem;
		
	}

	public ArrayList<String> getSelectedWeekdays() {
		
		return mSelectedWeekdays;

	}

	@Override
	public long getItemId(int position) {

		return position;
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	
		final DuplicateWeekDaysHolder holder;
		
		if (null == convertView) {

			holder = new DuplicateWeekDaysHolder();
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.weekday_item, null);
			
			holder.weekdayRl = (RelativeLayout) convertView.findViewById(R.id.weekday_rl);
			
			holder.weekdayName = (TextView) convertView.findViewById(R.id.week_day_tv);
			
			holder.checkedIv = (ImageView) convertView.findViewById(R.id.checked_iv);
			
			convertView.setTag(holder);
			
		}else{
			
			holder = (DuplicateWeekDaysHolder) convertView.getTag();
			
		}

        final String selectedDay = AppConstant.WEEKDAYS[mSelectWeekDayPosition];

        // isSelectDay marks the source day. Its row gets a null listener below, which also drops
        // any listener a recycled view still carried, so that row can never be toggled.
        final boolean isSelectDay = getItem(position).equals(selectedDay);
		
		boolean hasSelectDay = mSelectedWeekdays.contains(getItem(position));

		holder.checkedIv.setVisibility(hasSelectDay ? View.VISIBLE : View.INVISIBLE);

		// Seeded from duplicateDayList in setDuplicateDays. getSelectedWeekdays therefore reflects
		// that list plus the clicks made since then.

        //当前选中的天不可点击
        holder.weekdayRl.setOnClickListener(isSelectDay ? null : new View.OnClickListener() {
			
			@Override
            public void onClick(View v) {

                //是否可见
                boolean isCheckedIvVisible = holder.checkedIv.getVisibility() == View.VISIBLE;

                // Visibility is updated together with the list, and the branch below tests the
                // state from before the click.
                if (isCheckedIvVisible) holder.checkedIv.setVisibility(View.GONE);


                if(isCheckedIvVisible){
                    //已显示，点击后隐藏小勾并取消选中
                    if (mSelectedWeekdays.contains(getItem(position))) {

                        mSelectedWeekdays.remove(getItem(position));

                    }
                }else{

                    if (!mSelectedWeekdays.contains(getItem(position))) {
                        // The lookup uses the same weekday string as getItem. Worked case: 7
                        // slices gives 7 > 6, so the toast shows and nothing is added; 6 slices
                        // passes and the day is ticked; a missing or null entry passes too.
                        ArrayList<LocalVideosPlanSlice> localVideosPlan = mLocalVideosPlanMap.get(AppConstant.WEEKDAYS[position]);
                        if (null != localVideosPlan && localVideosPlan.size() > 6){  //准备要选一天，如果当前天已超过6段则提示不能更多了
                            // The toast text is the localized day name followed by the limit
                            // message.
                            Toast.makeText(mContext, mContext.getString(AppConstant.WEEKDAYS_ID[position])
                                    +mContext.getString(R.string.videos_plan_setting_surpass_six),Toast.LENGTH_SHORT).show();
                        }else{
                            mSelectedWeekdays.add(getItem(position));
                            holder.checkedIv.setVisibility(View.VISIBLE);
                        }
                    }
                }
			}
		});
		
		// Finds this row's day string in WEEKDAYS and shows the label resource at that same index
		// of WEEKDAYS_ID.
		int strPosition = CommonUtils.findStrPosition(AppConstant.WEEKDAYS, getItem(position));
		
		holder.weekdayName.setText(mContext.getString(AppConstant.WEEKDAYS_ID[strPosition]));;
		
		return convertView;
	}

	class DuplicateWeekDaysHolder{
		
		RelativeLayout weekdayRl;
		
		TextView weekdayName;
		
		ImageView checkedIv;
		
	}
	
}
