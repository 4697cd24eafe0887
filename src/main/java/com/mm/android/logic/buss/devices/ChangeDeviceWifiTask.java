/*
 * A BaseTask subclass that does one read-modify-write of the device's wireless settings through
 * ConfigManager. A get of "WLan" fills a CFG_NETAPP_WLAN, its first entry is edited in place, and
 * that same object is passed to the set. doTask returns 0 or an error code, and onPostExecute
 * turns that value into the listener's flag and code.
 */
package com.mm.android.logic.buss.devices;

import com.company.NetSDK.CFG_NETAPP_WLAN;
import com.company.NetSDK.CFG_WLAN_INFO;
import com.mm.android.logic.base.BaseTask;
import com.mm.android.logic.buss.commonconfig.ConfigManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.WlanInfo;
import com.mm.android.logic.params.IN_GetNewDevConfig;
import com.mm.android.logic.params.IN_SetNewDevConfig;
import com.mm.android.logic.params.OUT_GetNewDevConfig;
import com.mm.android.logic.params.OUT_SetNewDevConfig;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginHandle;

import java.nio.charset.Charset;

/**
 * Moves a device to another Wi-Fi network: reads its "WLan" config, puts the network's SSID,
 * password and encryption into the first entry (enabled and connecting) and writes it back. The
 * listener gets whether it worked and the device SDK's error code (0 when it worked).
 */
public class ChangeDeviceWifiTask extends BaseTask {
    private final WlanInfo mWlanInfo;
    private final String mPassword;
    private final OnChangeWifiResultListener mListener;

    /**
     * mLoginDevice is not declared here, so it comes from BaseTask. A null password is stored as
     * an empty string, which lets doTask call getBytes safely and write an all-zero key.
     */
    public ChangeDeviceWifiTask(Device device, WlanInfo wlanInfo, String password, OnChangeWifiResultListener listener) {
        mLoginDevice = device;
        mWlanInfo = wlanInfo;
        mPassword = password == null ? "" : password;
        mListener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle login, String... params) {
        IN_GetNewDevConfig getIn = new IN_GetNewDevConfig();
        getIn.nStrCommand = "WLan";
        getIn.nChannelID = -1;
        OUT_GetNewDevConfig getOut = new OUT_GetNewDevConfig();
        CFG_NETAPP_WLAN wlan = new CFG_NETAPP_WLAN();
        getOut.outData = wlan;
        // On failure this returns the SDK's error code, or -1 when the SDK left that code at 0. A
        // failure is therefore never reported as 0, which means success.
        if (!ConfigManager.instance().getNewDevConfig(login.handle, getIn, getOut)) {
            return getOut.nErrorCode == 0 ? -1 : getOut.nErrorCode;
        }
        // Only the first entry is changed; every other entry goes back to the device as it was
        // read.
        CFG_WLAN_INFO info = wlan.stuWlanInfo[0];
        Charset utf8 = Charset.forName("UTF-8");
        // copy keeps at most length-1 bytes. For example, a 40-byte SSID put into a 33-byte field
        // keeps its first 32 bytes and leaves the last byte 0.
        info.szSSID = copy(mWlanInfo.getWlanSSID().getBytes(utf8), info.szSSID.length);
        info.szKeys[0] = copy(mPassword.getBytes(utf8), info.szKeys[0].length);
        info.nEncryption = mWlanInfo.getWlanEncry();
        // Key slot 0 matches szKeys[0], where the password was just written.
        info.nKeyID = 0;
        info.bEnable = true;
        info.bConnectEnable = true;
        info.bLinkEnable = true;

        IN_SetNewDevConfig setIn = new IN_SetNewDevConfig();
        setIn.nCommand = "WLan";
        setIn.nChannelID = -1;
        // This is the object filled by the get, so fields left untouched above are written back
        // unchanged.
        setIn.nCommandObject = wlan;
        OUT_SetNewDevConfig setOut = new OUT_SetNewDevConfig();
        if (!ConfigManager.instance().setNewDevConfig(login.handle, setIn, setOut)) {
            return setOut.nErrorCode == 0 ? -1 : setOut.nErrorCode;
        }
        return 0;
    }

    /**
     * Returns a zero-filled array of size bytes holding the first min(src.length, size-1) bytes of
     * src, so the last byte is always 0. For example, 5 bytes into size 33 fills indexes 0 to 4
     * and zeroes 5 to 32. A size of 0 gives a copy length of -1, and arraycopy throws.
     */
    private static byte[] copy(byte[] src, int size) {
        byte[] dst = new byte[size];
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, size - 1));
        return dst;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            // Only 0 counts as success; -1 or any SDK code is reported as failure along with that
            // code.
            mListener.onChangeWifiResult(result == 0, result);
        }
    }

    public interface OnChangeWifiResultListener {
        void onChangeWifiResult(boolean result, int errorId);
    }
}
