/*
 * Edits the password for one Wi-Fi network and hands it back to the caller. The device and network
 * arrive as the "device" and "wlanInfo" extras and go to DevWifiPwdController, which handles the
 * title's back and save buttons and calls the IDevWifiPwdView methods here. The save button is
 * enabled only while the field holds text. setResult(String) returns the password to
 * DevWifiListActivity under "ssidPassword".
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.controller.DevWifiPwdController;
import com.mm.android.easy4ip.devices.setting.view.minterface.IDevWifiPwdView;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.WlanInfo;
import com.mm.easy4ip.dhcommonlib.widget.PasswordEditText;

public class DevWifiPwdActivity extends BaseActivity implements IDevWifiPwdView {

    @InjectView(R.id.device_settings_wifi_pwd_title)
    private CommonTitle mTitle;

    @InjectView(R.id.device_settings_wifi_pwd)
    private PasswordEditText mPwdEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.device_settings_wifi_config_pwd);
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        Bundle bundle = this.getIntent().getExtras();
        DevWifiPwdController controller = new DevWifiPwdController(this, this, (Device) (bundle.getSerializable("device")), (WlanInfo) (bundle.getSerializable("wlanInfo")));
        mTitle.setLeftListener(controller);
        mTitle.setRightListener(controller);
        mTitle.setRightIcon(R.drawable.common_nav_save_n);

        // A stored password from the network record is pre-filled, so the user can edit it rather
        // than retype it.
        WlanInfo currentWifiInfo = (WlanInfo) (bundle.getSerializable("wlanInfo"));
        if (currentWifiInfo != null) {
            mPwdEditText.setText(currentWifiInfo.getWlanPassword());
        }

        // Sets the starting save state from the pre-filled text, because the watcher added below
        // only reacts to later edits; the cursor is also placed at the end of any pre-filled text.
        if (mPwdEditText.getText().toString().length() > 0) {
            this.saveEnable(true);
            mPwdEditText.setSelection(mPwdEditText.getText().toString().length());
        } else {
            this.saveEnable(false);
        }

        mPwdEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: deleting the last character leaves length 0 and disables save; typing
                // one character enables it again.
                if (s.toString().length() > 0) {
                    saveEnable(true);
                } else {
                    saveEnable(false);
                }
            }
        });

    }

    @Override
    public void viewFinish() {
        this.finish();
    }

    @Override
    public String getPassword() {
        // Read by the caller on demand; it returns the field's current text, which may be empty.
        return mPwdEditText.getText().toString();
    }

    @Override
    public void showToastInfo(String info) {
        showToast(info);
    }

    @Override
    public void showToastInfo(String info, int error) {
        showToast(info, error);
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
    public void saveEnable(boolean isEnable) {
        mTitle.setRightEnable(isEnable);
    }

    /**
     * An overload of Activity.setResult used as the view callback. It returns RESULT_OK with the
     * password under "ssidPassword", which DevWifiListActivity reads for request 147, then
     * finishes and logs an analytics event.
     */
    @Override
    public void setResult(String wifiPwd) {
        Intent intent = new Intent();
        intent.putExtra("ssidPassword", wifiPwd);
        this.setResult(RESULT_OK, intent);
        viewFinish();
        FlurryUtility.logEvent(this, "devSettingSaveDevNewWIFI");
    }
}
