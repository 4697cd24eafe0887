/*
 * Shows the Wi-Fi setup guide step of adding a device and handles its own clicks. init picks the
 * device picture and, based on the device family in AddDevHelper, decides whether the wired-setup
 * link and its tip are shown. The next button asks for fine location permission and moves on to
 * smart configuration through AddDevHelper only after the permission is granted. The wired link
 * hands over to AddDevHelper.gotoWiredGuide with true as its flag.
 */
package com.mm.android.easy4ip.devices.adddevices;

import android.Manifest;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.inject.InjectView;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.addinterface.IWifiGuideView;
import com.mm.android.easy4ip.devices.adddevices.helper.AddDevHelper;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class WifiGuideFragment extends BaseFragment implements IWifiGuideView, View.OnClickListener {

    @InjectView(R.id.add_device_wifi_next)
    private TextView mNext;
    @InjectView(R.id.add_device_ethernet_config)
    private TextView mEthernetConfig;
    @InjectView(R.id.add_device_ethernet_config_tip)
    private TextView mEthernetConfigTip;
    @InjectView(R.id.add_device_wifi_dev_image)
    private ImageView mDevImage;

    public static WifiGuideFragment newInstance() {
        WifiGuideFragment fragment = new WifiGuideFragment();
        return fragment;
    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the add-device title through AddDevHelper while the view is being built.
        AddDevHelper.updateTitle(10);
        return inflater.inflate(R.layout.device_add_wifi_guide, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        mDevImage.setImageResource(getDevImageResource());
        mNext.setOnClickListener(this);
        // The three branches split the families like this: any family other than A, C, K and SE
        // shows the underlined link without the tip. SE fails the first test but passes the
        // second, so it shows both the link and the tip. A, C and K fall to the last branch and
        // hide both. The click listener is attached only when the link is visible.
        if (!AddDevHelper.instance().getDeviceFamily().equals("A") &&
                !AddDevHelper.instance().getDeviceFamily().equals("C") &&
                !AddDevHelper.instance().getDeviceFamily().equals("K") &&
                !AddDevHelper.instance().getDeviceFamily().equals("SE")) {
            mEthernetConfig.setVisibility(View.VISIBLE);
            mEthernetConfigTip.setVisibility(View.GONE);
            mEthernetConfig.setOnClickListener(this);
            // setFlags replaces all paint flags with the underline flag alone, which is why
            // anti-aliasing has to be switched back on in the next line.
            mEthernetConfig.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mEthernetConfig.getPaint().setAntiAlias(true);
        } else if (!AddDevHelper.instance().getDeviceFamily().equals("A") &&
                !AddDevHelper.instance().getDeviceFamily().equals("C") &&
                !AddDevHelper.instance().getDeviceFamily().equals("K")) {
            mEthernetConfig.setVisibility(View.VISIBLE);
            mEthernetConfigTip.setVisibility(View.VISIBLE);
            mEthernetConfig.setOnClickListener(this);
            mEthernetConfig.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mEthernetConfig.getPaint().setAntiAlias(true);
        } else {
            mEthernetConfig.setVisibility(View.GONE);
            mEthernetConfigTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void showToastInfo(String info) {
        showToast(info);
    }

    @Override
    public void showToastInfo(String info,int error) {
        showToast(info,error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_device_wifi_next:
                // The permission request runs asynchronously. gotoSmartConfig1 runs only in the
                // granted callback, and the denied callback does nothing, so the user stays on
                // this screen.
                AndPermission.with(this).permission(Manifest.permission.ACCESS_FINE_LOCATION).onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        AddDevHelper.gotoSmartConfig1(WifiGuideFragment.this);
                    }
                }).onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                    }
                }).start();
                break;
            case R.id.add_device_ethernet_config:
                // Reachable only for families other than A, C and K, since the listener is set
                // only in those branches of init.
                AddDevHelper.gotoWiredGuide(this, true);
                break;
        }
    }

    /**
     * Uses the same family lookup as init. A, K, SE and C get their own phone-wiring drawable, and
     * any other family keeps the s2 default.
     */
    private int getDevImageResource() {
        int imgRes = R.drawable.device_body_adddevice_wire_phone_s2_n;
        switch (AddDevHelper.instance().getDeviceFamily()) {
            case "A":
                imgRes = R.drawable.device_body_adddevice_wire_phone_a_n;
                break;
            case "K":
                imgRes = R.drawable.device_body_adddevice_wire_phone_k_n;
                break;
            case "SE":
                imgRes = R.drawable.device_body_adddevice_wire_phone_s1_n;
                break;
            case "C":
                imgRes = R.drawable.device_body_adddevice_wire_phone_c_n;
                break;
        }
        return imgRes;
    }
}
