/*
 * Sends a chosen network and the typed password to a doorbell. onClick dispatches the three
 * buttons. Connect reads the password, takes the phone's gateway IP as the device address and runs
 * the model call on a new thread, then handles the result on the main thread. A result code of 0
 * reports success to the view, while any other code or an error shows the save-failed toast.
 */
package com.mm.android.easy4ip.devices.adddevices.controller;

import android.content.Context;
import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.addinterface.IDoorbellWifiDetailView;
import com.mm.android.easy4ip.devices.adddevices.helper.WifiHelper;
import com.mm.android.easy4ip.devices.adddevices.model.AddDeviceModel;
import com.mm.android.easy4ip.devices.adddevices.model.IAddDeviceModel;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.WlanInfo;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DoorbellWiFiDetailController extends BaseClickController {

    IDoorbellWifiDetailView mDoorbellWifiDetailView;
    Device mDevice;
    WlanInfo mWlanInfo;
    Context mContext;
    IAddDeviceModel mAddDeviceModel;

    public DoorbellWiFiDetailController(IDoorbellWifiDetailView doorbellWifiDetailView,
            Device device, WlanInfo wlanInfo, Context context) {
        mDoorbellWifiDetailView = doorbellWifiDetailView;
        mDevice = device;
        mWlanInfo = wlanInfo;
        mContext = context;
        mAddDeviceModel = new AddDeviceModel();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.ignore_wifi:
            mDoorbellWifiDetailView.ingoreWifi();
            break;
        case R.id.wifi_connect_btn:
            connectWifi();
            break;
        case R.id.select_other_wifi_btn:
            mDoorbellWifiDetailView.viewFinish();
            break;
        default:
            break;

        }
    }

    private void connectWifi() {
        mDoorbellWifiDetailView.showProDialog("");
        String password = mDoorbellWifiDetailView.getPassword();
        WifiHelper wifiHelper = new WifiHelper(mContext);
        String addr = wifiHelper.getGatewayIp();
        Observable<Integer> obsConnectWifi = mAddDeviceModel.connectWifi(addr, mWlanInfo, mDevice,
                password);
        // Ends the previous attempt's subscriber before making a new one, because an unsubscribed
        // RxJava subscriber cannot be reused. Results from an earlier attempt that is still in
        // flight are dropped.
        connectWifiAction.unsubscribe();
        connectWifiAction = newConnectWifiAction();
        obsConnectWifi.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(connectWifiAction);
    }

    /**
     * Call this when the view goes away so that a late result does not touch it.
     */
    public void unRegisterAction() {
        connectWifiAction.unsubscribe();
    }
    
    /**
     * Initialised here so that unRegisterAction and the first connect have a subscriber to end
     * even before any request.
     */
    Subscriber<Integer> connectWifiAction = newConnectWifiAction();

    private Subscriber<Integer> newConnectWifiAction() {
        return new Subscriber<Integer>() {

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            mDoorbellWifiDetailView.hideProDialog();
            mDoorbellWifiDetailView.showToastInfo(mContext
                    .getString(R.string.device_settings_wifi_config_save_failed));
        }

        @Override
        public void onNext(Integer code) {
            mDoorbellWifiDetailView.hideProDialog();
            if (code != 0) {
                mDoorbellWifiDetailView.showToastInfo(mContext
                        .getString(R.string.device_settings_wifi_config_save_failed));
            } else {
                // Success is reported with an empty string rather than the network.
                mDoorbellWifiDetailView.ConnectWifiSucceed("");
            }
        }
        };
    }

}
