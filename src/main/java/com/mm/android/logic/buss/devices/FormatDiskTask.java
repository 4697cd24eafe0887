/*
 * Formats one disk of a logged-in device on a worker thread and reports a single int to the
 * listener. The task first drops the device's current login, wakes a door-type device, obtains a
 * fresh login handle and then sends a disk-control command carrying the given disk state. A result
 * of 0 means success; otherwise the value is either the login error code or the SDK's last error.
 */
package com.mm.android.logic.buss.devices;

import android.os.AsyncTask;

import com.company.NetSDK.DISKCTRL_PARAM;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.mm.android.logic.buss.login.LoginModule;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginHandle;

public class FormatDiskTask extends AsyncTask<String, Integer, Integer> {
    protected Device mLoginDevice;
    private NET_DEV_DISKSTATE mDiskInfo;
    private OnFormatDiskListener mListener;

    public FormatDiskTask(Device loginDevice, NET_DEV_DISKSTATE diskInfo, OnFormatDiskListener pListener) {
        mListener = pListener;
        mLoginDevice = loginDevice;
        mDiskInfo = diskInfo;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // The existing login for this serial is ended before getLoginHandle is called, so the
        // command below runs on a handle requested after that logout.
        LoginModule.instance().logOut(mLoginDevice.getSN());
        // Only door-type devices are woken up before the login attempt. Every other type goes
        // straight to getLoginHandle.
        if (mLoginDevice.getDeviceType() == ParseUtil.VIDEO_DOOR_TYPE) {
            Easy4IpComponentApi.instance().DeviceWakeUp(mLoginDevice.getSN(), "");
        }
        LoginHandle lHandle = LoginModule.instance().getLoginHandle(mLoginDevice);
        // A handle of 0 means the login failed. The login's error code is returned, and no format
        // command is sent.
        if (0 == lHandle.handle) {
            return lHandle.errorCode;
        }
        DISKCTRL_PARAM param = new DISKCTRL_PARAM();
        param.nIndex = 0;
        param.ctrlType = 0;
        param.stuDisk = mDiskInfo;
        // The call runs synchronously on this worker thread. When it returns false, the error is
        // read immediately with GetLastError so that no later SDK call can replace it.
        boolean result = INetSDK.ControlDevice(lHandle.handle, 2, param, 20000);
        if (!result) {
            return INetSDK.GetLastError();
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        // With no listener, the result is silently dropped.
        if (null != mListener) {
            mListener.onFormatDisk(integer.intValue());
        }
    }

    public interface OnFormatDiskListener {
        void onFormatDisk(int result);
    }
}
