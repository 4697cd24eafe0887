package com.lorreno.lcsdk;

import com.lorreno.common.log.Logger;
import com.lorreno.lcsdk.listener.LoginAdaptListener;
import com.lorreno.lcsdk.listener.NetsdkLoginAdapt;
import com.lorreno.lcsdk.login.Login;
import com.lorreno.lcsdk.login.LoginListener;
import com.lorreno.lcsdk.utils.Utils;

/**
 * 用来提供图传sdk登陆功能
 */
public class LCSDK_Login
{
	/**
	 * volatile so a thread passing the unlocked check in getInstance sees a fully constructed
	 * instance.
	 */
	private static volatile LCSDK_Login sInstance = null;
	
	private boolean mIsRelay;
	private Login mLogin;
	private final String tag = "LCSDK";
	
	private LCSDK_Login()
	{
		Logger.d(tag, "new LCSDK_Login");
		mLogin = Login.getInstance();
	}
	
	/**
	 * 获取实例<br>
	 * 
	 * @return 实例
	 */
	public static LCSDK_Login getInstance()
	{
		if (sInstance == null)
		{
			// The lock is Login.class, not this class, so it is shared with any other code locking
			// on Login.class.
			synchronized (Login.class)
			{
				if (sInstance == null)
				{
					sInstance = new LCSDK_Login();
				}
			}
		}
		
		return sInstance;
	}
	
	/**
	 * 清理实例<br>
	 */
	public static void clearInstance()
	{
		// Only the reference is dropped; uninit is not called. The next getInstance builds a new
		// wrapper around the same Login.getInstance() result.
		sInstance = null;
	}
	
	/**
	 * sdk初始化<br>
	 * 
	 * @param p2pSerIP
	 *            P2P服务IP地址
	 * @param p2pSerPort
	 *            P2P服务端口号
	 * @param reportSerIP
	 *            上报服务IP地址
	 * @param reportSerPort
	 *            上报服务端口号
	 * @param username
	 *            用户名
	 * @param pwd
	 *            密码
	 * @param isRelay
	 *            是否接入中转设备
	 */
	
	public void init(String p2pSerIP, int p2pSerPort, String reportSerIP, int reportSerPort, String username, String pwd, boolean isRelay)
	{
		Logger.d(tag, "LCSDK_Login init" + p2pSerIP + p2pSerPort + reportSerIP + reportSerPort + username + isRelay);
		// mIsRelay is stored before the null check, so isRelay() reflects this call even when init
		// returns early.
		mIsRelay = isRelay;
		boolean px = Utils.checkNUll(p2pSerIP,reportSerIP,username,pwd);
		// A true result from checkNUll aborts with only a log entry. The caller gets no error back
		// and the underlying login is not initialized.
		if(px)
		{
			Logger.d(tag, "init error! param is null");
			return;
		}

        mLogin.init(p2pSerIP, p2pSerPort, reportSerIP, reportSerPort, username, pwd, isRelay);
	}


	/***
	 * sdk初始化(SDK外层初始化后再初始化P2P服务器地址端口，此接口必须在SDK外层
	 * 初始化sdk 以后调用)<br>
	 * 
	 * @param p2pSerIP
	 *            P2P服务IP地址
	 * @param p2pSerPort
	 *            P2P服务端口号
	 * @param reportSerIP
	 *            上报服务IP地址
	 * @param reportSerPort
	 *            上报服务端口号
	 * @param username
	 *            用户名
	 * @param pwd
	 *            密码
	 * @param isRelay
	 *            是否接入中转设备
	 */
	public void initP2PSeverAfterSDK(String p2pSerIP, int p2pSerPort, String reportSerIP, int reportSerPort, String username, String pwd, boolean isRelay)
	{
		Logger.d(tag, "LCSDK_Login InitP2PSeverAfterSDK" + p2pSerIP + p2pSerPort + reportSerIP + reportSerPort + username + isRelay);
		// Same ordering as init: the relay flag is updated even if the null check then rejects the
		// call.
		mIsRelay = isRelay;
		boolean px = Utils.checkNUll(p2pSerIP,reportSerIP,username,pwd);
		if(px)
		{
			Logger.d(tag, "init error! param is null");
			return;
		}

        mLogin.initP2PSeverAfterSDK(p2pSerIP, p2pSerPort, reportSerIP, reportSerPort, username, pwd, isRelay);
	}

