/*
 * Lets the user pick a device category after the serial number is known. The four type rows share
 * one DeviceTypeController as their click listener. goDeviceConfigPage takes an id, starts the
 * matching setup path, and records in AddDevHelper whether that path is the AP flow. The serial
 * number comes in through the arguments and is passed on only on the doorbell path.
 */
package com.mm.android.easy4ip.devices.adddevices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.inject.InjectView;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.addinterface.IDeviceTypeView;
import com.mm.android.easy4ip.devices.adddevices.controller.DeviceTypeController;
import com.mm.android.easy4ip.devices.adddevices.helper.AddDevHelper;

public class ChooseDeviceTypeFragment extends BaseFragment implements IDeviceTypeView {
    @InjectView(R.id.doorbell_type)
    private RelativeLayout mDoorbellTypeRl;
    @InjectView(R.id.wifi_camera_type)
    private RelativeLayout mWifiCameraTypeRl;
    @InjectView(R.id.hub_type)
    private RelativeLayout mHubTypeRl;
    @InjectView(R.id.other_type)
    private RelativeLayout mOtherTypeRl;
    /**
     * Read from the "devSN" argument in init. It stays null when there are no arguments.
     */
    private String mDeviceSn;
    private DeviceTypeController mDeviceTypeController;

    public static ChooseDeviceTypeFragment newInstance(String sn) {
        ChooseDeviceTypeFragment fragment = new ChooseDeviceTypeFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in init.
        bundle.putString("devSN", sn);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateChildView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        AddDevHelper.updateTitle(15);
        return inflater.inflate(R.layout.fragment_choose_device_type, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        // The controller is created before the listeners are set, so every row reports to the same
        // instance.
        mDeviceTypeController = new DeviceTypeController(this);
        Bundle bundle = getArguments();
        if (bundle != null) mDeviceSn = bundle.getString("devSN");
        mWifiCameraTypeRl.setOnClickListener(mDeviceTypeController);
        mDoorbellTypeRl.setOnClickListener(mDeviceTypeController);
        mHubTypeRl.setOnClickListener(mDeviceTypeController);
        mOtherTypeRl.setOnClickListener(mDeviceTypeController);
    }

    /**
     * Ids 0 and 3 both open the selector page, 1 starts the doorbell AP steps with the serial
     * number, and 2 opens the network guide. Any other id navigates nowhere but still sets the
     * AP-flow flag to false.
     */
    @Override
    public void goDeviceConfigPage(int id) {
        boolean isAPFlow = false;
        switch (id) {
            case 0:
            case 3:
                AddDevHelper.gotoSelector(this);
                break;
            case 1:
                // 门铃走AP配网流程
                isAPFlow = true;
                AddDevHelper.APAddDoorbellStep1(this, mDeviceSn);
                break;
            case 2:
                AddDevHelper.networkGuideStep(getActivity(), this, false, false);
                break;
            default:
                break;
        }
        // Runs after every branch. A doorbell choice sets the flag to true, and any later
        // non-doorbell id resets it to false.
        AddDevHelper.instance().setIsAPFlow(isAPFlow);
    }

}
