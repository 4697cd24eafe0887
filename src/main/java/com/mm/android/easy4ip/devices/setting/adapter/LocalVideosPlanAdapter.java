/*
 * Shows one row per weekday with a bar of that day's recording slices, and opens the plan editor
 * for the tapped day. The constructor builds weekdayList from AppConstant.WEEKDAYS and then seeds
 * mLocalVideosPlanMap with a null entry per day, so every day has a row before any data arrives.
 * setData then overlays real slices. getView turns a day's slices into ClipRects through
 * getTimeSlices, updates the bar on a posted Runnable, and on click hands the whole map to
 * VideosPlanSettingActivity for a result.
 */
package com.mm.android.easy4ip.devices.setting.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.common.customview.ClipRect;
import com.mm.android.common.customview.TimeBlockBar;
import com.mm.android.common.utility.CommonUtils;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.settingevent.LocalVideosPlanSlice;
import com.mm.android.easy4ip.devices.setting.view.localvideoplan.VideosPlanSettingActivity;
import com.mm.android.easy4ip.share.AppConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalVideosPlanAdapter extends BaseAdapter{

	private Activity mContext;

	/**
	 * Created with no looper argument, so it is bound to the looper of the thread that builds the
	 * adapter.
	 */
	private Handler mHandler = new Handler();
	
	private HashMap<String, ArrayList<LocalVideosPlanSlice>> mLocalVideosPlanMap;
	
	private String mDeviceSN;

	private List<String> weekdayList;
	
	public LocalVideosPlanAdapter(Activity context, String deviceSN) {

		mContext = context;

		mDeviceSN = deviceSN;
		
		mLocalVideosPlanMap = new HashMap<>();

		// Must run before fillLocalVideosPlanMap, which walks weekdayList and would fail on a null
		// list.
		fillWeekdayList();

		fillLocalVideosPlanMap();
		
	}

	private void fillLocalVideosPlanMap(){

		for (int i = 0; i < weekdayList.size(); i++) {
			mLocalVideosPlanMap.put(weekdayList.get(i),null);
		}

	}

	private void fillWeekdayList(){
		
		weekdayList = new ArrayList<>();
		
		for (int i = 0; i < AppConstant.WEEKDAYS.length; i++) {
			weekdayList.add(AppConstant.WEEKDAYS[i]);
		}
		
	}
	
	public void setData(Map<String, ArrayList<LocalVideosPlanSlice>> localVideosPlanMap){
		// Overwrites matching days and keeps the rest, including the null placeholders.
		mLocalVideosPlanMap.putAll(localVideosPlanMap);
	}
	
	@Override
	public int getCount() {
		
		// Equals the number of WEEKDAYS entries as long as setData only supplies keys already
		// present.
		return mLocalVideosPlanMap.size();
		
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

		final LocalVideosPlanHolder holder;
		
		if (null == convertView) {

			holder = new LocalVideosPlanHolder();
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.local_videos_plan_item, null);
				
			holder.localVideosPlanItem = (LinearLayout) convertView.findViewById(R.id.local_videos_plan_item_rl);
			
			holder.weekdayItem = (TextView) convertView.findViewById(R.id.week_day);
			
			holder.timeBlockBar = (TimeBlockBar)convertView.findViewById(R.id.time_block_bar);
			
			convertView.setTag(holder);
			
		}else{
			
			holder = (LocalVideosPlanHolder) convertView.getTag();
			
		}

		holder.weekdayItem.setText(AppConstant.WEEKDAYS_ID[position]);
		
		// Row order follows weekdayList, not the map's iteration order, so position 0 is always
		// WEEKDAYS[0].
		final ArrayList<LocalVideosPlanSlice> slices = mLocalVideosPlanMap.get(weekdayList.get(position));
		
		// A day still holding its null placeholder draws an empty bar.
		final ArrayList<ClipRect> clips = null != slices ? getTimeSlices(slices) : new ArrayList<ClipRect>();
		
		// The bar is updated from a later message on the handler's queue, not while the row is
		// being built.
		mHandler.post(new Runnable() {

			@Override
			public void run() {

				holder.timeBlockBar.setClipRects(clips);
				
				holder.timeBlockBar.setScale(1);
				
				holder.timeBlockBar.setProgress(0);

			}
		});
		
		holder.localVideosPlanItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext,VideosPlanSettingActivity.class);

                Bundle bundle = new Bundle();

				bundle.putInt("videosPlanSelectedWeekdayPosition",position);

				bundle.putSerializable("videosPlanData",mLocalVideosPlanMap);

				bundle.putString("devSN",mDeviceSN);

				intent.putExtras(bundle);

				// Request code 207 identifies this launch when the result reaches the activity's
				// onActivityResult. The bundle carries the tapped index, the full map (null days
				// included) and the device serial.
				mContext.startActivityForResult(intent, 207);

			}

		});
		
		return convertView;
	}
	
	class LocalVideosPlanHolder{
		
		LinearLayout localVideosPlanItem;
		TextView weekdayItem;
		TimeBlockBar timeBlockBar;

		
	}

	/**
	 * Maps each slice to a ClipRect in the same order, converting its begin and end through
	 * convertTimeInfo; an empty list yields an empty list.
	 */
	public ArrayList<ClipRect> getTimeSlices(ArrayList<LocalVideosPlanSlice> slices) {
		
		ArrayList<ClipRect> clips = new ArrayList<>();

		for(LocalVideosPlanSlice slice : slices) {
			final long beginTime = CommonUtils.convertTimeInfo(slice.getBeginTime());
			final long endTime = CommonUtils.convertTimeInfo(slice.getEndTime());
			clips.add(new ClipRect(beginTime, endTime));
		}

		return clips;
	}
	
}