	/***
	 * 初始化SDK
	 * @return boolean
	 */
	public boolean initSDK()
	{
		return mLogin.initSDK();
	}

	/***
	 * 不指定服务器的初始化
	 * 
	 * @param username
	 *             用户名
	 * @param pwd
	 *             密码
	 * @param isRelay
	 *             是否接入中转设备
	 */
	public void initWithoutSrv(String username, String pwd, boolean isRelay)
	{
		Logger.d(tag, "LCSDK_Login initWithoutServer" + username + isRelay);
		// Unlike init, this path never updates mIsRelay, so isRelay() keeps the value from an
		// earlier init call.
		boolean px = Utils.checkNUll(username,pwd);
		if(px)
		{
			Logger.d(tag, "initWithoutServer error! param is null");
			return;
		}
        mLogin.initWithoutSrv(username, pwd, isRelay);
	}

	public boolean isRelay()
	{
		return mIsRelay;
	}

	/**
	 * 设置客户端ID<br>
	 * 
	 * @param clientId
	 *            客户端ID
	 */
	public void setClientId(String clientId)
	{
		Logger.d(tag, "LCSDK_Login setClientId" + clientId);
        mLogin.setClientId(clientId);
	}
	
	/**
	 * 反初始化<br>
	 */
	public void uninit()
	{
        mLogin.uninit();
	}
	
	/***
	 * 更改最大支持在线数<br>
	 * 
	 * @param maxDeviceNum
	 *           设备个数
	 */
	public void setMaxDeviceNum(int maxDeviceNum)
	{
		Logger.d(tag, "LCSDK_Login setMaxDeviceNum" + maxDeviceNum);
        mLogin.setMaxDeviceNum(maxDeviceNum);
	}
	
	/***
	 * 增加登录设备列表<br>
	 * 
	 * @param deviceJsonString
	 *             设备信息，JSON格式
	 * @return 成功返回true，参数为空或失败返回false
	 */
	
	public boolean addDevices(String deviceJsonString)
	{
		boolean ret = false;
		boolean px = Utils.checkNUll(deviceJsonString);
		// A null JSON string returns false without reaching mLogin. Callers cannot tell it apart
		// from a rejected list.
		if(px)
		{
			Logger.d(tag, "LCSDK_Login addDevices error! param is null");
			return ret;
		}
		Logger.d(tag, "LCSDK_Login addDevices");
		ret = mLogin.addDevices(deviceJsonString);
		return ret;
	}
	
	/***
	 * 删除登录设备列表<br>
	 * 
	 * @param deviceJsonString
	 *            设备信息，JSON格式
	 * @return 成功返回true，参数为空或失败返回false
	 */
	public boolean delDevices(String deviceJsonString)
	{
		boolean ret = false;
		boolean px = Utils.checkNUll(deviceJsonString);
		// Same rule as addDevices: null input and failure both return false.
		if(px)
		{
			Logger.d(tag, "LCSDK_Login delDevices error! param is null");
			return ret;
		}
		Logger.d(tag, "LCSDK_Login delDevices" + deviceJsonString);
		ret = mLogin.delDevices(deviceJsonString);
		return ret;
	}

	/**
	 *  删除所有登录设备
	 */
	public void delAllDevices(){
		Logger.d(tag, "LCSDK_Login delAllDevices");
		mLogin.delAllDevices();
	}
	
	/***
	 * 关闭所有已登录设备主动断连<br>
	 * 
	 * @return 成功返回true，失败返回false
	 */
	public boolean disConnectAll()
	{
		Logger.d(tag, "LCSDK_Login disConnectAll");
		return mLogin.disConnectAll();
		
	}
	
	/***
	 * 开启所有设备自动重连<br>
	 * 
	 * @return 成功返回true，失败返回false
	 */
	public boolean reConnectAll()
	{
		Logger.d(tag, "LCSDK_Login reConnectAll");
		return mLogin.reConnectAll();
	}
	
	/**
	 * 添加底层登录结果的监听者<br>
	 * 
	 * @param listener
	 *            接口类型{@link LCSDK_LoginListener}
	 */
	public void setListener(LCSDK_LoginListener listener)
	{
		// A new adapter is wrapped around the listener on every call, and earlier observers are
		// not removed here. Calling setListener twice leaves both registered.
		LoginAdaptListener adaptListener = new LoginAdaptListener(listener);
		LoginListener.getInstance().addObserver(adaptListener);
		
		return;
	}
	
