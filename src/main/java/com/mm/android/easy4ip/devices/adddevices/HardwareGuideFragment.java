/*
 * Shows hardware-setup instructions and the device picture for the family held by the AddDevHelper
 * singleton. Next moves on to the Wi-Fi guide only while the phone is on Wi-Fi.
 */
package com.mm.android.easy4ip.devices.adddevices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.utility.NetWorkUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.helper.AddDevHelper;

public class HardwareGuideFragment extends BaseFragment implements View.OnClickListener {

	@InjectView(R.id.add_device_hardware_guide)
	private TextView mGuideView;

	@InjectView(R.id.add_device_hardware_guide_next)
	private TextView mNext;

	@InjectView(R.id.add_device_hardware_guide_dev_iamge)
	private ImageView mDeviceImage;

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AddDevHelper.updateTitle(4);

		return inflater.inflate(R.layout.device_add_hardware_guide, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init() {
		mDeviceImage.setImageResource(AddDevHelper.instance().getDevImageResource());
		// Only families A, C and K get a specific text, with C and K sharing one. Any other family
		// keeps the text set by the layout.
		if(AddDevHelper.instance().getDeviceFamily().equals("A")){
			mGuideView.setText(getResources().getString(R.string.add_device_hardware_guide_a));
		} else if(AddDevHelper.instance().getDeviceFamily().equals("C") || AddDevHelper.instance().getDeviceFamily().equals("K")){
			mGuideView.setText(getResources().getString(R.string.add_device_hardware_guide_c_k));
		}

		mNext.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_device_hardware_guide_next:
			// The phone must be on Wi-Fi to continue; otherwise a toast is shown and the page
			// stays.
			if (NetWorkUtility.checkWIFI(getActivity())) {
				AddDevHelper.gotoWifiGuide(HardwareGuideFragment.this);
			} else {
				showToast(R.string.add_devices_smartconfig_msg_no_wifi);
			}

			break;

		default:
			break;
		}
	}

}
