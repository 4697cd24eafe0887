/*
 * Wraps the device network SDK calls for reading and writing configuration, querying system info
 * and IO state, and checking a user's rights, each blocking until the SDK returns. Every method
 * takes a login handle plus an input parameter object, fills an output parameter object, and
 * returns true on success. On failure it records an error code in the output object. The "new"
 * config calls go through one 30 KB char buffer per call: replies are decoded into the caller's
 * object with ParseData, and outgoing settings are packed into the buffer with PacketData before
 * sending. The background tasks in this package reach the SDK only through the shared instance().
 */
package com.mm.android.logic.buss.commonconfig;

import android.annotation.SuppressLint;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.OPR_RIGHT_NEW;
import com.company.NetSDK.USER_MANAGE_INFO_NEW;
import com.mm.android.logic.params.IN_GetDevConfig;
import com.mm.android.logic.params.IN_GetNewDevConfig;
import com.mm.android.logic.params.IN_QueryIOControlState;
import com.mm.android.logic.params.IN_QueryRights;
import com.mm.android.logic.params.IN_SetNewDevConfig;
import com.mm.android.logic.params.OUT_GetDevConfig;
import com.mm.android.logic.params.OUT_GetNewDevConfig;
import com.mm.android.logic.params.OUT_QueryIOControl;
import com.mm.android.logic.params.OUT_QueryRights;
import com.mm.android.logic.params.OUT_SetNewDevConfig;

@SuppressLint("UseValueOf")
public class CommonConfigServer {
	/**
	 * Lazily created shared instance. instance() has no locking, so two threads calling it first
	 * at the same moment could each build their own object.
	 */
	private static CommonConfigServer mConfigManager;
	public static final int QUERY_RIGHT_ERROR = -7777;

	/**
	 * Char capacity of the text buffers used by the "new" config calls: 30 * 1024 = 30720 chars.
	 * The same value is passed to the SDK as the buffer length.
	 */
	private final int BUFFERLEN = 30 * 1024;

	public static CommonConfigServer instance() {
		if (null == mConfigManager) {
			mConfigManager = new CommonConfigServer();
		}
		return mConfigManager;
	}

	/**
	 * The SDK writes the config straight into outParams.outData, with no buffer or parsing step.
	 * On failure the error comes from the SDK's error-code argument rather than GetLastError.
	 */
	public boolean getDevConfig(long loginHandle,IN_GetDevConfig inParams,OUT_GetDevConfig outParams){
		boolean nRet = true;
		Integer pErrorCode = new Integer(0);
		int nWaitTime = 5000;
		nRet = INetSDK.GetDevConfig(loginHandle,inParams.nCommand, inParams.nChannelID, outParams.outData, pErrorCode, nWaitTime);
		if(!nRet) {
			outParams.nErrorCode = pErrorCode;
			nRet = false;
		} else {
			nRet = true;
		}
		return nRet;
	}

	public boolean getNewDevConfig(long loginHandle, IN_GetNewDevConfig inParams, OUT_GetNewDevConfig outParams) {
		boolean nRet = true;
		Integer pErrorCode = new Integer(0);
		int nWaitTime = 5000;
		char[] szBuffer = new char[BUFFERLEN];
		nRet = INetSDK.GetNewDevConfig(loginHandle,inParams.nStrCommand, inParams.nChannelID, szBuffer, BUFFERLEN, pErrorCode, nWaitTime);
		if(!nRet) {
			// Only the SDK's last error is recorded here; the pErrorCode argument is not read on
			// this path.
			outParams.nErrorCode = INetSDK.GetLastError();
			nRet = false;
		} else {
			//解析数据
			if(!INetSDK.ParseData(inParams.nStrCommand, szBuffer, outParams.outData, null))
			{
				// -1 marks a reply that arrived but could not be parsed, which keeps it apart from
				// SDK transport errors.
				outParams.nErrorCode = -1;
				nRet = false;
			} else {
				nRet = true;
			}
		}
		return nRet;
	}