	/**
	 * 获取网络句柄<br>
	 *
	 * @param deviceJsonString 设备信息，JSON格式
	 * @param timeout 超时时间
	 * @param isUseCached 是否使用缓存
	 * @return 网络句柄
	 */
	public long getNetSDKHandler(String deviceJsonString, int timeout, boolean isUseCached)
	{
		Logger.d(tag, "LCSDK_Login getNetSDKHandler");
		// Arguments are passed through unchecked, so null handling is left to mLogin.
		return mLogin.getNetSDKHandler(deviceJsonString, timeout, isUseCached);
	}

	/**
	 * 获取p2p端口<br>
	 * 
	 * @param deviceJsonString
	 *            设备信息，JSON格式
	 * @param timeout
	 *            超时时间
	 * @return 端口值
	 */
	public int getP2PPort(String deviceJsonString, int timeout)
	{
		Logger.d(tag, "LCSDK_Login getP2PPort");
		return mLogin.getP2PPort(deviceJsonString, timeout);		 
	}

	/**
	 * 获取p2p端口<br>
	 *
	 * @param devSn
	 *            设备sn
	 * @param streamPort
	 *            码流端口
	 * @param timeout
	 *            超时时间
	 * @return 端口值
	 */
	public int getP2PPort(String devSn, int streamPort, int timeout)
	{
		Logger.d(tag, "LCSDK_Login getP2PPort");
		return mLogin.getP2PPort(devSn, streamPort, timeout);
	}

	/**
	 * 获取sdk错误码<br>
	 * 
	 * @param deviceSn
	 *            设备sn
	 * @return 错误码
	 */
	public int getErrNo(String deviceSn)
	{
		Logger.d(tag, "LCSDK_Login getErrNo");
		return mLogin.getErrNo(deviceSn);
	}
	
	/**
	 * 获取 sdk网络状态<br>
	 * 
	 * @param deviceSn
	 *            设备sn
	 * @return 网络状态值
	 */
	
	public int getDevState(String deviceSn)
	{
		Logger.d(tag, "LCSDK_Login getDevState");
		return mLogin.getDevState(deviceSn);
	}


    public String getDevLogInfo(String deviceSn)
    {
        Logger.d(tag, "LCSDK_Login getDevLogInfo");
        return mLogin.getDevLogInfo(deviceSn);
    }

	public void SetNetSDKLogin(LCSDK_NetsdkLogin netsdkLogin)
	{
		// The caller's object is wrapped in an adapter before mLogin sees it. mLogin holds the
		// adapter, not netsdkLogin.
		NetsdkLoginAdapt netsdkLoginAdapt = new NetsdkLoginAdapt(netsdkLogin);
		mLogin.SetNetSDKLogin(netsdkLoginAdapt);

	}

	public void NotifyLoginResult(String Result)
	{
		mLogin.NotifyLoginResult(Result);
	}
		
 	/***
 	 * 通知底层网络连接发生变化<br>
 	 */
 
 	public void notifyConnectionChange()
 	{
 		Logger.d(tag, "LCSDK_Login notifyConnectionChange");
		mLogin.notifyConnectionChange();
 	}
 	
 	/***
 	 * 获取当前P2P登录成功之后的连接类型<br>
 	 * 
 	 * @param devSn
 	 *             设备sn 
 	 * @return 连接类型
 	 */
 	public int getP2PLinkType(String devSn)
 	{
 		Logger.d(tag, "LCSDK_Login getP2PLinkType");
 		return mLogin.getP2PLinkType(devSn);
 	}
 	
 	
 	/***
 	 * 设置会话信息
 	 * @param localPort 本地端口
 	 * @param ip 远端ip
 	 * @param port 远端端口
 	 * @param connId 连接id
 	 * @param deviceSn 设备sn
 	 * 
 	 * @return true or false
 	 */
 	public boolean setSessionInfo(short localPort,String ip,short port,String connId,String deviceSn)
 	{
 		return mLogin.setSessionInfo(localPort, ip, port, connId, deviceSn);
 	}

}
