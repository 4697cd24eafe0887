/*
 * Screen that offers a cloud storage safety option for one device. It reads the device serial and
 * a password-modify type from the launching intent, then passes title back-button and safety-text
 * clicks to a CloudStorageSafetyController. The controller calls back viewFinish to close the
 * screen, or gotoModifyCloudPwd to open ModifyDevPwdActivity with both values forwarded unchanged.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseFragmentActivity;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.controller.CloudStorageSafetyController;
import com.mm.android.easy4ip.devices.setting.view.minterface.ICloudStorageSafetyView;

public class CloudStorageSafetyActivity extends BaseFragmentActivity implements ICloudStorageSafetyView {
	@InjectView(R.id.cloud_storage_title)
	private CommonTitle mTitle;
	@InjectView(R.id.cloud_storage_safety)
	private TextView mCloudSafety;

	private String mDeviceSN;
	private int mType;
	private CloudStorageSafetyController mCloudStorageController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.device_settings_cloudstorage_safety);
		super.onCreate(savedInstanceState);
		initData();
		initUI();
	}
	
	private void initData() {
		mDeviceSN = getIntent().getStringExtra("devSN");
		// When the launcher sent no modifyPasswordType, -1 is stored and passed on to
		// ModifyDevPwdActivity as is.
		mType = getIntent().getIntExtra("modifyPasswordType", -1);
		mCloudStorageController = new CloudStorageSafetyController(this);
	}
	
	private void initUI() {
		mTitle.setLeftListener(mCloudStorageController);
		mCloudSafety.setOnClickListener(mCloudStorageController);
	}

	@Override
	public void viewFinish() {
		finish();
	}

	@Override
	public void gotoModifyCloudPwd() {
		Intent intent = new Intent(this, ModifyDevPwdActivity.class);
		intent.putExtra("devSN", mDeviceSN);
		intent.putExtra("modifyPasswordType", mType);
		this.startActivity(intent);
	}
}
