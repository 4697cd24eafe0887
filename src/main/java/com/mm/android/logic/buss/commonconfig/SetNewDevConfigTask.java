/*
 * Background task that writes one text-based config block, named by a string command, to a
 * channel. doTask hands the caller's object to CommonConfigServer.setNewDevConfig, which packs it
 * with PacketData and sends it, waiting up to 10 s. doTask returns 0 or an error code.
 * onPostExecute reports its nError along with the command string.
 */
package com.mm.android.logic.buss.commonconfig;

import com.mm.android.logic.base.BaseTask;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.params.IN_SetNewDevConfig;
import com.mm.android.logic.params.OUT_SetNewDevConfig;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginHandle;

/**
 * 异步任务，设置mCommond相应的配置信息
 */
public class SetNewDevConfigTask extends BaseTask {

	private OnSetNewDevConfigResultListener mListener;
	
	private int mChannelNum;
	private String mCommond;
	/**
	 * Settings to send. PacketData must be able to pack this object for mCommond, or the write
	 * fails before reaching the device.
	 */
	private Object mInObject;
	
	public interface OnSetNewDevConfigResultListener {
		public void OnSetNewDevConfigResult(int nResult, String command);
	}
	
	public SetNewDevConfigTask(Device loginDevice, int channelNum, String commond, Object inObject,
			OnSetNewDevConfigResultListener listener) {
		mChannelNum = channelNum;
		mLoginDevice = loginDevice;
		mCommond = commond;
		mInObject = inObject;
		mListener = listener;
	}
	
	@Override
	protected void onPostExecute(Integer nError) {
		if (mListener != null) {
			// Reports the command rather than the channel. ConfigManager discards it when
			// forwarding.
			mListener.OnSetNewDevConfigResult(nError, mCommond);
		}
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		IN_SetNewDevConfig inParams = new IN_SetNewDevConfig();
		inParams.nChannelID = mChannelNum;
		inParams.nCommand = mCommond;
		inParams.nCommandObject = mInObject;
		OUT_SetNewDevConfig outParams = new OUT_SetNewDevConfig();
		// outParams exists only to carry the error code back; it has no other output.
		return CommonConfigServer.instance().setNewDevConfig(loginHandle.handle, inParams, outParams) ? 0:outParams.nErrorCode;
	};

}
