/*
 * Stand-in for libHsviewClient, the native HTTP client behind
 * com.lorreno.common.rest.client.HttpUrlConnectProxy_inside. A Robolectric shadow of its natives
 * that does the request for real through java.net.HttpURLConnection and fills the response object
 * the way the Java side reads it (code, message, "Name: value\r\n" header block, body, timings).
 * HTTPS trusts the CA file given to setCaInfo when that is switched on, and any server otherwise.
 */
package com.lorreno.common.rest.client.stub;

import com.lorreno.common.rest.client.HttpUrlConnectProxyResponse_inside;
import com.lorreno.common.rest.client.HttpUrlConnectProxy_inside;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

@Implements(HttpUrlConnectProxy_inside.class)
public class ShadowHttpUrlConnectProxy_inside {
    private static final AtomicLong HANDLES = new AtomicLong();
    private static final Map<Long, String[]> CONNECTIONS = new ConcurrentHashMap<Long, String[]>();
    private static volatile String sCaPath;

    /** Keeps host, port and scheme; handle 0 means the arguments were unusable. */
    @Implementation
    protected static long createConnection(String server, int port, int https) {
        if (server == null || server.isEmpty() || port <= 0 || port > 65535) {
            return 0;
        }
        long handle = HANDLES.incrementAndGet();
        CONNECTIONS.put(handle, new String[]{server, String.valueOf(port), https > 0 ? "https" : "http", null, null});
        return handle;
    }

    @Implementation
    protected static void destroy(long ptr) {
        CONNECTIONS.remove(ptr);
    }

    /** Basic credentials sent with each request of the connection. */
    @Implementation
    protected static boolean setAuth(String usr, String pwd, long ptr) {
        String[] c = CONNECTIONS.get(ptr);
        if (c == null) {
            return false;
        }
        c[3] = usr;
        c[4] = pwd;
        return true;
    }

    @Implementation
    protected static void setCaInfo(boolean enable, String caInfo) {
        sCaPath = enable && caInfo != null && !caInfo.isEmpty() ? caInfo : null;
    }

    @Implementation
    protected static boolean request(long ptr, String url, String method, String contentType, String headers, String body,
                                     boolean isUseGzip, HttpUrlConnectProxyResponse_inside resp, int iTimeout,
                                     boolean isKeepAlive) {
        String[] c = CONNECTIONS.get(ptr);
        if (c == null || resp == null) {
            return false;
        }
        long start = System.currentTimeMillis();
        try {
            URL u = new URL(url);
            if (url.startsWith("/")) {
                u = new URL(c[2] + "://" + c[0] + ":" + c[1] + url);
            }
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            if (conn instanceof HttpsURLConnection) {
                HttpsURLConnection https = (HttpsURLConnection) conn;
                https.setSSLSocketFactory(sslContext().getSocketFactory());
                if (sCaPath == null) {
                    https.setHostnameVerifier(new HostnameVerifier() {
                        public boolean verify(String host, SSLSession session) {
                            return true;
                        }
                    });
                }
            }
            conn.setRequestMethod(method == null ? "GET" : method);
            if (iTimeout > 0) {
                conn.setConnectTimeout(iTimeout);
                conn.setReadTimeout(iTimeout);
            }
            conn.setRequestProperty("Connection", isKeepAlive ? "keep-alive" : "close");
            if (isUseGzip) {
                conn.setRequestProperty("Accept-Encoding", "gzip");
            }
            if (contentType != null) {
                conn.setRequestProperty("Content-Type", contentType);
            }
            if (c[3] != null && !c[3].isEmpty()) {
                conn.setRequestProperty("Authorization", "Basic "
                        + java.util.Base64.getEncoder().encodeToString((c[3] + ":" + c[4]).getBytes("UTF-8")));
            }
            for (String line : (headers == null ? "" : headers).split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    conn.setRequestProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
            long sslEnd = System.currentTimeMillis();
            if (body != null && !body.isEmpty() && !"GET".equals(method)) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            } else {
                conn.connect();
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null && "gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    content.write(buf, 0, n);
                }
                in.close();
            }
            StringBuilder head = new StringBuilder();
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                if (e.getKey() == null) {
                    continue;
                }
                for (String v : e.getValue()) {
                    head.append(e.getKey().toLowerCase()).append(": ").append(v).append("\r\n");
                }
            }
            resp.setRespCode(String.valueOf(code));
            resp.setRespMsg(conn.getResponseMessage() == null ? "" : conn.getResponseMessage());
            resp.setRespHeader(head.toString());
            resp.setRespContent(content.toString("UTF-8"));
            resp.setSslCost((int) (sslEnd - start));
            resp.setApiCost((int) (System.currentTimeMillis() - start));
            conn.disconnect();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static SSLContext sslContext() throws Exception {
        TrustManager[] trust;
        if (sCaPath != null) {
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            ks.load(null, null);
            FileInputStream in = new FileInputStream(sCaPath);
            ks.setCertificateEntry("ca", (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in));
            in.close();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);
            trust = tmf.getTrustManagers();
        } else {
            trust = new TrustManager[]{new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }};
        }
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, trust, null);
        return ctx;
    }
}
