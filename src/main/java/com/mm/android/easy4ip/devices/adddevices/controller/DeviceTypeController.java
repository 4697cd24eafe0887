/*
 * Maps a device-type button click to a numeric type and opens the matching configuration page.
 */
package com.mm.android.easy4ip.devices.adddevices.controller;

import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.addinterface.IDeviceTypeView;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;

public class DeviceTypeController extends BaseClickController {
    IDeviceTypeView mDeviceTypeView;

    public DeviceTypeController(IDeviceTypeView view) {
        mDeviceTypeView = view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int resId = v.getId();
        // 0: wifi camera, 1: doorbell, 2: hub, 3: other
        int type;
        // Any view id not listed falls back to 3, the same as the other-type button, so the
        // configuration page is always opened.
        switch (resId) {
            case R.id.wifi_camera_type:
                type = 0;
                break;
            case R.id.doorbell_type:
                type = 1;
                break;
            case R.id.hub_type:
                type = 2;
                break;
            case R.id.other_type:
                type = 3;
                break;
            default:
                type = 3;
                break;
        }
        mDeviceTypeView.goDeviceConfigPage(type);
    }
}
