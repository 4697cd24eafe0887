/*
 * Asks for the device password during the add-device flow. The isEthernet argument is read in init
 * and passed, with the activity, to a DeviceEditController that listens to the Next button. The
 * controller reads the password through getDevicePassword and sends the flow on by one of three
 * routes: binding the device, opening the device Wi-Fi list for a result, or starting the doorbell
 * Wi-Fi step. Progress and toasts use the base fragment's dialog and toast helpers, and viewFinish
 * does nothing.
 */
package com.mm.android.easy4ip.devices.adddevices;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.addinterface.IDeviceEditView;
import com.mm.android.easy4ip.devices.adddevices.controller.DeviceEditController;
import com.mm.android.easy4ip.devices.adddevices.helper.AddDevHelper;
import com.mm.android.easy4ip.devices.setting.view.DevWifiListActivity;
import com.mm.android.logic.db.Device;
import com.mm.easy4ip.dhcommonlib.widget.PasswordEditText;

public class DeviceEditFragment extends BaseFragment implements IDeviceEditView {
    @InjectView(R.id.add_device_edit_next)
    private TextView mNext;
    @InjectView(R.id.add_device_edit_password)
    private PasswordEditText mDevicePwd;
    /**
     * Raised in onDetach and read by the controller through isDetach.
     */
    private boolean mIsDetach;

    public static DeviceEditFragment newInstance(boolean isEthernet) {
        DeviceEditFragment fragment = new DeviceEditFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in init, where a missing value defaults to false.
        bundle.putBoolean("isEthernet", isEthernet);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AddDevHelper.updateTitle(6);
        return inflater.inflate(R.layout.device_add_device_edit, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mIsDetach = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryUtility.startTimeEvent(getActivity(), "addDeviceDevicePwdDuration");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryUtility.endTimedEvent(getActivity(), "addDeviceDevicePwdDuration");
    }

    private void init() {
        Bundle bundle = getArguments();
        // Stays false when the fragment was created without arguments.
        boolean isEthernet = false;
        if (bundle != null) {
            isEthernet = bundle.getBoolean("isEthernet", false);
        }
        // The controller is the only Next-button listener, so every step after this screen starts
        // from it.
        DeviceEditController controller = new DeviceEditController(getActivity(), this, isEthernet);
        mNext.setOnClickListener(controller);
    }

    @Override
    public void viewFinish() {

    }

    @Override
    public String getDevicePassword() {
        // Read through getEditableText exactly as typed. An empty field yields an empty string.
        return mDevicePwd.getEditableText().toString();
    }

    @Override
    public boolean isDetach() {
        return mIsDetach;
    }

    @Override
    public void gotoBindDevice(Device device) {
        AddDevHelper.gotoBindDevice(this, device);
    }

    @Override
    public void gotoDevWifiConfig(Device device) {
        Intent intent = new Intent(getActivity(), DevWifiListActivity.class);
        // This extra is the constant true, not the isEthernet argument this fragment was created
        // with.
        intent.putExtra("isEthernet", true);
        intent.putExtra("device", device);
        // Started from the activity, so the result for this request code is delivered to the
        // activity's onActivityResult, not to this fragment's.
        getActivity().startActivityForResult(intent, 149);
    }

    @Override
    public void gotoDoorbellWifiConfig(Device device) {
        // 转入门铃连wifi界面
        AddDevHelper.APAddDoorbellStep3(this, device);
    }

    @Override
    public void showProDialog(String msg) {
        // The message is ignored, and the base class's progress dialog is shown with empty text.
        this.showProgressDialog("", false);
    }

    @Override
    public void hideProDialog() {
        this.hideProgressDialog();
    }

    @Override
    public void showToastInfo(String info) {
        this.showToast(info);
    }

    @Override
    public void showToastInfo(String info, int error) {
        this.showToast(info, error);
    }
}
