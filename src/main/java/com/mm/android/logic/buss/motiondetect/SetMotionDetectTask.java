/*
 * Writes a channel's motion detection configuration to a device using the login handle given to
 * doTask, then reports the result code to a listener. doTask delegates to MotionDetectServer,
 * which returns 0 on success or an error code. The config object is sent as the caller passed it.
 */
package com.mm.android.logic.buss.motiondetect;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.logic.base.BaseTask;
import com.mm.android.logic.db.Device;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginHandle;

public class SetMotionDetectTask extends BaseTask {

	public interface OnSetMotionDetectResultListener {
		void OnSetMotionDetectResult(int result);
	}
	
	private int mChannelNum;
	private CFG_MOTION_INFO mMotionInfo;
	private OnSetMotionDetectResultListener mListener;

	public SetMotionDetectTask(Device device, int channelNum, CFG_MOTION_INFO motionInfo, OnSetMotionDetectResultListener listener) {
		mLoginDevice = device;
		mChannelNum = channelNum;
		mMotionInfo = motionInfo;
		mListener = listener;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		if(mListener != null) {
			mListener.OnSetMotionDetectResult(result);
		}
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle,String... params) {
		return MotionDetectServer.instance().setMotionDetectConfig(loginHandle.handle, mChannelNum, mMotionInfo);
	}	
}
