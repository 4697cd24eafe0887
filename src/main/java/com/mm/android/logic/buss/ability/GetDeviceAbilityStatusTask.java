/*
 * Reads the on/off status of device-level abilities. The ability name list becomes a JSON body,
 * the device call returns JSON, and on success that reply is parsed into a name-to-boolean map.
 * onPostExecute then reports the result code, that map and the serial to the listener on the main
 * thread.
 */
package com.mm.android.logic.buss.ability;

import android.os.AsyncTask;
import android.util.Log;
import com.mm.android.logic.utility.ErrorHelper;

import com.mm.android.logic.utility.JsonUtility;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;
import java.util.List;

public class GetDeviceAbilityStatusTask extends AsyncTask<String, Integer, Integer>{

	private GetDeviceAbilityStatusListener mListener;
	private String sn;
	private List<String> deviceAbilityList;
	
	/**
	 * Null whenever the parsed result is not SUCCESS, including any failure reported by the device
	 * call.
	 */
	private HashMap<String, Boolean> deviceAbilityResultMap;
	
	public GetDeviceAbilityStatusTask(GetDeviceAbilityStatusListener listener,String sn,List<String> deviceAbilityList){
		this.mListener = listener;
		this.sn = sn;
		this.deviceAbilityList = deviceAbilityList;
	}

	@Override
	protected Integer doInBackground(String... params) {
		String body = JsonUtility.makeGetDeviceAbilityStatusBody(deviceAbilityList).toString();
		Log.i("GetDeviceAbilityStatus", "  makeGetDeviceAbilityStatusBody== "+body);
		// Shares the call with the channel query, and the body built from the name list selects
		// device-level abilities.
		String r = Easy4IpComponentApi.instance().GetDeviceAbilityStatus(sn ,body);
		int result = ParseUtil.parseJSONToResult(r);
		Log.i("GetDeviceAbilityStatus", "GetDeviceAbilityStatus  r="+r);
		if(result == ErrorHelper.SUCCESS){
			// Parsed only after the result code confirms success.
			deviceAbilityResultMap = ParseUtil.parseDeviceAbilityStatus(r);
			Log.i("info", "  resultMap== "+deviceAbilityResultMap);
		}
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if(mListener != null){
			mListener.getDeviceAbilityStatusResult(result, deviceAbilityResultMap, sn);
		}
	}
	
	/**
	 * deviceAbilityStatusList may be null when result is not SUCCESS.
	 */
	public interface GetDeviceAbilityStatusListener{
		public void getDeviceAbilityStatusResult(int result,HashMap<String, Boolean> deviceAbilityStatusList,String sn);
	}

}
