/*
 * Shown while the phone joins the doorbell's own hotspot. The init method runs once the activity
 * is created: it builds the controller, reads the serial from the arguments and calls
 * autoConnectHot. On success the controller searches; otherwise connectFailed runs. The controller
 * reports back through the view methods, which forward navigation to AddDevHelper. A failure that
 * arrives while the screen is paused is held in mIsScanFailed and replayed by onResume.
 */
package com.mm.android.easy4ip.devices.adddevices.doorbell;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.addinterface.IDoorbellConnectHotView;
import com.mm.android.easy4ip.devices.adddevices.controller.DoorbellConnHotController;
import com.mm.android.easy4ip.devices.adddevices.helper.AddDevHelper;

public class DoorbellConnectHotFragment extends BaseFragment implements IDoorbellConnectHotView {
    private DoorbellConnHotController mDoorbellConnHotController;
    private String mDeviceSn;
    /**
     * True between onPause and onResume; connectFailed reads it to decide whether the failure can
     * be shown now.
     */
    private boolean mIsOnPause;
    /**
     * True only while a failure is waiting for the next onResume.
     */
    private boolean mIsScanFailed;

    public static DoorbellConnectHotFragment newInstance(String deviceSn) {
        DoorbellConnectHotFragment fragment = new DoorbellConnectHotFragment();
        Bundle args = new Bundle();
        args.putString("devSN", deviceSn);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AddDevHelper.updateTitle(16);
        return inflater.inflate(R.layout.fragment_apadd_doorbell_connecthot, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    public void init() {
        mDoorbellConnHotController = new DoorbellConnHotController(getActivity(), this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments the serial stays null and is still passed to autoConnectHot.
            mDeviceSn = bundle.getString("devSN");
        }
        boolean result = mDoorbellConnHotController.autoConnectHot(mDeviceSn);
        if (result) {
            //判断开始搜索
            mDoorbellConnHotController.startSearch();
        } else {
            connectFailed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsOnPause = false;
        // Replays a failure reported while paused, so the toast and the step back are not lost.
        if (mIsScanFailed) {
            connectFailed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsOnPause = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the controller's work when the fragment leaves its activity.
        mDoorbellConnHotController.onRecyle();
    }

    @Override
    public void showProgress() {
        showProgressDialog("",false);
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
    public void showToastInfo(String info, int error) {
        showToast(info, error);
    }

    @Override
    public void gotoDeviceInit(boolean isEthernet, DEVICE_NET_INFO_EX deviceNetInfoEx) {
        AddDevHelper.gotoDeviceInit(this, isEthernet, deviceNetInfoEx);
    }

    @Override
    public void gotoDeviceEdit(boolean isEthernet) {
        AddDevHelper.gotoDeviceEdit(this, isEthernet);
    }

    @Override
    public void connectFailed() {
        // Set first and cleared only when the failure is handled now, so a paused screen keeps it
        // pending for onResume.
        mIsScanFailed = true;
        if(!mIsOnPause) {
            mIsScanFailed = false;
            showToastInfo(getString(R.string.add_doorbell_connect_failed));
            // Pops this screen half a second after the toast, returning to the previous step.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }, 500);
        }
    }
}
