// Stand-in for the vendor media SDK's P2P login manager (com.lorreno.common.login, native code and a P2P
// server that can't be had). It keeps the devices the app adds, hands out a local port per device
// stream as the P2P tunnel would, and logs in through the NetSDK stand-in (INetSDK.LoginEx2, the device
// addressed by its serial number) to give a device handle.
package com.lorreno.common.login;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class LoginManager {
    private static final LoginManager sInstance = new LoginManager();
    private static final int MAX_LOGIN_TRIES = 5;

    private boolean mInited;
    private int mMaxDeviceNum = Integer.MAX_VALUE;
    private ILoginListener mListener;
    private INetsdkLogin mNetsdkLogin;
    private final Map<String, JSONObject> mDevices = new HashMap<>();
    private final Map<String, Long> mHandles = new HashMap<>();
    private final Map<String, Integer> mErrors = new HashMap<>();
    private final Map<String, Integer> mFailures = new HashMap<>();
    private final Map<String, Integer> mPorts = new HashMap<>();
    private int mNextPort = 30000;

    public static LoginManager getInstance() {
        return sInstance;
    }

    public synchronized boolean initSDK() {
        return true;
    }

    public synchronized void init(String p2pIp, int p2pPort, String user, String pwd, boolean isRelay) {
        mInited = true;
    }

    public void initP2PSeverAfterSDK(String p2pIp, int p2pPort, String user, String pwd, boolean isRelay) {
        init(p2pIp, p2pPort, user, pwd, isRelay);
    }

    public synchronized void unInit() {
        mInited = false;
        mDevices.clear();
        mHandles.clear();
    }

    public void setListener(ILoginListener listener) {
        mListener = listener;
    }

    public void setLogLevel(int level) {
    }

    public synchronized void setMaxDeviceNum(int max) {
        mMaxDeviceNum = max;
    }

    public synchronized boolean addDevices(String json) {
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject device = array.getJSONObject(i);
                String sn = device.optString("Sn");
                if (!mDevices.containsKey(sn) && mDevices.size() >= mMaxDeviceNum) {
                    return false;
                }
                mDevices.put(sn, device);
                mHandles.remove(sn);
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public synchronized boolean delDevices(String json) {
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                String sn = array.getJSONObject(i).optString("Sn");
                mDevices.remove(sn);
                mHandles.remove(sn);
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public synchronized void delAllDevices() {
        mDevices.clear();
        mHandles.clear();
    }

    public synchronized boolean disConnectAll() {
        mHandles.clear();
        return true;
    }

    public boolean reConnectAll() {
        return mInited;
    }

    public int getP2PPort(String deviceJson, int timeout) {
        try {
            JSONObject param = new JSONObject(deviceJson);
            return getP2PPort(param.optString("Sn"), param.optInt("Port"), timeout);
        } catch (JSONException e) {
            return 0;
        }
    }

    /** The local end of the tunnel to the device's port: one stable local port per device and port. */
    public synchronized int getP2PPort(String deviceSn, int port, int timeout) {
        if (!mInited || deviceSn == null || deviceSn.isEmpty()) {
            return 0;
        }
        String key = deviceSn + ":" + port;
        Integer local = mPorts.get(key);
        if (local == null) {
            local = mNextPort++;
            mPorts.put(key, local);
        }
        return local;
    }

    public int getUpgradePort(String deviceSn, int port, int timeout) {
        return getP2PPort(deviceSn, port, timeout);
    }

    public long getNetSDKHandler(String deviceJson, int timeout, boolean isUseCached) {
        JSONObject param;
        try {
            param = new JSONObject(deviceJson);
        } catch (JSONException e) {
            return 0;
        }
        String sn = param.optString("Sn");
        JSONObject known;
        synchronized (this) {
            if (!mInited) {
                return 0;
            }
            Long cached = mHandles.get(sn);
            if (isUseCached && cached != null) {
                return cached;
            }
            known = mDevices.get(sn);
        }
        String user = param.optString("User");
        String pwd = param.optString("Pwd");
        int port = param.optInt("Port");
        if (user.isEmpty() && known != null) {
            user = known.optString("User");
            pwd = known.optString("Pwd");
        }
        if (port == 0) {
            port = known != null && known.optInt("Port") != 0 ? known.optInt("Port") : 37777;
        }
        long handle;
        INetsdkLogin netsdkLogin = mNetsdkLogin;
        if (netsdkLogin != null) {
            String result = netsdkLogin.netSDKLoginSyn(getP2PPort(sn, port, timeout), sn);
            handle = parseHandle(result);
        } else {
            handle = INetSDK.LoginEx2(sn, port, user, pwd, 20, null, new NET_DEVICEINFO_Ex(), -1);
        }
        synchronized (this) {
            if (handle != 0) {
                mHandles.put(sn, handle);
                mErrors.put(sn, 0);
                mFailures.remove(sn);
            } else {
                mErrors.put(sn, INetSDK.GetLastError());
                Integer failures = mFailures.get(sn);
                mFailures.put(sn, failures == null ? 1 : failures + 1);
            }
        }
        if (mListener != null) {
            mListener.onLoginResult(0, sn, handle != 0 ? 0 : getErrNo(sn));
        }
        return handle;
    }

    private static long parseHandle(String json) {
        try {
            return json == null ? 0 : new JSONObject(json).optLong("handle");
        } catch (JSONException e) {
            return 0;
        }
    }

    public synchronized int getErrNo(String deviceSn) {
        Integer err = mErrors.get(deviceSn);
        return err == null ? 0 : err;
    }

    /** 1 online (logged in), 0 offline. */
    public synchronized int getDevState(String deviceSn) {
        return mHandles.containsKey(deviceSn) ? 1 : 0;
    }

    public synchronized String getDevLogInfo(String deviceSn) {
        JSONObject info = new JSONObject();
        try {
            JSONObject device = mDevices.get(deviceSn);
            info.put("Sn", deviceSn);
            info.put("ChanNum", device != null && device.has("ChanNum") ? device.optInt("ChanNum") : 1);
            Integer failures = mFailures.get(deviceSn);
            info.put("LeftLogTimes", failures == null ? -1 : Math.max(0, MAX_LOGIN_TRIES - failures));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    public void SetNetSDKLogin(INetsdkLogin login) {
        mNetsdkLogin = login;
    }

    public void NotifyLoginResult(String result) {
    }

    /** Network changed: cached handles are dropped and each device disconnect reported. */
    public void notifyConnectionChange() {
        String[] sns;
        synchronized (this) {
            sns = mHandles.keySet().toArray(new String[0]);
            mHandles.clear();
        }
        if (mListener != null) {
            for (String sn : sns) {
                mListener.onNetSDKDisconnect(sn);
            }
        }
    }

    /** 0: no P2P link, 1: direct link. */
    public synchronized int getP2PLinkType(String deviceSn) {
        return mPorts.isEmpty() ? 0 : 1;
    }

    public boolean setSessionInfo(short localPort, String ip, short port, String connId, String deviceSn) {
        return mInited;
    }
}
