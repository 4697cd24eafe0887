/*
 * Builds a JSON POST request for a SaaS method and signs it with a set of x-pcs-* headers. The
 * build step takes a JSON object string, nests it under a "data" key, stores it as the body, and
 * sets the URI to the environment's SaaS prefix plus the method name. Both sign overloads fill an
 * HttpHsSignature_inside with the HTTP method, path, Base64 client UA JSON, body MD5, username,
 * nonce, date, optional session and request ids, and the stored revision string, then compute the
 * signature. One overload adds the results as request properties on a connection; the other
 * returns them as a CRLF-joined header block. mSvnRev is written by buildSaasApi and read by sign,
 * so a build call must come before signing.
 */
package com.lorreno.common.rest.client;

import com.lorreno.common.log.Logger;
import com.lorreno.common.rest.signature.HttpHsSignature_inside;
import com.lorreno.common.rest.utils.Base64_inside;
import com.lorreno.common.rest.utils.Utils_inside;

import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract  class SaasApiRequest_inside extends HsviewRequest_inside {
    /**
     * Sent as the x-pcs-apiver header and given to the signer. It stays the empty string until a
     * buildSaasApi call succeeds.
     */
    private String mSvnRev = "";

    /**
     * A null jsonData becomes an empty object, so the body ends up as {"data":{}}. The string
     * overload then sets mSvnRev again to the same value.
     */
    public boolean buildSaasApi(String method, JSONObject jsonData, String svnRev) {
        if (jsonData == null) jsonData = new JSONObject();
        mSvnRev = svnRev;
        String jstrData = jsonData.toString();
        return buildSaasApi(method, jstrData, mSvnRev);
    }

    /**
     * Returns false when jstrData is not a JSON object, for example an array or malformed text;
     * the method, URI and body are then left untouched. Example: "{\"type\":\"x\"}" produces the
     * body {"data":{"type":"x"}}.
     */
    public boolean buildSaasApi(String method, String jstrData, String svnRev) {
        JSONObject json = new JSONObject();
        try {
            json.put("data", new JSONObject(jstrData));
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        this.setMethod(HsviewRequest_inside.Method.POST);
        // The method name is appended directly to the prefix, with no separator added here.
        this.setUri(HsviewClientEnvironment_inside.getSaasPrefixUri() + method);
        this.setBody(json.toString());
        this.setContentType("application/json");
        // Set only on success, so a failed build keeps the previous revision.
        mSvnRev = svnRev;
        return true;
    }

    @Override
    public boolean sign(HttpURLConnection req, String username, String password, String strDate, String sessionId, String strRequestId) {
        boolean result = false;

        HttpHsSignature_inside hhs = new HttpHsSignature_inside();
        hhs.setMethod(req.getRequestMethod());
        try {
            // The raw path and query keep their percent-encoding exactly as they appear in the
            // connection URL.
            hhs.setUriPath(req.getURL().toURI().getRawPath());
            hhs.setUriQuery(req.getURL().toURI().getRawQuery());
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
            return result;
        }
        JSONObject clientUaJson = new JSONObject();
        try {
            clientUaJson.put("clientType", HsviewClientEnvironment_inside.getClientUaClientType());
            clientUaJson.put("clientVersion", HsviewClientEnvironment_inside.getClientUaClientVersion());
            clientUaJson.put("clientOV", HsviewClientEnvironment_inside.getClientUaClientOV());
            clientUaJson.put("clientOS", HsviewClientEnvironment_inside.getClientUaClientOS());
            clientUaJson.put("terminalModel", HsviewClientEnvironment_inside.getClientUaTerminalModel());
            clientUaJson.put("terminalId", HsviewClientEnvironment_inside.getClientUaTerminalId());
            clientUaJson.put("appid", HsviewClientEnvironment_inside.getClientUaAppid());
            clientUaJson.put("project", HsviewClientEnvironment_inside.getClientUaProject());
            clientUaJson.put("language", HsviewClientEnvironment_inside.getClientLanguage());
            clientUaJson.put("clientProtocolVersion", HsviewClientEnvironment_inside.getClientProtocolVersion());
        } catch (JSONException e) {
            e.printStackTrace();
            return result;
        }
        // Uses the platform default charset for getBytes before Base64 encoding.
        String strClientUaBase64 = Base64_inside.encode(clientUaJson.toString().getBytes());
        hhs.setClientUaInfo(strClientUaBase64);
        hhs.setVersion(HsviewClientEnvironment_inside.getApiVersion());
        // Hashes the body set by buildSaasApi, so this MD5 covers the {"data":...} wrapper as
        // well.
        hhs.setContentMd5(Utils_inside.base64Md5(getBody()));
        hhs.setUsername(username);
        // A fresh 32-character nonce is made on each call, so two signings of the same request
        // give different headers.
        hhs.setNonceCode(Utils_inside.randomString(32));
        // With no strDate, the current time is used. Otherwise the caller's string is used
        // verbatim as the x-pcs-date value.
        if (strDate == null) {
            hhs.setDate(new Date());
            hhs.getDateString();
        } else hhs.setDateString(strDate);

        if (sessionId != null) {
            hhs.setSessionId(sessionId);
        }

        // Unlike the string overload, an empty request id is passed on here. x-pcs-request-id is
        // later added without any check.
        if (strRequestId != null) {
            hhs.setRequestId(strRequestId);
        }

        hhs.setSvnRev(mSvnRev);
        hhs.setContentType(getContentType());
        try {
            String signature = hhs.signSaas(password);
            req.addRequestProperty("Content-MD5", hhs.getContentMd5());
            req.addRequestProperty("x-pcs-username", hhs.getUsername());
            // x-pcs-apiver carries the revision from buildSaasApi, while the environment's API
            // version goes into the signer only through setVersion.
            req.addRequestProperty("x-pcs-apiver", hhs.getSvnRev());
            req.addRequestProperty("x-pcs-nonce", hhs.getNonceCode());
            req.addRequestProperty("x-pcs-date", hhs.getDateString());
            if (hhs.getSessionId() != null) {
                req.addRequestProperty("x-pcs-session-id", hhs.getSessionId());
            }

            req.addRequestProperty("x-pcs-signature", signature);
            req.addRequestProperty("x-pcs-client-ua", hhs.getClientUaInfo());
            req.addRequestProperty("x-pcs-request-id", hhs.getRequestId());
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    @Override
    public String sign(String url, String method, String username, String password, String strDate, String sessionId, String strRequestId)
    {
        String header = "";

        HttpHsSignature_inside hhs = new HttpHsSignature_inside();
        hhs.setMethod(method);

        hhs.setUriPath(url);
        hhs.setUriQuery(null);

        JSONObject clientUaJson = new JSONObject();
        try
        {
            clientUaJson.put("clientType",HsviewClientEnvironment_inside.getClientUaClientType());
            clientUaJson.put("clientVersion",HsviewClientEnvironment_inside.getClientUaClientVersion());
            clientUaJson.put("clientOV",HsviewClientEnvironment_inside.getClientUaClientOV());
            clientUaJson.put("clientOS",HsviewClientEnvironment_inside.getClientUaClientOS());
            clientUaJson.put("terminalModel",HsviewClientEnvironment_inside.getClientUaTerminalModel());
            clientUaJson.put("terminalId",HsviewClientEnvironment_inside.getClientUaTerminalId());
            clientUaJson.put("appid",HsviewClientEnvironment_inside.getClientUaAppid());
            clientUaJson.put("project",HsviewClientEnvironment_inside.getClientUaProject());
            clientUaJson.put("language",HsviewClientEnvironment_inside.getClientLanguage());
            clientUaJson.put("clientProtocolVersion",HsviewClientEnvironment_inside.getClientProtocolVersion());
        }catch (JSONException e)
        {
            e.printStackTrace();
            return "";
        }
        String strClientUaBase64 = Base64_inside.encode(clientUaJson.toString().getBytes());
        hhs.setClientUaInfo(strClientUaBase64);
        hhs.setVersion(HsviewClientEnvironment_inside.getApiVersion());
        hhs.setContentMd5(Utils_inside.base64Md5(getBody()));
        hhs.setUsername(username);
        hhs.setNonceCode(Utils_inside.randomString(32));
        if(strDate == null)
        {
            hhs.setDate(new Date());
            hhs.getDateString();
        }
        else hhs.setDateString(strDate);

        if(sessionId != null) {
            hhs.setSessionId(sessionId);
        }

        // Both null and empty request ids are skipped here.
        if(strRequestId != null && !strRequestId.equals("")) {
            hhs.setRequestId(strRequestId);
        }

        hhs.setSvnRev(mSvnRev);
        hhs.setContentType(getContentType());
        try
        {
            String signature = "";
            signature = hhs.signSaas(password);
            header += "Content-MD5: ";
            header += hhs.getContentMd5();
            header += "\r\n";
            header += "x-pcs-username: ";
            header += hhs.getUsername();
            header += "\r\n";
            header += "x-pcs-apiver: ";
            header += hhs.getSvnRev();
            header += "\r\n";
            header += "x-pcs-nonce: ";
            header += hhs.getNonceCode();
            header += "\r\n";
            header += "x-pcs-date: ";
            header += hhs.getDateString();
            header += "\r\n";
            if(hhs.getSessionId() != null) {
                header += "x-pcs-session-id: ";
                header += hhs.getSessionId();
                header += "\r\n";
            }

            header += "x-pcs-signature: ";
            header += signature;
            header += "\r\n";
            header += "x-pcs-client-ua: ";
            header += hhs.getClientUaInfo();

            Logger.d("lcsdk"," getClientUaInfo :"+hhs.getClientUaInfo());

            // The CRLF is written before the request-id line, so the block never ends in CRLF.
            // With no session or request id it has seven lines and six separators.
            if(!hhs.getRequestId().equals("")) {
                header += "\r\n";
                header += "x-pcs-request-id: ";
                header += hhs.getRequestId();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Clears any partly built block, so callers only ever see a complete header or "".
            header = "";
        }

        return header;
    }
}
