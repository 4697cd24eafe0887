/*
 * Reads the current on/off status of channel abilities in the background. The ability map is
 * turned into a JSON body and sent with the device serial. On success the JSON reply is parsed
 * into a per-key boolean map, which onPostExecute hands to the listener together with the result
 * code and serial.
 */
package com.mm.android.logic.buss.ability;

import android.os.AsyncTask;
import android.util.Log;
import com.mm.android.logic.utility.ErrorHelper;

import com.mm.android.logic.utility.JsonUtility;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;

public class GetChannelAbilityStatusTask extends AsyncTask<String, Integer, Integer>{

	private GetChannelAbilityStatusListener mListener;
	private String sn;
	private HashMap<Integer, String> abilityMap;
	
	/**
	 * Stays null unless the call succeeds, so listeners must handle null for any non-success code.
	 */
	private HashMap<Integer, Boolean> resultMap;
	
	public GetChannelAbilityStatusTask(GetChannelAbilityStatusListener listener,String sn,HashMap<Integer, String> abilityMap){
		this.mListener = listener;
		this.sn = sn;
		this.abilityMap = abilityMap;
	}

	@Override
	protected Integer doInBackground(String... params) {
		String body = JsonUtility.makeGetChannelAbilityStatusBody(abilityMap).toString();
		Log.i("info", "  makeGetChannelAbilityStatusBody== "+body);
		// This is the same device call that GetDeviceAbilityStatusTask uses, and only the body
		// built above differs.
		String r = Easy4IpComponentApi.instance().GetDeviceAbilityStatus(sn ,body);
		int result = ParseUtil.parseJSONToResult(r);
		Log.i("info", "GetChannelAbilityStatus  r="+r);
		if(result==ErrorHelper.SUCCESS){
			resultMap = ParseUtil.parseChannelAbilityStatus(r);
			Log.i("info", "  resultMap== "+resultMap);
		}
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// With no listener the result is simply dropped.
		if(mListener != null){
			mListener.getChannelAbilityStatusResult(result, resultMap, sn);
		}
	}
	
	public interface GetChannelAbilityStatusListener{
		public void getChannelAbilityStatusResult(int result,HashMap<Integer, Boolean> deviceAbilityStatusList,String sn);
	}

}
