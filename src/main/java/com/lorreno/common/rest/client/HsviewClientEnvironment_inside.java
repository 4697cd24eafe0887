/*
 * Keeps process-wide client settings in static fields that the request classes read while building
 * and signing calls. These cover UA fields, envelope identity, API version, URI prefixes, CA
 * settings, proxy credentials and the shared logger. Nothing is volatile or synchronized, so
 * values written on one thread have no visibility guarantee for others; set them before requests
 * are built.
 */
package com.lorreno.common.rest.client;

import com.lorreno.common.rest.utils.BaseLogger_inside;

public abstract class HsviewClientEnvironment_inside 
{
	/**
	 * UA fields default to empty strings. Signing adds x-hs-client-ua only when type, version, OV,
	 * terminal model or terminal ID differs from "", so a null passed here also counts as set.
	 */
	private static String client_ua_clientType = "";
	private static String client_ua_clientVersion = "";
	private static String client_ua_clientOV = "";
	private static String client_ua_clientOS = "";
	private static String client_ua_terminalModel = "";
	private static String client_ua_terminalId = "";
	private static String client_ua_appid = "";
	private static String client_ua_project = "";
	private static String client_ua_language ="";
	private static String client_ua_protocolVersion = "";
	
	private static String clientType = "";
	private static String clientMac = "";
	private static String clientPushId = "";
	private static String clientVersion = "";
	/**
	 * Sent as the x-hs-apiver header when civil requests are signed.
	 */
	private static String apiVersion = "1.0";
	private static String clientTimezone = null;
	private static String project = "";
	/**
	 * Joined directly to the method name to form the civil request path, so it needs its trailing
	 * slash.
	 */
	private static String prefixUri = "/civil/api/";
	private static String saasPrefixUri = "/pcs/v1/";
	private static int iSwitch = 1;
	private static String sCaPath = "";
	
	//proxy配置
	private static String proxyHost = null;
	private static Integer proxyPort = null;
	private static String proxyUser = null;
	private static String proxyPassword = null;
	
	/**
	 * setLogger replaces this reference; objects that copied it earlier, such as
	 * DmsApiRequest_inside in its field initializer, keep the old logger.
	 */
	private static BaseLogger_inside logger = new BaseLogger_inside(); 
	public static BaseLogger_inside getLogger(){
		return logger;
	}
	
	/**
	 * Changes the level of the current logger only; a logger installed later through setLogger
	 * keeps its own level.
	 */
	public static void setLoglevel(BaseLogger_inside.LOGLEVEL loglevel){
		logger.setLogLevel(loglevel);
	}
	
	public static void setLogger(BaseLogger_inside inLogger){
		logger = inLogger;
	}
	
	/**
	 * Overwrites all ten UA fields at once, so values that should stay the same must be passed
	 * again.
	 */
	public static void setClientUaInfo(String uaClientType, String uaClientVersion,String uaClientOV, 
			String uaClientOS, String uaTerminalModel, String uaTerminalId, String appid, String project, String language, String uaClientProtocolVersion){
		client_ua_clientType = uaClientType;
		client_ua_clientVersion = uaClientVersion;
		client_ua_clientOV = uaClientOV;
		client_ua_clientOS = uaClientOS;
		client_ua_terminalModel= uaTerminalModel;
		client_ua_terminalId = uaTerminalId;
		client_ua_appid = appid;
		client_ua_project = project;
		client_ua_language=language;
		client_ua_protocolVersion=uaClientProtocolVersion;
		
	}
	
	/**
	 * 设置客户端类型和唯一编号
	 * @param type 类型
	 * @param mac 唯一编号
	 */
	public static void setClient(String type,String mac){
		clientType = type;
		clientMac = mac;
	}
	
	/**
	 * 设置客户端推送ID
	 * @param pushId 
	 */
	public static void setClientPushId(String pushId){
		clientPushId = pushId;
	}
	
	/**
	 * 设置项目
	 * @param inProject
	 */
	public static void setProject(String inProject){
		project = inProject;
	}
	
	public static void setClientTimezone(String inTimeZone){
		clientTimezone = inTimeZone;
	}
	
	/**
	 * Sets all four proxy fields together; a null argument leaves that field null, which is also
	 * its default.
	 */
	public static void setProxy(String hostinfo,Integer portinfo,String userinfo,String passwordinfo){
		proxyHost = hostinfo;
		proxyPort = portinfo;
		proxyUser = userinfo;
		proxyPassword = passwordinfo;
	}
	
	public static String getClientUaClientType(){
		return client_ua_clientType;
	}
	
	public static String getClientUaClientVersion(){
		return client_ua_clientVersion;
	}
	
	public static String getClientUaClientOV(){
		return client_ua_clientOV;
	}
	
	public static String getClientUaClientOS(){
		return client_ua_clientOS;
	}
	
	public static String getClientUaTerminalModel(){
		return client_ua_terminalModel;
	}
	
	public static String getClientUaTerminalId(){
		return client_ua_terminalId;
	}
	
	public static String getClientUaAppid(){
		return client_ua_appid;
	}
	
	public static String getClientUaProject(){
		return client_ua_project;
	}
	

	public static String getClientType(){
		return clientType;
	}

	public static String getClientLanguage() { return client_ua_language; }
	public static String getClientProtocolVersion() { return client_ua_protocolVersion; }
	
	public static String getClientMac(){
		return clientMac;
	}
	
	public static String getClientPushId(){
		return clientPushId;
	}
	
	public static String getProject(){
		return project;
	}

	public static String getPrefixUri(){
		return prefixUri;
	}
	public static String getSaasPrefixUri(){
		return saasPrefixUri;
	}
	public static String getClientVersion(){
		return clientVersion;
	}

	public static void setClientVersion(String version){
		clientVersion = version;
	}
	
	public static void setPrefixUri(String url){
		prefixUri = url;
	}

	public static void setSaasPrefixUri(String url){
		saasPrefixUri = url;
	}
	
	public static void setCaInfo(int caSwitch,String caPath){
		iSwitch = caSwitch;
		sCaPath = caPath;
	}
	
	public static String getproxyHost(){
		return proxyHost;
	}
	
	public static void setproxyHost(String hostinfo){
		proxyHost = hostinfo;
	}
	
	public static Integer getProxyPort(){
		return proxyPort;
	}
	
	public static void setProxyPort(Integer portinfo){
		proxyPort = portinfo;
	}
	
	public static String getProxyUser(){
		return proxyUser;
	}
	
	public static void setProxyUser(String userinfo){
		proxyUser = userinfo;
	}
	
	public static String getProxyPassword(){
		return proxyPassword;
	}

	public static String getClientTimezone() {
		return clientTimezone;
	}
	
	public static void setProxyPassword(String passwordinfo){
		proxyPassword = passwordinfo;
	}

	/**
	 * 设置协议版本
	 *
	 * @param version 版本字符串
	 */
	public static void setApiVersion(final String version) {
		apiVersion = version;
	}

	/**
	 * 获取协议版本
	 *
	 * @return 版本号
	 */
	public static String getApiVersion() {
		return apiVersion;
	}

	public static int getCaSwitch(){
		return iSwitch;
	}
	
	public static String getCaPath(){
		return sCaPath;
	}

}
