/*
 * Fetches, for one month, the record-calendar data of a device channel from the cloud API. The
 * month comes in as the first execute argument and is sent as JSON {"Month": month}. The reply is
 * parsed into an int array, which is stored in mDateMap under that month. onPostExecute then hands
 * the map and resultCode to the listener on the UI thread. resultCode stays 0 unless parsing
 * yields null; it then becomes -20000 and the map stays empty.
 */
package com.mm.android.logic.buss.cloud;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.utility.JsonUtility;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询服务器日期任务
 *
 */

public class QueryCloudRecordDateTask extends AsyncTask<String, Void, Void> {
	
	public static interface OnDateFinishListener {
		void videoGetFinish(HashMap<String, int[]> dateMap, int resultCode);
	}
	
	/**
	 * Code reported when the calendar reply cannot be parsed into dates.
	 */
	private static final int QUERY_EXCEPTION = -20000;
	
	  /**
	   * Holds at most one entry per run, keyed by the month string that was requested.
	   */
	  HashMap<String, int[]> mDateMap = new HashMap<String, int[]>();

	String mDeviceSN;
	int mChannelId;
	
	OnDateFinishListener mOnFinishListener;
	
	public QueryCloudRecordDateTask(OnDateFinishListener listener, String deviceSN, int channelId) {
		this.mOnFinishListener = listener;
		this.mDeviceSN = deviceSN;
		this.mChannelId = channelId;
	}

	@Override
	protected Void doInBackground(String... params) {
		// execute must be given the month as its first argument; any further arguments are
		// ignored.
		GetCloudDate(params[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// The listener must be non-null; it is called on failure too, with an empty map.
		this.mOnFinishListener.videoGetFinish(mDateMap, resultCode);
	}

	
	
	int[] dates;
	/**
	 * Written on the background thread and read in onPostExecute; it keeps its default 0 when
	 * parsing succeeds.
	 */
	int resultCode;
	private void GetCloudDate(String month) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Month", month);
		Gson gson = new Gson();
		// Gson turns the one-entry map into {"Month":"<month>"}, the user data the calendar query
		// expects.
		String dateUserData = gson.toJson(params);
		String resultString = Easy4IpComponentApi.instance().QueryRecordCalender(mDeviceSN, mChannelId, dateUserData);
		// A null return from the parser marks the reply as unusable.
		dates = JsonUtility.parseCloudDateJson(resultString);
		if (dates != null) {
			mDateMap.put(month, dates);
		} else {
			resultCode = QUERY_EXCEPTION;
		}
	}
	
	
	/**
	 * 判断云存储套餐是否过期
	 */
	private boolean isCloudPackageExpire(){
		String result = Easy4IpComponentApi.instance().GetCloudPackage(mDeviceSN, mChannelId, "");
		try {
			JSONObject obj = new JSONObject(result);
			int resultCode = obj.optInt("Result", 404);
			if (resultCode != 20000) {
				return false;
			}
			if(obj.has("Channels")){
				JSONArray array = obj.getJSONArray("Channels");
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					int channelid =array.getJSONObject(i).optInt("ChannelID");
					if(channelid==mChannelId){
						if(object.optJSONObject("Package")!=null){//试用
							String remainDay=object.optJSONObject("Package").optString("RemainingDays");
							if(!"0".equals(remainDay)){
								setCloudOpen(true,mChannelId);
								return true;
							}
						}
						else if (object.optJSONArray("Package") != null) {//包月
							JSONArray array1=object.getJSONArray("Package");
							for (int y = 0; y < array1.length(); y++) {
								JSONObject object1=array1.getJSONObject(y);
								if(object1.optInt("Condition")==1){
									setCloudOpen(true,mChannelId);
									return true;
								}
							}
							return false;
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private boolean isCloudOpen(int channelID) {
		Channel channel = ChannelManager.instance().getChannelByDeviceSNAndNum(
				mDeviceSN, channelID);
		if (channel != null && channel.getCloudState() == 2) {
			return true;
		}
		return false;
	}

	private void setCloudOpen(boolean cloudState, int channelID) {
		if (cloudState) {
			Channel channel = ChannelManager.instance()
					.getChannelByDeviceSNAndNum(mDeviceSN, channelID);
			if (channel != null) {
				channel.setCloudState(2);
				ChannelManager.instance().updateChannelCloudState(channel);
			}
		}
	}
	
}
