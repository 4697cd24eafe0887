/*
 * Fetches the motion detection grid size and region of a device channel through the component API
 * on a background thread and hands them to a listener on the UI thread. doInBackground parses the
 * reply's result code and, only on success, reads row, column and region into fields.
 * onPostExecute then passes those fields on; after a failure they keep their defaults of 0, 0 and
 * null.
 */
package com.mm.android.logic.buss.motiondetect;

import android.os.AsyncTask;
import com.mm.android.logic.utility.ErrorHelper;

import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDeviceAlarmRangeTask extends AsyncTask<String, Integer, Integer> {
	public interface OnGetAlarmRangeListener {
		void OnGetAlarmRangeResult(int result, int row, int column, String area);
	}
	
	private String mDeviceSN;
	private String mChannelNum;
	private OnGetAlarmRangeListener mListener;
	
	private int mRow;
	private int mCol;
	private String mMotionArea;
	
	public GetDeviceAlarmRangeTask(OnGetAlarmRangeListener listener, String deviceSN, String channelNum) {
		mListener = listener;
		mDeviceSN = deviceSN;
		mChannelNum = channelNum;
	}

	@Override
	protected Integer doInBackground(String... params) {
		String result = Easy4IpComponentApi.instance().GetDeviceAlarmRange(mDeviceSN, mChannelNum, ""); 
		int ret = ParseUtil.parseJSONToResult(result);
		if (ret == ErrorHelper.SUCCESS) {
			try {
			    JSONObject json = new JSONObject(result);
				mRow = json.optInt("row");
				mCol = json.optInt("column");
				mMotionArea = json.optString("region");
			} catch (JSONException e) {
				// A parse error leaves the fields at their defaults, but the success code from the
				// first parse is still returned.
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		if(mListener != null){
			mListener.OnGetAlarmRangeResult(result, mRow, mCol, mMotionArea);
		}
	}
}
