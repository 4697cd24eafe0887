/*
 * Drives the safety code dialog: the confirm click sends the typed code to DeviceTaskServer with
 * the serial number held by AddDevHelper, and onCheckDeviceResult reads the answer to decide
 * whether the code is passed on. While the check runs, a progress dialog shows and the confirm
 * button and edit field are disabled. The callback undoes all three before it looks at the result,
 * so any answer leaves the dialog usable again.
 */
package com.mm.android.easy4ip.devices.adddevices.controller;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.addinterface.IDevCodeDialog;
import com.mm.android.easy4ip.devices.adddevices.helper.AddDevHelper;
import com.mm.android.logic.buss.devices.CheckDeviceTask;
import com.mm.android.logic.buss.devices.DeviceTaskServer;
import com.mm.android.logic.db.DeviceInfo;
import com.mm.android.logic.utility.ErrorHelper;

/**
 * Safety code dialog. The typed code is checked with the server against the serial number being
 * added; a matching code is handed on and closes the dialog. Cancel closes the dialog and goes
 * back one step of the flow.
 */
public class DevCodeDialogController implements View.OnClickListener, CheckDeviceTask.OnCheckDeviceResultListener {
    private IDevCodeDialog mView;
    private FragmentActivity mActivity;

    public DevCodeDialogController(IDevCodeDialog view, FragmentActivity activity) {
        mView = view;
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_device_code_cancel:
                mView.viewFinish();
                mActivity.getSupportFragmentManager().popBackStack();
                break;
            case R.id.add_device_code_confirm:
                String code = mView.getDevCode();
                // An empty code is refused here, without a server call, and the dialog stays open.
                if (code.length() == 0) {
                    mView.showToastInfo(mActivity.getString(R.string.add_device_input_code));
                    return;
                }
                mView.showProDialog("");
                // Disabling both controls keeps a second check from starting, and the code from
                // changing, while this one is out.
                mView.sureEnable(false);
                mView.editEnable(false);
                // The type goes out empty, and the serial number comes from the flow's shared
                // AddDevHelper state, not from this dialog.
                DeviceTaskServer.instance().checkDevice(code, "", AddDevHelper.instance().getDeviceSN(), this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckDeviceResult(int result, DeviceInfo deviceInfo) {
        // The answer can come after the dialog has gone, and then nothing is touched.
        if (mView.isDetach()) {
            return;
        }
        mView.hideProDialog();
        mView.sureEnable(true);
        mView.editEnable(true);
        // There are three outcomes. A server error is toasted with its code. A success where the
        // device exists and the match flag is not ADD_DEV_CODE_MATCH_NO hands the code on. Any
        // other success is toasted as a serial number that does not match the code.
        if (result != ErrorHelper.SUCCESS) {
            mView.showToastInfo(ErrorHelper.getError(result, mActivity), result);
        } else if (Boolean.valueOf(deviceInfo.getDevExist())
                && !AddDevHelper.isEqual(String.valueOf(deviceInfo.getDevCodeMatch()), AddDevHelper.ADD_DEV_CODE_MATCH_NO)) {
            // The code handed on is the one in the server's answer, not the typed text.
            mView.sendCode(deviceInfo.getDeviceCode());
            mView.viewFinish();
        } else {
            mView.showToastInfo(ErrorHelper.getError(ErrorHelper.SN_NOT_MATCH_CODE, mActivity));
        }
    }
}
