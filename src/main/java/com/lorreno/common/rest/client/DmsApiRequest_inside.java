/*
 * Builds GET or POST requests with an XML content type for the DMS API and authenticates them with
 * a WSSE UsernameToken. A SHA-1 digest of nonce, timestamp and password, Base64-encoded, goes into
 * an X-WSSE header beside a fixed Authorization header; the two sign methods differ only in
 * setting headers on a connection or returning them as text.
 */
package com.lorreno.common.rest.client;

import com.lorreno.common.log.Logger;
import com.lorreno.common.rest.utils.Base64_inside;
import com.lorreno.common.rest.utils.BaseLogger_inside;
import com.lorreno.common.rest.utils.Utils_inside;

import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DmsApiRequest_inside extends HsviewRequest_inside {
	private BaseLogger_inside logger = HsviewClientEnvironment_inside.getLogger();

	private boolean buildDmsApi(Method method,String uri,String body) {
		boolean rslt = false;
		if(uri==null) {
			Logger.e("LCSDK", "DmsApiRequest build uri null");
			return rslt;
		}
		this.setMethod(method);
		this.setUri(uri);
    	this.setBody(body);
    	this.setContentType("application/xml");
    	rslt = true;
		return rslt;
	}
	
	/**
	 * Takes method and path in one string, e.g. "GET /api/x" gives a GET of /api/x and ignores
	 * body. Only the exact prefixes "GET " and "POST " are recognised; anything else is logged and
	 * returns false, and a null argument throws NullPointerException.
	 */
	public boolean buildDmsApi(String methodAndUri,String body) {
		boolean rslt = false;
		if(methodAndUri.startsWith("GET ")) {
			rslt = buildDmsApiGet(methodAndUri.substring(4));
		} else if (methodAndUri.startsWith("POST ")) {
			rslt = buildDmsApiPost(methodAndUri.substring(5),body);
		} else {
			Logger.e("LCSDK", "DmsApiRequest build methodAndUri malformat");
		}
		return rslt;
	}
	
	public boolean buildDmsApiGet(String uri) {
    	return buildDmsApi(Method.GET, uri, null);
    }
	
	public boolean buildDmsApiPost(String uri,String body) {
    	return buildDmsApi(Method.POST, uri, body);
    }

	@Override
	public boolean sign(HttpURLConnection req, String username, String password, String date, String appAccountId, String udid) {
		// An empty username fails before any header is set.
		if(username.isEmpty()) {
			return false;
		}
		if (date == null) {
			// Formatting in GMT with Locale.US makes the literal Z suffix accurate and keeps the
			// digits ASCII whatever the device locale.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			date = sdf.format(new Date());
		}

		String Nonce = Utils_inside.randomString(32);
		// The digest input is nonce, date and password concatenated in that order, so the Created
		// value sent must be exactly this date string.
		String PasswordDigest = base64sha1(Nonce + date + password);
		
		req.setRequestProperty("Authorization", "WSSE profile=\"UsernameToken\"");
		String wsse = "UsernameToken" +" ";
		wsse += "Username=" + "\"" + username + "\"" + ", ";
		wsse += "PasswordDigest=" + "\"" + PasswordDigest + "\"" + ", ";
		wsse += "Nonce=" + "\"" + Nonce + "\"" + ", ";
		wsse += "Created=" + "\"" + date + "\"";
		req.setRequestProperty("X-WSSE", wsse);
		return true;
	}

  private String base64sha1(String str) {
    String rslt = null;
    try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] bytes = md.digest((str).getBytes());
			rslt = Base64_inside.encode(bytes);
    } catch (NoSuchAlgorithmException e) {
      rslt = null;
      e.printStackTrace();
    }
    return rslt;
  }

	/**
	 * Returns the two header lines separated by CRLF with no trailing CRLF, or an empty string for
	 * an empty username.
	 */
	@Override
	public String sign(String url,String method,String username,String password,String date,String appAccountId,String udid) {
		if(username.isEmpty()){
			return "";
		}
		if (date == null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			date = sdf.format(new Date());
		}


		String Nonce = Utils_inside.randomString(32);
		String PasswordDigest = base64sha1(Nonce + date + password);
		
		String rslt = "";
				
		rslt +=  "Authorization: ";	
		rslt +=  "WSSE profile=\"UsernameToken\"";
		rslt += "\r\n";

            String wsse = "UsernameToken" +" ";
            wsse += "Username=" + "\"" + username + "\"" + ", ";
            wsse += "PasswordDigest=" + "\"" + PasswordDigest + "\"" + ", ";
            wsse += "Nonce=" + "\"" + Nonce + "\"" + ", ";
            wsse += "Created=" + "\"" + date + "\"";
		rslt +=  "X-WSSE: ";
		rslt += wsse;
		
		return rslt;
	
	}

}
