/*
 * Singleton front end for device configuration, offering both blocking SDK calls and asynchronous
 * task launches. The async methods build a task with this object as its result listener and start
 * it. Each listener method then forwards the result to the one ConfigCallback set through
 * setCallback. The callback is read when a result arrives, not when the task starts, so results
 * from earlier requests reach whichever callback is registered at that moment. If no callback is
 * set, results are dropped.
 */
package com.mm.android.logic.buss.commonconfig;

import android.annotation.SuppressLint;

import com.company.NetSDK.INetSDK;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.params.IN_GetDevConfig;
import com.mm.android.logic.params.IN_GetNewDevConfig;
import com.mm.android.logic.params.IN_SetNewDevConfig;
import com.mm.android.logic.params.OUT_GetDevConfig;
import com.mm.android.logic.params.OUT_GetNewDevConfig;
import com.mm.android.logic.params.OUT_SetNewDevConfig;

@SuppressLint("UseValueOf")
public class ConfigManager implements GetNewDevConfigTask.OnGetNewDevConfigResultListener, 
										SetNewDevConfigTask.OnSetNewDevConfigResultListener, 
										QueryNewSystemInfoTask.OnQueryNewSystemInfoResultListener,
										QueryIOControlTask.OnQueryIOControlResultListener{
	/**
	 * Created on first instance() call without locking; later calls return the same object.
	 */
	private static ConfigManager mConfigManager;
	private final int BUFFERLEN = 30 * 1024;
	/**
	 * Single receiver for all async results; setting a new one replaces the old.
	 */
	private ConfigCallback mCallback;

	public static ConfigManager instance() {
		if (null == mConfigManager) {
			mConfigManager = new ConfigManager();
		}
		return mConfigManager;
	}
	
	public void setCallback(ConfigCallback callback) {
		mCallback = callback;
	}
	
	public ConfigCallback getCallback() {
		return mCallback;
	}

	/**
	 * Same logic as CommonConfigServer.getDevConfig. The async tasks call CommonConfigServer, not
	 * these synchronous copies.
	 */
	public boolean getDevConfig(long loginHandle,IN_GetDevConfig inParams,OUT_GetDevConfig outParams){
		boolean nRet = true;
		Integer nError = new Integer(0);
		int nWaitTime = 5000;
		nRet = INetSDK.GetDevConfig(loginHandle,inParams.nCommand, inParams.nChannelID, outParams.outData, nError, nWaitTime);
		if(!nRet) {
			outParams.nErrorCode = nError;
			nRet = false;
		} else {
			nRet = true;
		}
		return nRet;
	}

	public boolean getNewDevConfig(long loginHandle, IN_GetNewDevConfig inParams, OUT_GetNewDevConfig outParams) {
		boolean nRet = true;
		Integer nError = new Integer(0);
		int nWaitTime = 5000;
		char[] szBuffer = new char[BUFFERLEN];
		nRet = INetSDK.GetNewDevConfig(loginHandle,inParams.nStrCommand, inParams.nChannelID, szBuffer, BUFFERLEN, nError, nWaitTime);
		if(!nRet) {
			outParams.nErrorCode = INetSDK.GetLastError();
			nRet = false;
		} else {
			//解析数据
			if(!INetSDK.ParseData(inParams.nStrCommand, szBuffer, outParams.outData, null))
			{
				outParams.nErrorCode = -1;
				nRet = false;
			} else {
				nRet = true;
			}
		}
		return nRet;
	}
	
	/**
	 * outData is passed to the task, and ParseData fills it in place. The same object is handed
	 * back through onGetNewDevConfigResult.
	 */
	public void getNewDevConfigAsync(Device loginDevice, int channelNum, String command, Object outData) {
		GetNewDevConfigTask task = new GetNewDevConfigTask(loginDevice, channelNum, command, outData, this);
		task.execute();
	}
	
	public void setNewDevConfigAsync(Device loginDevice, int channelNum, String command, Object inData) {
		SetNewDevConfigTask task = new SetNewDevConfigTask(loginDevice, channelNum, command, inData, this);
		task.execute();
	}
	
	public boolean setNewDevConfig(long loginHandle,IN_SetNewDevConfig inParams, OUT_SetNewDevConfig outParams){
		boolean nRet = true;
		Integer nError = new Integer(0);
		Integer pRestart = new Integer(0);
		// This copy waits 5 s, whereas CommonConfigServer.setNewDevConfig, which
		// SetNewDevConfigTask uses, waits 10 s.
		int nWaitTime = 5000; 
		char[] szBuffer = new char[BUFFERLEN];
		
		nRet = INetSDK.PacketData(inParams.nCommand, inParams.nCommandObject, szBuffer, BUFFERLEN);
		if (!nRet) {
			outParams.nErrorCode = INetSDK.GetLastError();
			nRet = false;
		} else {
			nRet = INetSDK.SetNewDevConfig(loginHandle, inParams.nCommand, inParams.nChannelID, szBuffer,
					BUFFERLEN, nError, pRestart, nWaitTime);
			if (!nRet) {
				outParams.nErrorCode = nError;
				nRet = false;
			} else {
				nRet = true;
			}
		}
		return nRet;
	}
	
	public void queryNewSystemInfoAsync(Device loginDevice, int channelNum, String command, Object outData) {
		QueryNewSystemInfoTask task = new QueryNewSystemInfoTask(loginDevice, channelNum, command, outData, this);
		task.execute();
	}

	/**
	 * outData is stored in the task and returned with the IO count when the task finishes.
	 */
	public void queryIOControlStateAsync(Device loginDevice, int emType, Object[] outData) {
		QueryIOControlTask task = new QueryIOControlTask(loginDevice, emType, outData, this);
		task.execute();
	}

	@Override
	public void OnGetNewDevConfigResult(int nResult, int chennelNum,
			Object data) {
		if (mCallback != null) {
			mCallback.onGetNewDevConfigResult(nResult, chennelNum, data);
		}
	}

	@Override
	public void OnSetNewDevConfigResult(int nResult, String commond) {
		if (mCallback != null) {
			mCallback.OnSetNewDevConfigResult(nResult);
		}
	}

	@Override
	public void OnQueryNewSystemInfoResult(int result, int chennelNum,
			Object data) {
		if (mCallback != null) {
			mCallback.OnQueryNewSystemInfoResult(result, chennelNum, data);
		}		
	}

	@Override
	public void OnQueryIOControlResult(int result, int ioCount, Object data) {
		if (mCallback != null) {
			mCallback.OnQueryIOControlResult(result, ioCount, data);
		}
	}
	
	/**
	 * Result code 0 means success; any other value is the error code the task returned.
	 */
	public interface ConfigCallback {
		public void onGetNewDevConfigResult(int result, int channelNum, Object data);
		
		public void OnSetNewDevConfigResult(int nResult);
		
		public void OnQueryNewSystemInfoResult(int result, int ch,
				Object obj);

		public void OnQueryIOControlResult(int nRet, int nIOCount, Object data);
	}
}
