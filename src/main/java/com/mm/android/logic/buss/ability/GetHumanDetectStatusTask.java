/*
 * Asks a device for its human-detection status on a set of channels. The keys of the given map
 * become the channel array of a JSON request. On success the reply is parsed into a
 * channel-to-status map for the listener. Only the keys are used, and the lists stored as values
 * are ignored.
 */
package com.mm.android.logic.buss.ability;

import android.os.AsyncTask;
import android.util.Log;
import com.mm.android.logic.utility.ErrorHelper;

import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHumanDetectStatusTask extends AsyncTask<String, Integer, Integer>{

	private HumanDetectStatusListener mListener;
	private String mDeviceSN;
	private HashMap<Integer, List<String>> map;
	/**
	 * Null unless the call succeeds, including when building the JSON throws.
	 */
	private HashMap<Integer, Integer> hashMap;
	
	public GetHumanDetectStatusTask(HumanDetectStatusListener listener, String deviceSN, HashMap<Integer, List<String>>abilitites){
		this.mListener = listener;
		this.mDeviceSN = deviceSN;
		this.map = abilitites;
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		JSONObject object = new JSONObject();
		// Returned unchanged if a JSONException occurs before the device call sets a real code.
		int result = -1;
		try {
			object.put("deviceId", mDeviceSN);
			JSONArray array = new JSONArray();
			 // Example: keys {0, 2} give {"deviceId": sn, "channels": [0, 2]}, with the order
			 // following HashMap iteration; a null map throws here.
			 for (Integer m : map.keySet()) {  
				 array.put(m.intValue());
		        } 
			object.put("channels", array);
			Log.i("info", "GetHumanDetectStatus object="+object.toString());
			String r = Easy4IpComponentApi.instance().GetRecvHumanDectect(object.toString());
			result = ParseUtil.parseJSONToResult(r);
			Log.i("info", "GetHumanDetectStatus json="+r);
			if(result == ErrorHelper.SUCCESS){
				hashMap = ParseUtil.parseHumanDetectStatus(r);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// The listener receives only the code and status map, not the serial.
		if(mListener != null){
			mListener.GetHumanDetectStatusResult(result, hashMap);
		}
	}
	
	public interface HumanDetectStatusListener{
		public void GetHumanDetectStatusResult(int result, HashMap<Integer, Integer> statusMap);
	}

}
