/*
 * Reads a channel's motion detection configuration and a count from the device's IO control state,
 * using the login handle given to doTask. All three go to a listener along with the handle. doTask
 * fills mMotionInfo in place through MotionDetectServer, and onPostExecute then delivers the
 * result, handle, count and config.
 */
package com.mm.android.logic.buss.motiondetect;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.logic.base.BaseTask;
import com.mm.android.logic.db.Device;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginHandle;

@SuppressLint("UseValueOf")
public class GetMotionDetectTask extends BaseTask{

	public interface OnGetMotionDetectResultListener {
		void OnGetMotionDetectResult(int result, LoginHandle loginHandle, int alarmOutCount, CFG_MOTION_INFO motionInfo);
	}
	
	private int mChannelNum;
	private CFG_MOTION_INFO mMotionInfo;
	private OnGetMotionDetectResultListener mListener;
	private LoginHandle mLoginHandle;
	private Integer mAlarmOutCount;

	public GetMotionDetectTask(Device device, int channelNum, OnGetMotionDetectResultListener listener) {
		mLoginDevice = device;
		mChannelNum = channelNum;
		mListener = listener;
		mMotionInfo = new CFG_MOTION_INFO();
		mAlarmOutCount = new Integer(0);
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		if(mListener != null) {
			mListener.OnGetMotionDetectResult(result, mLoginHandle, mAlarmOutCount, mMotionInfo);
		}
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		mLoginHandle = loginHandle;
		// The count is passed as a boxed Integer; if the query fails it is set to 0.
		boolean ret = INetSDK.QueryIOControlState(loginHandle.handle, 2, null, mAlarmOutCount, 5000);
		if(!ret){
			mAlarmOutCount = 0;
		}
		// 0 on success or the config error code, which becomes onPostExecute's result.
		return MotionDetectServer.instance().getMotionDetectConfig(loginHandle.handle, mChannelNum, mMotionInfo);
	}
	
}
