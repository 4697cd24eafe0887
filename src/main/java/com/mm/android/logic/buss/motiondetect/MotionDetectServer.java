/*
 * Builds input and output parameter objects for the "MotionDetect" config command and delegates to
 * CommonConfigServer to read or write it for one channel. Both methods return 0 on success and
 * otherwise the nErrorCode from the output parameters.
 */
package com.mm.android.logic.buss.motiondetect;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.logic.buss.commonconfig.CommonConfigServer;
import com.mm.android.logic.params.IN_GetNewDevConfig;
import com.mm.android.logic.params.IN_SetNewDevConfig;
import com.mm.android.logic.params.OUT_GetNewDevConfig;
import com.mm.android.logic.params.OUT_SetNewDevConfig;

public class MotionDetectServer {
	private static MotionDetectServer mInstance;
	
	private MotionDetectServer() {
	}
	
	/**
	 * Lazy singleton with no locking; the private constructor keeps other code from making
	 * instances.
	 */
	public static MotionDetectServer instance() {
		if(mInstance==null){  
			mInstance=new  MotionDetectServer();  
		}
		return mInstance;
	}
	
	public int getMotionDetectConfig(long loginHandle, int channelNum, CFG_MOTION_INFO motionInfo) {
		IN_GetNewDevConfig  inParams = new  IN_GetNewDevConfig();
		inParams.nChannelID = channelNum;
		inParams.nStrCommand = "MotionDetect";
		
		OUT_GetNewDevConfig outParams = new OUT_GetNewDevConfig();
		// The caller's motionInfo is the output target, so a successful read fills it in place.
		outParams.outData = motionInfo;
		boolean success = CommonConfigServer.instance().getNewDevConfig(loginHandle, inParams, outParams );
		return success ? 0 : outParams.nErrorCode;
	}
	
	public int setMotionDetectConfig(long loginHandle, int channelNum, CFG_MOTION_INFO motionInfo) {
		IN_SetNewDevConfig  inPamras = new  IN_SetNewDevConfig();
		inPamras.nChannelID = channelNum;
		inPamras.nCommand = "MotionDetect";
		// motionInfo is sent as the command object for the write.
		inPamras.nCommandObject = motionInfo;
		
		OUT_SetNewDevConfig outParams =new  OUT_SetNewDevConfig();
		boolean success = CommonConfigServer.instance().setNewDevConfig(loginHandle, inPamras, outParams );
		return success ? 0 : outParams.nErrorCode;
	}
}
