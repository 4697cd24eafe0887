/*
 * Background task that runs a system-info query for one channel and parses the reply into a
 * caller-supplied object. doTask goes through CommonConfigServer.queryNewSystemInfo, which shares
 * the 30 KB buffer and ParseData flow of the config reads. It returns 0 or an error code, and -1
 * means the parse step failed. onPostExecute reports its nError with the channel and the filled
 * object.
 */
package com.mm.android.logic.buss.commonconfig;

import com.mm.android.logic.base.BaseTask;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.params.IN_GetNewDevConfig;
import com.mm.android.logic.params.OUT_GetNewDevConfig;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginHandle;

/**
 * 异步任务，查询系统信息
 *
 */
public class QueryNewSystemInfoTask extends BaseTask {
	private OnQueryNewSystemInfoResultListener mListener;

	private int mChannelNum;
	private String mCommond;
	/**
	 * Filled in place by ParseData; the same reference is given back to the listener.
	 */
	private Object mOutObject;
	
	public interface OnQueryNewSystemInfoResultListener {
		public void OnQueryNewSystemInfoResult(int result, int chennelNum,
				Object data);
	}
	
	public QueryNewSystemInfoTask(Device loginDevice, int channelNum, String commond, Object outObject,
			OnQueryNewSystemInfoResultListener listener) {
		mChannelNum = channelNum;
		mLoginDevice = loginDevice;
		mCommond = commond;
		mOutObject = outObject;
		mListener = listener;
	}
	
	@Override
	protected void onPostExecute(Integer nError) {
		if (mListener != null) {
			mListener.OnQueryNewSystemInfoResult(nError, mChannelNum, mOutObject);
		}
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		IN_GetNewDevConfig inParams = new IN_GetNewDevConfig();
		inParams.nChannelID = mChannelNum;
		// The device is queried with this command, and the reply is parsed as it.
		inParams.nStrCommand = mCommond;
		OUT_GetNewDevConfig outParams = new OUT_GetNewDevConfig();
		outParams.outData = mOutObject;
		// The error code is taken from outParams only when the call returns false.
		return CommonConfigServer.instance().queryNewSystemInfo(loginHandle.handle, inParams, outParams) 
				? 0 : outParams.nErrorCode;
	}
}
