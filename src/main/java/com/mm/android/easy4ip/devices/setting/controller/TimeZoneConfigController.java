/*
 * Drives the device time zone settings screen. Clicks go to the ITimeZoneConfigView, while reads
 * and writes of the time zone go through a DeviceInterfaceManager built for the device found by
 * serial number. getDeviceTimeZone and setDeviceTimeZone each open a progress dialog and hand the
 * result to a Subscriber field, which closes the dialog and updates the view. A successful save
 * closes the screen.
 */
package com.mm.android.easy4ip.devices.setting.controller;

import android.content.Context;
import android.view.View;

import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devicemanager.DeviceInterfaceManager;
import com.mm.android.easy4ip.devicemanager.resultEntry.DeviceResult;
import com.mm.android.easy4ip.devices.setting.view.minterface.ITimeZoneConfigView;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.ErrorHelper;

import rx.Subscriber;

public class TimeZoneConfigController extends BaseClickController {

    private Context mContext;
    private ITimeZoneConfigView mView;
    private String mDeviceSN;
    private Device mDevice;
    private DeviceInterfaceManager mInterfaceManager;

    public TimeZoneConfigController(Context context, ITimeZoneConfigView view, String deviceSN) {
        super();
        mContext = context;
        mView = view;
        mDeviceSN = deviceSN;
        // The device is looked up once here. The manager keeps it, and the manager's getDeviceType
        // later selects the branch in subscriberGet.onNext.
        mDevice = DeviceManager.instance().getDeviceBySN(mDeviceSN);
        mInterfaceManager = new DeviceInterfaceManager(mDevice);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                mView.viewFinish();
                break;
            case R.id.title_right:
                mView.save();
                break;
            case R.id.device_settings_time_zone:
                // Request codes 150 (time zone) and 151 (summer time select) keep the two activity
                // results apart.
                mView.startActivityforResult(mContext, 150);
                break;
            case R.id.summer_time_switch:
                // Only the view's switch changes here; nothing is sent to the device from this
                // click.
                mView.sumSwitchChange(!mView.getSumSwitch());
                break;
            case R.id.summer_time_select:
                mView.startActivityforResult(mContext, 151);
                break;
        }
    }

    /**
     * The serial passed in is used for the request; the constructor's serial only chose the device
     * for the manager.
     */
    public void getDeviceTimeZone(String deviceSN) {
        mView.showProDialog("", false);
        mInterfaceManager.getDeviceTimeZone(deviceSN,subscriberGet);
    }

    public void setDeviceTimeZone(String deviceSN, String str) {
        mView.showProDialog("", false);
        // str is handed to the manager unchanged as the new setting.
        mInterfaceManager.setDeviceTimeZone(deviceSN, str, subscriberSet);
    }

    /**
     * onNext and onError hide the progress dialog opened in getDeviceTimeZone. onCompleted
     * does nothing.
     */
    Subscriber<DeviceResult> subscriberGet = new Subscriber<DeviceResult>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            mView.hideProDialog();
            mView.showToast(R.string.common_msg_get_cfg_failed);
            mView.initFailedTime();
        }

        @Override
        public void onNext(DeviceResult result) {
            mView.hideProDialog();
            int resultCode = result.getResult();
            switch (mInterfaceManager.getDeviceType()) {
                case SDK_TYPE:
                    if(resultCode == ErrorHelper.SUCCESS) {
                        mView.initUI(result.getDevice());
                    } else {
                        mView.showToastInfo(R.string.common_msg_get_cfg_failed, resultCode);
                        mView.initFailedTime();
                    }
                    break;
                case PAAS_TYPE:
                    if(resultCode == ErrorHelper.SUCCESS) {
                        mView.initUI(result.getDevice());
                    } else {
                        mView.showToastInfo(R.string.common_msg_get_cfg_failed, resultCode);
                        mView.initFailedTime();
                    }
                    break;
            }
        }
    };

    /**
     * Takes the numeric result code of a save; onError covers failures that carry no code.
     */
    Subscriber<Integer> subscriberSet = new Subscriber<Integer>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            mView.hideProDialog();
            mView.showToast(R.string.device_settings_timezone_failed);
        }

        @Override
        public void onNext(Integer resultCode) {
            mView.hideProDialog();
            if (resultCode.intValue() == ErrorHelper.SUCCESS) {
                mView.showToast(R.string.device_settings_timezone_success);
                mView.activityFinish();
                // One save covers both settings, so both the time zone and the daylight saving
                // analytics events are logged.
                FlurryUtility.logEvent(mContext, "devSettingSetTimezone");
                FlurryUtility.logEvent(mContext, "devSettingSetDaylightSaveTime");
            } else {
                mView.showToastInfo(R.string.device_settings_timezone_failed, resultCode);
            }
        }
    };

}
