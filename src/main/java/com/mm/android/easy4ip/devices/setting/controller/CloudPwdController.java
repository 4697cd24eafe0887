/*
 * Links the cloud-storage password screen to the device task server. Both title buttons are
 * forwarded to the view. onModifyCloudStoragePwd submits a change, and the result callback stores
 * the new password through the model only on code 20000, then passes the code to the view in every
 * case.
 */
package com.mm.android.easy4ip.devices.setting.controller;

import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.model.CloudStorageSafetyModel;
import com.mm.android.easy4ip.devices.setting.model.ICloudStorageSafetyModel;
import com.mm.android.easy4ip.devices.setting.view.minterface.ICloudPwdView;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.logic.buss.devices.DeviceTaskServer;
import com.mm.android.logic.buss.devices.ModifyCloudPasswordTask;

public class CloudPwdController extends BaseClickController implements ModifyCloudPasswordTask.ModifyCloudPasswordListener {

    private ICloudPwdView mCloudPwdView;
    private ICloudStorageSafetyModel mCloudStorageModel;

    public CloudPwdController(ICloudPwdView cloudPwdModify) {
        mCloudPwdView = cloudPwdModify;
        mCloudStorageModel = new CloudStorageSafetyModel();
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);

        switch(v.getId()){
            case R.id.title_left:
                mCloudPwdView.onTitleLeft();
                break;

            case R.id.title_right:
                mCloudPwdView.onTitleRight();
                break;
            default:
                break;


        }
    }

    /**
     * Returns at once; the outcome comes back later through onModifyPWD.
     */
    public void onModifyCloudStoragePwd(String ID, String oldPwd, String newPwd) {
        DeviceTaskServer.instance().modifyCloudPWD(ID, oldPwd, newPwd, this);
    }

    @Override
    public void onModifyPWD(int resultCode, String newPwd, String ID) {
        // Only 20000 updates the stored password; any other code leaves it unchanged but is still
        // reported to the view.
        if (resultCode == 20000) {
            mCloudStorageModel.onUpdateCloudFreePwd(newPwd, ID);
        }
        mCloudPwdView.onModifyPwdResult(resultCode);
    }
}
