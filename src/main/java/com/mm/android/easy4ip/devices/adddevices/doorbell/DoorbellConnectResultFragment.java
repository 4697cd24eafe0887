/*
 * Last doorbell step, offering to bind the configured device or to try the Wi-Fi setup again. The
 * device and network come from the arguments that newInstance writes under "device" and
 * "wlanInfo". The retry path checks the phone's current Wi-Fi with WifiHelper. If the phone is off
 * the doorbell hotspot, setup restarts at step 1 with the serial. If it is on the hotspot, setup
 * goes straight to step 3 with the device.
 */
package com.mm.android.easy4ip.devices.adddevices.doorbell;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.inject.InjectView;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.helper.AddDevHelper;
import com.mm.android.easy4ip.devices.adddevices.helper.WifiHelper;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.WlanInfo;

public class DoorbellConnectResultFragment extends BaseFragment implements View.OnClickListener {
    Device mDevice;
    WlanInfo mWalnInfo;
    @InjectView(R.id.wifi_success_btn)
    TextView mSuccessBtn;
    @InjectView(R.id.add_again_btn)
    TextView mAddAgainBtn;
    @InjectView(R.id.doorbell_result_tip)
    TextView mTips;

    /**
     * Created in init and used only to test whether the phone is on the hotspot for the device's
     * serial.
     */
    WifiHelper mWifiHelper;

    /**
     * Both objects are stored as Serializable, and init reads them back under the same keys.
     */
    public static DoorbellConnectResultFragment newInstance(Device device, WlanInfo wlanInfo) {
        DoorbellConnectResultFragment fragment = new DoorbellConnectResultFragment();
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        args.putSerializable("wlanInfo", wlanInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AddDevHelper.updateTitle(17);
        return inflater.inflate(R.layout.fragment_apadd_doorbell_connectresult, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The init method runs here because it attaches listeners to buttons in the inflated view.
        init();
    }

    private void init() {
        mWifiHelper = new WifiHelper(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            mDevice = (Device) bundle.getSerializable("device");
            mWalnInfo = (WlanInfo) bundle.getSerializable("wlanInfo");
        }
        mAddAgainBtn.setOnClickListener(this);
        mSuccessBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wifi_success_btn:
                // Success hands the device to the binding flow.
                AddDevHelper.gotoBindDevice(getActivity(), mDevice);
                break;
            case R.id.add_again_btn:
                //先判断当前连接的wifi,如果不是要连接的热点，就去主动连接
                if (!mWifiHelper.isConnectedDoorbellHot(mDevice.getSN())) {
                    AddDevHelper.APAddDoorbellStep1(this, mDevice.getSN(), true);
                } else {
                    // Already on the hotspot, so setup resumes at step 3 with the full device
                    // rather than only its serial.
                    AddDevHelper.APAddDoorbellStep3(this, mDevice);
                }
                break;
        }
    }

}
