package com.mm.android.logic.buss.login;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.mm.Api.LoginParam;
import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.logic.db.Device;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.p2plogin.INameSolution;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginHandle;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginManager;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Logs in to devices with the device SDK through P2P (the device is named by its serial number,
 * the P2P server by INameSolution). Logins are shared through LoginManager under the device's
 * row id; a user gives one back with LoginManager.release. Stored device passwords are encrypted
 * with the account's login token and decrypted here.
 */
public class LoginModule {
    /** The device SDK's login mode for a device reached through P2P by its serial number. */
    public static final int SPEC_CAP_P2P = 19;
    /** The device SDK's error for a device that could not be reached. */
    public static final int ERROR_CONNECT = 0x8000006C;
    public static final int STATE_ONLINE = 0;
    public static final int STATE_OFFLINE = 1;

    private static LoginModule mInstance;
    private final List<ILoginStateChangeListener> mListeners = new ArrayList<ILoginStateChangeListener>();

    public static synchronized LoginModule instance() {
        if (mInstance == null) {
            mInstance = new LoginModule();
        }
        return mInstance;
    }

    public void attachLoginStateChangeListener(ILoginStateChangeListener listener) {
        synchronized (mListeners) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void detachLoginStateChangeListener(ILoginStateChangeListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /**
     * The device's open login, or a new one. A failed login has handle 0 and the device SDK's
     * error in errorCode. Blocks while logging in.
     */
    public LoginHandle getLoginHandle(Device device) {
        String key = String.valueOf(device.getId());
        LoginHandle loginHandle = LoginManager.instance().acquire(key);
        if (loginHandle != null) {
            return loginHandle;
        }
        loginHandle = new LoginHandle();
        loginHandle.deviceId = device.getSN();
        NET_DEVICEINFO_Ex info = new NET_DEVICEINFO_Ex();
        loginHandle.handle = INetSDK.LoginEx2(INameSolution.instance().getServer(), INameSolution.instance().getPort(),
                device.getUserName(), getDevicePassword(device), SPEC_CAP_P2P, device.getSN(), info, -1);
        if (loginHandle.handle == 0) {
            loginHandle.errorCode = INetSDK.GetLastError();
        } else {
            loginHandle.channelNumber = info.nChanNum;
            LoginManager.instance().put(key, loginHandle);
        }
        return loginHandle;
    }

    /** What the player needs to log in to the device itself. */
    public LoginParam getLoginParam(Device device) {
        LoginParam param = new LoginParam();
        param.deviceID = device.getSN();
        param.deviceSequence = device.getSN();
        param.user = device.getUserName();
        param.passWord = getDevicePassword(device);
        param.ip = INameSolution.instance().getServer();
        try {
            param.port = Integer.parseInt(device.getPort());
        } catch (NumberFormatException e) {
            param.port = INameSolution.instance().getPort();
        }
        return param;
    }

    /**
     * Whether the device answers through P2P: STATE_ONLINE when it does (even if it refuses the
     * empty account this asks with), STATE_OFFLINE when it cannot be reached.
     */
    public int isDeviceOnline(String deviceSN) {
        long handle = INetSDK.LoginEx2(INameSolution.instance().getServer(), INameSolution.instance().getPort(),
                "", "", SPEC_CAP_P2P, deviceSN, null, -1);
        if (handle != 0) {
            INetSDK.Logout(handle);
            return STATE_ONLINE;
        }
        return INetSDK.GetLastError() == ERROR_CONNECT ? STATE_OFFLINE : STATE_ONLINE;
    }

    /** Tells the listeners, then closes every login of the device. */
    public void logOut(String deviceSN) {
        List<ILoginStateChangeListener> listeners;
        synchronized (mListeners) {
            listeners = new ArrayList<ILoginStateChangeListener>(mListeners);
        }
        for (ILoginStateChangeListener listener : listeners) {
            listener.onBeforeLogout(deviceSN);
        }
        LoginManager.instance().remove(deviceSN);
    }

    private static String getDevicePassword(Device device) {
        String token = ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class).getUserLoginToken();
        return Easy4IpComponentApi.instance().AesDecrypt256(token, device.getPassWord());
    }
}
