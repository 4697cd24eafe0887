/*
 * Background task that asks the device how many IO ports of a given type it has. doTask runs
 * CommonConfigServer.queryIOStatus, which fills the mOutParams field. onPostExecute reads the
 * count from that field and hands it to the listener with the result code and the caller's array.
 */
package com.mm.android.logic.buss.commonconfig;

import com.mm.android.logic.base.BaseTask;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.params.IN_QueryIOControlState;
import com.mm.android.logic.params.OUT_QueryIOControl;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginHandle;

/**
 * 异步任务，查询IO控制状态
 *
 */
public class QueryIOControlTask extends BaseTask {
	private OnQueryIOControlResultListener mListener;

	private int nEmType;
	private Object[] mOutObject;
	/**
	 * Kept as a field rather than a local so the count filled in doTask is still available in
	 * onPostExecute.
	 */
	private OUT_QueryIOControl mOutParams = new OUT_QueryIOControl();
	
	public interface OnQueryIOControlResultListener {
		public void OnQueryIOControlResult(int result, int ioCount,
				Object data);
	}
	
	public QueryIOControlTask(Device loginDevice, int emType, Object[] outObject, OnQueryIOControlResultListener listener) {
		mLoginDevice = loginDevice;
		nEmType = emType;
		mOutObject = outObject;
		mListener = listener;
	}
	
	@Override
	protected void onPostExecute(Integer nError) {
		if (mListener != null) {
			// nIOCount is set only when the query succeeded, so on failure the count is whatever
			// OUT_QueryIOControl holds by default.
			mListener.OnQueryIOControlResult(nError, mOutParams.nIOCount, mOutObject);
		}
	}
	
	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		IN_QueryIOControlState inParams = new IN_QueryIOControlState();
		inParams.nEmType = nEmType;
		inParams.objects = mOutObject;
		return CommonConfigServer.instance().queryIOStatus(loginHandle.handle, inParams, mOutParams) ? 0 : mOutParams.nErrorCode;
	}
}
