/*
 * Sends edited alarm settings for one device to the cloud in the background and reports a
 * pass/fail flag. doInBackground sends the stored JSON object as text, under the stored serial, to
 * ModifyDeviceInfo and ignores its params. onPostExecute passes the flag and the constructor's
 * action to the listener.
 */
package com.mm.android.logic.push;

import android.os.AsyncTask;
import android.util.Log;

import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONObject;

/**
 * 修改设备告警信息
 */
public class AlarmModifyDeviceInfoTask extends AsyncTask<String, Integer, Integer> {
	private OnModifyDevceiInfoReslutListener mListener;
	private JSONObject mDeviceInfo;
    private int action;
    private String mDevSn;
	public AlarmModifyDeviceInfoTask(OnModifyDevceiInfoReslutListener listener, String devSn, JSONObject deviceInfo, int action) {
		mListener = listener;
		mDeviceInfo = deviceInfo;
        this.action = action;
        this.mDevSn = devSn;
	}

	@Override
	protected Integer doInBackground(String... params) {
		Log.i("info", "mDeviceInfo=" + mDeviceInfo.toString());
		String r = Easy4IpComponentApi.instance().ModifyDeviceInfo(mDevSn, mDeviceInfo.toString());
		Log.i("info", "r=" + r);
		// Listeners get 1 for ErrorHelper.SUCCESS and -1 for any other parsed code, not the code
		// itself.
		return ParseUtil.parseJSONToResult(r) == ErrorHelper.SUCCESS ? 1 : -1;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if(mListener != null) {
			mListener.OnModifyDeviceInfoResult(result, action);
		}
	}

	public interface OnModifyDevceiInfoReslutListener {
		void OnModifyDeviceInfoResult(int result, int action);
	}
}
