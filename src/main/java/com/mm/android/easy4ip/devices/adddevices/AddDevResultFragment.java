/*
 * Shows the final add-device screen: a device image, a message with an icon chosen by the returned
 * result code, and one button. newInstance stores the code and the bound user name in the
 * arguments. init hands those arguments and this fragment, as the IAddDevResultView, to an
 * AddDevResultController, which is also the button's click listener. initUI fills the screen for a
 * code, and viewFinish decides where the button leads.
 */
package com.mm.android.easy4ip.devices.adddevices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.inject.InjectView;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.addinterface.IAddDevResultView;
import com.mm.android.easy4ip.devices.adddevices.controller.AddDevResultController;
import com.mm.android.easy4ip.devices.adddevices.helper.AddDevHelper;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.StringUtility;

/**
 * 设备添加结果布局
 */
public class AddDevResultFragment extends BaseFragment implements IAddDevResultView {

    @InjectView(R.id.add_device_result)
    private TextView mResultView;
    @InjectView(R.id.add_device_result_btn)
    private TextView mResultBtn;
    @InjectView(R.id.add_device_result_dev_image)
    private ImageView mDeviceImage;
    @InjectView(R.id.add_doorbell_failed_tip)
    private LinearLayout mAddDoorbellFailedTipView;

    /**
     * Result and bound user travel in the arguments bundle, so they survive re-creation of the
     * fragment by the framework.
     */
    public static AddDevResultFragment newInstance(int result, String boundUser) {
        AddDevResultFragment fragment = new AddDevResultFragment();
        Bundle args = new Bundle();
        args.putInt("addDevResult", result);
        args.putString("devBoundUser", boundUser);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requests title tag 8 through AddDevHelper; in AddDevActivity.updateTitle that tag shows
        // the close icon without a left button.
        AddDevHelper.updateTitle(8);
        return inflater.inflate(R.layout.device_add_setup_result, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The controller is built here, after the view exists, since it receives the activity and
        // this view.
        init();
    }

    private void init() {
        AddDevResultController controller = new AddDevResultController(getActivity(), this, getArguments());
        mResultBtn.setOnClickListener(controller);
    }

    /**
     * Chooses message, icon and button from the result code. SUCCESS offers preview, 40116 and
     * 40108 hide the button, and every other code keeps a retry label. Codes without a branch of
     * their own append the number in parentheses: for example 12 gives the bind-failed text
     * followed by (12).
     */
    @Override
    public void initUI(int result, String boundUser) {
        mDeviceImage.setImageResource(AddDevHelper.instance().getDevImageResource());
        if (result == ErrorHelper.SUCCESS) {
            mResultView.setText(getResources().getString(R.string.add_device_succeed));
            mResultView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.device_body_adddevice_successful_n, 0, 0, 0);
            mResultBtn.setText(getResources().getString(R.string.add_devices_setup_start_preview));
        }else if (result == 40116){
            mResultView.setText(getResources().getString(R.string.add_device_bound_by_self));
            mResultView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.device_body_passwordsetting_fail_n, 0, 0, 0);
            mResultBtn.setVisibility(View.GONE);
        }
        else if(result == 40108){
            String msg = getResources().getString(R.string.add_devices_bound_other_user);
            // The bound user's name is passed through StringUtility.encryptUserName before it
            // fills the placeholder in the string resource.
            mResultView.setText(String.format(msg, StringUtility.encryptUserName(boundUser)));
            mResultView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.device_body_adddevice_binding_n, 0, 0, 0);
            mResultBtn.setVisibility(View.GONE);
        } else if(result == 69218){
            mResultView.setText(getResources().getString(R.string.add_device_init_failed));
            mResultView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.device_body_passwordsetting_fail_n, 0, 0, 0);
            mResultBtn.setText(getResources().getString(R.string.add_device_bind_try_again));
        } else if (result == -5555) {
            // Same text form and icon as the final branch, but the doorbell tip is never shown for
            // this code.
            mResultView.setText(StringUtility.appendStr(getResources().getString(R.string.add_device_bind_failed), "(", String.valueOf(-5555), ")"));
            mResultView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.device_body_adddevice_fail_n, 0, 0, 0);
            mResultBtn.setText(getActivity().getString(R.string.add_device_bind_try_again));
        } else{
            // The doorbell failure tip appears only in the AP flow and only for codes not matched
            // above.
            if (AddDevHelper.instance().isAPFlow()) {
                mAddDoorbellFailedTipView.setVisibility(View.VISIBLE);
            }
            mResultView.setText(StringUtility.appendStr(getResources().getString(R.string.add_device_bind_failed), "(", String.valueOf(result), ")"));
            mResultView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.device_body_adddevice_fail_n, 0, 0, 0);
            mResultBtn.setText(getActivity().getString(R.string.add_device_bind_try_again));
        }
    }


    @Override
    public void showProDialog(String msg) {
        // The msg argument is not used; an empty message is passed instead.
        showProgressDialog("", false);
    }

    @Override
    public void hideProDialog() {
        hideProgressDialog();
    }

    @Override
    public void showToastInfo(String info) {

    }

    @Override
    public void showToastInfo(String info, int error) {

    }

    @Override
    public void viewFinish() {
        // In the AP flow, doorbell step 1 is opened again for the same serial number; otherwise
        // one back-stack entry is popped to return to the previous step.
        if (AddDevHelper.instance().isAPFlow()) {
            String sn = AddDevHelper.instance().getDeviceSN();
            AddDevHelper.APAddDoorbellStep1(this, sn, true);
        } else{
            getFragmentManager().popBackStack();
        }
    }
}
