/*
 * Background task that reads one fixed-format config block, chosen by an integer command, on one
 * channel. doTask builds the SDK parameters and runs CommonConfigServer.getDevConfig on the task's
 * login handle. It returns 0 or an error code. onPostExecute reports its nError together with the
 * command and the filled object.
 */
package com.mm.android.logic.buss.commonconfig;

import com.company.NetSDK.INetSDK;
import com.mm.android.logic.base.BaseTask;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.params.IN_GetDevConfig;
import com.mm.android.logic.params.OUT_GetDevConfig;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginHandle;

/**
 * 异步任务，查询mCommond相应的配置信息
 */
public class GetDevConfigTask extends BaseTask {
	private OnGetDevConfigResultListener mListener;
	private int mChannelNum;
	private int mCommond;
	private Object mOutObject;
	
	public interface OnGetDevConfigResultListener {
		public void OnGetDevConfigResult(int result,  int commond, Object data);
	}
	
	public GetDevConfigTask(Device loginDevice, int channelNum, int commond, Object outObject, OnGetDevConfigResultListener listener) {
		mChannelNum = channelNum;
		mLoginDevice = loginDevice;
		mCommond = commond;
		mOutObject = outObject;
		mListener = listener;
	}
	
	@Override
	protected void onPostExecute(Integer nError) {
		if (mListener != null) {
			// The command, not the channel, is reported, so a listener can tell results apart by
			// command.
			mListener.OnGetDevConfigResult(nError, mCommond, mOutObject);
		}
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		IN_GetDevConfig inParams = new IN_GetDevConfig();
		inParams.nCommand = mCommond;
		inParams.nChannelID = mChannelNum;
		OUT_GetDevConfig outParams = new OUT_GetDevConfig();
		// The SDK expects an array, so the caller's object is wrapped as its single element and
		// filled in place.
		outParams.outData = new Object[1];
		outParams.outData[0] = mOutObject;
		if (CommonConfigServer.instance().getDevConfig(loginHandle.handle, inParams, outParams)) {
			return 0;
		} else {
			// Overwrites the code set by getDevConfig with the SDK's last error before returning
			// it.
			outParams.nErrorCode = INetSDK.GetLastError();
			return outParams.nErrorCode;
		}
	}
}
