/*
 * Routes click events to ICloudStorageSafetyView by the id of the clicked view.
 */
package com.mm.android.easy4ip.devices.setting.controller;

import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.minterface.ICloudStorageSafetyView;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;

/**
 * Clicks of the cloud-storage safety screen: back closes it, the safety row opens the password
 * change.
 */
public class CloudStorageSafetyController extends BaseClickController {
    private ICloudStorageSafetyView mView;

    public CloudStorageSafetyController(ICloudStorageSafetyView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        // The base class's handling runs before the routing below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                mView.viewFinish();
                break;
            case R.id.cloud_storage_safety:
                mView.gotoModifyCloudPwd();
                break;
            // Any other id does nothing, so a newly added clickable view needs its own case here.
            default:
                break;
        }
    }
}
