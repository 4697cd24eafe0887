/*
 * Sends a new on/off state for abilities on one channel. The channel id and name-to-boolean map
 * are built into a JSON body and sent with the serial, and the reply is reduced to a result code.
 * The listener gets that code back along with the same serial, channel and map it was given.
 */
package com.mm.android.logic.buss.ability;

import android.os.AsyncTask;
import android.util.Log;

import com.mm.android.logic.utility.JsonUtility;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;

public class SetChannelAbilityStatusTask extends AsyncTask<String, Integer, Integer>{

	private SetChannelAbilityStatusListener mListener;
	private String sn;
	private HashMap<String, Boolean> map;
	/**
	 * The zero default is always overwritten by the constructor.
	 */
	private int channelId = 0;
	
	public SetChannelAbilityStatusTask(SetChannelAbilityStatusListener listener,String sn,int channelId,HashMap<String, Boolean> map){
		this.mListener = listener;
		this.sn = sn;
		this.channelId = channelId;
		this.map = map;
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		String body = JsonUtility.makeSetChannelAbilityStatusBody(channelId, map).toString();
		Log.i("info", "  makeSetDeviceAbilityStatusBody= "+body);
		// Only the result code is taken from the reply, and no payload is parsed.
		String r = Easy4IpComponentApi.instance().SetDeviceAbilityStatus(sn,body);
		int result = ParseUtil.parseJSONToResult(r);
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if(mListener != null){
			// Echoing the request lets the caller match this result to the change it asked for.
			mListener.setChannelAbilityStatusResult(result, sn, channelId, map);
		}
	}
	
	public interface SetChannelAbilityStatusListener{
		public void setChannelAbilityStatusResult(int result,String sn,int channelId,HashMap<String, Boolean> map);
	}

}
