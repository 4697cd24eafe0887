/*
 * Runs the password page for one chosen network. The title-right button sends the typed password
 * to the device. The outcome either hands the password back through setResult or closes the page.
 * Devices with platform value 2 connect through the Rx model with a JSON "connect" request; others
 * go through DeviceTaskServer, whose result arrives in onChangeWifiResult.
 */
package com.mm.android.easy4ip.devices.setting.controller;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.model.DevWifiListModel;
import com.mm.android.easy4ip.devices.setting.model.IDevWifiListModel;
import com.mm.android.easy4ip.devices.setting.settingevent.OperateWifiParms;
import com.mm.android.easy4ip.devices.setting.view.minterface.IDevWifiPwdView;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.logic.buss.devices.ChangeDeviceWifiTask;
import com.mm.android.logic.buss.devices.DeviceTaskServer;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.WlanInfo;
import com.mm.android.logic.utility.ErrorHelper;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DevWifiPwdController extends BaseClickController implements ChangeDeviceWifiTask.OnChangeWifiResultListener {
    private IDevWifiPwdView mView;
    private Context mContext;
    /**
     * The network chosen on the list screen; only its SSID is used by the model path, and the
     * password always comes from the view.
     */
    private WlanInfo mWlanInfo;
    private Device mDevice;
    IDevWifiListModel mModel;
    Gson mGson;

    public DevWifiPwdController(Context context, IDevWifiPwdView wifiPwdView, Device dev, WlanInfo info) {
        this.mView = wifiPwdView;
        this.mContext = context;
        this.mWlanInfo = info;
        this.mDevice = dev;
        mModel = new DevWifiListModel();
        mGson = new Gson();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        switch (id) {
            default:
                return;
            case R.id.title_left:
                this.mView.viewFinish();
                return;
            case R.id.title_right:
                // Each press shows the dialog and sends again; both result handlers hide it before
                // acting.
                this.mView.showProDialog("");//连接wifi，并弹出dialog框
                if (this.mDevice.getDevPlatform() == 2) {
                    operateWifi(mWlanInfo);
                } else {
                    DeviceTaskServer.instance().changeDevWifi(this.mDevice, this.mWlanInfo, this.mView.getPassword(), this);
                }
                return;
        }
    }

    private void operateWifi(WlanInfo info) {
        // The password is read from the view at request time and read again on success for
        // setResult, so both reads must agree.
        OperateWifiParms operateWifiParms = new OperateWifiParms(info.getWlanSSID(), "connect", mView.getPassword());
        Observable<Integer> real = mModel.operateWifi(mDevice, mGson.toJson(operateWifiParms).toString());
        real.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(operateWifiAction);
    }

    /**
     * The result is an error code compared with ErrorHelper.SUCCESS and is delivered on the main
     * thread.
     */
    Action1<Integer> operateWifiAction = new Action1<Integer>() {
        @Override
        public void call(Integer error) {
            mView.hideProDialog();
            if (error.intValue() != ErrorHelper.SUCCESS) {
                // Error 50016 posts the string "closeWifiConfig" on the default EventBus instead
                // of a toast; both failure branches then close the page.
                if (error.intValue() == 50016) {
                    EventBus.getDefault().post("closeWifiConfig");
                } else {
                    mView.showToastInfo(mContext.getResources().getString(R.string.device_settings_wifi_config_save_failed));
                }
                mView.viewFinish();
            } else {
                // On success the page stays open and the typed password is handed back to the
                // caller.
                mView.setResult(mView.getPassword());
            }
        }
    };

    /**
     * errorId is not read; result alone decides between closing with a toast and returning the
     * password.
     */
    public void onChangeWifiResult(boolean result, int errorId) {
        this.mView.hideProDialog();
        if (!result) {
            this.mView.showToastInfo(this.mContext.getResources().getString(R.string.device_settings_wifi_config_save_failed));
            this.mView.viewFinish();
            return;
        }
        this.mView.setResult(this.mView.getPassword());
    }
}
