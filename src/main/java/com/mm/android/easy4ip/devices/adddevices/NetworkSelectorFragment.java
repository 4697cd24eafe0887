/*
 * Lets the user choose between setting up the device over Wi-Fi or over a wired connection. The
 * page shows a picture chosen from the device family held by the AddDevHelper singleton. Both
 * buttons call AddDevHelper.networkGuideStep, and the only difference is the third argument, which
 * is true for Wi-Fi.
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
import com.mm.android.common.title.TitleClickListener;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.helper.AddDevHelper;

public class NetworkSelectorFragment extends BaseFragment implements TitleClickListener, View.OnClickListener {

	@InjectView(flurryId = "addDeviceSetDeviceWifi", value = R.id.add_device_selector_wifi)
	private TextView mGoWiFi;

	@InjectView(flurryId = "addDeviceNotSetWifi", value = R.id.add_device_selector_wired)
	private TextView mGoWired;

	@InjectView(R.id.add_device_selector_dev_image)
	private ImageView mDeviceImage;

	/**
	 * No arguments are set; the page reads the family from the AddDevHelper singleton instead.
	 */
	public static NetworkSelectorFragment newInstance() {
		NetworkSelectorFragment f = new NetworkSelectorFragment();
		return f;
	}

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AddDevHelper.updateTitle(3);
		return inflater.inflate(R.layout.device_add_selector, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init() {
		mDeviceImage.setImageResource(getDevImageResource());
		mGoWiFi.setOnClickListener(this);
		mGoWired.setOnClickListener(this);
	}

	/**
	 * Maps the family to its connect-router picture. A, C, K and SE each have their own picture,
	 * and any other value falls to the s2 image. A String switch compares with equals, so matching
	 * is case-sensitive and "se" would get the default.
	 */
	private int getDevImageResource() {
		int resId;
		switch (AddDevHelper.instance().getDeviceFamily()) {
		case "A": {
			resId = R.drawable.device_body_connectrouter_a_n;
			break;
		}
		case "C": {
			resId = R.drawable.device_body_connectrouter_c_n;
			break;
		}
		case "K": {
			resId = R.drawable.device_body_connectrouter_k_n;
			break;
		}
		case "SE": {
			resId = R.drawable.device_body_connectrouter_s1_n;
			break;
		}
		default: {
			resId = R.drawable.device_body_connectrouter_s2_n;
		}
		}
		return resId;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_device_selector_wifi: {
			// A third argument of true selects the Wi-Fi path; the fourth argument is false for
			// both buttons.
			AddDevHelper.networkGuideStep(getActivity(), this, true, false);

			break;
		}
		case R.id.add_device_selector_wired: {
			AddDevHelper.networkGuideStep(getActivity(), this, false, false);
			break;
		}
		default: {
		}
		}
	}
}
