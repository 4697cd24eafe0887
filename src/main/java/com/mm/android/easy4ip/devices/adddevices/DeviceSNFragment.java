/*
 * Shows the serial-number step of the add-device flow. If newInstance received a DeviceInfo, the
 * serial appears as a label next to the device's image and the edit box is hidden; otherwise the
 * user types it. A DeviceSnController handles the Next button and drives the next step through the
 * IDeviceSnView methods, which forward to AddDevHelper. isDetach lets the controller see whether
 * the fragment has left its activity.
 */
package com.mm.android.easy4ip.devices.adddevices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.customview.ClearEditText;
import com.mm.android.common.inject.InjectView;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.addinterface.IDeviceSnView;
import com.mm.android.easy4ip.devices.adddevices.controller.DeviceSnController;
import com.mm.android.easy4ip.devices.adddevices.helper.AddDevHelper;
import com.mm.android.logic.db.DeviceInfo;
import com.mm.android.logic.utility.StringUtility;

public class DeviceSNFragment extends BaseFragment implements IDeviceSnView {

	public static final String TAG = "DeviceSNFragment";

	@InjectView(R.id.add_device_sn)
	private TextView mSnTextView;

	@InjectView(R.id.add_device_input_sn)
	private ClearEditText mSnEditView;

	@InjectView(R.id.add_device_sn_area)
	private LinearLayout mDeviceSNArea;

	@InjectView(R.id.add_device_image)
	private ImageView mDeviceImage;

	@InjectView(R.id.add_device_sn_next)
	private TextView mNext;

	/**
	 * Set in onDetach and never reset, so it stays true from detachment onward.
	 */
	private boolean mIsDetach;

	public static DeviceSNFragment newInstance(DeviceInfo deviceInfo) {
		DeviceSNFragment f = new DeviceSNFragment();
		Bundle args = new Bundle();
		args.putSerializable("deviceInfo", deviceInfo);
		f.setArguments(args);
		return f;
	}

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AddDevHelper.updateTitle(2);
		return inflater.inflate(R.layout.device_add_sn, container, false);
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
		DeviceInfo deviceInfo = null;
		Bundle b = this.getArguments();
		if (null != b) {
			deviceInfo = (DeviceInfo) b.getSerializable("deviceInfo");
		}
		// The controller is built even when deviceInfo is null, which is the manual-entry case.
		DeviceSnController controller = new DeviceSnController(this.getActivity(), this, deviceInfo);

		if (null != deviceInfo) {
			mDeviceSNArea.setVisibility(View.VISIBLE);
			mSnTextView.setText(StringUtility.appendStr(getActivity().getResources().getString(R.string.device_setting_device_sn), ":", deviceInfo.getDeviceSN()));
			// The serial is also written into the hidden edit box, so getDeviceSN returns it in
			// both layouts.
			mSnEditView.setText(deviceInfo.getDeviceSN());
			mSnEditView.setVisibility(View.GONE);
			mDeviceImage.setImageResource(AddDevHelper.getDevImageResource(deviceInfo.getDeviceFamily()));
		} else {
			mDeviceSNArea.setVisibility(View.GONE);
			mSnEditView.setVisibility(View.VISIBLE);
		}

		mNext.setOnClickListener(controller);
	}

	@Override
	public String getDeviceSN() {
		// Upper-casing uses Locale.ROOT so the result does not depend on the phone's language;
		// under a Turkish locale, for example, "i" would become a dotted capital.
		return mSnEditView.getEditableText().toString().toUpperCase(Locale.ROOT);
	}

	@Override
	public boolean isDetach() {
		return mIsDetach;
	}

	@Override
	public void gotoDeviceEdit() {
		AddDevHelper.gotoDeviceEdit(this, false);
	}

	@Override
	public void gotoSelector() {
		AddDevHelper.gotoSelector(this);
	}

	@Override
	public void gotoAddDevResult(int errorCode, String userId) {
		AddDevHelper.gotoAddDevResult(this, errorCode, userId);
	}

	@Override
	public void networkGuideStep(boolean isSmartConfig) {
		AddDevHelper.networkGuideStep(getActivity(), this, isSmartConfig, false);
	}

	@Override
	public void showProDialog(String msg) {
		this.showProgressDialog("",false);
	}

	@Override
	public void hideProDialog() {
		this.hideProgressDialog();
	}

	@Override
	public void showToastInfo(String info) {
		showToast(info);
	}

	@Override
	public void showToastInfo(String info, int error) {
		showToast(info,error);
	}

	@Override
	public void viewFinish() {

	}


	/**
	 * Hands the current upper-cased serial to the device-type page.
	 */
	@Override
	public void gotoDeviceTypePage() {
		AddDevHelper.gotoChooseDeviceType(this, getDeviceSN());
	}

	@Override
	public void gotoAPAddDoorbell(String sn) {
		AddDevHelper.APAddDoorbellStep1(this, sn);
	}

}