	public boolean setNewDevConfig(long loginHandle,IN_SetNewDevConfig inParams,OUT_SetNewDevConfig outParams){
		boolean nRet = true;
		Integer pErrorCode = new Integer(0);
		Integer pRestart = new Integer(0);
		// Writes are given 10 s, double the 5 s the reads use.
		int nWaitTime = 10000; 
		char[] szBuffer = new char[BUFFERLEN];
		
		// Packing must succeed first. If PacketData fails, nothing is sent to the device and the
		// SDK's last error is reported.
		nRet = INetSDK.PacketData(inParams.nCommand, inParams.nCommandObject, szBuffer, BUFFERLEN);
		if (!nRet) {
			outParams.nErrorCode = INetSDK.GetLastError();
			nRet = false;
		} else {
			nRet = INetSDK.SetNewDevConfig(loginHandle, inParams.nCommand, inParams.nChannelID, szBuffer, BUFFERLEN, pErrorCode, pRestart, nWaitTime);
			if (!nRet) {
				outParams.nErrorCode = pErrorCode;
				nRet = false;
			} else {
				nRet = true;
			}
		}
		return nRet;
	}
	
	/**
	 * Same flow as getNewDevConfig, with QueryNewSystemInfo in place of GetNewDevConfig. This call
	 * takes no buffer-length argument, so szBuffer's size is the only bound.
	 */
	public boolean queryNewSystemInfo(long loginHandle, IN_GetNewDevConfig inParams, OUT_GetNewDevConfig outParams) {
	int nWaitTime = 5000;
		
		boolean nRet = true;
		
		// 查询具体信息
		Integer pErrorCode	= new Integer(0);		
		char[] szBuffer=new char[BUFFERLEN];		
		
		nRet = INetSDK.QueryNewSystemInfo(loginHandle, inParams.nStrCommand, inParams.nChannelID, szBuffer, pErrorCode, nWaitTime);
		if(!nRet) {
			outParams.nErrorCode = INetSDK.GetLastError();
			nRet = false;
		}else {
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
	
	public boolean queryIOStatus(long loginHandle, IN_QueryIOControlState inParams, OUT_QueryIOControl outParams) {
		// 查询具体信息
		Integer IOCount = new Integer(0);
		boolean nRet;
		// A null result array is passed, so only the IO count comes back. On success the count and
		// the queried type are copied into outParams.
		nRet = INetSDK.QueryIOControlState(loginHandle, inParams.nEmType, null, IOCount, 5000);
		
		if(!nRet) {
			outParams.nErrorCode = INetSDK.GetLastError();
			nRet = false;
		}else {
			outParams.nEmType = inParams.nEmType;
			outParams.nIOCount = IOCount;
			nRet = true;
		}
		return nRet;
	}
	
	/**
	 * Returns true only when the user query succeeds and the named user holds the matching right.
	 * nErrorCode is 0 whenever the query itself succeeded, so a false return with code 0 means "no
	 * right" rather than an SDK failure.
	 */
	public boolean queryRights(long loginHandle, IN_QueryRights inParams, OUT_QueryRights outParams) {
		USER_MANAGE_INFO_NEW info = new USER_MANAGE_INFO_NEW();
		if(INetSDK.QueryUserInfoNew(loginHandle, info, 5000)) {
			outParams.nErrorCode = 0;
			int totalGroups = info.userList.length;
			int[] rights = null;
			int rightId = -1;
			//  查找对应权限的ID
			for(OPR_RIGHT_NEW _rightNew : info.rightList) {
				// The first entry whose name contains either inParams.right or "AuthManuCtr" wins.
				// For example, with rights named "Config" then "AuthManuCtrl", a request for
				// "Config" takes the first entry's ID. If nothing matches, rightId stays -1.
				if(String.valueOf(_rightNew.name).contains(inParams.right) || String.valueOf(_rightNew.name).contains("AuthManuCtr")) {
					rightId = _rightNew.dwID;
					break;
				}
			}
			//  查找该用户的权限列表
			for(int i = 0; i < totalGroups; i ++) {
				String tempStr = new String(info.userList[i].name);
				// Names are trimmed before comparison, and the first user with an equal name is
				// used. If no user matches, rights stays null and the result is false.
				if(tempStr.trim().equals(inParams.nUserName)) {
					rights = info.userList[i].rights;
					break;
				}
			}
			outParams.nHasRight = false;
			if(null != rights) {
				for(int r : rights) {
					if(rightId == r) {
						outParams.nHasRight = true;
						break;
					}
				}
			}
			return outParams.nHasRight;
		}else {
			outParams.nErrorCode = INetSDK.GetLastError();
			return false;
		}
	}
}
