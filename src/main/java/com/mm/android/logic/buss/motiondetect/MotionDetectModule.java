/*
 * Singleton entry point for motion detection that starts one task per request and returns nothing,
 * so results arrive only through the listener passed in. The get and set device config pair works
 * through a login handle and NetSDK config structures. The Paas pair instead goes through the
 * component API with a serialized region string.
 */
package com.mm.android.logic.buss.motiondetect;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.logic.db.Device;

public class MotionDetectModule {
	private volatile static MotionDetectModule mModule = null;

	public MotionDetectModule() {

	}

	/**
	 * Double-checked locking on the volatile field, so concurrent first calls share a single
	 * instance.
	 */
	public static MotionDetectModule instance() {
		if (mModule == null) {
			synchronized (MotionDetectModule.class) {
				if (mModule == null) {
					mModule = new MotionDetectModule();
				}
			}
		}
		return mModule;
	}

	public void getMotionDetectAsync(Device device, int nChannelId, GetMotionDetectTask.OnGetMotionDetectResultListener listener) {
		GetMotionDetectTask task = new GetMotionDetectTask(device, nChannelId, listener );
		task.execute(new String[]{});
	}
	
	public void setMotionDetectAsync(Device device, int nChannelId, CFG_MOTION_INFO motionInfo, SetMotionDetectTask.OnSetMotionDetectResultListener listener) {
		SetMotionDetectTask task = new SetMotionDetectTask(device, nChannelId, motionInfo, listener );
		task.execute(new String[]{});
	}
	
	public void getPaasMotionDetect(GetDeviceAlarmRangeTask.OnGetAlarmRangeListener listener, String deviceSN, String channelNum) {
		GetDeviceAlarmRangeTask getDeviceAlarmRangeTask = new GetDeviceAlarmRangeTask(listener, deviceSN, channelNum);
		getDeviceAlarmRangeTask.execute(new String[]{});
	}
	
	public void setPaasMotionDetect(SetDeviceAlarmRangeTask.OnSetAlarmRangeListener listener, String deviceSN, String channelNum, String region) {
		SetDeviceAlarmRangeTask setDeviceAlarmRangeTask = new SetDeviceAlarmRangeTask(listener, deviceSN, channelNum, region);
		setDeviceAlarmRangeTask.execute(new String[]{});
	}
}
