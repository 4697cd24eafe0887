/*
 * Runs the offline Wi-Fi setup for one device, found by the serial passed as the "devSN" intent
 * extra. It shows a wait dialog and asks DeviceTaskServer for the device family, with this
 * activity as the listener. getDeviceInfoResult then fills the shared AddDevHelper singleton with
 * the serial, the offline-configuration flag and the family. It then adds a blank fragment and
 * hands it to AddDevHelper.networkGuideStep, and AddDevHelper.onDestroy is called when the
 * activity is destroyed.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.mm.android.common.baseclass.BaseFragmentActivity;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.common.title.TitleClickListener;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.helper.AddDevHelper;
import com.mm.android.logic.buss.devices.DeviceTaskServer;
import com.mm.android.logic.buss.devices.GetDeviceFamilyTask;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.ErrorHelper;

public class OfflineWifiConfigActivity extends BaseFragmentActivity implements GetDeviceFamilyTask.GetDeviceFamilyTaskListener {
    private CommonTitle mTitle;
    private String mDeviceSn;
    private Device mDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_wifi_config);
        initData();
    }

    private void initData() {
        mDeviceSn = getIntent().getStringExtra("devSN");
        mDevice = DeviceManager.instance().getDeviceBySN(mDeviceSn);
        // When no device matches the serial, nothing further runs: the title is not set up and no
        // family request is made, so getDeviceInfoResult is not triggered from here.
        if (mDevice != null) {
            mTitle = (CommonTitle) findViewById(R.id.offline_wifi_config_title);
            mTitle.setTitleText(getResources().getString(R.string.device_setting_wifi_config));
            mTitle.setLeftListener(new TitleClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The dialog cannot be cancelled; getDeviceInfoResult hides it once the family request
            // answers.
            showProDialog(R.string.common_msg_wait, false);
            DeviceTaskServer.instance().getDeviceFamily(this,mDevice.getSN());
        }
    }

    public void showProDialog(int msgId, boolean isCanceled) {
        showProgressDialog(msgId, isCanceled);
    }

    public void hideProDialog() {
        hideProgressDialog();
    }

    public void showToastInfo(String msgId) {
        showToast(msgId);
    }

    @Override
    public void getDeviceInfoResult(int mResultCode, String value) {
        hideProDialog();
        // mDevice is set here, because the request is only sent after the null check in initData.
        AddDevHelper.instance().setDeviceSN(mDevice.getSN());
        AddDevHelper.instance().setIsWifiOfflineConfiguration(true);
        // A failed lookup still continues to the guide, with an empty family in place of a value.
        if(mResultCode == ErrorHelper.SUCCESS) {
            AddDevHelper.instance().setDeviceFamily(value);
        } else {
            AddDevHelper.instance().setDeviceFamily("");
        }
        wifiOfflineSetting();
    }
    public void wifiOfflineSetting() {
        Fragment fragment = new Fragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.add_device_setup, fragment);
        fragmentTransaction.addToBackStack(null);
        // commitAllowingStateLoss lets the commit go through even if the callback arrives after
        // the activity's state was saved, where a plain commit would throw.
        fragmentTransaction.commitAllowingStateLoss();
        AddDevHelper.networkGuideStep(this, fragment, true, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AddDevHelper.instance().onDestroy();
    }
}
