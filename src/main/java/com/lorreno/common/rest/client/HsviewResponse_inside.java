/*
 * Holds one reply's HTTP status, message, raw body, date header value, session id and timings, all
 * set by the client. Subclasses name the date header and parse the body into apiRetCode and
 * apiRetDesc. API_SUCCESS and CODE_SUCCESS share the value 1000.
 */
package com.lorreno.common.rest.client;

abstract public class HsviewResponse_inside {
	
	public static final int API_SUCCESS = 1000;
	public static final int CODE_SUCCESS = 1000;

	/**
	 * Set only by a subclass's parse; it is 0 until then, and the client's Object overload also
	 * treats 0 as success.
	 */
	protected int apiRetCode;
	protected String apiRetDesc;

	private int code;
	private String desc;
	private String body;
	private String dateStr;
	private String sessionId = null;
	private long sslTime;
	private long totalTime;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String session) {
		this.sessionId = session;
	}

	public String getDateStr() {
		return dateStr;
	}

	
	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	
	public int getCode() {
		return code;
	}

	
	public void setCode(int code) {
		this.code = code;
	}

	
	public String getDesc() {
		return desc;
	}

	
	public void setDesc(String desc) {
		this.desc = desc;
	}

	
	public String getBody() {
		return body;
	}

	
	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * Header name that the HttpURLConnection path reads the date from; the native path finds the
	 * date in the proxy response instead.
	 */
	abstract public String getDateHeader();
	

	public int getApiRetCode() {
		return apiRetCode;
	}

	
	public String getApiRetDesc() {
		return apiRetDesc;
	}

	
	abstract public void parse();


	public long getSslTime() {
		return sslTime;
	}

	
	public void setSslTime(long sslTime) {
		this.sslTime = sslTime;
	}

	
	public long getTotalTime() {
		return totalTime;
	}

	
	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}
}
