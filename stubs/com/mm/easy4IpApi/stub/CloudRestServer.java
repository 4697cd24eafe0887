/*
 * Stand-in for the vendor's HTTPS REST platform (the "/pcs/v1/<method>" SaaS API that
 * com.lorreno.lcsdk.rest.RestApi calls). A small HTTPS server on 127.0.0.1, started by the cloud
 * stand-in, with a key pair made at run time by the JDK's keytool. It checks each request's
 * Content-MD5 and x-pcs-signature against the account's login token and answers
 * {"code","desc","data"}: server lists and stream, talk and record addresses computed from the
 * request. It also serves the pictures uploaded through the cloud stand-in, each cloud record's
 * picture (encrypted with the record key where the device has one) and HLS playlist, and a plain
 * privacy policy page under /privacy/ (the app's privacyPolicy setting). The port is 443 (the
 * port the app's code names) unless the system property cloud.rest.port says otherwise; when that
 * port can't be bound, a free one is used.
 */
package com.mm.easy4IpApi.stub;

import com.lorreno.common.crypt.Encrypter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import static com.mm.easy4IpApi.stub.CloudStore.put;

/**
 * Each request goes to one of four handlers that start() registers on a single HttpsServer,
 * created once per process. The API handler reads the whole body and accepts it only if its Base64
 * MD5 equals Content-MD5 and an HMAC-SHA256 matches x-pcs-signature; otherwise it answers 401 with
 * no body. The HMAC is keyed with the hex MD5 of the account token and covers the method, raw path
 * and query, and the x-pcs headers in a fixed order. Accepted calls are answered while holding the
 * CloudStore class lock. sslContext() also replaces the process-wide default HTTPS socket factory,
 * so HttpsURLConnection clients created afterwards accept this certificate.
 */
public final class CloudRestServer {
    static final String PREFIX = "/pcs/v1/";
    static final int API_OK = 1000;
    static final int API_NO_DEVICE = 3001;
    static final int API_OFFLINE = 3002;
    static final int API_UNKNOWN_METHOD = 3404;

    static final String PRIVACY_PAGE = "<html><head><title>Privacy policy</title></head><body><h1>Privacy policy</h1>"
            + "<p>Your account, cameras and recordings are kept on this machine's cloud stand-in only.</p></body></html>";

    private static HttpsServer sServer;
    private static int sPort;

    private CloudRestServer() {
    }

