/*
 * Runs the device-binding step of the add-device flow. The fragment is created with a Device in
 * its arguments, and once the activity exists it hands that device to a BindDeviceController and
 * starts binding at once. The controller then drives the screen through the IBindDeviceView
 * methods. Progress is a family-specific frame animation on the device image, not a dialog. The
 * code dialog gets the controller as its listener, and the outcome moves the flow to the result or
 * time-zone step. Toast and finish requests are ignored. On detach the fragment raises a flag the
 * controller can read and asks the controller to clear its resources.
 */
package com.mm.android.easy4ip.devices.adddevices;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.addinterface.IBindDeviceView;
import com.mm.android.easy4ip.devices.adddevices.controller.BindDeviceController;
import com.mm.android.easy4ip.devices.adddevices.helper.AddDevHelper;
import com.mm.android.logic.db.Device;

public class BindDeviceFragment extends BaseFragment implements IBindDeviceView {
    @InjectView(R.id.add_device_binging_dev_image)
    private ImageView mDeviceImage;
    private BindDeviceController mController;
    /**
     * Set in onDetach and returned by isDetach, so the controller can tell that the fragment has
     * left its activity.
     */
    private boolean mIsDetach;

    /**
     * 创建实例
     *
     * @param device 设备信息
     * @return 实例
     */
    public static BindDeviceFragment newInstance(Device device) {
        BindDeviceFragment fragment = new BindDeviceFragment();
        Bundle args = new Bundle();
        // Stored under the key "device". initView reads the same key, so the two must change
        // together.
        args.putSerializable("device", device);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_add_bind, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding starts here, after the view exists, because initView both builds the controller
        // and calls bindDevice straight away.
        initView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mIsDetach = true;
        // The flag is raised before cleanup, so isDetach already returns true while the controller
        // clears its resources and the animation is stopped.
        mController.clearSrc();
        hideProDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts a timed analytics event for this step. onStop ends it under the same name, so the
        // two strings must match.
        FlurryUtility.startTimeEvent(getActivity(), "addDeviceBindingDuration");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryUtility.endTimedEvent(getActivity(), "addDeviceBindingDuration");
    }

    private void initView() {
        Bundle bundle = getArguments();
        // If the arguments are missing, device stays null and the controller is still built with
        // it.
        Device device = null;
        if (bundle != null) {
            device = (Device) bundle.getSerializable("device");
        }
        mController = new BindDeviceController(this, device);
        mController.bindDevice();
    }

    @Override
    public void showProDialog(String msg) {
        // The msg argument is unused. The animation is set as the image background and must be an
        // AnimationDrawable for the cast below to hold.
        mDeviceImage.setBackgroundResource(getDevImageResource());
        AnimationDrawable mAnimationDrawable = (AnimationDrawable) mDeviceImage.getBackground();
        mAnimationDrawable.start();
    }

    @Override
    public void hideProDialog() {
        // Stops whatever animation the background currently holds. A null background skips the
        // stop.
        AnimationDrawable animationDrawable = (AnimationDrawable) mDeviceImage.getBackground();
        if (animationDrawable != null) {
            animationDrawable.stop();
            mDeviceImage.clearAnimation();
        }
    }

    @Override
    public void showCodeDialog() {
        DevCodeDialogFragment dialog = DevCodeDialogFragment.newInstance();
        // The controller receives the code the user confirms, through onDevCodeResult called from
        // the dialog's sendCode.
        dialog.setListener(mController);
        dialog.show(getChildFragmentManager(), "");
    }

    @Override
    public boolean isDetach() {
        return this.mIsDetach;
    }

    @Override
    public void showToastInfo(String info) {
        // do nothing
    }

    @Override
    public void showToastInfo(String info, int error) {
        // do nothing
    }

    @Override
    public void gotoAddDevResult(int errorCode) {
        // The helper's closeDialog runs before each move away from this step, in both
        // gotoAddDevResult and gotoTimeZone.
        AddDevHelper.closeDialog();
        AddDevHelper.gotoAddDevResult(this, errorCode);
    }

    @Override
    public void gotoTimeZone() {
        AddDevHelper.closeDialog();
        AddDevHelper.gotoTimeZone(this);
    }

    @Override
    public void viewFinish() {
        // do nothing
    }

    /**
     * Maps the family reported by AddDevHelper to a binding animation. For example, family "SE"
     * gives device_add_binding_s1_gif, and any family not listed falls back to
     * device_add_binding_s2_gif.
     */
    private int getDevImageResource() {
        int resId;
        switch (AddDevHelper.instance().getDeviceFamily()) {
            case "K":
                resId = R.drawable.device_add_binding_k_gif;
                break;
            case "SE":
                resId = R.drawable.device_add_binding_s1_gif;
                break;
            case "A":
                resId = R.drawable.device_add_binding_a_gif;
                break;
            case "C":
                resId = R.drawable.device_add_binding_c_gif;
                break;
            default:
                resId = R.drawable.device_add_binding_s2_gif;
                break;
        }
        return resId;
    }
}
