/*
 * Lists the recording slices of one chosen weekday as "begin - end" rows and reports which row was
 * tapped. setData must be called with a day index and the full plan map before the rows mean
 * anything. It replaces the stored map, picks that day's slices and copies them into
 * mSelectedDaySlices, which alone drives getCount and getView. Taps go to the optional listener
 * set through setOnSelectedItemClickListener.
 */
package com.mm.android.easy4ip.devices.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.common.utility.CommonUtils;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.settingevent.LocalVideosPlanSlice;
import com.mm.android.easy4ip.share.AppConstant;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectedDayPlanAdapter extends BaseAdapter {

	private Context mContext;

	private HashMap<String, ArrayList<LocalVideosPlanSlice>> mLocalVideosPlanMap;

	private ArrayList<LocalVideosPlanSlice> mSelectedDaySlices;

	private String mWeekdayKey; // 星期

	private int mSelectedDayPosition;

	public SelectedDayPlanAdapter(Context context) {

		mContext = context;

		mLocalVideosPlanMap = new HashMap<>();

		mSelectedDaySlices = new ArrayList<>();

	}

	public void setData(int selectedDayPosition, HashMap<String, ArrayList<LocalVideosPlanSlice>> localVideosPlanMap) {

		mSelectedDayPosition = selectedDayPosition;

		// Cleared first so that days from an earlier map do not linger.
		mLocalVideosPlanMap.clear();

		mLocalVideosPlanMap.putAll(localVideosPlanMap);

		mWeekdayKey = AppConstant.WEEKDAYS[mSelectedDayPosition];

		ArrayList<LocalVideosPlanSlice> selectedDaySlices = mLocalVideosPlanMap.get(mWeekdayKey);

		// If the day has no entry or maps to null, mSelectedDaySlices keeps whatever an earlier
		// call left, which is empty on the first call.
		if (null != selectedDaySlices) {

			mSelectedDaySlices.clear();

			// Copied into the adapter's own list, so adding or removing items in the map's list
			// later leaves the row count unchanged.
			mSelectedDaySlices.addAll(selectedDaySlices);

		}

	}

	@Override
	public int getCount() {

		return mSelectedDaySlices.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final SelectedDayPlanHolder holder;
		
		if (null == convertView) {

			holder = new SelectedDayPlanHolder();
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.select_day_plan_item, null);
			
			holder.selectedItemRl = (RelativeLayout) convertView.findViewById(R.id.selected_day_item_rl);
			
			holder.timePeriodTv = (TextView) convertView.findViewById(R.id.time_period);
			
			convertView.setTag(holder);
			
		}else{
			
			holder = (SelectedDayPlanHolder) convertView.getTag();
			
		}
		
		LocalVideosPlanSlice slice = mSelectedDaySlices.get(position);
		
		final long beginTime = CommonUtils.convertTimeInfo(slice.getBeginTime());
		
		final long endTime = CommonUtils.convertTimeInfo(slice.getEndTime());

        // Both ends pass through convertTimeInfo and then formatTime2String, joined by " - ".
        final String timePeriod = CommonUtils.formatTime2String(beginTime) + " - "+ CommonUtils.formatTime2String(endTime);
		
		holder.timePeriodTv.setText(timePeriod);
		
		holder.selectedItemRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// With no listener set, taps do nothing.
				if (null != mOnSelectedItemClickListener) {
					
					mOnSelectedItemClickListener.onSelectedItemClick(position);
					
				}
				
			}
		});
		
		return convertView;
	}
	
	class SelectedDayPlanHolder {

		RelativeLayout selectedItemRl;

		TextView timePeriodTv;

	}

	private onSelectedItemClickListener mOnSelectedItemClickListener;

	public void setOnSelectedItemClickListener(onSelectedItemClickListener onSelectedItemClickListener) {
		this.mOnSelectedItemClickListener = onSelectedItemClickListener;
	}

	public interface onSelectedItemClickListener {

		void onSelectedItemClick(int position);

	}
}
