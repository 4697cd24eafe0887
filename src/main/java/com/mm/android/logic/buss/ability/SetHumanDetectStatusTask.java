/*
 * Switches human detection on or off for a device. It builds {"deviceId": sn, "channels":
 * [{"channelId": 0, "status": s}]}, sends it, and reduces the reply to a result code that the
 * listener receives with the requested flag.
 */
package com.mm.android.logic.buss.ability;

import android.os.AsyncTask;
import android.util.Log;

import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetHumanDetectStatusTask extends AsyncTask<String, Integer, Integer>{

	private SetHumanDetectListener mListener;
	private String mDevieSN;
	private boolean mFlag;
	/**
	 * Holds the 1/0 form of mFlag and is set only inside doInBackground.
	 */
	private int mStatus;
	
	public SetHumanDetectStatusTask(SetHumanDetectListener listener, String deviceSN, boolean flag){
		this.mListener = listener;
		this.mDevieSN = deviceSN;
		this.mFlag = flag;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Stays -1 if building the JSON throws before the device call.
		int result = -1;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("deviceId", mDevieSN);
			JSONObject object1 = new JSONObject();
			JSONArray array = new JSONArray();
			// Only channel 0 is ever addressed, whatever the device has.
			object1.put("channelId", 0);
			// Example: flag true gives status 1, and false gives 0.
			if(mFlag){
				mStatus = 1;
			}else{
				mStatus = 0;
			}
			object1.put("status", mStatus);
			array.put(object1);
			jsonObject.put("channels", array);
			String r = Easy4IpComponentApi.instance().ConfigHumanDetect(jsonObject.toString());
			result = ParseUtil.parseJSONToResult(r);
			Log.i("info", "SetHumanDetectStatus json="+r);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if(mListener != null){
			// The status reported is the requested flag, not a value read back from the device.
			mListener.SetHumanDetectStatusResult(result, mFlag);
		}
	}
	
	public interface SetHumanDetectListener{
		public void SetHumanDetectStatusResult(int result,boolean status);
	}

}
