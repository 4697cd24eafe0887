/*
 * Base for each API request. A subclass fills in the method, URI, body and content type in build,
 * signs the request either by setting headers on an HttpURLConnection or by returning a header
 * string, and creates its matching response subclass. Within each attempt the client calls build,
 * then sign, then createResponse.
 */
package com.lorreno.common.rest.client;

import com.lorreno.lcsdk.LCSDK_RestApi;

import java.net.HttpURLConnection;

abstract public class HsviewRequest_inside {
	public enum Method {
		GET,
		POST
	};
	
	private Method method = Method.GET;
	private String uri = "";
	private String body = "";
	private String contentType;
	private String requestId;
	/**
	 * The keep-alive default is read from the LCSDK_RestApi singleton when the request object is
	 * created.
	 */
	private boolean isKeepAlive = LCSDK_RestApi.getInstance().isUseKeepAlive();

	private boolean isSupportGzip = false;

	public void setMethod(Method method) {
		this.method = method;
	}
	
	public Method getMethod() {
		return method;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getUri() {
		return uri;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getBody() {
		return body;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContentType() {
		return contentType;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public boolean isKeepAlive() {
		return isKeepAlive;
	}

	public void setKeepAlive(boolean keepAlive) {
		isKeepAlive = keepAlive;
	}

	public boolean isSupportGzip() {
		return isSupportGzip;
	}

	public void setSupportGzip(boolean supportGzip) {
		isSupportGzip = supportGzip;
	}

	/**
	 * Returning false aborts the attempt; it runs again on each retry, so it must be repeatable.
	 */
	abstract public boolean build();
	abstract public HsviewResponse_inside createResponse();

	abstract public boolean sign(HttpURLConnection httpRequest,  String username, String password, String date, String session, String requestId);

	/**
	 * Returns the header block for the native path; null or empty signals failure.
	 */
	abstract public String sign(String uri, String method, String username, String password, String date, String session, String requestId);

}
