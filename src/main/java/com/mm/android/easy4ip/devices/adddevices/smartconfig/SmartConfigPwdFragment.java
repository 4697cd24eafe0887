/*
 * Asks for the password of the Wi-Fi network the phone is on. It shows the current SSID, and Next
 * passes that SSID and the typed password to AddDevHelper.gotoSmartConfig2, or shows a toast when
 * there is no SSID.
 */
package com.mm.android.easy4ip.devices.adddevices.smartconfig;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.utility.NetWorkUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.helper.AddDevHelper;
import com.mm.easy4ip.dhcommonlib.widget.PasswordEditText;

public class SmartConfigPwdFragment extends BaseFragment implements View.OnClickListener {
    private TextView mSSIDTextView;
    private PasswordEditText mWifiPwd;

    public static SmartConfigPwdFragment newInstance() {
        return new SmartConfigPwdFragment();
    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AddDevHelper.updateTitle(11);
        View v = inflater.inflate(R.layout.device_add_smartconfig_pwd, container, false);
        mSSIDTextView = (TextView) v.findViewById(R.id.add_device_wifi_ssid);
        mWifiPwd = (PasswordEditText) v.findViewById(R.id.add_device_wifi_pwd);

        TextView nextBtn = (TextView)v.findViewById(R.id.add_device_wifi_next);
        nextBtn.setOnClickListener(this);
        mSSIDTextView.setText(NetWorkUtility.getWifiSSID(getActivity()));
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, since the user may have changed networks while away.
        mSSIDTextView.setText(NetWorkUtility.getWifiSSID(getActivity()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_device_wifi_next:
                // Read again when tapped, so the SSID sent is the current network, not the one
                // shown earlier.
                mSSIDTextView.setText(NetWorkUtility.getWifiSSID(getActivity()));
                // An empty SSID shows the no-Wi-Fi toast; the password is passed as typed, even if
                // empty.
                if (mSSIDTextView.getText().length() > 0) {
                    AddDevHelper.gotoSmartConfig2(this, mSSIDTextView.getText().toString(), mWifiPwd.getText().toString());
                } else {
                    showToast(R.string.add_devices_smartconfig_msg_no_wifi);
                }
                break;
        }
    }
}
