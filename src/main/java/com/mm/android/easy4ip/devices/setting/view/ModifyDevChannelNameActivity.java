/*
 * Edits either a device name or a channel name, chosen by the "modifynametype" extra, and returns
 * the saved name to the caller. The device is looked up by serial in DeviceManager and handed to
 * ModifyDeviceNameController. That controller receives the title-bar clicks and calls back into
 * updateName, saveAndFinish and the dialog methods here. Input is capped at 64 characters and
 * passed through StringUtility.stringExpressFilter as it is typed. updateName also rejects names
 * over 64 UTF-8 bytes before asking the controller to save.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.customview.ClearEditText;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.common.utility.StringUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.controller.ModifyDeviceNameController;
import com.mm.android.easy4ip.devices.setting.view.minterface.IModifyDeviceNameView;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;

import java.io.UnsupportedEncodingException;

public class ModifyDevChannelNameActivity extends BaseActivity implements IModifyDeviceNameView {
	@InjectView(R.id.common_edit_text_title)
	private CommonTitle mTitle;
	@InjectView(R.id.common_edit_text_content)
	private ClearEditText mEditNameET;

	private int mModifyType;
	private String mDeviceName;

	private String mChannelName;
	private int mChannelNum;

	private ModifyDeviceNameController mController;
	private Device mDevice;

	@Override
	protected void onCreate(Bundle icicle) {
		setContentView(R.layout.common_edit_text_layout);

		super.onCreate(icicle);

		initData();
		initView();
	}

	private void initData() {
        String deviceSN = getIntent().getStringExtra("devSN");
		mDevice = DeviceManager.instance().getDeviceBySN(deviceSN);

		// A missing extra defaults to 201, which selects device-name mode; any other value edits a
		// channel, with channelNum defaulting to 0.
		mModifyType = getIntent().getIntExtra("modifynametype", 201);
		if (201 == mModifyType) {
			mDeviceName = getIntent().getStringExtra("devName");
		} else {
			mChannelName = getIntent().getStringExtra("channelName");
			mChannelNum = getIntent().getIntExtra("channelNum", 0);
		}

		mController = new ModifyDeviceNameController(this, mDevice);
	}
	
	private void initView() {
		mTitle.setLeftListener(mController);
		mTitle.setRightListener(mController);
		mTitle.setRightVisibility(true);
		mTitle.setTitleText(getString(R.string.action_settings));
		mTitle.setRightIcon(R.drawable.common_save_selector);
	    
		mEditNameET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(64) });
		if (201 == mModifyType) {
			mEditNameET.setText(mDeviceName);
			mEditNameET.setHint(getResources().getString(R.string.device_setting_device_name));
		} else {
			mEditNameET.setText(mChannelName);
			// For a HUB-type device with a channel number other than -1, the hint still says
			// device name.
			if (CommonHelper.isHUBtype(mDevice)
					&& mChannelNum != -1) {
				mEditNameET.setHint(getResources().getString(
						R.string.device_setting_device_name));
			} else {
				mEditNameET.setHint(getResources().getString(
						R.string.device_setting_channel_name));
			}
		}
		
		// Places the cursor after the prefilled name.
		mEditNameET.setSelection(mEditNameET.getEditableText().length());
		mEditNameET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				String strFilter = StringUtility.stringExpressFilter(content);
	            // setText re-enters this watcher with the filtered text; no further setText
	            // happens once filtering leaves the text unchanged. The cursor is then moved to
	            // the end.
	            if(!content.equals(strFilter)){
	                mEditNameET.setText(strFilter);
	                mEditNameET.setSelection(strFilter.length());
	            }
			}
		});
	}

	@Override
	public void showProDialog(String msg) {
		// The msg argument is not used; the dialog shows an empty message.
		showProgressDialog("", false);
	}

	@Override
	public void hideProDialog() {
		hideProgressDialog();
	}

	@Override
	public void viewFinish() {
		finish();
		overridePendingTransition(R.anim.activity_right_back,
				R.anim.activity_left_back);
	}

	@Override
	public String getName() {
		return mEditNameET.getText().toString().trim();
	}

	@Override
	public void updateName() {
		if (201 == mModifyType) {
			// Only device names must be non-empty; an empty channel name goes through.
			if (mEditNameET.getText().toString().trim().length() == 0) {
				showToast(R.string.device_settings_disk_input_device_name);
				return;
			}
		}

        try {
            // The byte check is stricter than the 64-character filter for multi-byte text: 22
            // characters of 3 UTF-8 bytes each make 66 bytes and are rejected.
            byte[] length = mEditNameET.getText().toString().trim().getBytes("utf-8");
            if(length.length > 64){
                showToast(R.string.common_over_limit);
                return;
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
		
		showProgressDialog(R.string.common_msg_wait, false);

		if (201 == mModifyType) {
			mController.setDeviceName(mEditNameET.getText().toString().trim());
		} else {
			mController.setChannelName(mChannelNum, mEditNameET.getText()
					.toString().trim());
		}
	}

	@Override
	public void saveAndFinish(final String name) {
		Intent intent = new Intent();
		if (201 == mModifyType) {
			intent.putExtra("devName", name);
			
			FlurryUtility.logEvent(this, "devSettingSetDevName");
		} else {
			intent.putExtra("channelName", name);
			
			FlurryUtility.logEvent(this, "devSettingSetChannelName");
		}

		// The caller reads the name back from "devName" or "channelName", depending on the mode.
		setResult(Activity.RESULT_OK, intent);
		// Unlike viewFinish, this close uses no custom transition animation.
		finish();
	}

	@Override
	public void showToastInfo(int stringId) {
		showToast(R.string.common_msg_save_cfg_failed, stringId);
	}
}
