/*
 * Writes a motion detection region to a device channel through the component API on a background
 * thread and reports the parsed result code to a listener on the UI thread. Sensitivity and
 * threshold are fixed at 60 and 5; only the region changes from call to call.
 */
package com.mm.android.logic.buss.motiondetect;

import android.os.AsyncTask;

import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

public class SetDeviceAlarmRangeTask extends AsyncTask<String, Integer, Integer> {
	public interface OnSetAlarmRangeListener {
		void OnSetAlarmRangeResult(int result);
	}

	private OnSetAlarmRangeListener mListener;
	private String mDeviceSN;
	private String mChannelNum;
	private String mArea;

	public SetDeviceAlarmRangeTask(OnSetAlarmRangeListener listener,
								   String deviceSN, String channelNum, String area) {
		mListener = listener;
		mDeviceSN = deviceSN;
		mChannelNum = channelNum;
		mArea = area;
	}

	@Override
	protected Integer doInBackground(String... params) {
		JSONObject json = new JSONObject();
		try {
			json.put("sensitive", 60);
			json.put("threshold", 5);
			json.put("region", mArea);
		} catch (JSONException e) {
			// If a put fails, the request is still sent with the fields added before the failure.
			e.printStackTrace();
		}
		String ret = Easy4IpComponentApi.instance().SetDeviceAlarmRange(mDeviceSN, mChannelNum, json.toString());
		int result = ParseUtil.parseJSONToResult(ret);
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			mListener.OnSetAlarmRangeResult(result);
		}
	}
}
