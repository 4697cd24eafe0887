package com.mm.easy4ip.dhcommonlib.p2plogin;

import com.google.gson.Gson;
import com.lorreno.lcsdk.LCSDK_Login;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * P2P name resolution: where the P2P server is (the OEM settings give it at start), whether it
 * is spoken to over SSL, the count service that P2P statistics go to, and the devices that the
 * account can reach through it, by serial number.
 */
public class INameSolution {
    private static INameSolution mInstance;

    private String mServer;
    private int mPort;
    private String mAccessKey;
    private String mSecretKey;
    private boolean mUseSSL;
    private String mCountHost;
    private int mCountPort;
    private final Map<String, DeviceLoginParams> mDevices = new HashMap<String, DeviceLoginParams>();

    public static synchronized INameSolution instance() {
        if (mInstance == null) {
            mInstance = new INameSolution();
        }
        return mInstance;
    }

    public synchronized void setUseSSL(boolean useSSL) {
        mUseSSL = useSSL;
    }

    public synchronized boolean isUseSSL() {
        return mUseSSL;
    }

    /** Sets the P2P server and the account's keys for it; devices are resolved through it from then on. */
    public synchronized void initAsync(String server, int port, String accessKey, String secretKey) {
        mServer = server;
        mPort = port;
        mAccessKey = accessKey;
        mSecretKey = secretKey;
    }

    public synchronized void setCountService(String host, int port) {
        mCountHost = host;
        mCountPort = port;
    }

    /** Adds the devices (or replaces those with the same serial number) that can be reached, here and in the SDK's login. */
    public synchronized void addP2PDevices(List<DeviceLoginParams> devices) {
        for (DeviceLoginParams params : devices) {
            mDevices.put(params.getSn(), params);
        }
        // The SDK's login (talk, stream URLs) logs in to these devices with their accounts.
        LCSDK_Login.getInstance().addDevices(new Gson().toJson(devices));
    }

    public synchronized DeviceLoginParams getP2PDevice(String sn) {
        return mDevices.get(sn);
    }

    public synchronized String getServer() {
        return mServer;
    }

    public synchronized int getPort() {
        return mPort;
    }
}
