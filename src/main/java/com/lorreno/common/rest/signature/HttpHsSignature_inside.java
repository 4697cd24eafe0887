/*
 * Collects the parts of an HTTP request through setters (method, URI, date, nonce, content MD5,
 * user name and optional client, session and content-type values), joins them into a
 * newline-separated text and signs it with an HMAC keyed by an app secret, returning the Base64
 * MAC. Setting the URI with setUri, or with setUriPath followed by setUriQuery, rewrites the query
 * with encoded, sorted keys, so the same parameters in any order give the same signed text. sign
 * uses HmacSHA1 over x-hs header lines; signSaas uses HmacSHA256 over x-pcs lines plus content
 * type and an optional session id. Every value must be set before signing, because a null field is
 * concatenated as the text "null".
 */
package com.lorreno.common.rest.signature;

import com.lorreno.common.rest.utils.Base64_inside;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HttpHsSignature_inside {
	private String mUsername;
	private String mMethod;
	private String mUri;
	private String mVersion;
	private Date mDate;
	/**
	 * Kept in step with mDate by setDate and setDateString; this string, not the Date, goes into
	 * the signed text.
	 */
	private String mDateString;
	private String mNonceCode;
	private String mContentMd5;
	private String mClientUaInfo = "";
	/**
	 * Null leaves the session-id line out of signSaas entirely, while an empty string still adds
	 * an empty "x-pcs-session-id:" line.
	 */
	private String mSessionId = null;
	/**
	 * Signed as x-pcs-apiver by signSaas, whereas mVersion is signed as x-hs-apiver by sign.
	 */
	private String mSvnRev = "";
	private String mContentType = "";

	/**
	 * 请求交互日志关键字 x-pcs-request-id
	 */
	private String mRequestId = "";

	public String getMethod() {
		return mMethod;
	}

	public void setMethod(String mMethod) {
		this.mMethod = mMethod;
	}

	public String getUri() {
		return mUri;
	}

	public void setUri(String mUri) {
		this.mUri = mUri;
		formatUri();
	}

	/**
	 * Stores the path unchanged; call setUriQuery afterwards so the query is appended and then
	 * sorted by formatUri.
	 */
	public void setUriPath(String mUri) {
		this.mUri = mUri;
	}

	/**
	 * A null or empty query leaves the URI as it is, with no trailing "?".
	 */
	public void setUriQuery(String mUri) {
		if (mUri != null && mUri.length() > 0) {
			this.mUri += "?" + mUri;
			formatUri();
		}
	}

	public Date getDate() {
		return mDate;
	}

	public void setDate(Date mDate) {
		this.mDate = mDate;
		// GMT and Locale.US make the string independent of the device's time zone and locale, so
		// both sides of a request compute the same signed text.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

		this.mDateString = sdf.format(this.mDate);
	}

	public String getDateString() {
		return mDateString;
	}

	/**
	 * If parsing fails, mDate becomes null but the given string is still kept and signed as it is.
	 */
	public void setDateString(String mDateString) {
		this.mDateString = mDateString;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

		try {
			this.mDate = sdf.parse(this.mDateString);
		} catch (ParseException e) {
			e.printStackTrace();
			this.mDate = null;
		}
	}

	public String getNonceCode() {
		return mNonceCode;
	}

	public void setNonceCode(String mNonceCode) {
		this.mNonceCode = mNonceCode;
	}

	public String getVersion() {
		return mVersion;
	}

	public void setVersion(String mVersion) {
		this.mVersion = mVersion;
	}

	public String getUsername() {
		return mUsername;
	}

	public void setUsername(String mUsername) {
		this.mUsername = mUsername;
	}

	public String getContentMd5() {
		return mContentMd5;
	}

	public void setContentMd5(String mContentMd5) {
		this.mContentMd5 = mContentMd5;
	}

	public void setClientUaInfo(String cuaInfo) {
		mClientUaInfo = cuaInfo;
	}

	public String getClientUaInfo() {
		return mClientUaInfo;
	}

	public void setSessionId(String sessionid) {
		mSessionId = sessionid;
	}

	public String getSessionId() {
		return mSessionId;
	}

	public void setSvnRev(String svnRev) {
		mSvnRev = svnRev;
	}

	public String getSvnRev() {
		return mSvnRev;
	}

	public void setContentType(String type) {
		mContentType = type;
	}

	public String getContentType() {
		return mContentType;
	}

	/**
	 * Splits at the first "?", then each "&" pair at "=", URL-encodes key and value as UTF-8 with
	 * "+" turned into "%20", sorts the keys and rebuilds the URI. Example: "/a?b=2&a=x y" becomes
	 * "/a?a=x%20y&b=2". A pair without "=" throws on kv[1]; the exception is caught and printed
	 * and that pair is dropped.
	 */
	private void formatUri() {
		int pos = mUri.indexOf("?");
		if (pos < 0) {
			return;
		}
		String pureUri = mUri.substring(0, pos);
		String params = mUri.substring(pos + 1);

		List<String> listKeys = new ArrayList<String>();
		Map<String, String> mapPairs = new HashMap<String, String>();
		String[] pairs = params.split("&");
		for (int i = 0; i < pairs.length; i++) {
			String[] kv = pairs[i].split("=");
			try {
				String key = URLEncoder.encode(kv[0], "UTF-8").replace("+",
						"%20");
				String value = URLEncoder.encode(kv[1], "UTF-8").replace("+",
						"%20");
				listKeys.add(key);
				mapPairs.put(key, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Collections.sort(listKeys);
		mUri = pureUri;
		for (int i = 0; i < listKeys.size(); i++) {
			if (i == 0) {
				mUri += "?";
			} else {
				mUri += "&";

			}
			String key = listKeys.get(i);
			String value = mapPairs.get(key);
			mUri += key + "=" + value;
		}
	}

	// 签名认证规范
	public String sign(String appSecret) throws Exception {
		// An empty secret returns "" without building or signing any text.
		if (appSecret.length() == 0) {
			return "";
		}

		// Each line ends in "\n", including the last one; the client-ua line is included only when
		// that value is non-empty.
		String strToSign = mMethod + "\n" + mUri + "\n";
		strToSign += "x-hs-apiver:" + mVersion + "\n";
		if (mClientUaInfo.length() > 0) {
			strToSign += "x-hs-client-ua:" + mClientUaInfo + "\n";
		}
		strToSign += "x-hs-contentmd5:" + mContentMd5 + "\n";
		strToSign += "x-hs-date:" + mDateString + "\n";
		strToSign += "x-hs-nonce:" + mNonceCode + "\n";
		strToSign += "x-hs-username:" + mUsername + "\n";

		String hash = hmacSHA1Base64(strToSign, appSecret);
		return hash;
	}

	
	public String signSaas(String appSecret) throws Exception {
		if (appSecret.length() == 0) {
			return "";
		}

		String strToSign = "";
		// Content MD5 and content type are bare lines ahead of the header lines, and the client-ua
		// line is always present here, even when empty.
		strToSign = mMethod + "\n" + mUri + "\n" + mContentMd5 + "\n"
				+ mContentType + "\n" + "x-pcs-apiver:" + mSvnRev + "\n"
				+ "x-pcs-client-ua:" + mClientUaInfo + "\n" + "x-pcs-date:"
				+ mDateString + "\n" + "x-pcs-nonce:" + mNonceCode + "\n";
		if (mSessionId != null) {
			strToSign += "x-pcs-session-id:" + mSessionId + "\n";
		}

		/**
		 * 注意：这里是没有x-pcs-requestid的，而且中间的换行符要转，但最后要加一个\n；
		 */
		strToSign += "x-pcs-username:" + mUsername + "\n";

		String hash = hmacSHA256Base64(strToSign, appSecret);

		return hash;
	}

	private static String hmacSHA1Base64(String strToSign, String appSecret)
			throws Exception {
		// Both key and text use getBytes() with the platform default charset, so non-ASCII secrets
		// or URIs depend on that charset.
		SecretKeySpec key = new SecretKeySpec(appSecret.getBytes(), "HmacSHA1");
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(key);
		byte[] rawHmac = mac.doFinal(strToSign.getBytes());
		return new String(Base64_inside.encode(rawHmac));
	}

	private static String hmacSHA256Base64(String strToSign, String appSecret)
			throws Exception {
		SecretKeySpec key = new SecretKeySpec(appSecret.getBytes(), "HmacSHA256");
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(key);
		byte[] rawHmac = mac.doFinal(strToSign.getBytes());
		return new String(Base64_inside.encode(rawHmac));
	}

	public String getRequestId() {
		return mRequestId;
	}

	public void setRequestId(String mRequestId) {
		this.mRequestId = mRequestId;
	}

}
