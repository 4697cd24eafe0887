/*
 * Registers alarm push on a device through a logged-in handle, first for an Android client and
 * then for an iOS client. doTask appends "_Android" and then "_IOS" to params[0] and passes the
 * same period, map, params[1] and params[2] to both PushConfigServer calls. The iOS call runs only
 * after the Android call succeeds. The result, SUCCESS or -1, reaches the listener in
 * onPostExecute together with the action and map.
 */
package com.mm.android.logic.push;

import android.util.Log;

import com.company.NetSDK.INetSDK;
import com.mm.android.logic.base.BaseTask;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginHandle;

import java.util.HashMap;
import java.util.LinkedList;

public class AlarmDevicePushTask extends BaseTask {
	private AlarmDevicePushListener mListener;
	private int mAction;
	private HashMap<String, LinkedList<Integer>> map = new HashMap<String, LinkedList<Integer>>();
	
	public interface AlarmDevicePushListener{
		void alarmDevicePushResult(int result, int action, HashMap<String, LinkedList<Integer>> map);
	}

	public AlarmDevicePushTask(Device device, AlarmDevicePushListener listener, int action, HashMap<String, LinkedList<Integer>> map) {
		mListener = listener;
		mAction = action;
		mLoginDevice = device;
		
		this.map.clear();
		this.map.putAll(map);
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		long period = 500654080L;
		boolean b = PushConfigServer.instance().startNewPushAlarm(loginHandle.handle, params[0] + "_Android", period, map, params[1], params[2]);
		Log.i("info", "android:" + b);
		// A failure logs the SDK's last error and returns -1 at once, so -1 alone does not say
		// which of the two registrations failed.
		if(!b) {
			Log.i("info", "1:" + INetSDK.GetLastError());
			return -1;
		} else {

			b = PushConfigServer.instance().startIOSNewPushAlarm(loginHandle.handle, params[0] + "_IOS", period, map, params[1], params[2]);
			Log.i("info", "ios:" + b);
			if(!b) {
				Log.i("info", "2:" + INetSDK.GetLastError());
				return -1;
			} else {
				return ErrorHelper.SUCCESS;
			}
		}
	}

	@Override
	protected void onPostExecute(Integer integer) {
		super.onPostExecute(integer);
		
		if(mListener != null) {
			mListener.alarmDevicePushResult(integer, mAction, map);
		}
	}


}
