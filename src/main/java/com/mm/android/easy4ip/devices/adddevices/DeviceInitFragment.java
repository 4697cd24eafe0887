/*
 * Shows the device-initialization page of the add-device flow, where the user enters a new
 * password twice and a contact for resetting it. The contact is an email or a phone number, chosen
 * from a flag in the discovered device's network info. onActivityCreated reads the arguments set
 * by newInstance and picks the reset type. It passes the device info, the reset type and the
 * Ethernet flag to a DeviceInitController, which becomes the OK button's click listener. The
 * IDeviceInitView methods give that controller the field values, the valid() check, the dialogs
 * and the navigation targets.
 */
package com.mm.android.easy4ip.devices.adddevices;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.customview.ClearEditText;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.common.utility.PasswordCheckRules;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.addinterface.IDeviceInitView;
import com.mm.android.easy4ip.devices.adddevices.controller.DeviceInitController;
import com.mm.android.easy4ip.devices.adddevices.helper.AddDevHelper;
import com.mm.android.easy4ip.devices.setting.view.DevWifiListActivity;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.utility.StringUtility;
import com.mm.easy4ip.dhcommonlib.widget.PasswordEditText;
import com.mm.easy4ip.dhcommonlib.widget.PwdStrengthBar;

public class DeviceInitFragment extends BaseFragment implements IDeviceInitView {

    @InjectView(R.id.add_device_init_confirm_pwd_bar)
    private PwdStrengthBar mConfirmPwdBar;

    @InjectView(R.id.add_device_init_new_pwd_bar)
    private PwdStrengthBar mNewPwdBar;

    @InjectView(R.id.add_device_init_new_pwd)
    private PasswordEditText mNewPwd;

    @InjectView(R.id.add_device_init_confirm_pwd)
    private PasswordEditText mConfirmPwd;

    @InjectView(R.id.add_device_init_reset_way)
    private ClearEditText mResetWay;

    @InjectView(R.id.add_device_init_ok)
    private TextView mSure;

    /**
     * Reset-contact kind: 1 selects email and 0 selects phone. It stays 0 when there are no
     * arguments or no network info, so the phone layout is the default.
     */
    private int mResetType;

