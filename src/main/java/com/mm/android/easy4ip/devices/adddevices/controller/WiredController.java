/*
 * Finds a device by serial on the local network after the user confirms the wired hookup, then
 * opens the next screen according to the device's init state. A tap on next posts this object to
 * the handler. Then run ticks once a second, restarting the SDK search every fifth tick, until the
 * SDK callback invoke matches the serial or sixty ticks pass. Both ends send a handler message,
 * and handleMessage stops polling and searching before it opens device init, device edit or a
 * failure toast.
 */
package com.mm.android.easy4ip.devices.adddevices.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.addinterface.IWiredGuideView;
import com.mm.android.easy4ip.devices.adddevices.helper.AddDevHelper;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.logic.utility.StringUtility;

import java.util.Locale;

public class WiredController extends BaseClickController implements Runnable, CB_fSearchDevicesCB{
    /**
     * With one tick per 1000 ms, run gives up after about a minute.
     */
    private static final int TIME_OUT = 60;
    private static final int SEARCH_SUCCESS = 1;
    private static final int SEARCH_FAILD = 2;
    private static final int NOT_INIT = 3;

    private IWiredGuideView mWiredView;
    private Context mContext;

    private long mSearchHandle = 0;
    private int mCount;
    private boolean mSearchComplete;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each outcome calls onRecyle first, so no later tick or search result outlives the
            // message.
            mWiredView.hideProgress();
            onRecyle();
            switch (msg.what) {
                case SEARCH_SUCCESS:
                    mWiredView.gotoDeviceInit(mIsEthernet, mDevicNetInfo);
                    break;
                case SEARCH_FAILD:
                    mWiredView.showToastInfo(mContext.getResources().getString(R.string.add_device_init_search_failed));
                    break;
                case NOT_INIT:
                    mWiredView.gotoDeviceEdit(mIsEthernet);
                    break;
                default:
                    break;
            }
        }
    };

    private DEVICE_NET_INFO_EX mDevicNetInfo;
    private boolean mIsEthernet;

    public WiredController(Context context, IWiredGuideView wiredView, Bundle intent) {
        mWiredView = wiredView;
        mContext = context;
        mIsEthernet = intent.getBoolean("isEthernet");
        if (mIsEthernet) {
            mWiredView.hideWiredHint();
        }
    }

    public void onRecyle() {
        mHandler.removeCallbacks(this);
        if (mSearchHandle != 0) {
            INetSDK.StopSearchDevices(mSearchHandle);
            mSearchHandle = 0;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_devices_wired_next:
                mWiredView.showProgress();
                // Reset so that a new tap gets a full sixty-tick window and can accept a new
                // match.
                mSearchComplete = false;
                mCount = 0;
                mHandler.post(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void run() {
        // Restarts the search at counts 0, 5, 10 and so on up to 60, stopping the old handle first
        // so only one search is open at a time.
        if (mCount % 5 == 0) {
            if (mSearchHandle != 0) {
                INetSDK.StopSearchDevices(mSearchHandle);
                mSearchHandle = 0;
            }
            mSearchHandle = INetSDK.StartSearchDevices(this);
        }

        // Counts 0 through 59 each schedule one more tick, so the failure is sent on the
        // sixty-first run.
        if (mCount == TIME_OUT) {
            mHandler.obtainMessage(SEARCH_FAILD).sendToTarget();
        } else {
            mCount++;
            mHandler.postDelayed(this, 1000);
        }
    }

    @Override
    public void invoke(DEVICE_NET_INFO_EX devicNetInfoEX) {
        // Ignores results after a match, because the search keeps reporting until the handler
        // stops it.
        if (mSearchComplete) {
            return;
        }
        String sn = StringUtility.byteArray2String(devicNetInfoEX.szSerialNo);
        // The comparison is case-sensitive against the upper-cased reported serial, so the stored
        // serial must already be upper case to match.
        if (AddDevHelper.instance().getDeviceSN().equals(sn.toUpperCase(Locale.ROOT))) {
            mDevicNetInfo = devicNetInfoEX;
            mSearchComplete = true;
            //最后一位不为1表示没有初始化,需要跳转到设备编辑界面
            byte[] s = StringUtility.getByteArray(devicNetInfoEX.byInitStatus);
            if (s[s.length-1] != 1) {
                Message message = mHandler.obtainMessage(NOT_INIT, s[s.length-1]);
                mHandler.sendMessage(message);
            } else {
                mHandler.obtainMessage(SEARCH_SUCCESS).sendToTarget();
            }
        }
    }
}
