/*
 * Lets the user change a device's cloud-storage password by entering the old password, a new one
 * and its confirmation. Three text watchers keep the title's save button enabled only while all
 * fields are non-blank. Pressing save runs a local new/confirm check, shows a progress dialog and
 * passes the device serial and passwords to CloudPwdController, whose result comes back through
 * onModifyPwdResult. Back and the title's left button both open an ExitDialogFragment without
 * arguments, and its confirm button finishes this screen.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;

import com.mm.android.common.baseclass.BaseFragmentActivity;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.common.utility.PasswordCheckRules;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.controller.CloudPwdController;
import com.mm.android.easy4ip.devices.setting.view.minterface.ICloudPwdView;
import com.mm.easy4ip.dhcommonlib.widget.PasswordEditText;

public class ModifyCloudPwdActivity extends BaseFragmentActivity implements ICloudPwdView {
	@InjectView(R.id.cloud_storage_title)
	private CommonTitle mTitle;
	@InjectView(R.id.cloud_storage_old_password)
	private PasswordEditText mOldPassword;
	@InjectView(R.id.new_password)
	private PasswordEditText mNewPassword;
	@InjectView(R.id.confirm_password)
	private PasswordEditText mConfirmPassword;
	private CloudPwdController mCloudStorageController;
	private String mDeviceSN;
	private String mOldPwd;
	private String mNewPwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.device_settings_modify_cloud_pwd);
		super.onCreate(savedInstanceState);
		initData();
		// initUI comes last because it wires the title to the controller created in initData.
		initUI();
	}
	
	private void initData() {
		mCloudStorageController = new CloudPwdController(this);
		mDeviceSN = getIntent().getStringExtra("devSN");
	}

	private void initUI() {
		mTitle.setRightIcon(R.drawable.common_nav_save_n);
		mTitle.setRightListener(mCloudStorageController);
		mTitle.setLeftListener(mCloudStorageController);
		// Save starts disabled; onSaveEnble turns it on once all three fields hold non-blank text.
		mTitle.setRightEnable(false);
		
		mOldPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				onSaveEnble();
			}

		});
		mNewPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				onSaveEnble();
			}

		});
		mConfirmPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				onSaveEnble();
			}

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			ExitDialogFragment dialog = new ExitDialogFragment();
			dialog.show(getFragmentManager(), "");
			// The back key is not passed to the base class, so the activity stays open until the
			// dialog's confirm finishes it; the dialog gets no arguments, so its flag is null.
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onTitleLeft() {
		ExitDialogFragment dialog = new ExitDialogFragment();
		dialog.show(getFragmentManager(), "");
	}

	@Override
	public void onTitleRight() {
		// validate also stores the trimmed old and new passwords in mOldPwd and mNewPwd, which the
		// controller call below reads.
		if (validate()) {
			// The progress dialog stays up until onModifyPwdResult hides it.
			showProgressDialog(R.string.common_msg_wait, false);
			
			mCloudStorageController.onModifyCloudStoragePwd(mDeviceSN, mOldPwd, mNewPwd);
		}
	}

	@Override
	public void onModifyPwdResult(int resultCode) {
		hideProgressDialog();
		// Only 20000 closes the screen; every other code shows a toast and keeps the input for
		// another try.
		if (resultCode == 20000) {
			showToast(R.string.common_pwd_modify_success);
			finish();
		} else if(resultCode == 40001) {
			showToast(R.string.device_settings_no_cloud_storage);
		} else if (resultCode == 40002) {
			showToast(R.string.device_settings_cloud_oldpwd_error);
		} else {
			showToast(R.string.common_pwd_mofify_failed);	
		}
	}

	private boolean validate() {
		this.mOldPwd = mOldPassword.getText().toString().trim();
		this.mNewPwd = mNewPassword.getText().toString().trim();
		String conPwd = mConfirmPassword.getText().toString().trim();

		// Only the new and confirmation passwords are checked here; the old one is sent as typed,
		// trimmed.
		int passwordValidation = PasswordCheckRules.checkPasswordValidation(
				mNewPwd, conPwd);
		switch (passwordValidation) {
		case 60000:
			return true;
		case 60001:
			showToast(getString(R.string.device_settings_cloud_pwd_modify_dif_pwd));
			return false;
		case 60002:
		case 60003:
			showToast(getString(R.string.device_modify_password_rule_length));
			return false;
		// Codes outside the listed ones also count as valid, so only 60001 to 60003 block saving.
		default:
			return true;
		}
	}
	
	private void onSaveEnble() {        
        String oldPwd = this.mOldPassword.getText().toString().trim();
        String newPwd = this.mNewPassword.getText().toString().trim();
        String confirmPwd = this.mConfirmPassword.getText().toString().trim();
        
        // Because of trimming, a field holding only spaces, e.g. "   ", has length 0 and keeps
        // save disabled.
        if (oldPwd.length() == 0 || newPwd.length() == 0 || confirmPwd.length() == 0) {
        	mTitle.setRightEnable(false);
        } else {
        	mTitle.setRightEnable(true);
        }
   }

}