    public static DeviceInitFragment newInstance(boolean isEthernet, DEVICE_NET_INFO_EX devicNetInfo) {
        DeviceInitFragment f = new DeviceInitFragment();

        Bundle args = new Bundle();
        args.putBoolean("isEthernet", isEthernet);
        args.putSerializable("DEVICE_NET_INFO_EX", devicNetInfo);
        f.setArguments(args);

        return f;
    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AddDevHelper.updateTitle(7);
        return inflater.inflate(R.layout.device_add_init, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        Bundle b = getArguments();
        if (null != b) {
            DEVICE_NET_INFO_EX devicNetInfo = (DEVICE_NET_INFO_EX) b.getSerializable("DEVICE_NET_INFO_EX");

            if (null != devicNetInfo) {
                // Only the second-to-last byte of the converted reset-way field decides the kind.
                // An array of length 2 or less always selects phone; a length-3 array {x, 1, y}
                // selects email.
                byte[] s = StringUtility.getByteArray(devicNetInfo.byPwdResetWay);
                if (s.length > 2 && s[s.length - 2] == 1) {
                    // 用邮箱找回设备密码
                    mResetType = 1;
                } else {
                    // 用手机找回设备密码
                    mResetType = 0;
                }
            }

            // The controller is created only when arguments exist; without them the OK button has
            // no listener. devicNetInfo is passed as read, even if null.
            DeviceInitController controller = new DeviceInitController(devicNetInfo, mResetType, b.getBoolean("isEthernet"), this);

            mSure.setOnClickListener(controller);
        }

        mNewPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The strength is recomputed from the whole current text after every edit,
                // including when the field is cleared.
                mNewPwdBar.updateBar(PasswordCheckRules.getPwdStrength(s.toString()));
            }
        });

        mConfirmPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mConfirmPwdBar.updateBar(PasswordCheckRules.getPwdStrength(s.toString()));
            }
        });

        // When unfocused, the new-password bar becomes GONE and frees its space, while the confirm
        // bar below becomes INVISIBLE and keeps its space.
        mNewPwd.setOnFocusChangeEXListener(new ClearEditText.OnFocusChangeEXListener() {

            @Override
            public void onFocusChangeEX(View v, boolean hasFocus) {
                if (hasFocus) {
                    mNewPwdBar.setVisibility(View.VISIBLE);
                } else {
                    mNewPwdBar.setVisibility(View.GONE);
                }
            }
        });

        mConfirmPwd.setOnFocusChangeEXListener(new ClearEditText.OnFocusChangeEXListener() {

            @Override
            public void onFocusChangeEX(View v, boolean hasFocus) {
                if (hasFocus) {
                    mConfirmPwdBar.setVisibility(View.VISIBLE);
                } else {
                    mConfirmPwdBar.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Both bars start in their unfocused state because the focus listeners only fire on a
        // later change.
        mConfirmPwdBar.setVisibility(View.INVISIBLE);
        mNewPwdBar.setVisibility(View.GONE);

        // setFilters replaces any existing filters, so each branch sets the whole length limit: 64
        // characters for email and 32 for phone. Only the phone branch switches the input type to
        // a phone keypad.
        if (mResetType == 1) {
            mResetWay.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});
            mResetWay.setHint(this.getResources().getString(R.string.add_device_init_email));
        } else {
            mResetWay.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
            mResetWay.setInputType(InputType.TYPE_CLASS_PHONE);
            mResetWay.setHint(this.getResources().getString(R.string.add_device_init_phone));
        }
    }

    @Override
    public String getOldPwd() {
        return null;
    }

    @Override
    public String getNewPwd() {
        return mNewPwd.getEditableText().toString();
    }

    @Override
    public String getConfirmPwd() {
        return mConfirmPwd.getEditableText().toString();
    }

    @Override
    public void showSureDialog(String msg) {

    }

    /**
     * The two passwords are checked first. Code 60001 shows the different-password toast and
     * returns false, and 59999, 60002 or 60003 show the length-rule toast and return false. Any
     * other code passes. The contact is then checked only when it is non-empty and the reset type
     * is email, so an empty contact or any phone text is accepted. A valid email logs an analytics
     * event before the method returns true.
     */
    @Override
    public boolean valid() {

        String contact = getResetWay();

        int res = PasswordCheckRules.checkPasswordValidation(getNewPwd(), getConfirmPwd());

        if (res == 60001) {
            showToastInfo(getString(R.string.me_myprofile_password_different));
        } else if (res == 59999 || res == 60003 || res == 60002) {
            showToast(getString(R.string.device_modify_password_rule_length));
        } else {
            if (contact.length() > 0 && mResetType == 1) {
                if (!StringUtility.checkEmail(contact)) {
                    showToast(getString(R.string.me_settings_feekback_error_email));
                    return false;
                } else {
                    FlurryUtility.logEvent(getActivity(), "addDeviceNotSetWifi");
                }
            }
            return true;
        }

        return false;
    }

    @Override
    public void showProDialog(String msg) {
        showProgressDialog(msg,false);
    }

    @Override
    public void hideProDialog() {
        hideProgressDialog();
    }

    @Override
    public void showToastInfo(String info) {
        showToast(info);
    }

    @Override
    public void showToastInfo(String info, int error) {

    }

    @Override
    public void viewFinish() {
    }

    @Override
    public String getResetWay() {
        return mResetWay.getText().toString();
    }

    /**
     * Opens the Wi-Fi list activity in Ethernet mode for the given device, started from the host
     * activity, so the fragment must still be attached.
     */
    @Override
    public void gotoEthernet(Device device) {
        Intent i = new Intent(getActivity(), DevWifiListActivity.class);
        i.putExtra("isEthernet", true);
        i.putExtra("device", device);
        getActivity().startActivity(i);
    }

    @Override
    public void gotoBindDevice(Device dev) {
        AddDevHelper.gotoBindDevice(this, dev);
    }

    @Override
    public void gotoAddDevResult(int res) {
        AddDevHelper.gotoAddDevResult(this, res);
    }
}
