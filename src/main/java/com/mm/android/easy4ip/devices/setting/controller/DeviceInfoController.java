/*
 * Routes clicks on the device information screen to the cover, name, channel list, password change
 * and QR code pages, and fetches the battery level for hub channels. Pages started with request
 * codes 200, 201 and 202 let the hosting activity tell their results apart. The channel number set
 * through setHubChannelNum decides whether the name row edits the device name or a channel name.
 */
package com.mm.android.easy4ip.devices.setting.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.mm.android.common.title.TitleClickListener;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.ModifyDevPwdActivity;
import com.mm.android.easy4ip.devices.setting.view.minterface.IDeviceInfoView;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.easy4ip.share.views.popwindow.PopWindowFactory;
import com.mm.android.logic.buss.devices.DeviceTaskServer;
import com.mm.android.logic.buss.devices.GetHubElectricTask;
import com.mm.android.logic.db.Device;

/**
 * Acts as its own listener for the hub battery task, so results come back into this object.
 */
public class DeviceInfoController extends BaseClickController implements TitleClickListener, GetHubElectricTask.OnGetHubElectricListener {

    private FragmentActivity mActivity;
    private IDeviceInfoView mDeviceInfoView;
    private Device mDevice;
    private int mChannelNum;   // 从频道列表跳到修改页面的 频道号

    public DeviceInfoController(FragmentActivity activity, IDeviceInfoView deviceInfoView, Device device) {
        this.mActivity = activity;
        this.mDeviceInfoView = deviceInfoView;
        this.mDevice = device;
    }

    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // An offline device still allows back, cover, device name and delete clicks; all other
        // clicks are ignored until CommonHelper reports the device online. Ids without a case here
        // simply return.
        if (CommonHelper.isDeviceOnline(this.mDevice) || id == R.id.title_left || id == R.id.device_settings_info_cover || id == R.id.device_settings_info_device_name
                || id == R.id.device_settings_delete_dev) {
            switch (id) {
                case R.id.title_left:
                    this.mDeviceInfoView.onFinishActivty();
                    return;
                case R.id.device_settings_info_channel_name:
                    // The channel list and channel-name edits share request code 202, so their
                    // results arrive under the same code.
                    CommonHelper.gotoChannelListAcitivity(this.mActivity, this.mDevice.getSN(), 202);
                    return;
                case R.id.device_settings_info_cover:
                    CommonHelper.gotoSetCoverActivity(this.mActivity, this.mDevice.getSN(), 200);
                    return;
                case R.id.device_settings_info_device_name:
                    // For a hub device with a channel number other than -1, the row edits that
                    // channel's name using the name the view shows. Otherwise it edits the device
                    // name. The field is 0 until setHubChannelNum is called.
                    if (CommonHelper.isHUBtype(this.mDevice) && this.mChannelNum != -1) {
                        CommonHelper.gotoModifyChannelName(this.mActivity, mDevice.getSN(), mDeviceInfoView.getHubName(), this.mChannelNum, 202);
                        return;
                    }
                    CommonHelper.gotoModifyDeviceName(this.mActivity, this.mDevice.getSN(), this.mDevice.getDeviceName(), 201);
                    return;
                case R.id.device_settings_info_modify_psw:
                    Bundle bundle = new Bundle();
                    // The password page receives the serial under "devSN" and the type value under
                    // "modifyPasswordType".
                    bundle.putString("devSN", this.mDevice.getSN());
                    bundle.putInt("modifyPasswordType", 0);
                    goOtherActivity(ModifyDevPwdActivity.class, bundle);
                    return;
                case R.id.device_settings_info_serial_sn_img:
                    showQRImage(204);
                    return;
                default:
                    return;
            }
        }
    }

    public void showQRImage(int requestCode) {
        // With no device set, nothing is shown; otherwise the QR pop-up is built from the device
        // object.
        if (this.mDevice != null) {
            PopWindowFactory factory = new PopWindowFactory();
            factory.createPopWindow(this.mActivity, true, AppConstant.PopWindowType.DevCodePop, this.mDevice);
        }
    }

    private void goOtherActivity(Class mClass, Bundle bundle) {
        Intent it = new Intent(this.mActivity, mClass);
        // Extras are copied from the bundle into the intent, and the page is started without a
        // request code, so no result comes back here.
        it.putExtras(bundle);
        this.mActivity.startActivity(it);
    }

    public void getHubIPCElectric(int channelNum) {
        // The battery value comes back asynchronously through OnGetHubElectricResult.
        DeviceTaskServer.instance().getHubElectric(this, mDevice.getSN(), channelNum);
    }

    @Override
    public void OnGetHubElectricResult(int wasError, int battery) {
        // The error flag and battery value go to the view unchanged; the view decides how to show
        // a failure.
        this.mDeviceInfoView.refreshElectric(wasError, battery);
    }

    /**
     * Must be called before a name-row click for a hub channel to be edited instead of the device
     * name.
     */
    public void setHubChannelNum(int channelNum) {
        this.mChannelNum = channelNum;
    }
}
