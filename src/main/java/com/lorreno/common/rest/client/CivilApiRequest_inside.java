/*
 * Builds POST requests for the civil API and produces their authentication headers. A
 * buildCivilApi call wraps the caller's data in an envelope of client fields read from
 * HsviewClientEnvironment_inside, then sets method, URI, body and JSON content type. A sign call
 * fills an HttpHsSignature_inside with method, path, query, API version, optional client UA, body
 * MD5, username, nonce and date, and signs it with the password. It then either adds x-hs-*
 * headers to a connection or returns them as text, so build must run before sign because the body
 * MD5 is part of what is signed.
 */
package com.lorreno.common.rest.client;

import com.lorreno.common.rest.signature.HttpHsSignature_inside;
import com.lorreno.common.rest.utils.Base64_inside;
import com.lorreno.common.rest.utils.Utils_inside;

import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CivilApiRequest_inside extends HsviewRequest_inside {
	/**
	 * A null JSONObject becomes an empty one, so the envelope still carries "data": {}.
	 */
	public boolean buildCivilApi(String method,JSONObject data){
		if(data ==null){
			data = new JSONObject();
		}
		return buildCivilApi(method, data.toString());
	}
	
	/**
	 * Returns false and leaves the request untouched when data is not JSON object text, because
	 * new JSONObject(data) throws before any setter below runs.
	 */
	public boolean buildCivilApi(String method,String data){
    	JSONObject body = new JSONObject();
    	
    	try
		{
			body.put("clientType", HsviewClientEnvironment_inside.getClientType());
			body.put("clientMac", HsviewClientEnvironment_inside.getClientMac());
			body.put("clientPushId", HsviewClientEnvironment_inside.getClientPushId());
			body.put("clientVersion", HsviewClientEnvironment_inside.getClientVersion());
			// clientTimezone defaults to null and is left out of the envelope until set; the other
			// fields default to empty strings and are always written.
			if(HsviewClientEnvironment_inside.getClientTimezone()!=null)
			{
				body.put("clientTimezone", HsviewClientEnvironment_inside.getClientTimezone());
			}
			body.put("project",HsviewClientEnvironment_inside.getProject());
			body.put("method", method);
			body.put("data", new JSONObject(data));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return false;
		}
		
    	this.setMethod(Method.POST);
    	// The path is the configured prefix plus the method name, e.g. method "device/list" with
    	// the default prefix gives /civil/api/device/list.
    	this.setUri(HsviewClientEnvironment_inside.getPrefixUri()+method);
    	this.setBody(body.toString());
    	this.setContentType("application/json");
    	return true;
    }
	
	/**
	 * Path and query are taken from the connection's URL in raw, still percent-encoded form;
	 * appAccountId and udid are not used. Returns false on a bad URI, a JSON failure or any
	 * exception from signing, and the x-hs-* headers are only added once hhs.sign has returned.
	 */
	@Override
	public boolean sign(HttpURLConnection req, String username, String password, String date, String appAccountId, String udid)
	{

		boolean rslt = false;
		HttpHsSignature_inside hhs = new HttpHsSignature_inside();
		
		try {
			hhs.setMethod(req.getRequestMethod());
			hhs.setUriPath(req.getURL().toURI().getRawPath());
			hhs.setUriQuery(req.getURL().toURI().getRawQuery());
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
			return false;
		}
		
		// add the client UA header only when some UA field is set
		if(!"".equals(HsviewClientEnvironment_inside.getClientUaClientType()) ||
				!"".equals(HsviewClientEnvironment_inside.getClientUaClientVersion()) ||
				!"".equals(HsviewClientEnvironment_inside.getClientUaClientOV()) ||
				!"".equals(HsviewClientEnvironment_inside.getClientUaTerminalModel()) ||
				!"".equals(HsviewClientEnvironment_inside.getClientUaTerminalId()))
		{
			JSONObject body = new JSONObject();
			try{
				body.put("clientType",HsviewClientEnvironment_inside.getClientUaClientType() );
		    	body.put("clientVersion",HsviewClientEnvironment_inside.getClientUaClientVersion());	
		    	body.put("clientOV",HsviewClientEnvironment_inside.getClientUaClientOV());	
		    	body.put("terminalModel",HsviewClientEnvironment_inside.getClientUaTerminalModel());
		    	body.put("terminalId",HsviewClientEnvironment_inside.getClientUaTerminalId());
			
			}catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
			// getBytes() uses the platform default charset before Base64 encoding.
			String strClientUaBase64 = Base64_inside.encode(body.toString().getBytes());
			hhs.setClientUaInfo(strClientUaBase64);
			
		}
		
		hhs.setVersion(HsviewClientEnvironment_inside.getApiVersion());
        // The MD5 covers the body stored by buildCivilApi, so the signed content must not change
        // after this call.
        hhs.setContentMd5(Utils_inside.md5hex(this.getBody()));
		hhs.setUsername(username);
        // A new random nonce is drawn per call, so two signatures of the same request differ.
        hhs.setNonceCode(Utils_inside.randomString(32));
        // With no date, the current time is stamped and its formatted string is reused for
        // x-hs-date so the header matches what was signed; a supplied date string is passed
        // through as is.
        if (date == null)
        {
        	hhs.setDate(new Date());
        	date = hhs.getDateString();	
        }else
        {
        	hhs.setDateString(date);
        }
        try
			{
				String signature = hhs.sign(password);
				
				req.addRequestProperty("x-hs-apiver", hhs.getVersion());
				if(hhs.getClientUaInfo().length()>0)
				{
					req.addRequestProperty("x-hs-client-ua", hhs.getClientUaInfo());
				}
				req.addRequestProperty("x-hs-username", hhs.getUsername());
				req.addRequestProperty("x-hs-signature", signature);
				req.addRequestProperty("x-hs-contentmd5", hhs.getContentMd5());
				req.addRequestProperty("x-hs-nonce", hhs.getNonceCode());
				req.addRequestProperty("x-hs-date", date);
				rslt = true;
			} catch (Exception e)
            {
            	e.printStackTrace();
            }
		
		return rslt;
		
	}
	
	/**
	 * Same signing for a bare URL: the whole url is the path and no query is used. The result is
	 * "name: value" lines joined by CRLF with no CRLF after x-hs-date, or an empty string on
	 * failure.
	 */
	@Override
	public String sign(String url,String method,String username,String password,String date,String appAccountId,String udid)
    {
		String rslt ="";
		HttpHsSignature_inside hhs = new HttpHsSignature_inside();
		
		hhs.setMethod(method);
        hhs.setUriPath(url);
        hhs.setUriQuery(null);
        
        // add the client UA header only when some UA field is set
        if(!"".equals(HsviewClientEnvironment_inside.getClientUaClientType()) ||
				!"".equals(HsviewClientEnvironment_inside.getClientUaClientVersion()) ||
				!"".equals(HsviewClientEnvironment_inside.getClientUaClientOV()) ||
				!"".equals(HsviewClientEnvironment_inside.getClientUaTerminalModel()) ||
				!"".equals(HsviewClientEnvironment_inside.getClientUaTerminalId()))
        {
        	JSONObject body = new JSONObject();
        	try{
				body.put("clientType",HsviewClientEnvironment_inside.getClientUaClientType() );
		    	body.put("clientVersion",HsviewClientEnvironment_inside.getClientUaClientVersion());	
		    	body.put("clientOV",HsviewClientEnvironment_inside.getClientUaClientOV());	
		    	body.put("terminalModel",HsviewClientEnvironment_inside.getClientUaTerminalModel());
		    	body.put("terminalId",HsviewClientEnvironment_inside.getClientUaTerminalId());
			
			}catch (JSONException e) {
				e.printStackTrace();
				return rslt;
			}
			String strClientUaBase64 = Base64_inside.encode(body.toString().getBytes());
			
			hhs.setClientUaInfo(strClientUaBase64);
        }
        
        hhs.setVersion(HsviewClientEnvironment_inside.getApiVersion());
        hhs.setContentMd5(Utils_inside.md5hex(this.getBody()));
        hhs.setUsername(username);
        hhs.setNonceCode(Utils_inside.randomString(32));
        
        if (date == null)
        {
        	hhs.setDate(new Date());
        	date = hhs.getDateString();	
        }else
        {
        	hhs.setDateString(date);
        }
        
        try
			{
				String signature = hhs.sign(password);
				
				rslt += "x-hs-apiver: ";
				rslt += hhs.getVersion();
				rslt += "\r\n";
				if(hhs.getClientUaInfo().length()>0)
				{
					rslt += "x-hs-client-ua: ";
					rslt += hhs.getClientUaInfo();
					rslt += "\r\n";
				}
				rslt += "x-hs-username: ";
				rslt += hhs.getUsername();
				rslt += "\r\n";
				rslt += "x-hs-signature: ";
				rslt += signature;
				rslt += "\r\n";
				rslt += "x-hs-contentmd5: ";
				rslt += hhs.getContentMd5();
				rslt += "\r\n";
				
				rslt += "x-hs-nonce: ";
				rslt += hhs.getNonceCode();
				rslt += "\r\n";
				
				rslt += "x-hs-date: ";
				rslt += date;
			} catch (Exception e)
            {
            	// Discards any partly built header text so callers get either complete output or
            	// an empty string.
            	rslt = "";
            	e.printStackTrace();
            }
        
        return rslt;
		
	}
	
}
