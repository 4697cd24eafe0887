/*
 * Finds a doorbell on the local network after the phone joins the doorbell's hotspot.
 * autoConnectHot turns Wi-Fi on and joins the hotspot named from the serial number. startSearch
 * then posts the controller itself as a Runnable that ticks once a second and restarts the SDK
 * device search every fifth tick. The SDK calls invoke for each device it finds, and a serial
 * match posts a message, as does the timeout. The Handler then hides progress, stops the search
 * through onRecyle and sends the view to the init, edit or failure screen.
 */
package com.mm.android.easy4ip.devices.adddevices.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.easy4ip.devices.adddevices.addinterface.IDoorbellConnectHotView;
import com.mm.android.easy4ip.devices.adddevices.helper.AddDevHelper;
import com.mm.android.easy4ip.devices.adddevices.helper.WifiHelper;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.logic.utility.StringUtility;

import java.util.Locale;

public class DoorbellConnHotController extends BaseClickController implements Runnable,
        CB_fSearchDevicesCB {
    private static final int SEARCH_SUCCESS = 1;
    private static final int SEARCH_FAILD = 2;
    private static final int NOT_INIT = 3;
    /**
     * A tick limit rather than a time: run posts itself every 1000 ms, so the search fails after
     * about 60 seconds.
     */
    private static final int TIME_OUT = 60;

    private boolean mSearchComplete;
    private int mCount;
    /**
     * Handle of the running SDK search, where 0 means none is running. Both run and onRecyle stop
     * and reset it before it is replaced or dropped.
     */
    private long mSearchHandle = 0;
    private DEVICE_NET_INFO_EX mDevicNetInfo;

    IDoorbellConnectHotView mDoorbellConnectHotView;
    Context mContext;
    WifiHelper mWifiHelper;

    /**
     * Every outcome message first ends the search, so no tick or search outlives the result. The
     * NOT_INIT message carries the status byte, but only the what code is read here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            mDoorbellConnectHotView.hideProgress();
            onRecyle();
            switch (msg.what) {
            case SEARCH_FAILD:
                mDoorbellConnectHotView.connectFailed();
                break;
            case SEARCH_SUCCESS:
                mDoorbellConnectHotView.gotoDeviceInit(false, mDevicNetInfo);
                break;
            case NOT_INIT:
                mDoorbellConnectHotView.gotoDeviceEdit(false);
                break;
            default:
                break;
            }
        };
    };

    public DoorbellConnHotController(Context context, IDoorbellConnectHotView doorbellConnectHotView) {
        mDoorbellConnectHotView = doorbellConnectHotView;
        mContext = context;
        mWifiHelper = new WifiHelper(mContext);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * 连接门铃热点
     * 
     * @param mDeviceSN 设备序列号
     * @return 是否连接成功
     */
    public boolean autoConnectHot(String mDeviceSN) {
        // 打开WiFi
        mWifiHelper.openWifi();

        String doorbellSSID = mWifiHelper.getDoorbellSSID(mDeviceSN);
        // Joins with an empty password.
        boolean connected = mWifiHelper.connectWifi(doorbellSSID, "");
        Log.i("waylen", "connect:" + connected + "  " + doorbellSSID);
        return connected;
    }

    /**
     * 启动搜索
     */
    public void startSearch() {
        mDoorbellConnectHotView.showProgress();
        // Reset so a repeated search starts its count and its matching afresh.
        mSearchComplete = false;
        mCount = 0;
        mHandler.post(this);
    }

    /**
     * UI线程（Handler）中必须调用
     */
    public void onRecyle() {
        mHandler.removeCallbacks(this);

        if (mSearchHandle != 0) {
            INetSDK.StopSearchDevices(mSearchHandle);
            mSearchHandle = 0;
        }
    }

    @Override
    public void invoke(DEVICE_NET_INFO_EX devicNetInfoEX) {
        // Once one device has matched, later callbacks from the same search are ignored, so only
        // one outcome message is sent.
        if (mSearchComplete) {
            return;
        }

        String serial = StringUtility.byteArray2String(devicNetInfoEX.szSerialNo);
        // The device serial is upper-cased before it is compared with the stored one, so the
        // stored serial must be upper case to match.
        if (AddDevHelper.instance().getDeviceSN().equals(serial.toUpperCase(Locale.ROOT))) {
            mDevicNetInfo = devicNetInfoEX;
            mSearchComplete = true;
            byte[] initStatus = StringUtility.getByteArray(devicNetInfoEX.byInitStatus);
            // Only the last byte of the init-status array is checked: 1 leads to the init screen
            // and any other value to the edit screen.
            if (initStatus[initStatus.length - 1] != 1) {
                Message message = mHandler.obtainMessage(NOT_INIT, initStatus[initStatus.length - 1]);
                mHandler.sendMessage(message);
            } else {
                mHandler.obtainMessage(SEARCH_SUCCESS).sendToTarget();
            }
        }
    }

    public void run() {
        // Restarts the search at counts 0, 5, 10 and so on up to 60, stopping the previous search
        // first so its handle is not lost.
        if (mCount % 5 == 0) {
            if (mSearchHandle != 0) {
                INetSDK.StopSearchDevices(mSearchHandle);
                mSearchHandle = 0;
            }
            mSearchHandle = INetSDK.StartSearchDevices(this);
        }

        // At count 60 the failure message is sent and no further tick is posted. Otherwise the
        // count rises and the next tick runs 1000 ms later.
        if (mCount == TIME_OUT) {
            mHandler.obtainMessage(SEARCH_FAILD).sendToTarget();
        } else {
            ++mCount;
            mHandler.postDelayed(this, 1000);
        }
    }

}
