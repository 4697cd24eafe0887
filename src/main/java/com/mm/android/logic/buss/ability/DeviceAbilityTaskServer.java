/*
 * Single entry point that starts one AsyncTask per ability query or update. Each method builds a
 * new task from its arguments and executes it with an empty-string parameter that the tasks
 * ignore. Results therefore arrive only through the listener passed in, on the main thread, after
 * the method has already returned.
 */
package com.mm.android.logic.buss.ability;

import java.util.HashMap;
import java.util.List;

public class DeviceAbilityTaskServer {

	private static DeviceAbilityTaskServer mInstance;
	
	/**
	 * Created on the first call and reused by every later call.
	 */
	public static DeviceAbilityTaskServer instance(){
		if(mInstance == null){
			mInstance = new DeviceAbilityTaskServer();
		}
		return mInstance;
	}
	
	public void getDeviceCapabilitySet(GetDeviceCapabilitySetTask.GetDeviceCapabilitySetListener listener,String sn,String channelid){
		GetDeviceCapabilitySetTask task = new GetDeviceCapabilitySetTask(listener,sn,channelid);
		// A new task is built per call because an AsyncTask instance can be executed only once,
		// and execute must be called from the UI thread.
		task.execute("");
	}
	
	public void getChannelAblityStatus(GetChannelAbilityStatusTask.GetChannelAbilityStatusListener listener,String sn,HashMap<Integer, String> channelAbilityMap){
		GetChannelAbilityStatusTask task = new GetChannelAbilityStatusTask(listener,sn,channelAbilityMap);
		task.execute("");
	}
	
	public void getDeviceAblityStatus(GetDeviceAbilityStatusTask.GetDeviceAbilityStatusListener listener,String sn,List<String> deviceAbilityList){
		GetDeviceAbilityStatusTask task = new GetDeviceAbilityStatusTask(listener,sn,deviceAbilityList);
		task.execute("");
	}
	
	public void setDeviceAblityStatus(SetDeviceAbilityStatusTask.SetDeviceAbilityStatusListener listener,String sn,HashMap<String, Boolean> map){
		SetDeviceAbilityStatusTask task = new SetDeviceAbilityStatusTask(listener,sn,map);
		task.execute("");
	}
	
	/**
	 * Unlike getDeviceCapabilitySet, which takes the channel id as a String where "" also requests
	 * device-level data, this takes the channel as an int.
	 */
	public void setChannelAblityStatus(SetChannelAbilityStatusTask.SetChannelAbilityStatusListener listener,String sn,int channelId,HashMap<String, Boolean> map){
		SetChannelAbilityStatusTask task = new SetChannelAbilityStatusTask(listener,sn,channelId,map);
		task.execute("");
	}
	
	public void getHumanDetectStatus(GetHumanDetectStatusTask.HumanDetectStatusListener listener, String deviceSN, HashMap<Integer, List<String>> abilitites){
		GetHumanDetectStatusTask task = new GetHumanDetectStatusTask(listener, deviceSN, abilitites);
		task.execute("");
	}
	
	/**
	 * The task sends flag true as status 1 and false as status 0, always for channel 0.
	 */
	public void setHumanDetectStatus(SetHumanDetectStatusTask.SetHumanDetectListener listener, String deviceSN, boolean flag){
		SetHumanDetectStatusTask task = new SetHumanDetectStatusTask(listener, deviceSN, flag);
		task.execute("");
	}
}
