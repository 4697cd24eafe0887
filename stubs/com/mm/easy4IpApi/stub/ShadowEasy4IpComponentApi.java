/*
 * Stand-in for libEasy4IpComponent, the native client of the vendor cloud behind
 * com.mm.easy4IpApi.Easy4IpComponentApi (GUIDE.md: a server that commands cameras gets a plain
 * stand-in). A Robolectric shadow of the natives the app calls: accounts, tokens, devices,
 * channels, shares, alarms, cloud records and settings live in CloudStore; every answer is
 * computed from the request and the store, in the flat JSON shape the callers parse
 * ("Result" 20000 and "Msg" "Success" on success). AES and MD5 are done for real.
 */
package com.mm.easy4IpApi.stub;

import com.company.NetSDK.Camera;
import com.company.NetSDK.INetSDK;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4IpApi.IAppListener;
import com.mm.easy4IpApi.ISdkListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static com.mm.easy4IpApi.stub.CloudStore.array;
import static com.mm.easy4IpApi.stub.CloudStore.object;
import static com.mm.easy4IpApi.stub.CloudStore.parse;
import static com.mm.easy4IpApi.stub.CloudStore.put;

/**
 * A Robolectric shadow whose static methods answer the natives of Easy4IpComponentApi with JSON
 * strings built by ok or fail, each of which also records the code that GetErrorCode and
 * GetUADErrorCode return. The handle argument is ignored: user, token, listener and server
 * addresses sit in static fields shared by all handles and cleared by resetSession whenever
 * CloudStore loads a new store. Most device calls go through withDevice, which under CloudStore's
 * lock checks the token with me(), finds an owned or shared device, runs the job and saves;
 * withCamera takes the INetSDK lock before that one. Upgrades advance on a daemon timer every
 * STEP_MILLIS.
 */
@Implements(Easy4IpComponentApi.class)
public class ShadowEasy4IpComponentApi {
    static final int OK = 20000;
    static final int LOGIN_FAILED = 40001;
    static final int TOKEN_INVALID = 40004;
    static final int KICKED_OUT = 40005;
    static final int NO_SUCH_DEVICE = 40101;
    static final int BOUND_BY_OTHER = 40108;
    static final int BOUND_BY_ME = 40116;
    static final int SAME_PASSWORD = 40212;
    static final int OLD_PASSWORD_WRONG = 40213;
    static final int NO_RECORD_KEY = 40215;
    static final int RECORD_KEY_WRONG = 40216;
    static final int MAIL_REGISTERED = 40217;
    static final int MAIL_NOT_SIGNED_UP = 40218;
    static final int CODE_EXPIRED = 40219;
    static final int CODE_WRONG = 40220;
    static final int SN_CODE_MISMATCH = 40222;
    static final int ACCOUNT_LOCKED = 40225;
    static final int SHARE_LIMIT = 40206;
    static final int SHARE_USER_UNKNOWN = 40207;
    static final int SHARE_TO_SELF = 40208;
    static final int PICTURE_CHECK_REQUIRED = 40050;
    static final int MAX_CLIENT_FAILURES = 3;
    static final long PICTURE_MILLIS = 5 * 60 * 1000L;
    static final int MAX_SHARES = 5;
    static final int MAX_LOGIN_TRIES = 5;
    static final long LOCK_MILLIS = 30 * 60 * 1000L;
    static final long CODE_MILLIS = 10 * 60 * 1000L;

    private static final AtomicLong HANDLES = new AtomicLong();
    private static final Map<String, String> SERVERS = new HashMap<String, String>();
    private static String sUser;
    private static String sToken;
    private static int sError;
    private static Object sListener;

    /**
     * Called by CloudStore.data() under the store's lock, which is all it takes: this class's lock
     * too would deadlock with a synchronized call here that waits for the store.
     */
    static void resetSession() {
        sUser = null;
        sToken = null;
        sError = 0;
        sListener = null;
        SERVERS.clear();
    }

    // ---------------------------------------------------------------- object and servers

    @Implementation
    protected static long createObject() {
        return HANDLES.incrementAndGet();
    }

    @Implementation
    protected static void destroyObject(long handle) {
    }

    @Implementation
    protected static int InitEasy4IpSDK(String serverInfo, long handle) {
        CloudStore.data();
        JSONObject info = parse(serverInfo);
        for (java.util.Iterator<String> it = info.keys(); it.hasNext(); ) {
            String k = it.next();
            SERVERS.put(k, info.optString(k));
        }
        CloudRestServer.start();
        return 0;
    }

    private static void server(String name, String ip, int port) {
        SERVERS.put(name, ip + ":" + port);
    }

    private static String serverIp(String name) {
        String v = SERVERS.get(name);
        return v == null ? "" : v.substring(0, v.lastIndexOf(':'));
    }

    private static String serverPort(String name) {
        String v = SERVERS.get(name);
        return v == null ? "" : v.substring(v.lastIndexOf(':') + 1);
    }

    @Implementation
    protected static void SetUadSvrInfo(String ip, int port, long h) {
        server("uad", ip, port);
    }

    @Implementation
    protected static void SetCfsSvrInfo(String ip, int port, long h) {
        server("cfs", ip, port);
    }

    @Implementation
    protected static void SetDusSvrInfo(String ip, int port, long h) {
        server("dus", ip, port);
    }

    @Implementation
    protected static void SetMssSvrInfo(String ip, int port, long h) {
        server("mss", ip, port);
    }

    @Implementation
    protected static void SetWebSvrInfo(String ip, int port, long h) {
        server("web", ip, port);
    }

    @Implementation
    protected static void SetUsvSvrInfo(String ip, int port, long h) {
        server("usv", ip, port);
    }

    @Implementation
    protected static void SetCSSvrInfo(String ip, int port, long h) {
        server("cs", ip, port);
    }

    @Implementation
    protected static void SetFaqSvrInfo(String ip, int port, long h) {
        server("faq", ip, port);
    }

    @Implementation
    protected static void SetApsSvrInfo(String ip, int port, long h) {
        server("aps", ip, port);
    }

    @Implementation
    protected static void SetUtpSvrInfo(String ip, int port, long h) {
        server("utp", ip, port);
    }

    @Implementation
    protected static String GetFaqSvrIp(long h) {
        return serverIp("faq");
    }

    @Implementation
    protected static String GetFaqSvrPort(long h) {
        return serverPort("faq");
    }

    @Implementation
    protected static void SetUseSSL(boolean useSSL, long h) {
        SERVERS.put("ssl", String.valueOf(useSSL));
    }

    @Implementation
    protected static void SetCaInfo(boolean useCa, String caPath, long h) {
        SERVERS.put("ca", useCa + ":" + caPath);
    }

    @Implementation
    protected static String SetClientInfo(String clientInfo, long h) {
        SERVERS.put("client", clientInfo);
        return ok(new JSONObject());
    }

    @Implementation
    protected static void SetUserAgent(String json, long h) {
        SERVERS.put("ua", json);
    }

    @Implementation
    protected static void SetListener(Object listener, long h) {
        sListener = listener;
    }

    @Implementation
    protected static int GetErrorCode(long h) {
        return sError;
    }

    @Implementation
    protected static int GetUADErrorCode(long h) {
        return sError;
    }

    // ---------------------------------------------------------------- replies

    static String ok(JSONObject o) {
        sError = OK;
        put(o, "Result", OK);
        put(o, "Msg", "Success");
        return o.toString();
    }

    static String fail(int code) {
        return fail(code, new JSONObject());
    }

    static String fail(int code, JSONObject o) {
        sError = code;
        put(o, "Result", code);
        put(o, "Msg", "Failure");
        return o.toString();
    }

    /** The logged-in account, or null after setting the token error (and telling the listener). */
    static JSONObject me() {
        JSONObject acc = CloudStore.account(sUser);
        if (acc == null || sToken == null || !sToken.equals(acc.optString("Token"))) {
            sError = TOKEN_INVALID;
            if (acc != null && sToken != null && acc.optString("Token").length() > 0) {
                notifyListener(KICKED_OUT);
            }
            return null;
        }
        return acc;
    }

    private static void notifyListener(int status) {
        if (sListener instanceof ISdkListener) {
            ((ISdkListener) sListener).onStatus(status);
        }
    }

    /** A device the logged-in account owns or has been shared, else null. */
    static JSONObject myDevice(String sn) {
        JSONObject dev = CloudStore.device(sn);
        if (dev == null) {
            return null;
        }
        if (dev.optString("Owner").equalsIgnoreCase(sUser) || CloudStore.contains(array(dev, "Shares"), sUser)) {
            return dev;
        }
        return null;
    }

    /** Runs body for an owned or shared device, or answers the matching error. */
    interface DeviceJob {
        String run(JSONObject dev);
    }

    static String withDevice(String sn, DeviceJob job) {
        synchronized (CloudStore.class) {
            if (me() == null) {
                return fail(TOKEN_INVALID);
            }
            JSONObject dev = myDevice(sn);
            if (dev == null) {
                return fail(NO_SUCH_DEVICE);
            }
            String r = job.run(dev);
            CloudStore.save();
            return r;
        }
    }

    // ---------------------------------------------------------------- accounts

    private static boolean codeMatches(JSONObject req, int type, int[] error) {
        String key = req.optString("Email").toLowerCase() + "|" + type;
        JSONObject code = CloudStore.section("codes").optJSONObject(key);
        if (code == null || System.currentTimeMillis() > code.optLong("Expires")) {
            error[0] = CODE_EXPIRED;
            return false;
        }
        if (!code.optString("Code").equals(req.optString("Code"))) {
            error[0] = CODE_WRONG;
            return false;
        }
        return true;
    }

    @Implementation
    protected static synchronized String UserEmailCheck(String data, long h) {
        JSONObject req = parse(data);
        String email = req.optString("Email").toLowerCase();
        int type = req.optInt("Type");
        boolean known = CloudStore.account(email) != null;
        if (type == 0 && known) {
            return fail(MAIL_REGISTERED);
        }
        if (type != 0 && !known) {
            return fail(MAIL_NOT_SIGNED_UP);
        }
        String code = CloudStore.randomDigits(6);
        JSONObject entry = new JSONObject();
        put(entry, "Code", code);
        put(entry, "Expires", System.currentTimeMillis() + CODE_MILLIS);
        put(CloudStore.section("codes"), email + "|" + type, entry);
        CloudStore.save();
        CloudStore.mail(email, (type == 0 ? "Sign-up" : "Password reset") + " code: " + code + "\n");
        JSONObject r = new JSONObject();
        put(r, "Time", 60);
        return ok(r);
    }

    @Implementation
    protected static synchronized String EmailCodeCheck(String data, long h) {
        JSONObject req = parse(data);
        int[] error = new int[1];
        return codeMatches(req, req.optInt("Type"), error) ? ok(new JSONObject()) : fail(error[0]);
    }