    /** Starts the server once per process and returns its port. */
    public static synchronized int start() {
        if (sServer != null) {
            return sPort;
        }
        try {
            SSLContext ssl = sslContext();
            int wanted = Integer.getInteger("cloud.rest.port", 443);
            HttpsServer server;
            try {
                server = HttpsServer.create(new InetSocketAddress("127.0.0.1", wanted), 16);
            } catch (IOException e) {
                server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 16);
            }
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/privacy/", new HttpHandler() {
                public void handle(HttpExchange ex) throws IOException {
                    ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                    reply(ex, 200, PRIVACY_PAGE.getBytes("UTF-8"));
                }
            });
            server.createContext(PREFIX, new HttpHandler() {
                public void handle(HttpExchange ex) throws IOException {
                    api(ex);
                }
            });
            server.createContext("/images/", new HttpHandler() {
                public void handle(HttpExchange ex) throws IOException {
                    image(ex);
                }
            });
            server.createContext("/cloud-records/", new HttpHandler() {
                public void handle(HttpExchange ex) throws IOException {
                    recordFile(ex);
                }
            });
            server.start();
            sServer = server;
            sPort = server.getAddress().getPort();
            return sPort;
        } catch (Exception e) {
            throw new IllegalStateException("cloud REST server did not start", e);
        }
    }

    /**
     * A self-signed key for 127.0.0.1, made by keytool into a temporary PKCS12 store. The store is
     * made once per process (its path and password are kept in system properties), so every
     * sandbox of the test runner serves, and trusts, the same certificate.
     */
    private static synchronized SSLContext sslContext() throws Exception {
        String path = System.getProperty("cloud.rest.keystore");
        if (path == null) {
            File ks = File.createTempFile("cloud-rest", ".p12");
            ks.delete();
            ks.deleteOnExit();
            makeKey(ks, CloudStore.randomHex(12));
        }
        File ks = new File(System.getProperty("cloud.rest.keystore"));
        char[] pass = System.getProperty("cloud.rest.keystore.pass").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(ks);
        store.load(in, pass);
        in.close();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        trustOwnCertificate((X509Certificate) store.getCertificate("cloud"));
        return ctx;
    }

    private static void makeKey(File ks, String pass) throws Exception {
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "cloud", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", pass,
                "-keypass", pass, "-noprompt").redirectErrorStream(true).start();
        String out = CloudStore.read(p.getInputStream());
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + out);
        }
        System.setProperty("cloud.rest.keystore.pass", pass);
        System.setProperty("cloud.rest.keystore", ks.getPath());
    }

    /**
     * This machine trusts the stand-in's certificate next to the usual authorities, as a phone
     * would trust its cloud: the default HTTPS socket factory gets a trust manager that accepts
     * exactly that certificate and asks the JDK's default manager about every other one.
     */
    private static void trustOwnCertificate(final X509Certificate own) throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        final X509TrustManager system = (X509TrustManager) tmf.getTrustManagers()[0];
        X509TrustManager tm = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                system.checkClientTrusted(chain, authType);
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                if (chain == null || chain.length == 0 || !own.equals(chain[0])) {
                    system.checkServerTrusted(chain, authType);
                }
            }

            public X509Certificate[] getAcceptedIssuers() {
                return system.getAcceptedIssuers();
            }
        };
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, new TrustManager[]{tm}, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
    }

    /** Keeps an uploaded picture and returns its address on this server. */
    static String saveImage(String name, byte[] data) {
        File dir = new File(CloudStore.filesDir(), "cloud/images");
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            out.write(data);
            out.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return "https://127.0.0.1:" + start() + "/images/" + name;
    }

    private static void image(HttpExchange ex) throws IOException {
        String name = new File(ex.getRequestURI().getPath()).getName();
        File f = new File(new File(CloudStore.filesDir(), "cloud/images"), name);
        if (!f.isFile()) {
            reply(ex, 404, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "image/jpeg");
        reply(ex, 200, CloudStore.readBytes(new FileInputStream(f)));
    }

    /**
     * The picture of a cloud record ("/cloud-records/records/<ID>.jpg", the thumbnail path that
     * the cloud stand-in hands out): its time drawn by CodePicture. A device with a record key has
     * it encrypted with that key (the MD5 of the record password), as the SDK's crypter reads it.
     * "<ID>.m3u8", the record's path, is its HLS playlist.
     */
    private static void recordFile(HttpExchange ex) throws IOException {
        String name = new File(ex.getRequestURI().getPath()).getName();
        String id = name.replaceFirst("\\.(jpg|m3u8)$", "");
        synchronized (CloudStore.class) {
            JSONObject devices = CloudStore.section("devices");
            for (java.util.Iterator<String> it = devices.keys(); it.hasNext(); ) {
                JSONObject dev = devices.optJSONObject(it.next());
                JSONArray recs = CloudStore.array(dev, "Records");
                for (int i = 0; i < recs.length(); i++) {
                    if (recs.optJSONObject(i).optString("ID").equals(id)) {
                        if (name.endsWith(".m3u8")) {
                            ex.getResponseHeaders().set("Content-Type", "application/vnd.apple.mpegurl");
                            reply(ex, 200, playlist(recs.optJSONObject(i)).getBytes("UTF-8"));
                            return;
                        }
                        byte[] picture = CodePicture.recordJpeg(id, recs.optJSONObject(i).optString("BeginTime").substring(11));
                        String key = dev.optString("RecordKey");
                        if (!key.isEmpty()) {
                            byte[] out = new byte[picture.length + 64];
                            int[] len = new int[1];
                            new Encrypter().encryptData(picture, picture.length, key, 0, picture.length, out, len);
                            picture = java.util.Arrays.copyOf(out, len[0]);
                        }
                        ex.getResponseHeaders().set("Content-Type", "image/jpeg");
                        reply(ex, 200, picture);
                        return;
                    }
                }
            }
        }
        reply(ex, 404, new byte[0]);
    }

    /** A record's playlist: segments of 10 s, the last one shorter, from its begin to its end. */
    private static String playlist(JSONObject rec) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long length;
        try {
            length = (f.parse(rec.optString("EndTime")).getTime() - f.parse(rec.optString("BeginTime")).getTime()) / 1000;
        } catch (java.text.ParseException e) {
            length = 0;
        }
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n");
        for (long at = 0; at < length; at += 10) {
            m3u8.append("#EXTINF:").append(Math.min(10, length - at)).append(".0,\n")
                    .append(rec.optString("ID")).append('-').append(at / 10).append(".ts\n");
        }
        return m3u8.append("#EXT-X-ENDLIST\n").toString();
    }

    private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.getResponseHeaders().set("x-pcs-date", httpDate());
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String httpDate() {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date());
    }

    private static String h(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    private static void api(HttpExchange ex) throws IOException {
        byte[] raw = CloudStore.readBytes(ex.getRequestBody());
        String body = new String(raw, "UTF-8");
        JSONObject account = authenticate(ex, raw);
        if (account == null) {
            reply(ex, 401, new byte[0]);
            return;
        }
        String method = ex.getRequestURI().getPath().substring(PREFIX.length());
        JSONObject data = CloudStore.parse(body).optJSONObject("data");
        JSONObject answer;
        synchronized (CloudStore.class) {
            answer = answer(method, data == null ? new JSONObject() : data, account);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json");
        reply(ex, 200, answer.toString().getBytes("UTF-8"));
    }

    /** The account whose token signed the request, or null when the body or signature don't match. */
    private static JSONObject authenticate(HttpExchange ex, byte[] body) {
        try {
            String md5 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(body));
            if (!md5.equals(h(ex, "Content-MD5").trim())) {
                return null;
            }
            String user = h(ex, "x-pcs-username");
            JSONObject acc = CloudStore.account(user.substring(user.indexOf('\\') + 1));
            if (acc == null || acc.optString("Token").isEmpty()) {
                return null;
            }
            String uri = ex.getRequestURI().getRawPath()
                    + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery());
            String toSign = ex.getRequestMethod() + "\n" + uri + "\n" + h(ex, "Content-MD5") + "\n"
                    + h(ex, "Content-Type") + "\n" + "x-pcs-apiver:" + h(ex, "x-pcs-apiver") + "\n"
                    + "x-pcs-client-ua:" + h(ex, "x-pcs-client-ua") + "\n" + "x-pcs-date:" + h(ex, "x-pcs-date") + "\n"
                    + "x-pcs-nonce:" + h(ex, "x-pcs-nonce") + "\n"
                    + (ex.getRequestHeaders().containsKey("x-pcs-session-id")
                    ? "x-pcs-session-id:" + h(ex, "x-pcs-session-id") + "\n" : "")
                    + "x-pcs-username:" + user + "\n";
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(CloudStore.md5(acc.optString("Token")).getBytes("UTF-8"), "HmacSHA256"));
            String expected = Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes("UTF-8")));
            return expected.equals(h(ex, "x-pcs-signature").replaceAll("\\s", "")) ? acc : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static JSONObject result(int code, String desc, JSONObject data) {
        JSONObject o = new JSONObject();
        put(o, "code", code);
        put(o, "desc", desc);
        put(o, "data", data == null ? new JSONObject() : data);
        return o;
    }

    static JSONObject answer(String method, JSONObject req, JSONObject account) {
        if (method.equals("common.service.GetServerConfig")) {
            String type = req.optString("type", "all");
            JSONArray services = new JSONArray();
            for (String t : new String[]{"p2p", "pss"}) {
                if (type.equals("all") || type.equals(t)) {
                    JSONObject s = new JSONObject();
                    put(s, "host", "127.0.0.1");
                    put(s, "type", t);
                    put(s, "port", start());
                    services.put(s);
                }
            }
            JSONObject d = new JSONObject();
            put(d, "services", services);
            return result(API_OK, "OK", d);
        }
        String sn = req.optString("deviceId");
        JSONObject dev = CloudStore.device(sn);
        String email = account.optString("Email");
        if (dev == null || !(dev.optString("Owner").equalsIgnoreCase(email) || CloudStore.contains(CloudStore.array(dev, "Shares"), email))) {
            return result(API_NO_DEVICE, "device not found", null);
        }
        if (dev.optInt("On-Off-Line") != 1) {
            return result(API_OFFLINE, "device offline", null);
        }
        String kind;
        String path;
        if (method.equals("things.media.GetRealTransferStreamUrl")) {
            kind = "real";
            path = "/real/" + sn + "/" + req.optString("channelId") + "/" + req.optString("streamId", "0");
        } else if (method.equals("things.media.GetTalkTransferStreamUrl")) {
            kind = "talk";
            path = "/talk/" + sn + "/" + req.optString("channelId") + "?talkType=" + req.optString("talkType");
        } else if (method.equals("things.media.GetPlaybackTransferStreamUrlByTime")) {
            kind = "playback";
            path = "/playback/" + sn + "/" + req.optString("channelId") + "?begin=" + req.optString("startTime")
                    + "&end=" + req.optString("endTime");
        } else if (method.equals("things.media.GetPlaybackTransferStreamUrlByFile")) {
            kind = "playback";
            path = "/playback/" + sn + "/" + req.optString("channelId") + "?file=" + req.optString("recordId");
        } else if (method.equals("cloud.record.GenerateRecordUrlById")) {
            String token = CloudStore.md5(account.optString("Token") + req.optString("recordId"));
            JSONObject d = new JSONObject();
            put(d, "token", token);
            put(d, "url", "https://127.0.0.1:" + start() + "/records/" + req.optString("recordId") + ".m3u8?token=" + token);
            return result(API_OK, "OK", d);
        } else {
            return result(API_UNKNOWN_METHOD, "unknown method " + method, null);
        }
        String sep = path.contains("?") ? "&" : "?";
        String auth = sep + "encrypt=" + req.optString("encrypt", "0") + "&token="
                + CloudStore.md5(account.optString("Token") + kind + path);
        JSONObject d = new JSONObject();
        put(d, "resource", "rtsp://127.0.0.1:" + start() + path + auth);
        put(d, "tls_resource", "rtsps://127.0.0.1:" + start() + path + auth);
        return result(API_OK, "OK", d);
    }
}
