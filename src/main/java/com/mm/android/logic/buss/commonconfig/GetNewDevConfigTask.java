/*
 * Background task that reads one text-based config block, named by a string command, for a single
 * channel. doTask asks CommonConfigServer.getNewDevConfig to fetch the reply and parse it into the
 * caller's object. It returns 0 on success or the recorded error code, which is -1 when parsing
 * failed. onPostExecute passes its nError, the channel and that same object to the listener.
 */
package com.mm.android.logic.buss.commonconfig;

import com.mm.android.logic.base.BaseTask;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.params.IN_GetNewDevConfig;
import com.mm.android.logic.params.OUT_GetNewDevConfig;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginHandle;

/**
 * 异步任务，查询mCommond相应的配置信息
 *
 */
public class GetNewDevConfigTask extends  BaseTask{
	
	private OnGetNewDevConfigResultListener mListener;
	private int mChannelNum;
	private String mCommond;
	/**
	 * Caller-supplied object that ParseData fills. Its type must suit the command string.
	 */
	private Object mOutObject;
	
	public interface OnGetNewDevConfigResultListener {
		public void OnGetNewDevConfigResult(int result, int chennelNum,
				Object data);
	}
	
	public GetNewDevConfigTask(Device loginDevice, int channelNum, String commond, Object outObject, OnGetNewDevConfigResultListener listener) {
		mChannelNum = channelNum;
		mLoginDevice = loginDevice;
		mCommond = commond;
		mOutObject = outObject;
		mListener = listener;
	}
	
	@Override
	protected void onPostExecute(Integer nError) {
		if (mListener != null) {
			mListener.OnGetNewDevConfigResult(nError, mChannelNum, mOutObject);
		}
	}
	
	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		IN_GetNewDevConfig inParams = new IN_GetNewDevConfig();
		inParams.nChannelID = mChannelNum;
		inParams.nStrCommand = mCommond;
		OUT_GetNewDevConfig outParams = new OUT_GetNewDevConfig();
		outParams.outData = mOutObject;
		// The error code is read only on failure; on success 0 is returned regardless of
		// outParams.nErrorCode.
		return CommonConfigServer.instance().getNewDevConfig(loginHandle.handle, inParams, outParams) ? 0 : outParams.nErrorCode;
	}

	
}
