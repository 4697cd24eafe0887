/*
 * Fetches the alarm push configuration for the device whose serial is params[0] and hands the raw
 * reply string to the listener on the main thread. Devices with a platform value of 1 or more use
 * GetAlarmPushConfig; the others use GetConfigContent with a JSON name request.
 */
package com.mm.android.logic.push;

import android.os.AsyncTask;
import android.util.Log;

import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAlarmServerConfigTask extends AsyncTask<String, String, String> {
	
	public interface AlarmServerConfigListener{
		void alarmServerConfigResult(String config);
	}
	
	private AlarmServerConfigListener mListener;

	public GetAlarmServerConfigTask(AlarmServerConfigListener listener) {
		mListener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		JSONObject object = new JSONObject();
		// Stays empty if building the request JSON throws, and the listener then receives an empty
		// string.
		String r = "";
		try {
			
			// For serial ABC the request is {"Name":"push-ABC"}.
			object.put("Name", "push" + "-" + params[0]);
			Device mDevice = DeviceManager.instance().getDeviceBySN(params[0]);
			Log.i("info", "get config;" + object.toString());
			if (mDevice.getDevPlatform() >= 1) {
				r = Easy4IpComponentApi.instance().GetAlarmPushConfig(params[0]);
			} else {
				r = Easy4IpComponentApi.instance().GetConfigContent(object.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return r;
	}

	@Override
	protected void onPostExecute(String s) {
		super.onPostExecute(s);
		
		if(mListener != null) {
			mListener.alarmServerConfigResult(s);
		}
	}

}
