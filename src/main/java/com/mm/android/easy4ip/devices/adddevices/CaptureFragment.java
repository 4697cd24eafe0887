/*
 * Runs the QR-code scanning step of the add-device flow. On activity creation it builds one
 * CaptureController and wires it in as the scanner's callback and as the click handler for the
 * left and right title buttons and the manual-entry link. The controller answers through the
 * ICaptureView methods: restarting decoding, toggling the flashlight icon, moving to the
 * serial-number page with or without scanned device info, showing progress or toasts, or finishing
 * the activity. The scanner view's camera work follows onResume, onPause and onDestroy.
 */
package com.mm.android.easy4ip.devices.adddevices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.client.android.ZxingView;
import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.addinterface.ICaptureView;
import com.mm.android.easy4ip.devices.adddevices.controller.CaptureController;
import com.mm.android.easy4ip.devices.adddevices.helper.AddDevHelper;
import com.mm.android.logic.db.DeviceInfo;

public class CaptureFragment extends BaseFragment implements ICaptureView {
    @InjectView(R.id.add_device_capture_title)
    private CommonTitle mTitle;
    @InjectView(R.id.add_device_zxing_view)
    private ZxingView mZxingView;
    @InjectView(flurryId = "addDeviceManualInputSN", value = R.id.add_device_zxing_input)
    private TextView mGotoInput;
    /**
     * Raised in onDetach and read by the controller through isDetach.
     */
    private boolean mIsDetach;

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AddDevHelper.updateTitle(1);
        return inflater.inflate(R.layout.device_add_capture, container, false);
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

    private void init() {
        // A single controller instance serves as the decode callback and as the listener for all
        // three clickable controls, so screen reactions are handled in that one place.
        CaptureController controller = new CaptureController(this, getActivity());
        mTitle.setRightVisibility(true);
        // Starts with the flashlight-off icon. onFlash swaps it according to the camera manager's
        // result.
        mTitle.setRightIcon(R.drawable.common_nav_flashlight_close_selector);
        mTitle.setLeftVisibility(true);
        mTitle.setTitleText(getResources().getString(R.string.add_devices_getsn));
        mZxingView.init(getActivity(), controller);
        mGotoInput.setOnClickListener(controller);
        mTitle.setRightListener(controller);
        mTitle.setLeftListener(controller);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scanner's preview follows the fragment: it resumes here and pauses in onPause.
        mZxingView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mZxingView.onPause();
        // Applies the same title value that onCreateChildView sets.
        AddDevHelper.updateTitle(1);
    }

    @Override
    public void onDestroy() {
        // Releases the scanner before the base class tears down the fragment.
        if (mZxingView != null)
            mZxingView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryUtility.startTimeEvent(getActivity(), "addDeviceScanCodeDuration");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryUtility.endTimedEvent(getActivity(), "addDeviceScanCodeDuration");
    }

    @Override
    public void restartDecode() {
        // If the scanner view or its capture handler is missing, the restart is skipped silently.
        if (mZxingView != null && mZxingView.getCaptureHandler() != null) {
            mZxingView.getCaptureHandler().restartPreviewAndDecode();
        }
    }

    @Override
    public void onFlash() {
        // The boolean from flashHandler picks the icon: true shows the flashlight-on selector,
        // false the closed one.
        if (mZxingView.getCameraManager().flashHandler()) {
            mTitle.setRightIcon(R.drawable.common_nav_flashlight_selector);
        } else {
            mTitle.setRightIcon(R.drawable.common_nav_flashlight_close_selector);
        }

    }

    @Override
    public void gotoDeviceSN() {
        AddDevHelper.gotoDeviceSN(this);
    }

    @Override
    public void gotoDeviceSN(DeviceInfo devInfo) {
        AddDevHelper.gotoDeviceSN(this, devInfo);
    }

    @Override
    public void showProDialog(String msg) {
        // The message is ignored, and the base class's progress dialog is shown with empty text.
        showProgressDialog("", false);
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
    public void showToastInfo(String info, int errType) {
        showToast(info, errType);
    }

    @Override
    public void viewFinish() {
        // Finishes the whole hosting activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public boolean isDetach() {
        return mIsDetach;
    }
}
