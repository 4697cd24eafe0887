/*
 * Asks a logged-in device how many alarm inputs it has, with a five-second timeout. mQueryState
 * carries the SDK's success flag from doTask to onPostExecute, which reports it to the listener
 * together with the returned count.
 */
package com.mm.android.logic.push;

import com.company.NetSDK.INetSDK;
import com.mm.android.logic.base.BaseTask;
import com.mm.android.logic.db.Device;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginHandle;

public class QueryAlarmLocalCount extends BaseTask{

	public interface QueryAlarmLocalCountResultListener{
		void onQueryAlarmLocalCountResult(boolean result, int count);
	}
	private QueryAlarmLocalCountResultListener mListener;
	private boolean mQueryState;
	public QueryAlarmLocalCount(Device device, QueryAlarmLocalCountResultListener listener) {
		mLoginDevice = device;
		mListener = listener;
	}
	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		Integer alarmInCount = new Integer(0);
		// type 1: alarm input count
		mQueryState = INetSDK.QueryIOControlState(loginHandle.handle, 
				1, 
				null, alarmInCount, 
				5 * 1000);
		return alarmInCount;
	}
	
	@Override
	protected void onPostExecute(Integer integer) {
		if(mListener != null) {
			mListener.onQueryAlarmLocalCountResult(mQueryState, integer);
		}
	}

}
