/*
 * Wraps the shared LoginManager and ReportManager behind one lazily created singleton that sets
 * them up, tracks whether each is ready and guards the device and report calls on that state.
 * Setup either takes server addresses directly (init, initP2PSeverAfterSDK) or first fetches them
 * from RestApi on a background thread. The report manager can also be brought up later, on demand,
 * when a call finds it missing. Guarded login calls return false or 0, or do nothing, until the
 * login manager has been set up, and report calls return false until the report manager has.
 * Several helpers build the small JSON requests the login manager takes.
 */
package com.lorreno.lcsdk.login;

import android.text.TextUtils;

import com.lorreno.common.log.Logger;
import com.lorreno.common.login.INetsdkLogin;
import com.lorreno.common.login.LoginManager;
import com.lorreno.common.login.ReportManager;
import com.lorreno.common.play.PlayerParam;
import com.lorreno.lcsdk.rest.RestApi;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class Login {

    private final static String tag = "LCSDK";
    /**
     * Both flags are volatile because background setup threads write them while callers read them
     * without locking.
     */
    private volatile boolean isInitLoginMgr = false;
    private volatile boolean isInitReportMgr = false;
    private static volatile Login sInstance;
    private LoginManager mLoginMgr;
    private ReportManager mReporterMgr;

    private Login() {
        mLoginMgr = LoginManager.getInstance();
        mReporterMgr = ReportManager.getInstance();
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the lock ensures only one is created.
     */
    public static Login getInstance() {
        if (sInstance == null) {
            synchronized (Login.class) {
                if (sInstance == null) {
                    sInstance = new Login();
                }
            }
        }
        return sInstance;
    }

    /**
     * Order: the login manager first, then the report manager, which is skipped with an error log
     * if its address is empty or its port is not positive.
     */
    public void init(String p2pSerIP, int p2pSerPort, String reportSerIP, int reportSerPort, String userName, String pwd, boolean isRelay) {
        initLoginMgr(p2pSerIP, p2pSerPort, userName, pwd, isRelay);
        initReporterMgr(reportSerIP, reportSerPort);
        initGson();
    }

    public void initWithoutSrv(String userName, String pwd, boolean isRelay) {

        //sdk 登录前 获取Server
        new Thread (new Runnable() {
            // Runs on its own thread, so setup happens asynchronously and the caller returns
            // before any manager is ready. Config type 0 is requested; the last p2p and last pss
            // entries in the list win, and a missing type leaves a freshly constructed ServerInfo.
            public void run(){
                List<ServerInfo> serverInfoList = RestApi.getInstance().GetServerConfig(0);
                if(serverInfoList != null && ! serverInfoList.isEmpty()){
                    ServerInfo p2pSrvInfo = new ServerInfo() ;
                    ServerInfo reportSrvInfo = new ServerInfo();
                    for (int i = 0; i < serverInfoList.size(); i++){
                        ServerInfo temp = serverInfoList.get(i);
                        if("p2p".equals(temp.type)){
                            p2pSrvInfo = temp;
                        }else if("pss".equals(temp.type)){
                            reportSrvInfo = temp;
                        }
                    }
                    init(p2pSrvInfo.host, p2pSrvInfo.port, reportSrvInfo.host, reportSrvInfo.port, userName, pwd,isRelay);
                }else {
                    Logger.d(tag,"LCSDK_Login getServer failed");
                    // With no server list the login manager still starts with an empty host and
                    // port 0, while initReporterMgr rejects those values, so reporting stays off.
                    init("", 0, "", 0, userName, pwd, isRelay);
                }
            }
        }).start();
    }

    public void setClientId(String clientId){
        ReportService.setClientId(clientId);
    }

    private void initLoginMgr(String p2pSerIP, int p2pSerPort, String userName, String pwd, boolean isRelay) {
        Logger.d(tag, "init loginMgr");
        // The flag is set before calling init, so guarded calls are allowed from this point
        // whatever init does.
        isInitLoginMgr = true;
        mLoginMgr.init(p2pSerIP, p2pSerPort, userName, pwd, isRelay);
        mLoginMgr.setListener(LoginListener.getInstance());
    }

    /**
     * Synchronized on this instance, the same lock the public initReporterMgr thread takes, so the
     * two setups cannot interleave. Calling it again with valid values tears the running manager
     * down and starts it with the new address; the port is narrowed to a 16-bit char.
     */
    private synchronized void initReporterMgr(String reportSerIP, int reportSerPort) {
        Logger.d(tag, "init ReporterMgr");
        if (TextUtils.isEmpty(reportSerIP) || reportSerPort <= 0) {
            Logger.e(tag, "init ReporterMgr failed, param illegal");
            return;
        }
        if (isInitReportMgr) {
            mReporterMgr.unInit();
        }
        mReporterMgr.init(reportSerIP, (char) reportSerPort, 1, 3000);
        isInitReportMgr = true;
    }

    /**
     * Starts a thread that fetches config type 2 and, under the instance lock, initializes
     * reporting from the first pss entry. It does nothing if the list is null or empty, or if
     * reporting was already set up by the time the lock is taken; with no pss entry it only logs
     * an error. The caller gets no result and is not told when it finishes.
     */
    public void initReporterMgr() {
        Logger.d(tag, "Login initReporterMgr");
        new Thread(new Runnable() {
            public void run() {
                List<ServerInfo> info = RestApi.getInstance().GetServerConfig(2);
                synchronized (Login.this) {
                if (info == null || info.isEmpty() || isInitReportMgr) {
                    Logger.e(tag, "Login initReporterMgr failed");
                    return;
                }
                ServerInfo reporterSrv = new ServerInfo();
                int len = info.size();
                for (int i =0; i < len; i++) {
                    reporterSrv = info.get(i);
                    if ("pss".equals(reporterSrv.type)) {
                        Logger.d(tag, "initReporterMgr" + reporterSrv.host + reporterSrv.port);
                        mReporterMgr.init(reporterSrv.host, (char) reporterSrv.port, 1, 3000);
                        isInitReportMgr = true;
                        return;
                    }
                }
                Logger.e(tag, "Login initReporterMgr failed");
                }
            }
        }).start();
    }

    public void uninit() {
        uninitLoginMgr();
        uninitReporterMgr();
        // Drops the listener singleton; the next getInstance builds a new one with no observers,
        // so observers added earlier must be registered again after the next init.
        LoginListener.clearInstance();
    }

    private void uninitLoginMgr() {
        isInitLoginMgr = false;
        mLoginMgr.unInit();
    }

    private synchronized void uninitReporterMgr() {
        isInitReportMgr = false;
        mReporterMgr.unInit();
    }

    public int getStreamMode(String deviceSn, int channelId, int type) {
        // When reporting is not ready this only starts the asynchronous setup and returns -1 at
        // once; a later call may get a real mode.
        if (!isInitReportMgr) {
            initReporterMgr();
            return -1;
        } else {
            Integer streamType = new Integer(-1);
            ReportManager.getInstance().getStreamMode(deviceSn, channelId, type, streamType);
            Logger.d(tag, "getStreamMode" + streamType);
            return streamType;
        }
    }

    public void setMaxDeviceNum(int max) {
        if (isInitLoginMgr) {
            mLoginMgr.setMaxDeviceNum(max);
        }
    }

    public boolean addDevices(String dataJsonStr) {
        if (!isInitLoginMgr) {
            return false;
        }
        boolean result = mLoginMgr.addDevices(dataJsonStr);
        // Device info reaches the report manager only when it is already running; otherwise this
        // call just starts its setup and these devices are not reported. The login result is
        // returned either way.
        if (!isInitReportMgr) {
            initReporterMgr();
        } else {
            mReporterMgr.addDeviceInfo(createReporterDeviceJson(dataJsonStr));
        }
        return result;
    }

    public boolean delDevices(String dataJsonStr) {
        if (!isInitLoginMgr) {
            return false;
        }
        return mLoginMgr.delDevices(dataJsonStr);
    }

    public void delAllDevices() {
        if(isInitLoginMgr){
            mLoginMgr.delAllDevices();
        }
    }

    public boolean disConnectAll() {
        if (!isInitLoginMgr) {
            return false;
        }
        return mLoginMgr.disConnectAll();
    }

    public boolean reConnectAll() {
        if (!isInitLoginMgr) {
            return false;
        }
        return mLoginMgr.reConnectAll();
    }

    public int getP2PPort(String loginDeviceInfo, int timeout) {
        if (!isInitLoginMgr) {
            return 0;
        }
        Logger.d(tag, "Login getP2pPort");
        return mLoginMgr.getP2PPort(loginDeviceInfo, timeout);
    }

    public int getP2PPort(String deviceSn, int port, int timeout) {
        if (!isInitLoginMgr) {
            return 0;
        }
        Logger.d(tag, "Login getP2pPort" + deviceSn);
        return mLoginMgr.getP2PPort(deviceSn,port, timeout);
    }

    /**
     * Builds a type-1 request with port 0 and an empty user and password for the serial; for
     * example, serial AB12 gives {"Sn":"AB12","Type":1,"Port":0,"User":"","Pwd":""}. Begin and end
     * markers with the context and current time are logged under LOG_PLAY_STEP around the call.
     */
    public int getP2PPort(String deviceSN, int timeout, long context) {
        if (!isInitLoginMgr) {
            return 0;
        }
        Logger.d("LOG_PLAY_STEP", context + "_P2P_GetUrlBegin_" + System.currentTimeMillis());
        StringBuilder stringBuilder  = new StringBuilder();
        stringBuilder.append("{\"Sn\":\"" + deviceSN + "\",");
        stringBuilder.append("\"Type\":1,");
        stringBuilder.append("\"Port\":0,");
        stringBuilder.append("\"User\":\"\",");
        stringBuilder.append("\"Pwd\":\"\"}");
        Logger.d(tag, "getP2pPort" + stringBuilder.toString());
        int ret = mLoginMgr.getP2PPort(stringBuilder.toString(), timeout);

        Logger.d("LOG_PLAY_STEP", context + "_P2P_GetUrlEnd_" + System.currentTimeMillis());
        return ret;
    }

    public long getNetSDKHandler(String loginDeviceInfo, int timeout, boolean isUseCached) {
        if (!isInitLoginMgr) {
            return 0;
        }
        Logger.d(tag, "Login getNetSDKHandler");
        long ret = mLoginMgr.getNetSDKHandler(loginDeviceInfo, timeout, isUseCached);
        Logger.d(tag, "getNetSDKHandler  result:" + ret);
        return ret;
    }

    /**
     * Builds a type-0 request for the serial; JSONObject.quote escapes the user and password and
     * wraps them in quotes. The cached handle is never used here, because the third argument is
     * always false.
     */
    public long getNetSDKHandler(String deviceSn, String user, String pwd, int timeout, long context) {
        if (!isInitLoginMgr) {
            return 0;
        }
        Logger.d("LOG_PLAY_STEP", context + "_NETSDK_GetUrlBegin_" + System.currentTimeMillis());
        StringBuilder stringBuilder  = new StringBuilder();
        stringBuilder.append("{\"Sn\":\"" + deviceSn + "\",");
        stringBuilder.append("\"Type\":0,");
        stringBuilder.append("\"Port\":0,");
        stringBuilder.append("\"User\":" + JSONObject.quote(user) + ",");
        stringBuilder.append("\"Pwd\":" + JSONObject.quote(pwd) + "}");
        // the request carries the password, so only the device is logged
        Logger.d(tag, "getNetSDKHandler" + deviceSn);
        long result = mLoginMgr.getNetSDKHandler(stringBuilder.toString(), timeout, false);
        Logger.d("LOG_PLAY_STEP", context + "_NETSDK_GetUrlEnd_" + System.currentTimeMillis());
        Logger.d(tag, "getNetSDKHandler  result : " + result);
        return result;
    }

    public boolean reportPullStream(String clientId, String deviceId, int channelId, int streamId, Integer streamMode) {
        if (!isInitReportMgr) {
            return false;
        }
        Logger.d(tag, "Login reportPullStream" + clientId + deviceId + channelId + streamId + streamMode);
        return mReporterMgr.reportPullStream(clientId, deviceId, channelId, streamId, streamMode);
    }

    public boolean reportStopPullStream(String clientId, String deviceId, int channelId, int streamMode) {
        if (!isInitReportMgr) {
            return false;
        }
        Logger.d(tag, "Login reportStopPullStream");
        return mReporterMgr.reportStopPullStream(clientId, deviceId, channelId, streamMode);
    }

    /**
     * Turns the added-devices array into a JSON array of their Sn values; for example,
     * [{"Sn":"A"},{"Sn":"B"}] gives ["A","B"]. Returns null for null input, and an empty array
     * gives []. On a parse error, whatever was collected before it is still closed and returned.
     */
    private String createReporterDeviceJson(String dataJsonStr) {
        if (dataJsonStr == null) {
            Logger.d(tag, "create ReporterDeviceJson error ");
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        try {
            JSONArray array = new JSONArray(dataJsonStr);
            for (int i = 0; i < array.length(); i++) {
                String deviceId = array.optJSONObject(i).optString("Sn");
                stringBuilder.append("\"" + deviceId + "\",");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Removes the trailing comma left by the loop; with no entries there is none and index is
        // -1.
        int index = stringBuilder.lastIndexOf(",");
        if (index != -1) {
            stringBuilder.deleteCharAt(index);
        }
        stringBuilder.append("]");
        Logger.d(tag, "create ReporterDeviceJson " + stringBuilder.toString());
        return stringBuilder.toString();
    }

    /**
     * These status and session calls go straight to the login manager without checking the init
     * flag.
     */
    public int getErrNo(String dataJson) {
        return mLoginMgr.getErrNo(dataJson);
    }

    public int getDevState(String dataJson) {
        return mLoginMgr.getDevState(dataJson);
    }

    public String getDevLogInfo(String dataJson) {
        return mLoginMgr.getDevLogInfo(dataJson);
    }

    public void SetNetSDKLogin(INetsdkLogin login) {
        mLoginMgr.SetNetSDKLogin(login);
    }

    public void NotifyLoginResult(String result) {
        mLoginMgr.NotifyLoginResult(result);
    }

    public void notifyConnectionChange() {
        mLoginMgr.notifyConnectionChange();
    }

    public int getP2PLinkType(String devSn) {
        return mLoginMgr.getP2PLinkType(devSn);
    }

    public boolean setSessionInfo(short localPort, String ip , short port, String connId, String deviceSN) {
        return mLoginMgr.setSessionInfo(localPort,ip,port,connId,deviceSN);
    }

    /**
     * Like init, but starts the login manager through initP2PSeverAfterSDK and skips the
     * serialization step; reporting is set up from the given address with the same checks.
     */
    public void initP2PSeverAfterSDK(String p2pSerIP, int p2pSerPort, String reportSerIP, int reportSerPort, String userName, String pwd, boolean isRelay) {
        Logger.d(tag, "InitP2PSeverAfterSDK loginMgr");
        isInitLoginMgr = true;
        mLoginMgr.initP2PSeverAfterSDK(p2pSerIP, p2pSerPort, userName, pwd, isRelay);
        mLoginMgr.setListener(LoginListener.getInstance());
        initReporterMgr(reportSerIP, reportSerPort);
    }

    public boolean initSDK() {
        Logger.d(tag, "initSDK loginMgr");
        initGson();
        return mLoginMgr.initSDK();
    }

    /**
     * Serializes a throwaway PlayerParam and discards the string; only what toJsonString does
     * along the way matters.
     */
    private void initGson() {
        PlayerParam param = new PlayerParam("");
        param.toJsonString();
    }

}
