package com.mm.android.easy4ip.devices.adddevices.controller;

import com.mm.android.easy4ip.devices.adddevices.DevCodeDialogFragment;
import com.mm.android.easy4ip.devices.adddevices.addinterface.IBindDeviceView;
import com.mm.android.easy4ip.devices.adddevices.helper.AddDevHelper;
import com.mm.android.logic.buss.devices.BindDeviceTask;
import com.mm.android.logic.buss.devices.DeviceTaskServer;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.utility.ErrorHelper;

/**
 * Binds the device to the account. The safety code dialog comes first when the serial check
 * matched a code, and again whenever the server answers that the code does not match; the bind
 * then carries the code typed there. A bound device goes on to the time zone page, any other
 * result to the result page.
 */
public class BindDeviceController implements BindDeviceTask.OnBindDeviceResultListener, DevCodeDialogFragment.OnDevCodeListener {
    private IBindDeviceView mView;
    private Device mDevice;
    private boolean mIsCleared;

    public BindDeviceController(IBindDeviceView view, Device device) {
        mView = view;
        mDevice = device;
    }

    public void bindDevice() {
        if (AddDevHelper.instance().getIsNeedCode() == 1) {
            mView.showCodeDialog();
        } else {
            bind("");
        }
    }

    private void bind(String code) {
        mView.showProDialog("");
        DeviceTaskServer.instance().bindDevice(this, code, mDevice);
    }

    @Override
    public void onDevCodeResult(String code) {
        bind(code);
    }

    @Override
    public void onBindDeviceResult(int result) {
        if (mIsCleared || mView.isDetach()) {
            return;
        }
        mView.hideProDialog();
        if (result == ErrorHelper.SUCCESS) {
            AddDevHelper.postBindSucceed(mDevice.getSN());
            mView.gotoTimeZone();
        } else if (result == ErrorHelper.SN_NOT_MATCH_CODE) {
            mView.showCodeDialog();
        } else {
            mView.gotoAddDevResult(result);
        }
    }

    /**
     * Drops the results of a bind still running, so they no longer reach the view.
     */
    public void clearSrc() {
        mIsCleared = true;
    }
}
