/*
 * Queries a device's cloud-storage state and shows a progress dialog until the callback arrives.
 * On code 20000 the view is told the query succeeded; any other code is shown to the user as a
 * toast. The title-left button closes the view.
 */
package com.mm.android.easy4ip.devices.setting.controller;

import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.minterface.ICloudStorageView;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.logic.buss.devices.DeviceTaskServer;
import com.mm.android.logic.buss.devices.QueryCloudStorageTask;
import com.mm.android.logic.db.Device;

public class CloudStorageController extends BaseClickController implements QueryCloudStorageTask.OnQueryCloudStorageListener {

    private ICloudStorageView mView;

    public CloudStorageController(ICloudStorageView cloudstorageView) {
        mView = cloudstorageView;
    }

    /**
     * The progress dialog is shown before the request and hidden in onQueryCloudStorage whatever
     * the result.
     */
    public void queryCloudStorage(Device mDevice) {
        mView.showProgDialog();
        DeviceTaskServer.instance().queryCloudStorage(this, mDevice);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                mView.viewFinish();
                break;
        }
    }
    @Override
    public void onQueryCloudStorage(int result) {
        mView.hideProgDialog();
        if (result == 20000) {
            mView.queryCloudPageSucceed();
        } else {
            mView.showToastInfo(result);
        }

    }
}
