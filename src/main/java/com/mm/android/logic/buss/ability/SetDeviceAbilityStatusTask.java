/*
 * Applies on/off values to device-level abilities. The map becomes a JSON body sent with the
 * serial, the reply is reduced to a result code, and onPostExecute returns that code with the
 * original serial and map.
 */
package com.mm.android.logic.buss.ability;

import android.os.AsyncTask;
import android.util.Log;

import com.mm.android.logic.utility.JsonUtility;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;

public class SetDeviceAbilityStatusTask extends AsyncTask<String, Integer, Integer>{

	private SetDeviceAbilityStatusListener mListener;
	private String sn;
	private HashMap<String, Boolean>map;
	
	public SetDeviceAbilityStatusTask (SetDeviceAbilityStatusListener listener,String sn,HashMap<String, Boolean> map){
		this.mListener = listener;
		this.sn = sn;
		this.map = map;
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		String body = JsonUtility.makeSetDeviceAbilityStatusBody(map).toString();
		Log.i("info", "  makeSetDeviceAbilityStatusBody= "+body);
		// The reply is used only for its result code.
		String r = Easy4IpComponentApi.instance().SetDeviceAbilityStatus(sn,body);
		int result = ParseUtil.parseJSONToResult(r);
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if(mListener != null){
			// The map echoed here is the requested one, not a state read back from the device.
			mListener.setDeviceAbilityStatusResult(result, sn, map);
		}
	}
	
	public interface SetDeviceAbilityStatusListener{
		public void setDeviceAbilityStatusResult(int result,String sn,HashMap<String, Boolean> map);
	}

}
