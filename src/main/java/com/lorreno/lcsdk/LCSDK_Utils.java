/*
 * Static helpers for device upgrade requests, a stored stream-save flag, log settings and native
 * library loading. Both upgrade calls look up a port through LoginManager and pass it to
 * ClientInterface with the P2P path turned off.
 */
package com.lorreno.lcsdk;

import com.lorreno.common.HttpWsseClient.ClientInterface;
import com.lorreno.common.log.Logger;
import com.lorreno.common.login.LoginManager;

public class LCSDK_Utils {

	
	
	public static String upgradeDevice(String host, String deviceSN, String userName, String password) {
		
		// Both upgrade methods resolve the port the same way and send isP2PPath false.
		int port = LoginManager.getInstance().getUpgradePort(deviceSN, 9990, 15000);
		boolean isP2PPath = false;
		return ClientInterface.upgradeDevice(host, port, isP2PPath, deviceSN, userName, password);
		
	}
	
	public static String queryUpgradeProcess(String host, String deviceSN, String userName, String password) {
		int port = LoginManager.getInstance().getUpgradePort(deviceSN, 9990, 15000);
		boolean isP2PPath = false;
		return ClientInterface.queryUpgradeProcess(host, port, isP2PPath, deviceSN, userName, password);
		
	}
	
	/**
	 * Only stored and returned here; nothing else in this class reads it.
	 */
	private static boolean mSaveStreamFlag = false;
	public static void setSaveStreamFlag(boolean saveStreamFlag)	{
		mSaveStreamFlag = saveStreamFlag;
	}
	
	public static boolean getSaveStreamFlag()	{
		return mSaveStreamFlag;
	}
	
	
	/**
	 * 设置Log级别
	 * @param level
	 */
	public static void setLogLevel(int level) {
		
		// Applied to both Logger and LoginManager so their levels match.
		Logger.setLogLevel(level, "");
		LoginManager.getInstance().setLogLevel(level);
	}
	
	/**
	 * 设置Log输出文件
	 * @param file, fileSize, mode
	 */
	public static void setLogFile(String file, int fileSize, int mode) {
		Logger.setLogFile(file, fileSize, mode);
		
	}
	
	/**
	 * 初始化SDK，加载本地库
	 */
	public static void initSDK() {
		
		// netsdk is loaded before CommonSDK; the level is then set to 5, overriding any earlier
		// setLogLevel.
		System.loadLibrary("netsdk");
		System.loadLibrary("CommonSDK");
		
		Logger.d("LCSDK_Utils", "start load CommonSDK\n");
		Logger.setLogLevel(5, "");
	}
	
	
}
