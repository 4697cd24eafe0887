/*
 * Shows the wired-connection guide step of adding a device and serves as the view for
 * WiredController. newInstance stores the isEthernet flag in the fragment arguments, and init
 * hands those arguments to the controller, which is also the next button's click listener. The
 * controller reports back through the IWiredGuideView methods, covering the progress dialog,
 * toasts and hiding the hint. It also moves on to device initialisation or device editing through
 * AddDevHelper. The controller is created in onActivityCreated and released in onDetach.
 */
package com.mm.android.easy4ip.devices.adddevices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.inject.InjectView;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.addinterface.IWiredGuideView;
import com.mm.android.easy4ip.devices.adddevices.controller.WiredController;
import com.mm.android.easy4ip.devices.adddevices.helper.AddDevHelper;

public class WiredGuideFragment extends BaseFragment implements IWiredGuideView {

    @InjectView(R.id.add_device_wired_dev_image1)
    private ImageView mDevImage1;
    @InjectView(R.id.add_device_wired_dev_image2)
    private ImageView mDevImage2;
    @InjectView(R.id.add_devices_wired_next)
    private TextView mNextBtn;
    @InjectView(R.id.add_devices_wired_hint)
    private TextView mWiredHint;
    private WiredController mController;

    public static WiredGuideFragment newInstance(boolean isEthernet) {
        WiredGuideFragment fragment = new WiredGuideFragment();
        Bundle args = new Bundle();
        // Storing the flag in the arguments lets it survive fragment recreation, and it reaches
        // the controller through getArguments() in init.
        args.putBoolean("isEthernet", isEthernet);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the add-device title through AddDevHelper while the view is being built.
        AddDevHelper.updateTitle(5);
        return inflater.inflate(R.layout.device_add_wired, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Lets the controller release its resources when the fragment leaves its activity. This
        // relies on init having already created mController.
        mController.onRecyle();
    }

    private void init() {
        mDevImage1.setImageResource(getDevImage1Resource());
        mDevImage2.setImageResource(getDevImage2Resource());
        // The controller receives the whole arguments bundle, including the isEthernet flag set by
        // newInstance.
        mController = new WiredController(getActivity(), this, getArguments());
        mNextBtn.setOnClickListener(mController);
    }

    @Override
    public void showProgress() {
        showProgressDialog("", false);
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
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
    public void hideWiredHint() {
        mWiredHint.setVisibility(View.GONE);
    }

    @Override
    public void gotoDeviceInit(boolean isEthernet, DEVICE_NET_INFO_EX deviceNetInfoEx) {
        // Forwards the DEVICE_NET_INFO_EX it receives, together with the ethernet flag, to
        // AddDevHelper.gotoDeviceInit.
        AddDevHelper.gotoDeviceInit(this, isEthernet, deviceNetInfoEx);
    }

    @Override
    public void gotoDeviceEdit(boolean isEthernet) {
        AddDevHelper.gotoDeviceEdit(this, isEthernet);
    }

    /**
     * Picture for the network-cable step. A, K, SE and C get their own drawable, and any other
     * family keeps the s2 default.
     */
    private int getDevImage1Resource() {
        int imgRes = R.drawable.device_body_adddevice_wire_internet_s2_n;
        switch (AddDevHelper.instance().getDeviceFamily()) {
            case "A":
                imgRes = R.drawable.device_body_adddevice_wire_internet_a_n;
                break;
            case "K":
                imgRes = R.drawable.device_body_adddevice_wire_internet_k_n;
                break;
            case "SE":
                imgRes = R.drawable.device_body_adddevice_wire_internet_s1_n;
                break;
            case "C":
                imgRes = R.drawable.device_body_adddevice_wire_internet_c_n;
                break;
        }
        return imgRes;
    }

    /**
     * Picture for the power step, chosen the same way. The K family maps to the power drawable
     * that has no family suffix in its name.
     */
    private int getDevImage2Resource() {
        int imgRes = R.drawable.device_body_adddevice_wire_power_s2_n;
        switch (AddDevHelper.instance().getDeviceFamily()) {
            case "A":
                imgRes = R.drawable.device_body_adddevice_wire_power_a_n;
                break;
            case "K":
                imgRes = R.drawable.device_body_adddevice_wire_power_n;
                break;
            case "SE":
                imgRes = R.drawable.device_body_adddevice_wire_power_s1_n;
                break;
            case "C":
                imgRes = R.drawable.device_body_adddevice_wire_power_c_n;
                break;
        }
        return imgRes;
    }
}
