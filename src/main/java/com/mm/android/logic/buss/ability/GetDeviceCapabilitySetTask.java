/*
 * Fetches a device's capability set for one channel id in the background. On success the reply is
 * parsed into per-channel ability lists, and also into a device-level ability list when the
 * channel id is empty. onPostExecute passes the code, serial and whichever lists were filled to
 * the listener.
 */
package com.mm.android.logic.buss.ability;

import android.os.AsyncTask;
import android.util.Log;
import com.mm.android.logic.utility.ErrorHelper;

import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;
import java.util.List;

public class GetDeviceCapabilitySetTask extends AsyncTask<String, Integer, Integer> {

	private GetDeviceCapabilitySetListener mListener;
	private String sn;
	private String channelId;
	
	/**
	 * Filled on any successful call, and null otherwise.
	 */
	private  HashMap<Integer, List<String>> channelAbilityMap;
	/**
	 * Filled only on success with an empty channel id, and null in every other case.
	 */
	private List<String> deviceAbilityList;
	
	public GetDeviceCapabilitySetTask(GetDeviceCapabilitySetListener listener , String sn,String channelid) {
		this.mListener = listener;
		this.sn = sn;
		this.channelId = channelid;
	}
	@Override
	protected Integer doInBackground(String... params) {
		// The "" + concatenation turns a null channelId into the text "null", which also fails the
		// empty-string check below.
		String r = Easy4IpComponentApi.instance().GetDeviceCapabilitySet(sn,""+ channelId,"");
		int result = ParseUtil.parseJSONToResult(r);
		Log.i("GetDeviceCapabilitySet", "GetDeviceCapabilitySet json="+r);
		if(result == ErrorHelper.SUCCESS){
			// an empty channel id requests the device-level capabilities as well
			if("".equals(channelId)){
				deviceAbilityList = ParseUtil.parseDeviceCS(r);
			}
			channelAbilityMap = ParseUtil.parseChannelsCS(r);
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if(mListener != null){
			mListener.getDeviceCapabilitySetResult(result, sn, deviceAbilityList, channelAbilityMap);
		}
	}

	public interface GetDeviceCapabilitySetListener{
		public void getDeviceCapabilitySetResult(int result,String sn,List<String> deviceAbilityList,HashMap<Integer, List<String>> channelAbilityMap);
	}

}
