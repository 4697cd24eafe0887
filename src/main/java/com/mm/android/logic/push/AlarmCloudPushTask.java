/*
 * Sends an alarm push configuration to the cloud on a background thread and reports the outcome on
 * the main thread. doInBackground passes params[0] and params[1] to SetAlarmPushConfig and parses
 * the reply into a result code. onPostExecute then hands that code to the listener with the action
 * and map given at construction, so the caller can tell which request finished.
 */
package com.mm.android.logic.push;

import android.os.AsyncTask;
import android.util.Log;

import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;
import java.util.LinkedList;

public class AlarmCloudPushTask extends AsyncTask<String, Integer, Integer> {
	private AlarmCloudPushListener mListener;
	private int mAction;
	private HashMap<String, LinkedList<Integer>> map = new HashMap<String, LinkedList<Integer>>();
	
	public interface AlarmCloudPushListener{
		void alarmCloudPushResult(int result, int action, HashMap<String, LinkedList<Integer>> map);
	}
	
	public AlarmCloudPushTask(AlarmCloudPushListener listener, int action, HashMap<String, LinkedList<Integer>> map) {
		mListener = listener;
		mAction = action;
		// Copies the caller's entries into this task's own map, though the LinkedList values are
		// shared; a null map throws here.
		this.map.putAll(map);
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		Log.i("info", "cloud request string:" + params[0]);
		String r = Easy4IpComponentApi.instance().SetAlarmPushConfig(params[0], params[1]);
		int result2 = ParseUtil.parseJSONToResult(r);
		Log.i("info", "result2=" + result2);
		return result2 == ErrorHelper.SUCCESS ? ErrorHelper.SUCCESS : result2;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		
		if(mListener != null) {
			mListener.alarmCloudPushResult(result, mAction, map);
		}
	}
}
