package com.lorreno.lcsdk;

import com.lorreno.common.log.Logger;
import com.lorreno.common.rest.client.HsviewClientEnvironment_inside;
import com.lorreno.common.rest.client.HttpUrlConnectProxy_inside;
import com.lorreno.lcsdk.rest.RestApi;
import com.lorreno.lcsdk.utils.Utils;

/**
 * 请求服务器端提供http相关的服务
 * 
 */
public class LCSDK_RestApi
{
	
	private final static String tag = "LCSDK";
	
	private RestApi mRestApi;
	/**
	 * volatile so the unlocked first check in getInstance never sees a partly built instance.
	 */
	private static volatile LCSDK_RestApi sInstance = null;
	
	private LCSDK_RestApi()
	{
		// This wraps the RestApi singleton that LCSDK_Download also uses for host and token.
		// Initializing here therefore decides what downloads connect to.
		mRestApi = RestApi.getInstance();
	}
	
	/**
	 * 获取实例<br>
	 * 
	 * @return 实例
	 */
	public static LCSDK_RestApi getInstance()
	{
		if (sInstance == null)
		{
			// The lock is RestApi.class rather than this class.
			synchronized (RestApi.class)
			{
				if (sInstance == null)
				{
					sInstance = new LCSDK_RestApi();
				}
			}
		}
		
		return sInstance;
	}
	
	/**
	 * 用来请求http rest服务时的初始化<br>
	 * 
	 * @param host
	 *            服务器地址
	 * @param type
	 *            服务类型
	 * @param userName
	 *            平台账号名字
	 * @param passwd
	 *            平台账号密码
	 */
	public void init(String host, int type, String userName, String passwd)
	{
		boolean px = Utils.checkNUll(host,userName,passwd);
		// A null host, name or password is only logged. RestApi is left as it was, and the caller
		// is not told.
		if(px)
		{
			Logger.d(tag, "LCSDK_RestApi init error! param is null");
			return;
		}
		mRestApi.init(host, type, userName, passwd);
	}
	
	/**
	 * 用来请求http rest服务时的初始化，密码为MD5形式<br>
	 * 
	 * @param host
	 *            服务器地址
	 * @param type
	 *            服务类型
	 * @param userName
	 *            平台账号名字
	 * @param passwdByMd5
	 *            平台账号密码的MD5值
	 */
	public void init_Md5(String host, int type, String userName, String passwdByMd5)
	{
		boolean px = Utils.checkNUll(host,userName,passwdByMd5);
		if(px)
		{
			Logger.d(tag, "LCSDK_RestApi init_Md5 error! param is null");
			return;
		}
		
		mRestApi.init_Md5(host, type, userName, passwdByMd5);
	}
	
	/**
	 * 设置接入服务端客户端信息
	 * @param type 客户端类型
	 * @param mac  客户端mac
	 */
	public void setClient(String type, String mac)
	{
		// Both values are required; a null in either skips setClient entirely.
		boolean px = Utils.checkNUll(type,mac);
		if(px)
		{
			Logger.d(tag, "LCSDK_RestApi error! param is null");
			return;
		}
		HsviewClientEnvironment_inside.setClient(type, mac);
	}

	/**
	 * 设置接入服务端客户端的pushId
	 * @param pushId 推送ID
	 */
	public void setClientPushId(String pushId)
	{
		HsviewClientEnvironment_inside.setClientPushId(pushId);
	}
	
	/**
	 * 设置接入服务端客户端的版本号
	 * @param version 版本号
	 */
	public void setClientVersion(String version)
	{
		HsviewClientEnvironment_inside.setClientVersion(version);
	}
	
	/*
	 设置项目
	 */
	public void setClientProject(String project) {
		HsviewClientEnvironment_inside.setProject(project);
	}
	
	/**
	 * 平台设置ua信息
	 * @param uaClientType 客户端类型
	 * @param uaClientVersion 客户端版本号
	 * @param uaClientOV  终端系统版本
	 * @param uaClientOS  操作系统
	 * @param uaTerminalModel 终端机型
	 * @param uaTerminalId 终端id
	 * @param appid 应用id
	 * @param project 项目标识
	 * @param language 语言，如：zh-CN
	 * @param uaClientProtocolVersion 客户端协议版本
	 */
	public void setClientUaInfo(String uaClientType,String uaClientVersion,String uaClientOV,
								String uaClientOS,String uaTerminalModel,String uaTerminalId,
								String appid,String project,String language,String uaClientProtocolVersion)
	{
		HsviewClientEnvironment_inside.setClientUaInfo(uaClientType, uaClientVersion, uaClientOV, uaClientOS
				, uaTerminalModel, uaTerminalId, appid, project, language, uaClientProtocolVersion);
	}
	
	/**
	 * 设置接入服务端客户端的ca证书
	 * @param iSwitch  1 check, other not check;
	 * @param sPath ca证书路径
	 */
	public void setCaInfo(int iSwitch, String sPath){
		boolean bSwitch = false;
		int oldSwitch = HsviewClientEnvironment_inside.getCaSwitch();
		String oldPath = HsviewClientEnvironment_inside.getCaPath();
		
		// The environment stores the raw switch, but the HTTP proxy receives true only for exactly
		// 1. For example, 2 is stored as 2 yet turns checking off in the proxy.
		HsviewClientEnvironment_inside.setCaInfo(iSwitch, sPath);
		
		bSwitch = (iSwitch == 1);
		// A failure in the proxy is logged and swallowed. The environment is put back to its
		// previous CA settings when the proxy did not take the new ones.
		try
		{
			HttpUrlConnectProxy_inside.setCaInfo(bSwitch, sPath);
		}
		catch(Throwable e)
		{
			Logger.e(LCSDK_RestApi.tag,e.toString());
			HsviewClientEnvironment_inside.setCaInfo(oldSwitch, oldPath);
		}
	}
	
	/**
	 * 查询接入服务端客户端的ca证书开关
	 * @return CA开关
	 */
	public int getCaSwitch(){
		return HsviewClientEnvironment_inside.getCaSwitch();
	}
	
	/**
	 * 查询接入服务端客户端的ca证书path
	 * @return CA路径
	 */
	public static String getCaPath(){
		// Static, unlike getCaSwitch, so it can be read without calling getInstance.
		return HsviewClientEnvironment_inside.getCaPath();
	}
	
	/**
	 * 设置是否使用长连接
	 *
	 * @param useKeepAlive
	 * 	true 使用长连接
	 * 	false 使用短连接
	 */
	public void setUseKeepAlive(boolean useKeepAlive) {
		this.isUseKeepAlive = useKeepAlive;
	}

	/**
	 * 此接口返回是否使用了KeepAlive
	 *
	 * @return
	 * 	true 使用了长连接
	 *	false 使用了短连接
	 *
	 */
	public boolean isUseKeepAlive() {
		return isUseKeepAlive;
	}
	
	/**
	 * 默认不使用长连接
	 */
	private boolean isUseKeepAlive = false;

}
