/*
 * Java wrapper around a native HTTP connection from the "HsviewClient" library, which is loaded
 * once when the class initialises. A load failure is only logged, so the native methods would then
 * throw UnsatisfiedLinkError when called. Each instance holds one native handle: createConnection
 * opens it, setAuth and request use it, and close destroys it and resets it to 0. With a zero
 * handle, those calls log and either do nothing or return null.
 */
package com.lorreno.common.rest.client;

import com.lorreno.common.log.Logger;

public class HttpUrlConnectProxy_inside {
    private static final String TAG        = "lcsdk_HttpUrlConnectProxy_inside";

    static {
        try {
            System.loadLibrary("HsviewClient");

            Logger.d(TAG, " HsviewClient 加载成功");
        } catch (Throwable e) {
            Logger.e(TAG," HsviewClient 库加载异常 "+e.toString());
        }
    }

    /**
     * Native connection handle; 0 means none is open.
     */
    private long mHandle              = 0;
    private String m_strHost          = "";
    private int m_iPort                   = 0;
    /**
     * Any value above 0 selects HTTPS and the default port 443.
     */
    private int m_iHttps                   = 0;

    private native static long createConnection(String server, int port, int https);
    private native static boolean request(long ptr, String url, String method, String contentType, String headers, String body, boolean isUseGzip, HttpUrlConnectProxyResponse_inside reps, int iTimeout, boolean isKeepAlive);
    private native static void destroy(long ptr);
    private native static boolean setAuth(String usr, String pwd, long ptr);
    public native static void setCaInfo(boolean enable, String ca_info);

    public HttpUrlConnectProxy_inside(String server, int https)
    {
        m_iHttps = https;
        if (server.contains(":")) {
            m_strHost = server.substring(0, server.indexOf(":"));
            m_iPort = Integer.parseInt((server.substring(server.indexOf(":") + 1, server.length())));
        } else
        {
            m_strHost = server;
            m_iPort = (https > 0) ? 443 : 80;
        }
    }

    /**
     * Must run before setAuth and request; it returns true only when the native side gave a
     * non-zero handle.
     */
    public boolean createConnection()
    {
        Logger.d(TAG, "HttpUrlConnectProxy_inside createConnection host[" + m_strHost + "],port[" + m_iPort + "],https[" + m_iHttps + "]\n");
        mHandle  =  createConnection(m_strHost, m_iPort, m_iHttps);
        Logger.d(TAG, "HttpUrlConnectProxy_inside createConnection handle[" + mHandle + "]");
        return mHandle != 0;
    }

    public void setAuth(String usr, String pwd)
    {
        if (0 == mHandle)
        {
            Logger.e(TAG, "setAuth mHandle is null\n");
            return;
        }
        setAuth(usr, pwd, mHandle);
    }

    /**
     * Returns null when no handle is open or when the native call returns false; otherwise it
     * returns the response object that the native call filled.
     */
    public HttpUrlConnectProxyResponse_inside request(String url, String method, String contentType, String headers, String body, boolean isUseGzip, int iTimeout, boolean isKeepAlive)
    {
        HttpUrlConnectProxyResponse_inside resp = null;
        Logger.d(TAG, " url : "+url+" method : "+method+" contentType : "+contentType+"  headers "+headers+" body :　"+ body+" iTimeout "+iTimeout+" mHandle :"+ mHandle+"  isKeepAlive :"+ isKeepAlive);
        if (0 == mHandle)
        {
            Logger.e(TAG, "request mHandle is null\n");
        } else {
            resp = new HttpUrlConnectProxyResponse_inside();

            boolean bret = request(mHandle, url, method, contentType, headers, body, isUseGzip, resp, iTimeout, isKeepAlive);

            if (!bret) {
                Logger.e(TAG, "request failed,url[" + url + "]\n");
                resp = null;
            } else
            {
                Logger.d(TAG, "request resp : [" + resp.toString() + "]\n");
            }
        }

        return resp;
    }

    /**
     * After destroy the handle is reset to 0, so a second call only logs.
     */
    public void  close()
    {
        Logger.d(TAG, "request call  closed function \n");
        if (0 == mHandle)
        {
            Logger.e(TAG, "request mHandle already closed\n");
        } else
        {
            destroy(mHandle);
            mHandle = 0;
        }

    }
}
