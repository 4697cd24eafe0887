/*
 * Sets up a device with a new password. When the confirm button is clicked and the view's input is
 * valid, it shows progress and asks the task server to initialise the device with the network
 * info, reset type, chosen reset way and new password. The server calls back onDeviceInitResult.
 * There, 0x4e20 builds a device from the shared serial number and the new password and continues
 * to the ethernet or bind page. Any other code opens the result page with that code.
 */
package com.mm.android.easy4ip.devices.adddevices.controller;

import android.view.View;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.addinterface.IDeviceInitView;
import com.mm.android.easy4ip.devices.adddevices.helper.AddDevHelper;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.logic.buss.devices.DeviceInitTask;
import com.mm.android.logic.buss.devices.DeviceTaskServer;
import com.mm.android.logic.db.Device;

public class DeviceInitController extends BaseClickController implements DeviceInitTask.OnDeviceInitResultListener {
    private IDeviceInitView mView;
    private DEVICE_NET_INFO_EX mDevicNetInfo;
    private int mRestType;
    private boolean mIsEthernet;


    public DeviceInitController(DEVICE_NET_INFO_EX devicNetInfo, int resetType, boolean isEthernet, IDeviceInitView view) {
        this.mView = view;
        this.mDevicNetInfo = devicNetInfo;
        this.mRestType = resetType;
        this.mIsEthernet = isEthernet;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_device_init_ok:

                // valid() decides whether to start; on false nothing is shown here.
                if (mView.valid()) {
                    mView.showProDialog("");
                    DeviceTaskServer.instance().deviceInit(mDevicNetInfo, mRestType, mView.getResetWay(), mView.getNewPwd(), this);
                }
                break;
            default:

                break;

        }
    }

    @Override
    public void onDeviceInitResult(int result) {
        mView.hideProDialog();
        // Only this code continues the flow. Every other code, including 0, goes to the result
        // page.
        if (result == 0x4e20) {
            Device device = AddDevHelper.getDevice(AddDevHelper.instance().getDeviceSN(), mView.getNewPwd());
            if (mIsEthernet) {
                mView.gotoEthernet(device);
            } else {
                mView.gotoBindDevice(device);
            }
        } else {
            mView.gotoAddDevResult(result);
        }
    }
}
