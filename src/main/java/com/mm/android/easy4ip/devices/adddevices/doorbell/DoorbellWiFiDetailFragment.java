/*
 * Asks for the password of the chosen network and lets the controller connect the doorbell to it.
 * The device and network come from the arguments. The controller handles the connect,
 * other-network and ignore clicks and calls back through the view methods. A password saved per
 * SSID in SharedPreferAccountUtility puts the screen in saved mode, with the input hidden and the
 * ignore link shown. getPassword prefers the saved password, savePassword stores the typed one
 * when the box is checked, and ConnectWifiSucceed saves before moving to step 5.
 */
package com.mm.android.easy4ip.devices.adddevices.doorbell;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.inject.InjectView;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.addinterface.IDoorbellWifiDetailView;
import com.mm.android.easy4ip.devices.adddevices.controller.DoorbellWiFiDetailController;
import com.mm.android.easy4ip.devices.adddevices.helper.AddDevHelper;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.WlanInfo;
import com.mm.android.logic.utility.SharedPreferAccountUtility;
import com.mm.easy4ip.dhcommonlib.widget.PasswordEditText;

public class DoorbellWiFiDetailFragment extends BaseFragment implements IDoorbellWifiDetailView {

    DoorbellWiFiDetailController mDoorbellWiFiDetailController;

    @InjectView(R.id.ignore_wifi)
    TextView mIngoreWifi;
    @InjectView(R.id.select_other_wifi_btn)
    TextView mOtherWifiBtn;
    @InjectView(R.id.wifi_pwd_edit)
    PasswordEditText mPwdEditText;
    @InjectView(R.id.wifi_connect_btn)
    TextView mConnectBtn;
    @InjectView(R.id.wifi_name)
    TextView mWifiName;
    @InjectView(R.id.save_wifi_checkbox)
    CheckBox mSaveWifiCheckBox;
    @InjectView(R.id.wifi_pwd_container)
    LinearLayout mWifiPwdContainer;

    /**
     * Non-null only while a stored password for this SSID is in use; ingoreWifi clears it.
     */
    String mSavedPwd;

    Device mDevice;
    WlanInfo mWlanInfo;

    public static DoorbellWiFiDetailFragment newInstance(Device device, WlanInfo wlanInfo) {
        DoorbellWiFiDetailFragment fragment = new DoorbellWiFiDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        args.putSerializable("wlanInfo", wlanInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AddDevHelper.updateTitle(16);
        return inflater.inflate(R.layout.fragment_apadd_doorbell_wifidetail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mDevice = (Device) bundle.getSerializable("device");
            mWlanInfo = (WlanInfo) bundle.getSerializable("wlanInfo");
        }
        mDoorbellWiFiDetailController = new DoorbellWiFiDetailController(this, mDevice, mWlanInfo, getActivity());
        // All three buttons report to the same controller instance created just above.
        mConnectBtn.setOnClickListener(mDoorbellWiFiDetailController);
        mOtherWifiBtn.setOnClickListener(mDoorbellWiFiDetailController);
        mIngoreWifi.setOnClickListener(mDoorbellWiFiDetailController);
        initView();
    }


    private void initView() {
        // 对TextView进行下划线设置
        mIngoreWifi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The password lookup below is also by SSID, so each network keeps its own stored
        // password.
        mWifiName.setText(mWlanInfo.getWlanSSID());
        //wifi密码
        mSavedPwd = SharedPreferAccountUtility.getDoorbellWifiPwd(mWlanInfo.getWlanSSID());
        // With no stored password the user must type one, so the connect button stays off until
        // the field has text.
        if (mSavedPwd == null) {
            mWifiPwdContainer.setVisibility(View.VISIBLE);
            mSaveWifiCheckBox.setVisibility(View.VISIBLE);
            mIngoreWifi.setVisibility(View.GONE);
            connectBtnEnable(false);
        } else {
            // With a stored password, typing is skipped and the ignore link offers to drop it.
            mWifiPwdContainer.setVisibility(View.GONE);
            mSaveWifiCheckBox.setVisibility(View.GONE);
            mIngoreWifi.setVisibility(View.VISIBLE);
        }
        //密码输入框监听
        mPwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher is added in both modes, so after ingoreWifi, typing still toggles
                // the button.
                connectBtnEnable(s.toString().length() > 0);
            }
        });
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mDoorbellWiFiDetailController.unRegisterAction();
    }

    @Override
    public void showProDialog(String msg) {
        showProgressDialog(msg, false);
    }

    @Override
    public void hideProDialog() {
        hideProgressDialog();
    }

    @Override
    public void showToastInfo(String msg) {
        showToast(msg);
    }

    @Override
    public String getPassword() {
        // The stored password wins: a saved value for this SSID is sent even if the hidden field
        // has text.
        return mSavedPwd != null ? mSavedPwd : mPwdEditText.getEditableText().toString();
    }

    @Override
    public void savePassword() {
        // Only text typed in the field is stored, keyed by SSID, and only when the box is checked.
        if (mSaveWifiCheckBox.isChecked()) {
            SharedPreferAccountUtility.saveDoorbellWifiPwd(mWlanInfo.getWlanSSID(), mPwdEditText.getEditableText().toString());
        }
    }

    @Override
    public void ingoreWifi() {
        // Removes the stored entry and switches back to input mode; the button's enabled state
        // then follows any text already typed.
        SharedPreferAccountUtility.delDoorbellWifiPwd(mWlanInfo.getWlanSSID());
        mSavedPwd = null;
        mWifiPwdContainer.setVisibility(View.VISIBLE);
        mSaveWifiCheckBox.setVisibility(View.VISIBLE);
        mIngoreWifi.setVisibility(View.GONE);
        connectBtnEnable(mPwdEditText.getEditableText().toString().length() > 0);
    }

    @Override
    public void viewFinish() {
        // Leaves this screen by popping the back stack.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void ConnectWifiSucceed(String info) {
        // Saving first means the password is stored before the screen moves on to step 5.
        savePassword();
        AddDevHelper.APAddDoorbellStep5(this, mDevice, mWlanInfo);
    }

    @Override
    public void connectBtnEnable(boolean enable) {
        mConnectBtn.setEnabled(enable);
    }
}
