/*
 * Asks the user to put the phone on Wi-Fi before continuing. An underlined link opens the system
 * Wi-Fi settings. Next, once the phone is on Wi-Fi, goes to the Wi-Fi guide or the wired guide
 * depending on the isWifi flag given to newInstance.
 */
package com.mm.android.easy4ip.devices.adddevices;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.utility.NetWorkUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.helper.AddDevHelper;

public class NetWorkGuideFragment extends BaseFragment implements View.OnClickListener {

	@InjectView(R.id.add_device_guide_next)
	private TextView mNext;

	@InjectView(flurryId = "addDeviceSetPhoneWifi", value = R.id.add_device_guide_wifi_config)
	private TextView mWifiConfig;

	public static NetWorkGuideFragment newInstance(boolean isWifi) {
		NetWorkGuideFragment f = new NetWorkGuideFragment();
		Bundle args = new Bundle();
		args.putBoolean("isWifi", isWifi);
		f.setArguments(args);
		return f;
	}

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AddDevHelper.updateTitle(4);

		return inflater.inflate(R.layout.device_add_network_guide, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init() {
		mNext.setOnClickListener(this);
		mWifiConfig.setOnClickListener(this);
		// setFlags replaces all paint flags and so drops anti-aliasing, which the next line turns
		// back on.
		mWifiConfig.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		mWifiConfig.getPaint().setAntiAlias(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_device_guide_next:
			if (NetWorkUtility.checkWIFI(getActivity())) {
				boolean isWifi = false;
				Bundle b = this.getArguments();
				if (null != b) {
					// A missing argument bundle or key counts as false, which leads to the wired
					// guide.
					isWifi = b.getBoolean("isWifi", false);
				}
				if (isWifi) {
					AddDevHelper.gotoWifiGuide(this);
				} else {
					AddDevHelper.gotoWiredGuide(NetWorkGuideFragment.this, false);
				}
			} else {
				showToast(R.string.add_devices_smartconfig_msg_no_wifi);
			}
			break;
		case R.id.add_device_guide_wifi_config:
			// Only launches the system Wi-Fi settings; nothing here checks the connection until
			// Next is tapped.
			this.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			break;
		default:
			break;
		}
	}
}
