/*
 * Handles the serial-number step of adding a device. A click checks the typed serial with the
 * server, or reuses DeviceInfo passed in at construction. onCheckDeviceResult records the serial,
 * family and code requirement in the shared AddDevHelper. If the device is already bound, it goes
 * to the result page; otherwise an online check runs off the main thread. That check picks the
 * next page from the device state, its family and the bits of its pair mode.
 */
package com.mm.android.easy4ip.devices.adddevices.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.api.usermodule.ILocalUserProvider;
import com.mm.android.easy4ip.devices.adddevices.addinterface.IDeviceSnView;
import com.mm.android.easy4ip.devices.adddevices.helper.AddDevHelper;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.logic.buss.devices.CheckDeviceTask;
import com.mm.android.logic.buss.devices.DeviceTaskServer;
import com.mm.android.logic.buss.login.LoginModule;
import com.mm.android.logic.db.DeviceInfo;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DeviceSnController extends BaseClickController implements CheckDeviceTask.OnCheckDeviceResultListener {
    private IDeviceSnView mDeviceSnView;
    private Context mContext;
    /**
     * May be passed in already. When set, a click skips the server check.
     */
    private DeviceInfo mDeviceInfo;

    public DeviceSnController(Context context, IDeviceSnView deviceSnView, DeviceInfo deviceInfo) {
        this.mContext = context;
        this.mDeviceSnView = deviceSnView;
        this.mDeviceInfo = deviceInfo;
    }

    private boolean checkDeviceSN(String input) {
        // Empty input and input shorter than 8 characters get different messages; a 7-character
        // serial shows the not-exist text.
        if (input.length() == 0) {
            mDeviceSnView.showToastInfo(mContext.getResources().getString(R.string.add_devices_setup_hint_no_sn));
            return false;
        } else if (input.length() < 8) {
            mDeviceSnView.showToastInfo(mContext.getResources().getString(R.string.add_device_sn_not_exist));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_device_sn_next:
                // Preset info goes straight to the result handler with success code 20000, so the
                // view's serial is not validated.
                if (null != mDeviceInfo) {
                    mDeviceSnView.showProDialog("");
                    onCheckDeviceResult(20000, mDeviceInfo);
                    return;
                }

                String deviceSN = mDeviceSnView.getDeviceSN();
                if (!checkDeviceSN(deviceSN)) {
                    return;
                }
                mDeviceSnView.showProDialog("");
                DeviceTaskServer.instance().checkDevice("", "", deviceSN, this);
                break;
            default:

                break;

        }
    }

    @Override
    public void onCheckDeviceResult(int result, DeviceInfo deviceInfo) {
        // When detached, it returns without hiding the progress dialog.
        if (mDeviceSnView.isDetach()) {
            return;
        }

        if (result != ErrorHelper.SUCCESS) {
            mDeviceSnView.hideProDialog();
            mDeviceSnView.showToastInfo(mContext.getString(R.string.add_devices_connection_failed), result);
        } else {
            mDeviceInfo = deviceInfo;
            AddDevHelper.instance().setDeviceSN(deviceInfo.getDeviceSN());
            AddDevHelper.instance().setDeviceFamily(deviceInfo.getDeviceFamily());
            // isNeedCode becomes 0 when the device exists and its code match is "no", 1 when it
            // exists otherwise, and -1 when it does not exist.
            if (Boolean.valueOf(deviceInfo.getDevExist())) {
                if (AddDevHelper.isEqual(deviceInfo.getDevCodeMatch(), "no")) {
                    AddDevHelper.instance().setIsNeedCode(0);
                } else {
                    AddDevHelper.instance().setIsNeedCode(1);
                }
            } else {
                AddDevHelper.instance().setIsNeedCode(-1);
            }

            List<String> users = deviceInfo.getUsers();
            // Any bound user sends the flow to the result page, and the online check is skipped.
            if (null != users && users.size() != 0) {
                mDeviceSnView.hideProDialog();
                String masterName = users.get(0);

                // 40108: bound by another account, 40116: bound by the current account
                int res = 40108;
                // Upper-casing both names makes the comparison ignore case.
                if (masterName.toUpperCase().equals(ARouterUtil.createProvider("/userModule/provider/LocalUserProvider", ILocalUserProvider.class).getUserName().toUpperCase())) {
                    res = 40116;
                }
                mDeviceSnView.gotoAddDevResult(res, masterName);
            } else {
                checkDevOnline(Boolean.valueOf(deviceInfo.getDevExist()), deviceInfo);
            }
        }
    }

    private void checkDevOnline(final boolean isDeviceExist, final DeviceInfo deviceInfo) {

        // The online query runs on a new thread, and its result is handled on the main thread.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                subscriber.onNext(LoginModule.instance().isDeviceOnline(mDeviceSnView.getDeviceSN()));
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer state) {
                        mDeviceSnView.hideProDialog();
                        // State 0 with an existing device opens the password edit page; a missing
                        // device shows result -5555.
                        if (state == 0) {
                            if (isDeviceExist) {
                                mDeviceSnView.gotoDeviceEdit();
                            } else {
                                mDeviceSnView.gotoAddDevResult(-5555, "");
                            }
                        } else if (state == 1) {
                             String deviceFamily = mDeviceInfo.getDeviceFamily();
                            if (TextUtils.isEmpty(deviceFamily)) {
                                mDeviceSnView.gotoDeviceTypePage();
                            } else if ("DOORBELL".equals(deviceFamily.toUpperCase())) {
                                mDeviceSnView.gotoAPAddDoorbell(mDeviceInfo.getDeviceSN());
                            } else {
                                // the low bits of pairMode select the network configuration flow
                                int pairMode = mDeviceInfo.getPairMode();
                                String binaryStr = Integer.toBinaryString(pairMode);
                                if (binaryStr == null || binaryStr.length() <= 0) {
                                    return;
                                }
                                // This matches binary strings longer than 3 that end in 1000. For
                                // example, 8 ("1000") and 24 ("11000") go to the AP doorbell flow.
                                if (binaryStr.length() > 3 && binaryStr.substring(binaryStr.length() - 1, binaryStr.length()).equals("0") && binaryStr.substring(binaryStr.length() - 2, binaryStr.length() - 1).equals("0") && binaryStr.substring(binaryStr.length() - 3, binaryStr.length() - 2).equals("0") && binaryStr.substring(binaryStr.length() - 4, binaryStr.length() - 3).equals("1")) {
                                    mDeviceSnView.gotoAPAddDoorbell(mDeviceInfo.getDeviceSN());
                                } else if (binaryStr.length() == 1 && binaryStr.equals("1") || binaryStr.length() > 1 && binaryStr.substring(binaryStr.length() - 1, binaryStr.length()).equals("1") && binaryStr.substring(binaryStr.length() - 2, binaryStr.length() - 1).equals("0")) {
                                    mDeviceSnView.networkGuideStep(false);
                                } else if (binaryStr.length() > 1 && binaryStr.substring(binaryStr.length() - 1, binaryStr.length()).equals("0") && binaryStr.substring(binaryStr.length() - 2, binaryStr.length() - 1).equals("1")) {
                                    mDeviceSnView.networkGuideStep(true);
                                } else {
                                    // Every other pattern opens the selector. For example, 0
                                    // ("0"), 3 ("11"), 4 ("100") and 12 ("1100").
                                    mDeviceSnView.gotoSelector();
                                }
                            }
                        } else {
                            // Any state other than 0 or 1 is shown in the toast together with its
                            // code.
                            mDeviceSnView.showToastInfo(mContext.getString(R.string.add_devices_connection_failed), state);
                        }
                    }
                });
    }
}