    @Implementation
    protected static synchronized String UserRegister(String data, long h) {
        JSONObject req = parse(data);
        String email = req.optString("Email").toLowerCase();
        if (CloudStore.account(email) != null) {
            return fail(MAIL_REGISTERED);
        }
        int[] error = new int[1];
        if (!codeMatches(req, 0, error)) {
            return fail(error[0]);
        }
        JSONObject acc = new JSONObject();
        put(acc, "Email", email);
        put(acc, "Pwd", req.optString("Pwd"));
        // Nicknames travel Base64-encoded, as the app sends and reads them.
        put(acc, "NickName", java.util.Base64.getEncoder().encodeToString(
                email.substring(0, Math.max(0, email.indexOf('@'))).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        put(acc, "Country_ISO_Code", req.optString("Country_ISO_Code"));
        put(acc, "ImageUrl", "");
        put(acc, "ImageMd5", "");
        put(acc, "ReceiveAlarm", 1);
        put(acc, "ReceiveTime", new JSONArray());
        put(CloudStore.section("accounts"), email, acc);
        CloudStore.section("codes").remove(email + "|0");
        CloudStore.save();
        return ok(new JSONObject());
    }

    @Implementation
    protected static synchronized String UserResetPasswd(String data, long h) {
        JSONObject req = parse(data);
        JSONObject acc = CloudStore.account(req.optString("Email"));
        if (acc == null) {
            return fail(MAIL_NOT_SIGNED_UP);
        }
        int[] error = new int[1];
        if (!codeMatches(req, 1, error)) {
            return fail(error[0]);
        }
        put(acc, "Pwd", req.optString("Pwd"));
        put(acc, "Token", "");
        put(acc, "FailedLogins", 0);
        CloudStore.section("codes").remove(req.optString("Email").toLowerCase() + "|1");
        CloudStore.save();
        return ok(new JSONObject());
    }

    /** Login reply under "Data": the account and the addresses of the servers, all on this machine. */
    private static String loginReply(JSONObject acc) {
        String token = CloudStore.randomHex(16);
        put(acc, "Token", token);
        put(acc, "FailedLogins", 0);
        put(CloudStore.section("client"), "FailedLogins", 0);
        CloudStore.save();
        sUser = acc.optString("Email");
        sToken = token;
        String addr = "127.0.0.1:" + CloudRestServer.start();
        JSONObject r = new JSONObject();
        put(r, "Token", token);
        put(r, "Username", sUser);
        put(r, "NickName", acc.optString("NickName"));
        put(r, "ImageUrl", acc.optString("ImageUrl"));
        put(r, "ImageMd5", acc.optString("ImageMd5"));
        put(r, "Country_ISO_Code", acc.optString("Country_ISO_Code"));
        for (String k : new String[]{"UAD_Addr", "VQS_Addr", "FAQ_Addr", "CFS_Addr", "CS_Addr", "AS_Addr",
                "ShareWeb_Addr", "ViewWeb_Addr", "USV_Addr", "MSSLB_Addr", "MTSLB_Addr", "HTTPS_DUS_Addr",
                "DUS_Addr", "EPNS_Addr", "IFTTT_Addr"}) {
            put(r, k, addr);
        }
        put(r, "LoginRemainCount", -1);
        put(r, "LockRemainTime", -1);
        JSONObject reply = new JSONObject();
        put(reply, "Data", r);
        return ok(reply);
    }

    @Implementation
    protected static synchronized String UsrLogin(String username, String password, String usrInfo, long h) {
        JSONObject acc = CloudStore.account(username);
        JSONObject r = new JSONObject();
        put(r, "LoginRemainCount", -1);
        put(r, "LockRemainTime", -1);
        JSONObject reply = new JSONObject();
        put(reply, "Data", r);
        // After MAX_CLIENT_FAILURES failed logins from this client, a picture check must pass first.
        JSONObject client = CloudStore.section("client");
        if (client.optInt("FailedLogins") >= MAX_CLIENT_FAILURES) {
            return fail(PICTURE_CHECK_REQUIRED, reply);
        }
        if (acc == null || !acc.optString("Pwd").equalsIgnoreCase(CloudStore.md5(password == null ? "" : password))) {
            put(client, "FailedLogins", client.optInt("FailedLogins") + 1);
            CloudStore.save();
        }
        if (acc == null) {
            return fail(LOGIN_FAILED, reply);
        }
        long lockedUntil = acc.optLong("LockedUntil");
        if (lockedUntil > System.currentTimeMillis()) {
            put(r, "LockRemainTime", (int) ((lockedUntil - System.currentTimeMillis()) / 1000));
            return fail(ACCOUNT_LOCKED, reply);
        }
        if (!acc.optString("Pwd").equalsIgnoreCase(CloudStore.md5(password == null ? "" : password))) {
            int failed = acc.optInt("FailedLogins") + 1;
            put(acc, "FailedLogins", failed);
            if (failed >= MAX_LOGIN_TRIES) {
                put(acc, "FailedLogins", 0);
                put(acc, "LockedUntil", System.currentTimeMillis() + LOCK_MILLIS);
                CloudStore.save();
                put(r, "LockRemainTime", (int) (LOCK_MILLIS / 1000));
                return fail(ACCOUNT_LOCKED, reply);
            }
            CloudStore.save();
            put(r, "LoginRemainCount", MAX_LOGIN_TRIES - failed);
            return fail(LOGIN_FAILED, reply);
        }
        return loginReply(acc);
    }

    /** Third-party sign-in: the account is keyed by the provider and its access token. */
    @Implementation
    protected static synchronized String CheckThirdLogin(String data, long h) {
        JSONObject req = parse(data);
        if (req.optString("AccessToken").isEmpty()) {
            return fail(LOGIN_FAILED);
        }
        String email = req.optString("ThirdName") + "-" + CloudStore.md5(req.optString("AccessToken")).substring(0, 12)
                + "@third.local";
        JSONObject acc = CloudStore.account(email);
        if (acc == null) {
            acc = new JSONObject();
            put(acc, "Email", email);
            put(acc, "Pwd", "");
            put(CloudStore.section("accounts"), email, acc);
        }
        return loginReply(acc);
    }

    @Implementation
    protected static synchronized int SetToken(String username, String password, String token, long h) {
        sUser = username == null ? null : username.toLowerCase();
        sToken = token;
        return me() == null ? TOKEN_INVALID : 0;
    }

    @Implementation
    protected static int LoginUAD(String u, String p, long h) {
        return 0;
    }

    @Implementation
    protected static int LoginVQS(String u, String p, long h) {
        return 0;
    }

    @Implementation
    protected static int LoginCFS(String u, String p, long h) {
        return 0;
    }

    @Implementation
    protected static int LoginFAQ(String u, String p, long h) {
        return 0;
    }

    @Implementation
    protected static int LoginMTS(String u, String p, long h) {
        return 0;
    }

    @Implementation
    protected static synchronized String UsrLogout(long h) {
        JSONObject acc = me();
        if (acc == null) {
            return fail(TOKEN_INVALID);
        }
        put(acc, "Token", "");
        CloudStore.save();
        sToken = null;
        return ok(new JSONObject());
    }

    @Implementation
    protected static synchronized String UserPwdModify(String data, long h) {
        JSONObject acc = me();
        if (acc == null) {
            return fail(TOKEN_INVALID);
        }
        JSONObject req = parse(data);
        if (!acc.optString("Pwd").equalsIgnoreCase(req.optString("OldPwd"))) {
            return fail(OLD_PASSWORD_WRONG);
        }
        if (req.optString("NewPwd").equalsIgnoreCase(req.optString("OldPwd"))) {
            return fail(SAME_PASSWORD);
        }
        put(acc, "Pwd", req.optString("NewPwd"));
        CloudStore.save();
        return ok(new JSONObject());
    }

    @Implementation
    protected static synchronized String UserInfoModify(String data, long h) {
        JSONObject acc = me();
        if (acc == null) {
            return fail(TOKEN_INVALID);
        }
        CloudStore.merge(acc, parse(data));
        CloudStore.save();
        return ok(new JSONObject());
    }

    @Implementation
    protected static synchronized String UpdateUserImage(byte[] img, long size, long h) {
        JSONObject acc = me();
        if (acc == null) {
            return fail(TOKEN_INVALID);
        }
        byte[] data = Arrays.copyOf(img, (int) size);
        String md5 = md5Hex(data);
        put(acc, "ImageUrl", CloudRestServer.saveImage("user-" + md5, data));
        put(acc, "ImageMd5", md5);
        CloudStore.save();
        JSONObject r = new JSONObject();
        put(r, "ImageUrl", acc.optString("ImageUrl"));
        put(r, "ImageMd5", md5);
        return ok(r);
    }

    @Implementation
    protected static synchronized String SetUserReceiveAlarm(String data, long h) {
        JSONObject acc = me();
        if (acc == null) {
            return fail(TOKEN_INVALID);
        }
        CloudStore.merge(acc, parse(data));
        CloudStore.save();
        return ok(new JSONObject());
    }

    @Implementation
    protected static synchronized String GetUserReceiveAlarm(long h) {
        JSONObject acc = me();
        if (acc == null) {
            return fail(TOKEN_INVALID);
        }
        JSONObject r = new JSONObject();
        put(r, "ReceiveAlarm", acc.optInt("ReceiveAlarm", 1));
        put(r, "ReceiveTime", array(acc, "ReceiveTime"));
        return ok(r);
    }

    @Implementation
    protected static synchronized String UploadFeedback(String data, long h) {
        JSONObject acc = me();
        if (acc == null) {
            return fail(TOKEN_INVALID);
        }
        JSONObject fb = parse(data);
        put(fb, "From", sUser);
        put(fb, "Time", System.currentTimeMillis());
        array(CloudStore.data(), "feedback").put(fb);
        CloudStore.save();
        return ok(new JSONObject());
    }

    /** Named configs of the account (alarm push settings are stored as "push-<sn>"). */
    @Implementation
    protected static synchronized String UploadConfig(String content, long h) {
        JSONObject acc = me();
        if (acc == null) {
            return fail(TOKEN_INVALID);
        }
        JSONObject cfg = parse(content);
        put(object(CloudStore.section("configs"), sUser), cfg.optString("Name"), cfg);
        CloudStore.save();
        return ok(new JSONObject());
    }

    @Implementation
    protected static synchronized String GetConfigContent(String configName, long h) {
        JSONObject acc = me();
        if (acc == null) {
            return fail(TOKEN_INVALID);
        }
        String name = parse(configName).optString("Name", configName);
        JSONObject cfg = object(CloudStore.section("configs"), sUser).optJSONObject(name);
        if (cfg == null) {
            return fail(NO_SUCH_DEVICE);
        }
        JSONObject r = parse(cfg.toString());
        return ok(r);
    }

    // ---------------------------------------------------------------- picture check

    /** A new 4-digit code drawn as a PNG (Base64); the code stays in the store under its codeId. */
    @Implementation
    protected static synchronized String GetImageValidCode(String username, String password, String data, long h) {
        String code = CloudStore.randomDigits(4);
        String codeId = CloudStore.randomHex(8);
        JSONObject entry = new JSONObject();
        put(entry, "Code", code);
        put(entry, "Expires", System.currentTimeMillis() + PICTURE_MILLIS);
        put(CloudStore.section("imageCodes"), codeId, entry);
        CloudStore.save();
        JSONObject r = new JSONObject();
        put(r, "image", java.util.Base64.getEncoder().encodeToString(CodePicture.png(code)));
        put(r, "codeId", codeId);
        put(r, "expiredTime", (int) (PICTURE_MILLIS / 1000));
        return ok(r);
    }

    /** Checks {codeId, code, method}; a passed "Login" check lets this client log in again. */
    @Implementation
    protected static synchronized String VerifyImageValidCode(String data, long h) {
        JSONObject req = parse(data);
        JSONObject codes = CloudStore.section("imageCodes");
        JSONObject entry = codes.optJSONObject(req.optString("codeId"));
        if (entry == null || System.currentTimeMillis() > entry.optLong("Expires")) {
            codes.remove(req.optString("codeId"));
            CloudStore.save();
            return fail(CODE_EXPIRED);
        }
        if (!entry.optString("Code").equals(req.optString("code"))) {
            return fail(CODE_WRONG);
        }
        codes.remove(req.optString("codeId"));
        if ("Login".equals(req.optString("method"))) {
            put(CloudStore.section("client"), "FailedLogins", 0);
        }
        CloudStore.save();
        return ok(new JSONObject());
    }

    // ---------------------------------------------------------------- devices

    @Implementation
    protected static synchronized String CheckDeviceInfo(String sn, String data, long h) {
        if (me() == null) {
            return fail(TOKEN_INVALID);
        }
        JSONObject dev = CloudStore.device(sn);
        JSONObject r = new JSONObject();
        put(r, "DevExist", String.valueOf(dev != null));
        if (dev != null) {
            String code = parse(data).optString("Code");
            put(r, "DevCodeMatch", code.equalsIgnoreCase(CloudStore.md5(dev.optString("Code"))) ? "yes" : "no");
            put(r, "PlatForm", dev.optInt("PlatForm"));
            put(r, "On-Off-Line", dev.optInt("On-Off-Line"));
            put(r, "Family", dev.optString("Family"));
            put(r, "PairMode", dev.optInt("PairMode"));
            JSONArray users = new JSONArray();
            if (!dev.optString("Owner").isEmpty()) {
                users.put(dev.optString("Owner"));
            }
            put(r, "Users", users);
        }
        return ok(r);
    }

    @Implementation
    protected static synchronized String BindDevice(String sn, String data, long h) {
        if (me() == null) {
            return fail(TOKEN_INVALID);
        }
        JSONObject dev = CloudStore.device(sn);
        if (dev == null) {
            return fail(NO_SUCH_DEVICE);
        }
        String owner = dev.optString("Owner");
        if (!owner.isEmpty() && !owner.equalsIgnoreCase(sUser)) {
            JSONObject r = new JSONObject();
            put(r, "Users", new JSONArray().put(owner));
            return fail(BOUND_BY_OTHER, r);
        }
        JSONObject req = parse(data);
        if (!req.optString("Code").equalsIgnoreCase(CloudStore.md5(dev.optString("Code")))) {
            return fail(SN_CODE_MISMATCH);
        }
        JSONObject r = new JSONObject();
        put(r, "PlatForm", dev.optInt("PlatForm"));
        put(r, "DevType", dev.optString("DevType"));
        if (dev.has("Serial")) {
            put(r, "Serial", dev.optString("Serial"));
        }
        if (!owner.isEmpty()) {
            return fail(BOUND_BY_ME, r);
        }
        put(dev, "Owner", sUser);
        put(dev, "DevUser", req.optString("DevUser"));
        setDevicePassword(dev, req.optString("DevPwd"));
        CloudStore.save();
        return ok(r);
    }

    @Implementation
    protected static String UnBindDevices(String sn, final String data, long h) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                if (!dev.optString("Owner").equalsIgnoreCase(sUser)) {
                    // A shared user unbinding drops only the share.
                    CloudStore.remove(array(dev, "Shares"), sUser);
                    return ok(new JSONObject());
                }
                put(dev, "Owner", "");
                put(dev, "Shares", new JSONArray());
                put(dev, "RecordKey", "");
                if (parse(data).optInt("DelCloudRecord") == 1) {
                    put(dev, "Records", new JSONArray());
                }
                return ok(new JSONObject());
            }
        });
    }

    @Implementation
    protected static synchronized String GetDeviceStatList(String data, long h) {
        if (me() == null) {
            return fail(TOKEN_INVALID);
        }
        JSONArray asked = parse(data).optJSONArray("Devices");
        JSONArray list = new JSONArray();
        for (int i = 0; asked != null && i < asked.length(); i++) {
            JSONObject dev = myDevice(asked.optString(i));
            if (dev != null) {
                list.put(deviceState(asked.optString(i), dev));
            }
        }
        JSONObject r = new JSONObject();
        put(r, "Devices", list);
        return ok(r);
    }

    private static JSONObject deviceState(String sn, JSONObject dev) {
        JSONObject o = new JSONObject();
        put(o, "DevSN", sn);
        put(o, "PlatForm", dev.optInt("PlatForm"));
        put(o, "On-Off-Line", dev.optInt("On-Off-Line"));
        return o;
    }

    /** Device passwords arrive AES-encrypted with the login token; the cloud keeps them plain. */
    private static void setDevicePassword(JSONObject dev, String encrypted) {
        String plain = aes(false, 128, sToken, encrypted);
        if (!plain.isEmpty()) {
            put(dev, "DevicePassword", plain);
        }
    }

    /** The channels with their state: Status 1 online, 0 offline (a hub's camera may be offline by itself). */
    private static JSONArray channelStates(JSONObject dev) {
        JSONArray chans = new JSONArray();
        JSONArray all = array(dev, "Channels");
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = parse(all.optJSONObject(i).toString());
            c.remove("Package");
            put(c, "Status", dev.optInt("On-Off-Line") == 1 ? c.optInt("Status", 1) : 0);
            chans.put(c);
        }
        return chans;
    }

    /**
     * One page (PageNum from 0) of the devices the account owns or has been shared. DevPwd is the
     * device password AES-encrypted with the current login token.
     */
    @Implementation
    protected static synchronized String GetDeviceList(int page, int perPage, long h) {
        if (me() == null) {
            return fail(TOKEN_INVALID);
        }
        JSONObject devices = CloudStore.section("devices");
        JSONArray out = new JSONArray();
        int seen = 0;
        for (java.util.Iterator<String> it = devices.keys(); it.hasNext(); ) {
            String sn = it.next();
            JSONObject dev = myDevice(sn);
            if (dev == null || seen++ < page * perPage || out.length() >= perPage) {
                continue;
            }
            JSONObject o = deviceState(sn, dev);
            boolean mine = dev.optString("Owner").equalsIgnoreCase(sUser);
            put(o, "SN", sn);
            put(o, "Name", dev.optString("Name"));
            put(o, "DevVer", dev.optString("DevVer"));
            put(o, "DevType", dev.optString("DevType"));
            put(o, "Capacity", dev.optString("Capacity"));
            put(o, "ImageUrl", dev.optString("ImageUrl"));
            put(o, "ImageMd5", dev.optString("ImageMd5"));
            put(o, "ImageType", dev.optInt("ImageType"));
            put(o, "DevUser", dev.optString("DevUser").isEmpty() ? "admin" : dev.optString("DevUser"));
            put(o, "DevPwd", aes(true, 128, sToken, dev.optString("DevicePassword", "admin")));
            if (dev.has("LocalPort")) {
                put(o, "LocalPort", dev.optString("LocalPort"));
            }
            if (dev.has("Serial")) {
                put(o, "Serial", dev.optString("Serial"));
            }
            put(o, "Owner", dev.optString("Owner"));
            put(o, "OwnerShip", mine ? 1 : 0);
            if (mine) {
                put(o, "ShareUsers", array(dev, "Shares"));
            }
            JSONArray chans = channelStates(dev);
            put(o, "VideoChnlNum", chans.length());
            put(o, "Channels", chans);
            put(o, "OpenChannels", chans);
            out.put(o);
        }
        JSONObject r = new JSONObject();
        put(r, "Devices", out);
        return ok(r);
    }

    @Implementation
    protected static String GetDeviceInfo(final String sn, long h) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                JSONObject r = deviceState(sn, dev);
                put(r, "SN", sn);
                put(r, "Name", dev.optString("Name"));
                put(r, "DevType", dev.optString("DevType"));
                put(r, "Family", dev.optString("Family"));
                put(r, "DevVer", dev.optString("DevVer"));
                put(r, "Capacity", dev.optString("Capacity"));
                put(r, "Owner", dev.optString("Owner"));
                put(r, "ImageUrl", dev.optString("ImageUrl"));
                put(r, "Channels", channelStates(dev));
                return ok(r);
            }
        });
    }

    /** Device name, channel names and the other device settings of a ModifyDeviceInfo body. */
    @Implementation
    protected static String ModifyDeviceInfo(String sn, final String data, long h) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                JSONObject req = parse(data);
                renameChannels(dev, req.optJSONArray("Channels"), "ChannelID", "Name");
                req.remove("Channels");
                if (req.has("DevName")) {
                    put(dev, "Name", req.remove("DevName"));
                }
                if (req.has("DevPwd")) {
                    setDevicePassword(dev, (String) req.remove("DevPwd"));
                }
                CloudStore.merge(dev, req);
                return ok(new JSONObject());
            }
        });
    }

    @Implementation
    protected static String SetDeviceNameInfo(String sn, final String data, long h) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                JSONObject req = parse(data);
                if (req.has("devName")) {
                    put(dev, "Name", req.optString("devName"));
                }
                renameChannels(dev, req.optJSONArray("channels"), "channelId", "channelName");
                return ok(new JSONObject());
            }
        });
    }

    private static void renameChannels(JSONObject dev, JSONArray changes, String idKey, String nameKey) {
        JSONArray chans = array(dev, "Channels");
        for (int i = 0; changes != null && i < changes.length(); i++) {
            JSONObject ch = changes.optJSONObject(i);
            for (int j = 0; j < chans.length(); j++) {
                if (chans.optJSONObject(j).optInt("ChannelID") == ch.optInt(idKey)) {
                    put(chans.optJSONObject(j), "Name", ch.optString(nameKey));
                }
            }
        }
    }

    @Implementation
    protected static String UpdateDeviceImage(final String sn, final byte[] img, final long size, long h) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                byte[] data = Arrays.copyOf(img, (int) size);
                String md5 = md5Hex(data);
                put(dev, "ImageUrl", CloudRestServer.saveImage("device-" + sn + "-" + md5, data));
                put(dev, "ImageMd5", md5);
                JSONObject r = new JSONObject();
                put(r, "ImageUrl", dev.optString("ImageUrl"));
                put(r, "ImageMd5", md5);
                return ok(r);
            }
        });
    }

    @Implementation
    protected static String DeviceShare(String sn, final String users, long h) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                if (!dev.optString("Owner").equalsIgnoreCase(sUser)) {
                    return fail(BOUND_BY_OTHER);
                }
                JSONArray list = shareList(users);
                for (int i = 0; i < list.length(); i++) {
                    if (CloudStore.account(list.optString(i)) == null) {
                        return fail(SHARE_USER_UNKNOWN);
                    }
                    if (list.optString(i).equalsIgnoreCase(sUser)) {
                        return fail(SHARE_TO_SELF);
                    }
                }
                JSONArray shares = array(dev, "Shares");
                int added = 0;
                for (int i = 0; i < list.length(); i++) {
                    added += CloudStore.contains(shares, list.optString(i)) ? 0 : 1;
                }
                if (shares.length() + added > MAX_SHARES) {
                    return fail(SHARE_LIMIT);
                }
                for (int i = 0; i < list.length(); i++) {
                    if (!CloudStore.contains(shares, list.optString(i))) {
                        shares.put(list.optString(i).toLowerCase());
                    }
                }
                return ok(new JSONObject());
            }
        });
    }

    @Implementation
    protected static String DeviceUnShare(String sn, final String users, long h) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                JSONArray list = shareList(users);
                for (int i = 0; i < list.length(); i++) {
                    CloudStore.remove(array(dev, "Shares"), list.optString(i));
                }
                return ok(new JSONObject());
            }
        });
    }

    /** Account names in a share request: {"Users":[...]} of names or of objects with one. */
    private static JSONArray shareList(String body) {
        JSONObject req = parse(body);
        JSONArray users = req.optJSONArray("Users");
        if (users == null) {
            users = req.optJSONArray("users");
        }
        JSONArray out = new JSONArray();
        for (int i = 0; users != null && i < users.length(); i++) {
            Object u = users.opt(i);
            if (u instanceof JSONObject) {
                JSONObject o = (JSONObject) u;
                out.put(o.optString("Username", o.optString("UserName", o.optString("Account", o.optString("Email")))));
            } else {
                out.put(String.valueOf(u));
            }
        }
        if (users == null && req.has("ToAccount")) {
            out.put(req.optString("ToAccount"));
        }
        return out;
    }

    @Implementation
    protected static String GetDeviceShare(String sn, long h) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                JSONObject r = new JSONObject();
                put(r, "Users", new JSONArray(parseArray(array(dev, "Shares"))));
                return ok(r);
            }
        });
    }

    private static java.util.List<Object> parseArray(JSONArray a) {
        java.util.List<Object> l = new java.util.ArrayList<Object>();
        for (int i = 0; i < a.length(); i++) {
            l.add(a.opt(i));
        }
        return l;
    }

    @Implementation
    protected static String DeviceRestart(String sn, String data, long h) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                if (dev.optInt("On-Off-Line") != 1) {
                    return fail(50016);
                }
                put(dev, "Restarts", dev.optInt("Restarts") + 1);
                return ok(new JSONObject());
            }
        });
    }

    @Implementation
    protected static String DeviceWakeUp(String sn, String data, long h) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                put(dev, "On-Off-Line", 1);
                return ok(new JSONObject());
            }
        });
    }

    @Implementation
    protected static String GetDeviceCapabilitySet(String sn, final String chl, String data, long h) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                JSONArray caps = new JSONArray();
                for (String c : dev.optString("Capacity").split(",")) {
                    if (!c.isEmpty()) {
                        caps.put(c);
                    }
                }
                JSONObject r = new JSONObject();
                put(r, "Device-CS", caps);
                JSONArray chans = new JSONArray();
                JSONArray all = array(dev, "Channels");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject c = new JSONObject();
                    put(c, "ID", all.optJSONObject(i).optInt("ChannelID"));
                    put(c, "CS", caps);
                    chans.put(c);
                }
                put(r, "Channels-CS", chans);
                return ok(r);
            }
        });
    }

    // ---------------------------------------------------------------- Wi-Fi and live streams

    /*
     * The cloud hands a device's calls on to its camera (the camera stand-in's): its Wi-Fi, the
     * networks around it and the one it joins, its disk and record files. Joining fails (wrong
     * key, network not in range) as a wrong device password does.
     */
    static final int WIFI_JOIN_FAILED = 40001;
    static final int DEVICE_OFFLINE = 50016;
    static final int NO_STORAGE_MEDIUM = 40022;

    /** As withDevice, for a device that is online. */
    private static String withOnlineDevice(String sn, final DeviceJob job) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                return dev.optInt("On-Off-Line") != 1 ? fail(DEVICE_OFFLINE) : job.run(dev);
            }
        });
    }

    interface CameraJob {
        String run(Camera cam);
    }

    /**
     * As withOnlineDevice, handing the call on to the device's camera (a device that no camera
     * stands behind can't be reached); the camera SDK's lock is taken before the store's, in the
     * order the camera takes them when it tells the store it joined a network.
     */
    private static String withCamera(String sn, final CameraJob job) {
        synchronized (INetSDK.class) {
            final Camera cam = Camera.of(sn);
            return withOnlineDevice(sn, new DeviceJob() {
                public String run(JSONObject dev) {
                    return cam == null ? fail(DEVICE_OFFLINE) : job.run(cam);
                }
            });
        }
    }

    @Implementation
    protected static String GetCurrentWifiInfo(String sn, String data, long h) {
        return withCamera(sn, new CameraJob() {
            public String run(Camera cam) {
                JSONObject r = new JSONObject();
                put(r, "SSID", cam.network());
                return ok(r);
            }
        });
    }

    /** The networks around the camera while its Wi-Fi is on, their strength 0-5 from the signal's dBm. */
    @Implementation
    protected static String GetAllWifiInfo(String sn, String data, long h) {
        return withCamera(sn, new CameraJob() {
            public String run(Camera cam) {
                JsonObject wlan = cam.wlan();
                boolean on = wlan != null && wlan.get("bEnable").getAsBoolean();
                JSONArray infos = new JSONArray();
                for (JsonElement e : on ? cam.list("wifiScan") : new com.google.gson.JsonArray()) {
                    JsonObject n = e.getAsJsonObject();
                    JSONObject info = new JSONObject();
                    put(info, "SSID", n.get("szSSID").getAsString());
                    put(info, "auth", n.get("byAuthMode").getAsInt() == 0 ? "OPEN" : "WPA2-PSK");
                    put(info, "intensity", (n.get("nRSSIQuality").getAsInt() + 110) / 20);
                    infos.put(info);
                }
                JSONObject r = new JSONObject();
                put(r, "enable", on);
                put(r, "infos", infos);
                return ok(r);
            }
        });
    }

    @Implementation
    protected static String OpenWifi(String sn, String data, long h) {
        return withCamera(sn, new CameraJob() {
            public String run(Camera cam) {
                if (cam.wlan() == null) {
                    return fail(WIFI_JOIN_FAILED);
                }
                cam.wlan().addProperty("bEnable", true);
                return ok(new JSONObject());
            }
        });
    }

    /** {"SSID", "operate": "connect", "password"}: the camera joins a network around it with its key. */
    @Implementation
    protected static String OperateWifi(String sn, final String data, long h) {
        return withCamera(sn, new CameraJob() {
            public String run(Camera cam) {
                JSONObject req = parse(data);
                return "connect".equals(req.optString("operate")) && cam.wlan() != null
                        && cam.join(req.optString("SSID"), req.optString("password")) ? ok(new JSONObject()) : fail(WIFI_JOIN_FAILED);
            }
        });
    }

    /**
     * The RTSP address of a channel's live stream or talk ({"action": "realmonitor" or "talk",
     * "channelId" counted from 1, "streamId", "subType"}). What each channel transfers is kept
     * under Config "transfer/<channel>"; the address carries a token made from the session's.
     */
    @Implementation
    protected static String GetDeviceTransferStream(final String sn, final String data, long h) {
        return withOnlineDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                JSONObject req = parse(data);
                int channel = req.optInt("channelId");
                if (channel < 1 || channel > array(dev, "Channels").length()) {
                    return fail(NO_SUCH_DEVICE);
                }
                JSONObject transfer = object(object(dev, "Config"), "transfer/" + channel);
                String action = req.optString("action");
                String path;
                if ("realmonitor".equals(action)) {
                    put(transfer, "streamId", req.optInt("streamId"));
                    put(transfer, "subType", req.optInt("subType"));
                    path = "/cam/realmonitor?channel=" + channel + "&subtype=" + req.optInt("streamId");
                } else if ("talk".equals(action)) {
                    path = "/cam/talk?channel=" + channel + "&subtype=" + transfer.optInt("streamId");
                } else {
                    return fail(NO_SUCH_DEVICE);
                }
                JSONObject r = new JSONObject();
                put(r, "RtspUrl", "rtsp://127.0.0.1:" + CloudRestServer.start() + "/" + sn + path
                        + "&token=" + CloudStore.md5(CloudStore.account(sUser).optString("Token") + sn + path));
                return ok(r);
            }
        });
    }

    // ---------------------------------------------------------------- device settings

    /** Settings kept per device under a key; "set" merges the request, "get" returns it. */
    private static String setConfig(String sn, final String key, final String data) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                CloudStore.merge(object(object(dev, "Config"), key), parse(data));
                return ok(new JSONObject());
            }
        });
    }

    private static String getConfig(String sn, final String key) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                return ok(parse(object(object(dev, "Config"), key).toString()));
            }
        });
    }

    /**
     * The URL routes that the Java side sends through SendMessage: "/device/<sn>/<path>?". A path
     * ending in /config (or /config/<channel>) stores the body, the same path with /query reads
     * it back; the other routes are handled below.
     */
    @Implementation
    protected static String SendMessage(int server, int method, String url, final String data, long h) {
        String u = url.endsWith("?") ? url.substring(0, url.length() - 1) : url;
        if (!u.startsWith("/device/")) {
            if (me() == null) {
                return fail(TOKEN_INVALID);
            }
            synchronized (CloudStore.class) {
                CloudStore.merge(object(object(CloudStore.account(sUser), "Config"), u), parse(data));
                CloudStore.save();
            }
            return ok(new JSONObject());
        }
        String rest = u.substring("/device/".length());
        int slash = rest.indexOf('/');
        final String sn = rest.substring(0, slash);
        String path = rest.substring(slash + 1).replace(" ", "");
        if (path.equals("modify/password")) {
            return modifyDevicePassword(sn, data);
        }
        if (path.equals("alarmChannelNum/query")) {
            return withDevice(sn, new DeviceJob() {
                public String run(JSONObject dev) {
                    JSONObject r = new JSONObject();
                    put(r, "AlarmInChannels", dev.optInt("AlarmInChannels"));
                    return ok(r);
                }
            });
        }
        if (path.equals("alarmPIR/query") || path.equals("alarmPIR/config")) {
            return alarmPir(sn, path.endsWith("config"), data);
        }
        if (path.equals("alarmIn/ability/query") || path.equals("alarmIn/ability/config")) {
            return alarmInAbility(sn, path.endsWith("config"), data);
        }
        String[] parts = path.split("/");
        for (int i = parts.length - 1; i >= 0; i--) {
            if (parts[i].equals("config") || parts[i].equals("query")) {
                StringBuilder key = new StringBuilder();
                for (int j = 0; j < parts.length; j++) {
                    if (j != i) {
                        key.append(key.length() > 0 ? "/" : "").append(parts[j]);
                    }
                }
                return parts[i].equals("config") ? setConfig(sn, key.toString(), data) : getConfig(sn, key.toString());
            }
        }
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                return ok(new JSONObject());
            }
        });
    }

    /** userName and passwords arrive AES-encrypted with the key the caller derives from the SN. */
    private static String modifyDevicePassword(final String sn, final String data) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                JSONObject req = parse(data);
                // The key is the first 16 hex digits of MD5(SN in upper case), in either letter case.
                String hex = CloudStore.md5(sn.toUpperCase()).substring(0, 16);
                String key = hex;
                String oldPwd = aes(false, 128, key, req.optString("oldPassword"));
                if (oldPwd.isEmpty()) {
                    key = hex.toUpperCase();
                    oldPwd = aes(false, 128, key, req.optString("oldPassword"));
                }
                String current = dev.optString("DevicePassword", "admin");
                if (!current.equals(oldPwd)) {
                    return fail(40001);
                }
                put(dev, "DevicePassword", aes(false, 128, key, req.optString("newPassword")));
                return ok(new JSONObject());
            }
        });
    }

    /**
     * PIR sectors and radius per alarm-in channel: set as alarmInChannels[{alarmInChannelId,...}],
     * answered as alarmInChannels[{alarmChannelId, radius, shapedEnable}] for the channel asked.
     */
    private static String alarmPir(String sn, final boolean set, final String data) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                JSONObject stored = object(object(dev, "Config"), "alarmPIR");
                JSONObject req = parse(data);
                JSONArray out = new JSONArray();
                if (set) {
                    JSONArray in = req.optJSONArray("alarmInChannels");
                    for (int i = 0; in != null && i < in.length(); i++) {
                        JSONObject c = in.optJSONObject(i);
                        JSONObject keep = new JSONObject();
                        put(keep, "alarmChannelId", c.optInt("alarmInChannelId"));
                        put(keep, "radius", c.optInt("radius"));
                        put(keep, "shapedEnable", c.optJSONArray("shapedEnable"));
                        put(stored, String.valueOf(c.optInt("alarmInChannelId")), keep);
                    }
                } else if (stored.has(req.optString("alarmInChannels"))) {
                    out.put(stored.optJSONObject(req.optString("alarmInChannels")));
                }
                JSONObject r = new JSONObject();
                put(r, "alarmInChannels", out);
                return ok(r);
            }
        });
    }

    private static String alarmInAbility(String sn, final boolean set, final String data) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                JSONObject stored = object(object(dev, "Config"), "alarmIn/ability");
                JSONArray req = parse(data).optJSONArray("channels");
                JSONArray out = new JSONArray();
                for (int i = 0; req != null && i < req.length(); i++) {
                    JSONObject c = req.optJSONObject(i);
                    String id = c != null ? c.optString("channelId") : req.optString(i);
                    if (set) {
                        put(stored, id, c.optString("enable"));
                    }
                    JSONObject o = new JSONObject();
                    put(o, "channelId", Integer.parseInt(id));
                    put(o, "enable", stored.optString(id, "off"));
                    out.put(o);
                }
                JSONObject r = new JSONObject();
                put(r, "channels", out);
                return ok(r);
            }
        });
    }

    @Implementation
    protected static String GetDeviceAlarmRange(String sn, String chl, String data, long h) {
        return getConfig(sn, "alarm/range/" + chl);
    }

    @Implementation
    protected static String GetDeviceTimeInfo(String sn, long h) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                JSONObject r = new JSONObject();
                put(r, "Content", parse(object(object(dev, "Config"), "time/info").toString()));
                return ok(r);
            }
        });
    }

    @Implementation
    protected static String SetDeviceTimeInfo(String sn, String data, long h) {
        return setConfig(sn, "time/info", data);
    }

    @Implementation
    protected static String QueryStorageConf(String sn, String data, long h) {
        return getConfig(sn, "storage");
    }

    @Implementation
    protected static String AlterStorageConf(String sn, String data, long h) {
        return setConfig(sn, "storage", data);
    }

    @Implementation
    protected static String SetAlarmPushConfig(String cfg, String sn, long h) {
        return setConfig(sn, "alarm/push", cfg);
    }

    /** The push settings stored by SetAlarmPushConfig, under "Content". */
    @Implementation
    protected static String GetAlarmPushConfig(String sn, long h) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                JSONObject r = new JSONObject();
                put(r, "Content", parse(object(object(dev, "Config"), "alarm/push").toString()));
                return ok(r);
            }
        });
    }

    /** Ability switches: {"device":[{type,enable}]} or {"channels":[{channleId,detail:[...]}]}. */
    @Implementation
    protected static String SetDeviceAbilityStatus(String sn, final String data, long h) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                JSONObject stored = object(object(dev, "Config"), "ability");
                JSONObject req = parse(data);
                JSONArray d = req.optJSONArray("device");
                for (int i = 0; d != null && i < d.length(); i++) {
                    put(stored, "dev:" + d.optJSONObject(i).optString("type").toLowerCase(), d.optJSONObject(i).optString("enable"));
                }
                JSONArray c = req.optJSONArray("channels");
                for (int i = 0; c != null && i < c.length(); i++) {
                    JSONArray detail = c.optJSONObject(i).optJSONArray("detail");
                    for (int j = 0; detail != null && j < detail.length(); j++) {
                        put(stored, "ch" + c.optJSONObject(i).optString("channleId") + ":" + detail.optJSONObject(j).optString("type").toLowerCase(),
                                detail.optJSONObject(j).optString("enable"));
                    }
                }
                return ok(new JSONObject());
            }
        });
    }

    @Implementation
    protected static String GetDeviceAbilityStatus(String sn, final String data, long h) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                JSONObject stored = object(object(dev, "Config"), "ability");
                JSONObject req = parse(data);
                JSONObject r = new JSONObject();
                JSONArray d = req.optJSONArray("device");
                if (d != null) {
                    JSONArray out = new JSONArray();
                    for (int i = 0; i < d.length(); i++) {
                        String type = d.optJSONObject(i).optString("type");
                        JSONObject o = new JSONObject();
                        put(o, "type", type);
                        put(o, "enable", stored.optString("dev:" + type.toLowerCase(), "off"));
                        out.put(o);
                    }
                    put(r, "device", out);
                }
                JSONArray c = req.optJSONArray("channels");
                if (c != null) {
                    JSONArray out = new JSONArray();
                    for (int i = 0; i < c.length(); i++) {
                        String id = c.optJSONObject(i).optString("channleId");
                        JSONArray types = c.optJSONObject(i).optJSONArray("type");
                        JSONArray detail = new JSONArray();
                        for (int j = 0; types != null && j < types.length(); j++) {
                            JSONObject o = new JSONObject();
                            put(o, "type", types.optString(j));
                            put(o, "enable", stored.optString("ch" + id + ":" + types.optString(j).toLowerCase(), "off"));
                            detail.put(o);
                        }
                        JSONObject ch = new JSONObject();
                        put(ch, "channleId", id);
                        put(ch, "detail", detail);
                        out.put(ch);
                    }
                    put(r, "channels", out);
                }
                return ok(r);
            }
        });
    }

    @Implementation
    protected static String ConfigHumanDetect(final String data, long h) {
        JSONObject req = parse(data);
        return withDevice(req.optString("deviceId"), new DeviceJob() {
            public String run(JSONObject dev) {
                JSONObject stored = object(object(dev, "Config"), "humanDetect");
                JSONArray c = parse(data).optJSONArray("channels");
                for (int i = 0; c != null && i < c.length(); i++) {
                    put(stored, c.optJSONObject(i).optString("channelId"), c.optJSONObject(i).optInt("status"));
                }
                return ok(new JSONObject());
            }
        });
    }

    @Implementation
    protected static String GetRecvHumanDectect(final String data, long h) {
        JSONObject req = parse(data);
        return withDevice(req.optString("deviceId"), new DeviceJob() {
            public String run(JSONObject dev) {
                JSONObject stored = object(object(dev, "Config"), "humanDetect");
                JSONArray out = new JSONArray();
                JSONArray all = array(dev, "Channels");
                for (int i = 0; i < all.length(); i++) {
                    int id = all.optJSONObject(i).optInt("ChannelID");
                    JSONObject o = new JSONObject();
                    put(o, "channelId", id);
                    put(o, "status", stored.optInt(String.valueOf(id), 0));
                    out.put(o);
                }
                JSONObject r = new JSONObject();
                put(r, "channels", out);
                return ok(r);
            }
        });
    }

    @Implementation
    protected static String MoveDevicePTZLocation(String sn, final int chl, final String data, long h) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                if (!dev.optString("Capacity").contains("PT")) {
                    return fail(50016);
                }
                JSONObject req = parse(data);
                JSONObject pos = object(object(dev, "Config"), "ptz/" + chl);
                double secs = req.optInt("duration") / 1000.0;
                put(pos, "horizontal", pos.optDouble("horizontal", 0) + req.optDouble("horizontal") * secs);
                put(pos, "vertical", pos.optDouble("vertical", 0) + req.optDouble("vertical") * secs);
                return ok(new JSONObject());
            }
        });
    }

    // ---------------------------------------------------------------- storage and records

    /** The camera's first disk: its volume and what its record files take. */
    @Implementation
    protected static String GetDeviceStorageCapacity(String sn, String data, long h) {
        return withCamera(sn, new CameraJob() {
            public String run(Camera cam) {
                if (cam.list("disks").size() == 0) {
                    return fail(NO_STORAGE_MEDIUM);
                }
                JSONObject r = new JSONObject();
                put(r, "totalBytes", cam.list("disks").get(0).getAsJsonObject().get("dwVolume").getAsLong() << 20);
                put(r, "usedBytes", (long) cam.usedMB() << 20);
                return ok(r);
            }
        });
    }

    /** The camera's disk is formatted: its record files are gone. */
    @Implementation
    protected static String FormatDeviceStorage(String sn, String data, long h) {
        return withCamera(sn, new CameraJob() {
            public String run(Camera cam) {
                cam.format();
                JSONObject r = new JSONObject();
                put(r, "status", "formated");
                return ok(r);
            }
        });
    }

    /**
     * The camera's record files of one channel that overlap beginTime to endTime (local
     * "yyyyMMdd'T'HHmmss"), oldest first, of a type (all, normal or videomotion), paged by start
     * (counted from 1) and limit.
     */
    @Implementation
    protected static String GetDeviceLocalRecord(String sn, final int chl, final String data, long h) {
        return withCamera(sn, new CameraJob() {
            public String run(Camera cam) {
                JSONObject req = parse(data);
                java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
                String type = req.optString("type", "all").toLowerCase(Locale.US);
                java.util.List<Camera.Record> found = new java.util.ArrayList<>();
                try {
                    for (Camera.Record rec : cam.find(chl, type.equals("videomotion") ? 2 : 0,
                            f.parse(req.optString("beginTime")).getTime(), f.parse(req.optString("endTime")).getTime())) {
                        if (!type.equals("normal") || rec.type == 0) {
                            found.add(rec);
                        }
                    }
                } catch (java.text.ParseException e) {
                    return fail(NO_SUCH_DEVICE);
                }
                JSONArray out = new JSONArray();
                int start = Math.max(req.optInt("start", 1), 1) - 1;
                for (Camera.Record rec : found.subList(Math.min(start, found.size()), Math.min(start + req.optInt("limit", 100), found.size()))) {
                    JSONObject o = new JSONObject();
                    put(o, "fileName", rec.name);
                    put(o, "type", rec.type == 2 ? "videomotion" : "normal");
                    put(o, "beginTime", f.format(rec.start));
                    put(o, "endTime", f.format(rec.end));
                    out.put(o);
                }
                JSONObject r = new JSONObject();
                put(r, "recordNum", out.length());
                put(r, "records", out);
                return ok(r);
            }
        });
    }

    @Implementation
    protected static String GetCloudPackage(String sn, String data, long h) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                JSONArray out = new JSONArray();
                JSONArray all = array(dev, "Channels");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject c = new JSONObject();
                    put(c, "ChannelID", all.optJSONObject(i).optInt("ChannelID"));
                    if (all.optJSONObject(i).has("Package")) {
                        put(c, "Package", all.optJSONObject(i).opt("Package")); // object: trial, array: monthly
                    }
                    out.put(c);
                }
                JSONObject r = new JSONObject();
                put(r, "Channels", out);
                return ok(r);
            }
        });
    }

    private static JSONObject cloudVideo(JSONObject dev, JSONObject rec) {
        String sn = dev.optString("SN");
        JSONObject v = new JSONObject();
        put(v, "ID", rec.optString("ID"));
        put(v, "BeginTime", rec.optString("BeginTime"));
        put(v, "EndTime", rec.optString("EndTime"));
        put(v, "Type", rec.optString("Type"));
        put(v, "Host", "127.0.0.1:" + CloudRestServer.start());
        put(v, "Bucket", "cloud-records");
        put(v, "Path", "/records/" + rec.optString("ID") + ".m3u8");
        put(v, "ThumbPath", "/records/" + rec.optString("ID") + ".jpg");
        put(v, "Crypt", dev.optString("RecordKey").isEmpty() ? "0" : "1");
        put(v, "Verifier", verifier(dev.optString("RecordKey").isEmpty() ? CloudStore.md5(sn) : dev.optString("RecordKey")));
        return v;
    }

    private static boolean hasPackage(JSONObject dev, int chl) {
        JSONArray all = array(dev, "Channels");
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i).optInt("ChannelID") == chl && all.optJSONObject(i).has("Package")) {
                return !"0".equals(all.optJSONObject(i).optJSONObject("Package").optString("RemainingDays"));
            }
        }
        return false;
    }

    private static String field(JSONObject o, String name) {
        for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            if (k.equalsIgnoreCase(name) || k.equalsIgnoreCase("m" + name)) {
                return o.optString(k);
            }
        }
        return "";
    }

    @Implementation
    protected static String QueryRecord(final String sn, final int chl, final String data, long h) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                put(dev, "SN", sn);
                if (!hasPackage(dev, chl)) {
                    return fail(40001);
                }
                JSONObject req = parse(data);
                String begin = field(req, "BeginTime");
                String end = field(req, "EndTime");
                int page = Math.max(0, req.optInt("PageNum", parseInt(field(req, "PageNum"))));
                int per = Math.max(1, req.optInt("NumsPerPage", parseInt(field(req, "NumsPerPage"), 10)));
                java.util.List<JSONObject> hits = new java.util.ArrayList<JSONObject>();
                JSONArray recs = array(dev, "Records");
                for (int i = 0; i < recs.length(); i++) {
                    JSONObject rec = recs.optJSONObject(i);
                    if (rec.optInt("ChannelID") == chl && (begin.isEmpty() || rec.optString("EndTime").compareTo(begin) > 0)
                            && (end.isEmpty() || rec.optString("BeginTime").compareTo(end) < 0)) {
                        hits.add(rec);
                    }
                }
                // oldest first, newest first for "Order": "DESC"
                final boolean desc = "desc".equalsIgnoreCase(field(req, "Order"));
                java.util.Collections.sort(hits, new java.util.Comparator<JSONObject>() {
                    public int compare(JSONObject x, JSONObject y) {
                        int c = x.optString("BeginTime").compareTo(y.optString("BeginTime"));
                        return desc ? -c : c;
                    }
                });
                JSONArray out = new JSONArray();
                for (int i = page * per; i < hits.size() && out.length() < per; i++) {
                    out.put(cloudVideo(dev, hits.get(i)));
                }
                dev.remove("SN");
                JSONObject r = new JSONObject();
                put(r, "Videos", out);
                return ok(r);
            }
        });
    }

    private static int parseInt(String s) {
        return parseInt(s, 0);
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Days of the month ("Month": "yyyy-MM") that hold cloud records of the channel. */
    @Implementation
    protected static String QueryRecordCalender(String sn, final int chl, final String data, long h) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                String month = parse(data).optString("Month");
                java.util.TreeSet<Integer> days = new java.util.TreeSet<Integer>();
                JSONArray recs = array(dev, "Records");
                for (int i = 0; i < recs.length(); i++) {
                    JSONObject rec = recs.optJSONObject(i);
                    if (rec.optInt("ChannelID") == chl && rec.optString("BeginTime").startsWith(month)) {
                        days.add(Integer.parseInt(rec.optString("BeginTime").substring(8, 10)));
                    }
                }
                JSONObject r = new JSONObject();
                put(r, "VideoCanlender", new JSONArray(days));
                return ok(r);
            }
        });
    }

    /** Download addresses on the stand-in server for the thumbnails asked for in "PathS". */
    @Implementation
    protected static String GetPictureUrlList(String data, long h) {
        if (me() == null) {
            return fail(TOKEN_INVALID);
        }
        JSONArray paths = parse(data).optJSONArray("PathS");
        JSONArray out = new JSONArray();
        for (int i = 0; paths != null && i < paths.length(); i++) {
            JSONObject p = paths.optJSONObject(i);
            JSONObject o = new JSONObject();
            put(o, "ID", p.optString("ID"));
            put(o, "Url", "https://" + p.optString("Host") + "/" + p.optString("Bucket") + p.optString("Path") + "?token="
                    + CloudStore.md5(sToken + p.optString("Path")));
            out.put(o);
        }
        JSONObject r = new JSONObject();
        put(r, "UrlS", out);
        return ok(r);
    }

    /** The cloud resources of one alarm: its record, its thumbnail and picture; none when no record holds it. */
    @Implementation
    protected static String QueryPicRecordInfo(final String sn, final String chl, final String alarmId, String data, long h) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                JSONArray recs = array(dev, "Records");
                for (int i = 0; i < recs.length(); i++) {
                    JSONObject rec = recs.optJSONObject(i);
                    if (alarmId.equals(rec.optString("AlarmID")) && chl.equals(rec.optString("ChannelID"))) {
                        put(dev, "SN", sn);
                        JSONObject v = cloudVideo(dev, rec);
                        dev.remove("SN");
                        JSONObject r = new JSONObject();
                        for (String k : new String[]{"Verifier", "Crypt", "Type", "ID"}) {
                            put(r, k, v.optString(k));
                        }
                        JSONObject pic = parse(v.toString());
                        put(pic, "Path", v.optString("ThumbPath"));
                        put(r, "Thumbs", new JSONArray().put(pic));
                        put(r, "Pictures", new JSONArray().put(pic));
                        put(r, "Videos", new JSONArray().put(v));
                        return ok(r);
                    }
                }
                JSONObject none = new JSONObject();
                for (String k : new String[]{"Verifier", "Crypt", "Type", "ID"}) {
                    put(none, k, "");
                }
                for (String k : new String[]{"Thumbs", "Pictures", "Videos"}) {
                    put(none, k, new JSONArray());
                }
                return ok(none);
            }
        });
    }

    /** Verifier of a record key: its MD5 hashed again, so the key itself is never stored with it. */
    private static String verifier(String keyMd5) {
        return CloudStore.md5(keyMd5.toLowerCase());
    }

    private static String keyMd5(String keyInput) {
        JSONObject o = parse(keyInput);
        return o.has("CloudKey") ? o.optString("CloudKey") : CloudStore.md5(keyInput);
    }

    @Implementation
    protected static String SetRecordCryptKey(String sn, final String keyInput, long h) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                put(dev, "RecordKey", keyMd5(keyInput));
                return ok(new JSONObject());
            }
        });
    }

    @Implementation
    protected static String CheckRecordCryptKey(String sn, final String keyInput, long h) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                if (dev.optString("RecordKey").isEmpty()) {
                    return fail(NO_RECORD_KEY);
                }
                return dev.optString("RecordKey").equalsIgnoreCase(keyMd5(keyInput)) ? ok(new JSONObject()) : fail(RECORD_KEY_WRONG);
            }
        });
    }

    /** The key (its MD5) when keyInput matches the verifier of a record, else "". */
    @Implementation
    protected static String IsValidRcdKey(String keyInput, String verifier, long h) {
        String md5 = CloudStore.md5(keyInput == null ? "" : keyInput);
        return verifier(md5).equalsIgnoreCase(verifier) ? md5 : "";
    }

    // ---------------------------------------------------------------- alarms

    /** Removes alarm messages of the account's devices by "IDArray" or "IDRange". */
    @Implementation
    protected static synchronized String RemoveAlarm(String data, long h) {
        if (me() == null) {
            return fail(TOKEN_INVALID);
        }
        JSONObject req = parse(data);
        JSONArray ids = req.optJSONArray("IDArray");
        JSONObject range = req.optJSONObject("IDRange");
        JSONObject devices = CloudStore.section("devices");
        int removed = 0;
        for (java.util.Iterator<String> it = devices.keys(); it.hasNext(); ) {
            String sn = it.next();
            if (myDevice(sn) == null || (req.has("DeviceID") && !sn.equals(req.optString("DeviceID")))) {
                continue;
            }
            JSONArray alarms = array(devices.optJSONObject(sn), "Alarms");
            for (int i = alarms.length() - 1; i >= 0; i--) {
                long id = alarms.optJSONObject(i).optLong("id");
                boolean hit = false;
                for (int j = 0; ids != null && j < ids.length(); j++) {
                    hit |= ids.optLong(j) == id;
                }
                if (range != null) {
                    hit |= id >= range.optLong("StartAlarmID") && id <= range.optLong("EndAlarmID");
                }
                if (hit) {
                    alarms.remove(i);
                    removed++;
                }
            }
        }
        CloudStore.save();
        return removed > 0 ? ok(new JSONObject()) : fail(NO_SUCH_DEVICE);
    }

    private static JSONObject alarmEntry(String sn, JSONObject dev, JSONObject alarm) {
        JSONObject o = parse(alarm.toString());
        put(o, "deviceId", sn);
        put(o, "name", dev.optString("Name"));
        return o;
    }

    /** The newest alarm of each device asked for in "DeviceIDs". */
    @Implementation
    protected static synchronized String GetLastAlarm(String data, long h) {
        if (me() == null) {
            return fail(TOKEN_INVALID);
        }
        JSONArray sns = parse(data).optJSONArray("DeviceIDs");
        JSONArray out = new JSONArray();
        for (int i = 0; sns != null && i < sns.length(); i++) {
            JSONObject dev = myDevice(sns.optString(i));
            JSONObject last = null;
            JSONArray alarms = dev == null ? new JSONArray() : array(dev, "Alarms");
            for (int j = 0; j < alarms.length(); j++) {
                if (last == null || alarms.optJSONObject(j).optLong("time") > last.optLong("time")) {
                    last = alarms.optJSONObject(j);
                }
            }
            if (last != null) {
                out.put(alarmEntry(sns.optString(i), dev, last));
            }
        }
        JSONObject r = new JSONObject();
        put(r, "alarms", out);
        return ok(r);
    }

    /**
     * Alarms of "DeviceID" between BeginTime and EndTime ("yyyy-MM-dd HH:mm:ss", UTC), newest first
     * unless Order is "asc", NumsPerPage at a time, below NextAlarmId when that is not 0.
     */
    @Implementation
    protected static String GetRangeAlarm(final String data, long h) {
        final JSONObject req = parse(data);
        return withDevice(req.optString("DeviceID"), new DeviceJob() {
            public String run(JSONObject dev) {
                java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
                long begin;
                long end;
                try {
                    begin = f.parse(req.optString("BeginTime")).getTime() / 1000;
                    end = f.parse(req.optString("EndTime")).getTime() / 1000;
                } catch (java.text.ParseException e) {
                    return fail(NO_SUCH_DEVICE);
                }
                long next = req.optLong("NextAlarmId");
                final boolean asc = "asc".equalsIgnoreCase(req.optString("Order"));
                java.util.List<JSONObject> hits = new java.util.ArrayList<JSONObject>();
                JSONArray alarms = array(dev, "Alarms");
                for (int i = 0; i < alarms.length(); i++) {
                    JSONObject a = alarms.optJSONObject(i);
                    long t = a.optLong("time");
                    if (t >= begin && t <= end && (next == 0 || (asc ? a.optLong("id") > next : a.optLong("id") < next))) {
                        hits.add(a);
                    }
                }
                java.util.Collections.sort(hits, new java.util.Comparator<JSONObject>() {
                    public int compare(JSONObject x, JSONObject y) {
                        int c = Long.compare(x.optLong("time"), y.optLong("time"));
                        return asc ? c : -c;
                    }
                });
                int per = Math.max(1, parseInt(req.optString("NumsPerPage"), 20));
                JSONArray out = new JSONArray();
                for (int i = 0; i < hits.size() && i < per; i++) {
                    out.put(alarmEntry(req.optString("DeviceID"), dev, hits.get(i)));
                }
                JSONObject r = new JSONObject();
                put(r, "alarms", out);
                return ok(r);
            }
        });
    }

    /** Notices of the asked Type (1 system, 2 promotion), newest first, one page (PageNum from 0). */
    @Implementation
    protected static synchronized String GetSystemNty(String data, long h) {
        if (me() == null) {
            return fail(TOKEN_INVALID);
        }
        JSONObject req = parse(data);
        int per = Math.max(1, req.optInt("NumsPerPage", 20));
        int skip = Math.max(0, req.optInt("PageNum")) * per;
        java.util.List<JSONObject> hits = new java.util.ArrayList<JSONObject>();
        JSONArray all = array(CloudStore.data(), "notices");
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i).optInt("Type") == req.optInt("Type")) {
                hits.add(all.optJSONObject(i));
            }
        }
        java.util.Collections.sort(hits, new java.util.Comparator<JSONObject>() {
            public int compare(JSONObject x, JSONObject y) {
                return Long.compare(y.optLong("time"), x.optLong("time"));
            }
        });
        JSONArray out = new JSONArray();
        for (int i = skip; i < hits.size() && out.length() < per; i++) {
            JSONObject n = hits.get(i);
            JSONObject o = new JSONObject();
            for (String k : new String[]{"title", "time", "content", "image"}) {
                put(o, k, n.optString(k));
            }
            out.put(o);
        }
        JSONObject r = new JSONObject();
        put(r, "Nty", out);
        return ok(r);
    }

    // ---------------------------------------------------------------- upgrades

    private static JSONObject upgradeFor(JSONObject dev) {
        JSONObject up = CloudStore.section("upgrades").optJSONObject(dev.optString("DevType"));
        return up != null && up.optString("version").compareTo(dev.optString("DevVer")) > 0 ? up : null;
    }

    @Implementation
    protected static synchronized String getDeviceVersion(String allSN, long h) {
        if (me() == null) {
            return fail(TOKEN_INVALID);
        }
        JSONArray sns = parse(allSN).optJSONArray("DeviceSN");
        JSONArray out = new JSONArray();
        for (int i = 0; sns != null && i < sns.length(); i++) {
            JSONObject dev = myDevice(sns.optString(i));
            if (dev == null) {
                continue;
            }
            JSONObject up = upgradeFor(dev);
            JSONObject o = new JSONObject();
            put(o, "SN", sns.optString(i));
            put(o, "SWVersion", dev.optString("DevVer"));
            put(o, "SoftBuild", dev.optString("Build"));
            put(o, "Status", up == null ? "none" : "canUpgrade");
            if (up != null) {
                put(o, "UpgradeVersion", up.optString("version"));
                put(o, "UpgradeBuild", up.optString("build"));
                put(o, "UpgradeUrl", up.optString("url"));
            }
            out.put(o);
        }
        JSONObject r = new JSONObject();
        put(r, "Devices", out);
        return ok(r);
    }

    /** Steps of an upgrade: status and percent. A running upgrade takes the next one each STEP_MILLIS. */
    private static final String[] STEPS = {"downloading:50", "downloading:100", "upgrading:50", "upgrading:100", "reboot:100", "success:100"};
    static final long STEP_MILLIS = 2500;

    private static void nextStep(JSONObject up) {
        int step = Math.min(up.optInt("Step") + 1, STEPS.length - 1);
        put(up, "Step", step);
        String[] s = STEPS[step].split(":");
        put(up, "status", s[0]);
        put(up, "percent", s[1]);
    }

    /**
     * Starts the upgrade to up of holder (a device, or a hub's camera) under "Upgrade": it is at its
     * first step at once and goes on by itself, polled or not; at its last step the new version and
     * build are written under versionKey and buildKey.
     */
    private static void startUpgradeJob(final JSONObject holder, JSONObject up, final String versionKey, final String buildKey) {
        final JSONObject job = new JSONObject();
        put(job, "version", up.optString("version"));
        put(job, "build", up.optString("build"));
        put(job, "Step", -1);
        nextStep(job);
        put(holder, "Upgrade", job);
        final java.util.Timer timer = new java.util.Timer("cloud-upgrade", true);
        timer.schedule(new java.util.TimerTask() {
            public void run() {
                synchronized (CloudStore.class) {
                    if (holder.optJSONObject("Upgrade") != job) {
                        timer.cancel();
                        return;
                    }
                    nextStep(job);
                    if (job.optInt("Step") == STEPS.length - 1) {
                        put(holder, versionKey, job.optString("version"));
                        put(holder, buildKey, job.optString("build"));
                        timer.cancel();
                    }
                    CloudStore.save();
                }
            }
        }, STEP_MILLIS, STEP_MILLIS);
    }

    @Implementation
    protected static String UpgradeDevice(String sn, final String data, long h) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                JSONObject up = upgradeFor(dev);
                if (up == null || !up.optString("url").equals(parse(data).optString("packageUrl"))) {
                    return fail(NO_SUCH_DEVICE);
                }
                startUpgradeJob(dev, up, "DevVer", "Build");
                return ok(new JSONObject());
            }
        });
    }

    @Implementation
    protected static String QueryUpgradeProcess(String sn, String data, long h) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                JSONObject up = dev.optJSONObject("Upgrade");
                JSONObject r = new JSONObject();
                put(r, "version", up == null ? dev.optString("DevVer") : up.optString("version"));
                put(r, "status", up == null ? "none" : up.optString("status"));
                put(r, "percent", up == null ? "0" : up.optString("percent"));
                return ok(r);
            }
        });
    }

    @Implementation
    protected static void startUpgrade(String username, String password, final String sn, String buildOnServer,
                                       final Object appListener, long h) {
        final String r = withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                JSONObject up = upgradeFor(dev);
                if (up == null) {
                    return fail(NO_SUCH_DEVICE);
                }
                startUpgradeJob(dev, up, "DevVer", "Build");
                return ok(new JSONObject());
            }
        });
        final IAppListener listener = (IAppListener) appListener;
        new Thread(new Runnable() {
            public void run() {
                if (parse(r).optInt("Result") != OK) {
                    listener.onError(parse(r).optInt("Result"), 0);
                    return;
                }
                // Status codes of onPrgress: 1 downloading, 2 upgrading, 3 rebooting; one report a step.
                for (int step = 0; step < STEPS.length - 1; step++) {
                    JSONObject up = parse(QueryDeviceUpgradeProgress(null, null, sn, 0)).optJSONObject("Upgrade");
                    String status = up.optString("Status");
                    int code = status.startsWith("download") ? 1 : status.startsWith("upgrad") ? 2 : 3;
                    listener.onPrgress(code, up.optInt("Progress"));
                    try {
                        Thread.sleep(STEP_MILLIS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                listener.onUpgradeFinshed();
            }
        }, "cloud-upgrade-" + sn).start();
    }

    @Implementation
    protected static String QueryDeviceUpgradeProgress(String username, String password, String sn, long h) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                JSONObject up = dev.optJSONObject("Upgrade");
                JSONObject u = new JSONObject();
                put(u, "Status", up == null ? "none" : up.optString("status"));
                put(u, "Progress", up == null ? 0 : Integer.parseInt(up.optString("percent")));
                JSONObject r = new JSONObject();
                put(r, "Upgrade", u);
                return ok(r);
            }
        });
    }

    // ---------------------------------------------------------------- hub children

    private static JSONObject child(JSONObject dev, String childSn, int channel) {
        JSONArray all = array(dev, "Channels");
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.optJSONObject(i);
            if ((childSn != null && childSn.equals(c.optString("sn"))) || (childSn == null && c.optInt("ChannelID") == channel)) {
                return c;
            }
        }
        return null;
    }

    @Implementation
    protected static String GetAccessDeviceList(String sn, String data, long h) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                JSONArray out = new JSONArray();
                JSONArray all = array(dev, "Channels");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject c = all.optJSONObject(i);
                    if (!c.has("sn")) {
                        continue;
                    }
                    JSONObject o = new JSONObject();
                    put(o, "sn", c.optString("sn"));
                    put(o, "channelId", c.optInt("ChannelID"));
                    put(o, "SWVersion", c.optString("SWVersion"));
                    put(o, "build", c.optString("build"));
                    out.put(o);
                }
                JSONObject r = new JSONObject();
                put(r, "accessDevices", out);
                return ok(r);
            }
        });
    }

    @Implementation
    protected static String HubAccessDevUnbind(String sn, final String data, long h) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                int channel = parse(data).optInt("channelId", -1);
                JSONArray all = array(dev, "Channels");
                for (int i = 0; i < all.length(); i++) {
                    if (all.optJSONObject(i).optInt("ChannelID") == channel && all.optJSONObject(i).has("sn")) {
                        all.remove(i);
                        return ok(new JSONObject());
                    }
                }
                return fail(NO_SUCH_DEVICE);
            }
        });
    }

    @Implementation
    protected static String GetHubAccessDevElectricInfo(String sn, final String data, long h) {
        return hubCameras(sn, data, "electricitys", new CameraInfo() {
            public void fill(JSONObject camera, JSONObject out) {
                put(out, "electric", camera.optInt("Electric"));
            }
        });
    }

    @Implementation
    protected static String GetHubAccessDevWifiInfo(String sn, final String data, long h) {
        return hubCameras(sn, data, "channels", new CameraInfo() {
            public void fill(JSONObject camera, JSONObject out) {
                put(out, "linkEnable", camera.has("WifiSSID"));
                put(out, "SSID", camera.optString("WifiSSID"));
                put(out, "intensity", camera.optInt("WifiIntensity"));
            }
        });
    }

    interface CameraInfo {
        void fill(JSONObject camera, JSONObject out);
    }

    /** What info tells of each camera of the hub that the request's "channels" names, listed under list. */
    private static String hubCameras(String sn, final String data, final String list, final CameraInfo info) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                JSONArray asked = parse(data).optJSONArray("channels");
                JSONArray out = new JSONArray();
                for (int i = 0; asked != null && i < asked.length(); i++) {
                    JSONObject c = child(dev, null, asked.optInt(i));
                    if (c != null) {
                        JSONObject o = new JSONObject();
                        put(o, "channelId", asked.optInt(i));
                        info.fill(c, o);
                        out.put(o);
                    }
                }
                JSONObject r = new JSONObject();
                put(r, list, out);
                return ok(r);
            }
        });
    }

    @Implementation
    protected static String HubAccessDevUpgradeExecute(String sn, final String data, long h) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                JSONObject req = parse(data);
                JSONObject c = child(dev, req.optString("sn"), -1);
                JSONObject up = CloudStore.section("upgrades").optJSONObject(dev.optString("DevType"));
                if (c == null || up == null) {
                    return fail(NO_SUCH_DEVICE);
                }
                startUpgradeJob(c, up, "SWVersion", "build");
                return ok(new JSONObject());
            }
        });
    }

    @Implementation
    protected static String HubAccessDevUpgradeProcess(String sn, final String data, long h) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                JSONObject c = child(dev, parse(data).optString("sn"), -1);
                if (c == null) {
                    return fail(NO_SUCH_DEVICE);
                }
                JSONObject up = c.optJSONObject("Upgrade");
                JSONObject r = new JSONObject();
                put(r, "version", up == null ? c.optString("SWVersion") : up.optString("version"));
                put(r, "status", up == null ? "none" : up.optString("status"));
                put(r, "percent", up == null ? "0" : up.optString("percent"));
                return ok(r);
            }
        });
    }

    // ---------------------------------------------------------------- sharing links, heat maps

    static final int SHARE_EXPIRED = 50052;
    static final int NO_SHARE = 50053;

    /**
     * The live share link of a channel: "add" makes it for ValidSecs seconds, "update" changes the
     * seconds, "get" reads it (50052 once expired, 50053 when there is none), "del" removes it.
     */
    @Implementation
    protected static String SetDeviceShareStream(final String sn, final String data, long h) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                JSONObject req = parse(data);
                String op = req.optString("operation");
                String key = "share/" + req.optInt("channel");
                JSONObject config = object(dev, "Config");
                JSONObject share = config.optJSONObject(key);
                // The app reads the share's times against java.util.Calendar, whose clock is not
                // the one Robolectric gives System.currentTimeMillis in this instrumented class.
                long now = java.util.Calendar.getInstance().getTimeInMillis() / 1000;
                if (share != null && share.optLong("startTime") + share.optInt("validSeconds") <= now) {
                    config.remove(key);
                    share = null;
                    if ("get".equals(op)) {
                        return fail(SHARE_EXPIRED, emptyShare());
                    }
                }
                if ("add".equals(op)) {
                    share = new JSONObject();
                    put(share, "startTime", now);
                    put(share, "validSeconds", req.optInt("ValidSecs"));
                    put(share, "ShareUrl", "https://127.0.0.1:" + CloudRestServer.start() + "/share/"
                            + CloudStore.md5(sn + key + now).substring(0, 16));
                    put(config, key, share);
                } else if (share == null) {
                    return fail(NO_SHARE, emptyShare());
                } else if ("update".equals(op)) {
                    put(share, "validSeconds", req.optInt("ValidSecs"));
                } else if ("del".equals(op)) {
                    config.remove(key);
                    return ok(new JSONObject());
                }
                return ok(parse(share.toString()));
            }
        });
    }

    private static JSONObject emptyShare() {
        JSONObject o = new JSONObject();
        put(o, "startTime", 0);
        put(o, "validSeconds", 0);
        put(o, "ShareUrl", "");
        return o;
    }

    @Implementation
    protected static String GeneralShareShow(String data, long h) {
        if (me() == null) {
            return fail(TOKEN_INVALID);
        }
        String video = parse(data).optString("video");
        JSONObject r = new JSONObject();
        put(r, "preUrl", "https://127.0.0.1:" + CloudRestServer.start() + "/show/" + CloudStore.md5(video).substring(0, 16));
        return ok(r);
    }

    @Implementation
    protected static String HeatMapAnalyse(final String data, long h) {
        JSONObject req = parse(data);
        return withDevice(req.optString("device-id"), new DeviceJob() {
            public String run(JSONObject dev) {
                put(object(dev, "Config"), "heatmap", parse(data).optString("operate"));
                return ok(new JSONObject());
            }
        });
    }

    /**
     * Draws the channel's heat over the source picture into dstPath: the more alarms the channel
     * (counted from 1) has raised, the redder the picture.
     */
    @Implementation
    protected static String HeatMapRealtime(String sn, final int channelId, final String src, final String dst, long h) {
        return withDevice(sn, new DeviceJob() {
            public String run(JSONObject dev) {
                android.graphics.Bitmap frame = android.graphics.BitmapFactory.decodeFile(src);
                if (frame == null) {
                    return fail(NO_SUCH_DEVICE);
                }
                frame = frame.copy(android.graphics.Bitmap.Config.ARGB_8888, true);
                int alarms = 0;
                JSONArray all = array(dev, "Alarms");
                for (int i = 0; i < all.length(); i++) {
                    if (all.optJSONObject(i).optInt("channelId") == channelId - 1) {
                        alarms++;
                    }
                }
                new android.graphics.Canvas(frame).drawColor(android.graphics.Color.argb(Math.min(200, 40 + 40 * alarms), 255, 0, 0));
                try (java.io.FileOutputStream out = new java.io.FileOutputStream(dst)) {
                    frame.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
                } catch (java.io.IOException e) {
                    return fail(NO_SUCH_DEVICE);
                }
                return ok(new JSONObject());
            }
        });
    }

    /** Reset of a device's security code: the code is decrypted with key and answered in "Data". */
    @Implementation
    protected static String ResetSecurityCode(String code, String key, int encryptMode, int paddingMode, String appId, long h) {
        JSONObject r = new JSONObject();
        String plain = code == null || code.isEmpty() ? "" : aes(false, 128, key, code);
        put(r, "Success", !plain.isEmpty());
        put(r, "Data", plain);
        return r.toString();
    }

    // ---------------------------------------------------------------- crypto

    @Implementation
    protected static String AesEncrypt(String password, String in, long h) {
        return aes(true, 128, password, in);
    }

    @Implementation
    protected static String AesDecrypt(String password, String in, long h) {
        return aes(false, 128, password, in);
    }

    @Implementation
    protected static String AesEncrypt256(String password, String in, long h) {
        return aes(true, 256, password, in);
    }

    @Implementation
    protected static String AesDecrypt256(String password, String in, long h) {
        return aes(false, 256, password, in);
    }

    /**
     * AES/ECB/PKCS5 with the key MD5(password) (128) or SHA-256(password) (256); cipher text is
     * Base64. Bad input gives "".
     */
    static String aes(boolean encrypt, int bits, String password, String in) {
        if (in == null || in.isEmpty()) {
            return "";
        }
        try {
            byte[] key = MessageDigest.getInstance(bits == 256 ? "SHA-256" : "MD5")
                    .digest((password == null ? "" : password).getBytes("UTF-8"));
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            if (encrypt) {
                return java.util.Base64.getEncoder().encodeToString(c.doFinal(in.getBytes("UTF-8")));
            }
            return new String(c.doFinal(java.util.Base64.getDecoder().decode(in)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static String md5Hex(byte[] data) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format(Locale.US, "%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
