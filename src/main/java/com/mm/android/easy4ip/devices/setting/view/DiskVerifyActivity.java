/*
 * Asks for a device's password and shows the device name read-only. DiskVerifyController gets the
 * launching Intent's extras and the title taps, fills the name through setDevName, and reads the
 * entry through getDevPwd.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.os.Bundle;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.customview.ClearEditText;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.controller.DiskVerifyController;
import com.mm.android.easy4ip.devices.setting.view.minterface.IDiskVerifyView;
import com.mm.easy4ip.dhcommonlib.widget.PasswordEditText;

public class DiskVerifyActivity extends BaseActivity implements IDiskVerifyView {

    @InjectView(R.id.device_settings_disk_verify_title)
    private CommonTitle mTitle;
    @InjectView(R.id.device_settings_disk_verify_dev_name)
    private ClearEditText mDeviceName;
    @InjectView(R.id.device_settings_disk_verify_dev_pwd)
    private PasswordEditText mDevicePwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.device_settings_disk_verify);
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // The controller is a local; it stays reachable only through the two title listeners that
        // hold it.
        DiskVerifyController mController = new DiskVerifyController(this, this, this.getIntent().getExtras());
        mTitle.setLeftListener(mController);
        mTitle.setRightListener(mController);
        mTitle.setRightText(this.getResources().getString(R.string.common_confirm));
        // The name field only displays what setDevName puts there; focus goes to the password
        // field so the user can type at once.
        mDeviceName.setEnabled(false);
        mDevicePwd.requestFocus();
    }

    @Override
    public void viewFinish() {
        this.finish();
    }

    @Override
    public void showProDialog(String msg) {
        this.showProgressDialog(msg, false);
    }

    @Override
    public void hideProDialog() {
        this.hideProgressDialog();
    }

    @Override
    public void showToastInfo(String msg) {
        this.showToast(msg);
    }

    @Override
    public String getDevPwd() {
        // Returns the field's current text on each call, or an empty string if nothing has been
        // typed.
        return mDevicePwd.getText().toString();
    }

    @Override
    public void setDevName(String msg) {
        mDeviceName.setText(msg);
    }

}
