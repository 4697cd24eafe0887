/*
 * Turns recording on or off for every channel of a logged-in device by writing a full-day
 * schedule. doTask builds one record config per channel. In it, the first time section of each of
 * the 7 days runs from 0:00:00 to 24:00:00, with mask 0x7 to open or 0 to close. The config is
 * packed to text and written to that channel. onPostExecute passes the result and the requested
 * state to the listener.
 */
package com.mm.android.logic.buss.devices;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.logic.base.BaseTask;
import com.mm.android.logic.db.Device;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginHandle;

public class ChangeRecordPlanTask extends BaseTask {
	
	private OnChangeRecordPlanListener mListener;
	
	private boolean mIsOpen;
	
	public interface OnChangeRecordPlanListener {
		
		void onChangeRecordPlanResult(int result, boolean isOpen);
		
	}
	
	/**
	 * @param listener
	 * @param isOpen true为打开录像计划，false为关闭录像计划
	 */
	public ChangeRecordPlanTask(Device loginDevice, OnChangeRecordPlanListener listener, boolean isOpen) {
		mListener = listener;
		mLoginDevice = loginDevice;
		mIsOpen = isOpen;
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		int channelNum = mLoginDevice.getChannelCount();
		CFG_RECORD_INFO[] mRecordInfo = new CFG_RECORD_INFO[channelNum];

		// One 16 KiB buffer is reused for each channel: PacketData fills it and SetNewDevConfig
		// sends it with the same size.
		char[] szBuffer = new char[16 * 1024];
		Integer error = new Integer(0);
		Integer restart = new Integer(0);
		// Stays -1 when the channel count is 0, so no channels gives a failure.
		int result = -1;

		// 依次设置每个通道的录像计划
		for (int i = 0; i < channelNum; i++) {
			mRecordInfo[i] = new CFG_RECORD_INFO();

			// 依次枚举每天，包括周天
			for (int j = 0; j < 7; j++) {
				// 设置开始时间
				mRecordInfo[i].stuTimeSection[j][0].nBeginHour = 0;
				mRecordInfo[i].stuTimeSection[j][0].nBeginMin = 0;
				mRecordInfo[i].stuTimeSection[j][0].nBeginSec = 0;
				// 设置结束时间
				mRecordInfo[i].stuTimeSection[j][0].nEndHour = 24;
				mRecordInfo[i].stuTimeSection[j][0].nEndMin = 0;
				mRecordInfo[i].stuTimeSection[j][0].nEndSec = 0;
				
				if (mIsOpen) {
					// 打开录像
					mRecordInfo[i].stuTimeSection[j][0].dwRecordMask = 0x7;
				} else {
					// 关闭录像
					mRecordInfo[i].stuTimeSection[j][0].dwRecordMask = 0;
				}
			}

			// 将结构体封装成字符串
			if (!INetSDK.PacketData("Record", mRecordInfo[i], szBuffer, 16 * 1024)) {
				// Stops at the first failing channel; channels already written keep their new
				// schedule while the result reports -1.
				result = -1;
				break;
			}

			// 配置带通道号的信息
			if (!INetSDK.SetNewDevConfig(loginHandle.handle, "Record", i, szBuffer, 16 * 1024L, error, restart, 10000)) {
				result = -1;
				break;
			}

			// Reset to 0 after each written channel, so 0 means every channel succeeded.
			result = 0;
		}

		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			mListener.onChangeRecordPlanResult(result, mIsOpen);
		}
	}
	
}
