/*
 * Sends signed REST requests to one configured host and wraps each reply in a response object that
 * the request type supplies. Callers set the host and credentials first, then call request or
 * requestEx. Each makes one attempt and, on a 412 reply (or a 401 for a URI starting with
 * "/device") that carries a date header, repeats it once signed with that date; only a 200 reply
 * is parsed. requestOnce uses the platform HttpURLConnection, while requestOnceEx goes through the
 * native-backed HttpUrlConnectProxy_inside. The Object overload maps a "$RequestData" payload to
 * its enclosing request class by reflection and records failures in per-thread error fields.
 */
package com.lorreno.common.rest.client;

import com.lorreno.common.log.Logger;
import com.lorreno.common.rest.utils.BaseLogger_inside;
import com.lorreno.common.rest.utils.Utils_inside;

import com.lorreno.common.rest.utils.ssl.TrustAllX509TrustManager_inside;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HsviewClient_inside {
	/**
	 * Protocol selectors for setHost; a host ending in ":443" still gets HTTPS even with
	 * PROTO_HTTP.
	 */
	public static int PROTO_HTTP = 0;
	public static int PROTO_HTTPS = 1;
	
	/**
	 * Host with an optional ":port", placed directly before each request URI; both attempt methods
	 * call host.endsWith, so setHost must run before any request.
	 */
	private String host;
	private int protoType;

	/**
	 * Taken from the environment when the client is constructed; requestOnceEx logs through it,
	 * while requestOnce mostly uses the static Logger.
	 */
	private BaseLogger_inside logger = HsviewClientEnvironment_inside.getLogger();

	private String username = "";
	private String password = "";
	/**
	 * Passed to every sign call; stays null until setSessionId is called.
	 */
	private String sessionid = null;
	
	/**
	 * Per-thread error state, so each caller of the Object overload reads the result of its own
	 * last call; both fields are cleared at the start of that call.
	 */
	private ThreadLocal<Integer> errorCode = new ThreadLocal<Integer>();
	private ThreadLocal<String> errorDesc = new ThreadLocal<String>();
	
	public void setHost(String host, int protoType){
		this.host = host;
		this.protoType = protoType;
		TrustAllX509TrustManager_inside.setHost(host);
	}

	/**
	 * Stores the lowercase hex MD5 of the password, the same form setAuthWithMd5 takes
	 * precomputed, so requests signed afterwards receive the digest rather than the plain text.
	 */
	public void setAuth(String usernm, String passwd){
		this.username = usernm;
		this.password = Utils_inside.md5hex(passwd).toLowerCase(Locale.US);
	}
	
	public void setAuthWithMd5(String usernm, String passwdMd5){
		this.username = usernm;
		this.password = passwdMd5;
	}
	
	
	public void setSessionId(String session) {
		this.sessionid = session;
	}
	
	/**
	 * The username becomes "domain/user", for example "ops" and "admin" give "ops/admin"; the
	 * password is stored exactly as given, without the hashing that setAuth applies.
	 */
	public void setDomainAuth(String managedomain, String usernm, String passwd) {
		this.username = managedomain + '/' + usernm;
		this.password = passwd;
	}
	
	
	/**
	 * Returns 0 when the current thread's last call recorded no error, which includes success.
	 */
	public int getErrorCode(){
		Integer code = errorCode.get();
		return code == null ? 0 : code;
	}
	
	public String getErrorDesc(){
		return errorDesc.get();
	}
	
	
	@SuppressWarnings("unchecked")
	public <T> T request(Object reqData, int timeout) throws IOException{
		Object data = null;
		errorCode.remove();
		errorDesc.remove();
		
		String clsname = reqData.getClass().getName();
		// A payload with any other class name is never sent; the method reports -1 instead.
		if (!clsname.endsWith("$RequestData")){
			errorCode.set(-1);
			errorDesc.set("wrong input object");
		}
		else{
			String apiname = clsname.substring(0,
					clsname.length()-"$RequestData".length());

			// Any exception in this block, including an IOException from the network, is caught
			// and becomes code -1 with the exception text, so it does not reach the caller.
			try {
				Class<?> cls = Class.forName(apiname);
				HsviewRequest_inside req = (HsviewRequest_inside) cls.newInstance();
				req.getClass().getField("data").set(req, reqData);

				// If this is null because build or sign failed, no error is recorded: the method
				// returns null and getErrorCode reports 0.
				HsviewResponse_inside resp = request(req, timeout);
				if (resp != null){
					if (resp.getCode() == 200){
						if (resp.getApiRetCode() == HsviewResponse_inside.API_SUCCESS || 
								resp.getApiRetCode() == 0){
							data = resp.getClass().getField("data").get(resp);
						}
						else{
							errorCode.set(resp.getApiRetCode());
							errorDesc.set(resp.getApiRetDesc());
						}
					}
					else {
						errorCode.set(resp.getCode());
						errorDesc.set(resp.getDesc());
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				errorCode.set(-1);
				errorDesc.set(e.toString());
			}
		}
		
		return (T)data;
	}
	
	@SuppressWarnings("unchecked")
	public <T extends HsviewResponse_inside> T request(HsviewRequest_inside req, int timeout) throws IOException{
		HsviewResponse_inside resp = requestOnce(req, timeout, null);
		if (resp != null){
			if (resp.getCode() == 412){
				if (resp.getDateStr() != null){
					Logger.w("LCSDK", "Response 412, request again with date["+resp.getDateStr()+"]");
					resp = requestOnce(req, timeout, resp.getDateStr());
				}
			}
			else if (resp.getCode() == 401 && req.getUri().startsWith("/device") ){
				if (resp.getDateStr() != null){
					Logger.w("LCSDK", "Dms response 401, request again with date["+resp.getDateStr()+"]");
					resp = requestOnce(req, timeout, resp.getDateStr());
				}
			}
			
			// Checked again because the retried attempt can return null if build or sign fails the
			// second time.
			if (resp != null){
				Logger.i("LCSDK", "Response: "+resp.getCode()+" "+resp.getDesc());
				if (resp.getCode() == 200){
					resp.parse();
				}
			}
		}

		return (T)resp;
	}

	@SuppressWarnings("unchecked")
	public <T extends HsviewResponse_inside> T requestEx(HsviewRequest_inside req, int timeout) throws IOException{
		HsviewResponse_inside resp = requestOnceEx(req, timeout, null);
		if (resp != null){
			if (resp.getCode() == 412){
				if (resp.getDateStr() != null){
					Logger.w("LCSDK", "requestEx Response 412, request again with date["+resp.getDateStr()+"]");
					resp = requestOnceEx(req, timeout, resp.getDateStr());
				}
			}
			else if (resp.getCode() == 401 && req.getUri().startsWith("/device") ){
				if (resp.getDateStr() != null){
					Logger.w("LCSDK", "requestEx Dms response 401, request again with date["+resp.getDateStr()+"]");
					resp = requestOnceEx(req, timeout, resp.getDateStr());
				}
			}

			if (resp != null){
				Logger.i("LCSDK", "Response: "+resp.getCode()+" "+resp.getDesc());
				if (resp.getCode() == 200){
					resp.parse();
				}
			}
		}

		return (T)resp;
	}

	/**
	 * Builds a TLS SSLContext with the default managers when the holder is first accessed; if that
	 * fails, context stays null.
	 */
	private static class SingletonHolder{
		private static SSLContext context = null;
		static {
			try {
				context = SSLContext.getInstance("TLS");
				context.init(null, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}  
		}
	}
	
	/**
	 * Makes a single attempt over HttpURLConnection in this order: build, open the connection, set
	 * the method, sign, set timeouts and headers, send, then read. It returns null if build or
	 * sign fails, and exceptions from connecting, writing or reading propagate.
	 */
	private HsviewResponse_inside requestOnce(HsviewRequest_inside req, int timeout, String dateStr) throws IOException{
		HsviewResponse_inside resp = null;
		if (!req.build()){
			Logger.e("LCSDK", "request build fail.");
		}
		else {
			Logger.d("HttpRequest", req.getBody().toString());
			Logger.i("LCSDK", "Request : "+req.getUri());
			// These are static, JVM-wide settings, so they affect every HttpURLConnection in the
			// process.
			HttpURLConnection.setFollowRedirects(true);
			HttpsURLConnection.setFollowRedirects(true);
			HttpURLConnection httpRequest;
			NoSSLv3SocketFactory noSSLv3SocketFactory =new NoSSLv3SocketFactory();
			// The socket factory instance is kept after it is attached so that its SSL end time
			// can be read once the status arrives.
			if(host.endsWith(":443") || (protoType == PROTO_HTTPS))
			{
				String url = "https://"+host+req.getUri();
				HttpsURLConnection https = (HttpsURLConnection) new URL(url).openConnection();
				https.setSSLSocketFactory(noSSLv3SocketFactory);
                httpRequest=https;
			}
			else
			{
				String url = "http://"+host+req.getUri();
				HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
				httpRequest = http;
			}
			// Only POST sends a Content-Type; any other method falls back to GET.
			switch (req.getMethod()){
			case GET:
				httpRequest.setRequestMethod("GET");
				break;
			case POST:
				httpRequest.setRequestMethod("POST");
				httpRequest.setRequestProperty("Content-Type", req.getContentType());
				break;
			default:
				httpRequest.setRequestMethod("GET");
			}
			// Signing sets request headers, so it must run before connect or getOutputStream,
			// because HttpURLConnection rejects header changes once connected.
			if (!req.sign(httpRequest, username, password, dateStr, sessionid, req.getRequestId())){
				Logger.e("LCSDK", "request sign fail");
			}
			else {
				// The timeout is in milliseconds and applies to both connecting and reading; zero
				// or a negative value keeps the connection's defaults.
				if (timeout>0){
					httpRequest.setConnectTimeout(timeout);
					httpRequest.setReadTimeout(timeout);
				}

				httpRequest.setRequestProperty("Accept-Encoding", "gzip");
				httpRequest.setRequestProperty("Connection","close"); 
				
				StringBuffer response = new StringBuffer();
				Logger.d("LCSDK", "rest request Method["+httpRequest.getRequestMethod()+"]");
				
				// 发送二进制数据
				long requestStart;
				// Writing the POST body connects implicitly, while GET connects explicitly;
				// requestStart is taken just before either, so both timings start from the same
				// point.
				if("POST".equals(httpRequest.getRequestMethod()))
				{ 
					// 设置向httpUrlConnection输出
					httpRequest.setDoOutput(true);
					// 获取URLConnection对象对应的输出流
					requestStart = System.currentTimeMillis();
					httpRequest.getOutputStream().write(req.getBody().getBytes("UTF-8"));
				}else
					{
							// 建立http连接
						requestStart = System.currentTimeMillis();
						httpRequest.connect();
				}
				
				// 获取服务器响应码
				String body = "";
				// Blocks until the status line arrives, so totalCost covers connecting, sending
				// and waiting, but not reading the body.
				int responseCode = httpRequest.getResponseCode();
				long requestEnd = System.currentTimeMillis();
				long sslCost = noSSLv3SocketFactory.getSslEnd() - requestStart;
				long totalCost = requestEnd - requestStart;

				logger.d("httpRequest code:["+responseCode+"]");
				// Only a 200 body is read, and any other status leaves body empty. The stream is
				// unzipped when Content-Encoding contains "gzip", and readLine drops line breaks,
				// so a body "a\nb" is stored as "ab".
				if (responseCode == 200) {
					InputStream inputStr = httpRequest.getInputStream();
					if (httpRequest.getContentEncoding() != null
							&& httpRequest.getContentEncoding().contains(
									"gzip")) {
						inputStr = new GZIPInputStream(
								httpRequest.getInputStream());
					}
					BufferedReader in = new BufferedReader(
							new InputStreamReader(inputStr, "UTF-8"));
					String inputLine;
					while ((inputLine = in.readLine()) != null) {
						response.append(inputLine);
					}
					in.close();
					body = response.toString();
				}
				else
				{
					Logger.e("LCSDK", "httpRequest error code:" + responseCode);
				}

				// Each request type supplies its own response subclass. The date is read from the
				// header named by getDateHeader and stays null when absent, and then the caller
				// skips the retry.
				resp = req.createResponse();
				resp.setCode(httpRequest.getResponseCode());
				resp.setDesc(httpRequest.getResponseMessage());
				resp.setBody(body);
				resp.setSessionId(httpRequest.getHeaderField("x-pcs-session-id"));
				String dateString = httpRequest.getHeaderField(resp.getDateHeader());
				if (dateString != null) {
					resp.setDateStr(dateString);
				}
				resp.setSslTime(sslCost);
				resp.setTotalTime(totalCost);
			}
		}
		return resp;
	}

	/**
	 * Makes a single attempt through the native proxy. Here sign returns the whole header block as
	 * a string, and null or empty means failure. A new proxy connection is opened for each attempt
	 * and closed once a reply or a failed request comes back.
	 */
	private HsviewResponse_inside requestOnceEx(HsviewRequest_inside req, int timeout, String dateStr) throws IOException{
		HsviewResponse_inside resp = null;
		if (!req.build()){
			logger.e("request build fail.");
		}
		else {
			logger.i("Request : "+req.getUri());
			// The proxy splits the port out of host itself, choosing 443 or 80 by protoType when
			// none is given.
			HttpUrlConnectProxy_inside httpReq = new HttpUrlConnectProxy_inside(host, protoType);
			String url;
			if(host.endsWith(":443") || (protoType == PROTO_HTTPS))
			{
				url = "https://"+host+req.getUri();
			}else
			{
				url = "http://"+host+req.getUri();
			}
            String method;
            String contentType = null;
			switch (req.getMethod()){
				case GET:
					method = "GET";
					break;
				case POST:
					method = "POST";
					contentType = req.getContentType();
					break;
				default:
					method = "GET";
			}
			String strHeaders = req.sign(req.getUri(), method, username, password, dateStr, sessionid, req.getRequestId());
			if (strHeaders==null || strHeaders.length()<=0){
				logger.e("request sign fail.");
			}
			else {
				if (httpReq.createConnection() == false) {
					logger.e("request createConnection fail.");
				} else {
					httpReq.setAuth(this.username, this.password);
					HttpUrlConnectProxyResponse_inside httpResp = httpReq.request(url,
							method, contentType, strHeaders, req.getBody(), req.isSupportGzip(), timeout, req.isKeepAlive());
					// Null means the native request reported failure; the connection is closed and
					// the method returns null.
					if (httpResp == null) {
						logger.e("request failed\n");
						httpReq.close();
					} else {
						int responseCode = httpResp.getRespCode();
						logger.d("httpRequest code:[" + responseCode + "]");
						if (responseCode == 200) {
							logger.d("full response body: " + httpResp.getBody());
						} else {
							logger.e("httpRequest error code:" + responseCode);
						}

						resp = req.createResponse();
						resp.setCode(httpResp.getRespCode());
						resp.setDesc(httpResp.getRespMsg());
						resp.setBody(httpResp.getBody());
						resp.setSessionId(httpResp.getSessionId());
						// The proxy response gives "" rather than null when no date header was
						// seen, so the stored date is then an empty string, and that passes the
						// caller's null check.
						String dateString = httpResp.getDate();
						if (dateString != null) {
							resp.setDateStr(dateString);
						}
						resp.setSslTime(httpResp.getSslCost());
						resp.setTotalTime(httpResp.getApiCost());
						httpReq.close();
					}
				}
			}
		}

		return resp;
	}
}
