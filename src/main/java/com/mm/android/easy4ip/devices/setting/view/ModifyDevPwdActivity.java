/*
 * Changes either a device password or a cloud-storage password for the device whose serial comes
 * in the "devSN" extra. A "modifyPasswordType" of 0 picks the device-password title; any other
 * value picks the cloud-storage one, with its warning text and old-password tip.
 * ModifyDevPwdController receives the title clicks, reads the three fields through the getters,
 * and reports back through displaySaveText, the dialog and toast methods, and viewFinish. Text
 * watchers keep save enabled only while all fields are non-blank and feed the strength bars, which
 * show only while their own field has focus. The controller's subscription is released in
 * onDestroy.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseFragmentActivity;
import com.mm.android.common.customview.ClearEditText;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.common.utility.PasswordCheckRules;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.controller.ModifyDevPwdController;
import com.mm.android.easy4ip.devices.setting.view.minterface.IModifyDevPwdView;
import com.mm.android.easy4ip.share.views.PassWordFilter;
import com.mm.easy4ip.dhcommonlib.widget.PasswordEditText;
import com.mm.easy4ip.dhcommonlib.widget.PwdStrengthBar;

public class ModifyDevPwdActivity extends BaseFragmentActivity implements IModifyDevPwdView{
	
	@InjectView(R.id.device_password_edit_title)
	private CommonTitle mTitle;
	@InjectView(R.id.device_password_edit_old)
	private PasswordEditText mOldPwd;
	@InjectView(R.id.device_password_edit_new)
	private PasswordEditText mNewPwd;
	@InjectView(R.id.device_password_edit_confirm)
	private PasswordEditText mConfirmPwd;
	@InjectView(R.id.device_password_save_wrong)
	private TextView mSaveWrongText;
	@InjectView(R.id.device_password_save_wrong_layout)
	private LinearLayout mSaveWrongLayout;
	@InjectView(R.id.device_password_save_result)
	private TextView mSaveResultText;
	@InjectView(R.id.device_password_save_result_layout)
	private LinearLayout mSaveResultLayout;
	@InjectView(R.id.device_password_fail_btn)
	private ImageView mSaveFailImg;
	@InjectView(R.id.device_password_warn_btn)
	private ImageView mSaveWarnImg;
	@InjectView(R.id.device_new_pwd_strength)
	private PwdStrengthBar mNewPwdStrength;
	@InjectView(R.id.device_confirm_pwd_strength)
	private PwdStrengthBar mConfirmPwdStrength;
	@InjectView(R.id.cloud_storage_warn_text) 
	private LinearLayout mCloudWarnTextLayout;
	@InjectView(R.id.cloud_storage_oldpwd_tips)
	private TextView mOldPwdTips;

	private ModifyDevPwdController mController;
	private InputMethodManager imm;
	private String mDeviceSN;
	private int mPwdType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.device_settings_modify_password);
		super.onCreate(savedInstanceState);
		
		init();
	}

	// 初始化
	private void init() {
		// The intent must carry extras, since getExtras() is used without a null check; a missing
		// "modifyPasswordType" reads as 0.
		mDeviceSN = this.getIntent().getExtras().getString("devSN");
		mPwdType = this.getIntent().getExtras().getInt("modifyPasswordType");
		
		// The controller is created before the title listeners are set, so they are not given
		// null.
		this.mController = new ModifyDevPwdController(this,this,mDeviceSN,mPwdType);
		mTitle.setRightIcon(R.drawable.common_save_selector);
		this.mTitle.setRightListener(mController);
		this.mTitle.setLeftListener(mController);
		
		imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		
		mOldPwd.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				sureEnble();
			}
		});
		
		mNewPwd.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				sureEnble();
				// The new-password bar is recomputed from the untrimmed text on every change.
				mNewPwdStrength.updateBar(PasswordCheckRules.getPwdStrength(s.toString()));
			}
		});
		
		mConfirmPwd.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				sureEnble();
				mConfirmPwdStrength.updateBar(PasswordCheckRules.getPwdStrength(s.toString()));
			}
		});
		
		mNewPwd.setOnFocusChangeEXListener(new ClearEditText.OnFocusChangeEXListener() {

            @Override
            public void onFocusChangeEX(View v, boolean hasFocus) {
            	// Each strength bar is visible only while its own field has focus.
            	if(hasFocus){			
            		mNewPwdStrength.setVisibility(View.VISIBLE);
				} else {
					mNewPwdStrength.setVisibility(View.GONE);
				}	
            }
        });
		
		mConfirmPwd.setOnFocusChangeEXListener(new ClearEditText.OnFocusChangeEXListener() {

            @Override
            public void onFocusChangeEX(View v, boolean hasFocus) {
            	if(hasFocus){			
            		mConfirmPwdStrength.setVisibility(View.VISIBLE);
				} else {
					mConfirmPwdStrength.setVisibility(View.GONE);
				}	
            }
        });
		
		// Only the new and confirmation fields get PassWordFilter and the 32-character cap; no
		// filter is set on the old-password field here.
		mNewPwd.setFilters(new InputFilter[]{new PassWordFilter(), new InputFilter.LengthFilter(32)});
		mConfirmPwd.setFilters(new InputFilter[]{new PassWordFilter(), new InputFilter.LengthFilter(32)});
		
		// Evaluates save from the current field contents, so save starts disabled while the fields
		// are empty.
		sureEnble(); 
		mNewPwdStrength.setVisibility(View.GONE);
		mConfirmPwdStrength.setVisibility(View.GONE);

		if (mPwdType == 0) {
			mTitle.setTitleText(getResources().getString(R.string.device_setting_modify_device_password));
			// Device-password mode keeps the old-password tip's space (INVISIBLE) but removes the
			// cloud warning entirely.
			mOldPwdTips.setVisibility(View.INVISIBLE);
			mCloudWarnTextLayout.setVisibility(View.GONE);
			
		} else {
			mTitle.setTitleText(getResources().getString(R.string.device_setting_cloud_storage_safe));
			mOldPwdTips.setVisibility(View.VISIBLE);
			mCloudWarnTextLayout.setVisibility(View.VISIBLE);
			mNewPwdStrength.setVisibility(View.GONE);
			mConfirmPwdStrength.setVisibility(View.GONE);
		}
	}

	@Override
	public String getOldPwd() {
		// Returns the raw text; trimming is left to callers such as sureEnble.
		return mOldPwd.getEditableText().toString();
	}

	@Override
	public String getNewPwd() {
		return mNewPwd.getEditableText().toString();
	}

	@Override
	public String getConfirmPwd() {
		return mConfirmPwd.getEditableText().toString();
	}

	@Override
	public void showProDialog(String msg) {
		this.showProgressDialog(msg, false);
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
	public void viewFinish() {
		finish();
	}

	@Override
	public void showSureDialog(String message) {
		// The controller is the listener for the dialog's cancel and confirm buttons.
		showDialog(this, getResources().getString(R.string.common_cancel), getResources().getString(R.string.common_confirm), message, mController);
	}
	
	@Override
	public void displaySaveText(int intInfo,String info)
	{
		// Every call first resets to the result row with the warning icon; the cases below then
		// adjust it.
		mSaveWrongLayout.setVisibility(View.GONE);
		mSaveResultLayout.setVisibility(View.VISIBLE);
		mSaveFailImg.setVisibility(View.GONE);
		mSaveWarnImg.setVisibility(View.VISIBLE);
		switch (intInfo){
			case -2147483623:
					mSaveResultText.setText(R.string.common_msg_no_permission);
					break;
			case -2147483548:
			case -2147483531:
			case -2147483498:
			case 40002:
					// These codes swap to the old-password-error row; INVISIBLE keeps the result
					// row's space in the layout.
					mSaveResultLayout.setVisibility(View.INVISIBLE);
	                mSaveWrongLayout.setVisibility(View.VISIBLE);
	                mSaveWrongText.setText(R.string.device_settings_cloud_oldpwd_error);
	                break;
			case -2147483544:
					mSaveResultText.setText(R.string.device_settings_modify_dev_pwd_user_logined);
	                break;
			case -1: 
					// -1 and unlisted codes show the fail icon instead of the warning icon, with
					// the supplied info text.
					mSaveFailImg.setVisibility(View.VISIBLE);
	                mSaveWarnImg.setVisibility(View.GONE);
	                mSaveResultText.setText(info);
	                break;
			// 0 and 40001 show the info text under the warning icon.
			case 0:
					mSaveResultText.setText(info);
	                break;
	        case 40001: 
	                mSaveResultText.setText(info);
	                break;
	        // The 6000x codes show fixed rule messages and ignore info.
	        case 60001:
	        		mSaveResultText.setText(R.string.me_myprofile_password_different);
	                break;
	        case 60002:
	        case 60003:
	        		mSaveResultText.setText(R.string.device_modify_password_rule_length);
	        		break;      
	        case 60004:
	        	mSaveResultText.setText(R.string.device_modify_password_rule_no_sn);
					break;
			default:
					mSaveFailImg.setVisibility(View.VISIBLE);
					mSaveWarnImg.setVisibility(View.GONE);
					mSaveResultText.setText(info);
					break;
		} 
	}

	
	// 隐藏键盘
	@Override
	public void hideSoftkeyWindow() {
		// imm is set in init; nothing is hidden when no view has focus or the focused view has no
		// window token.
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

	private void sureEnble() {        
        String oldPwd = getOldPwd().trim();
        String newPwd = getNewPwd().trim();
        String confirmPwd = getConfirmPwd().trim();
        
        // Because of trimming, spaces-only input counts as empty, e.g. "  " leaves save disabled.
        if (oldPwd.length() == 0 || newPwd.length() == 0 || confirmPwd.length() == 0) {
        	mTitle.setRightEnable(false);
        } else {
        	mTitle.setRightEnable(true);
        }
   }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The dialog gets no arguments, so its confirm finishes this activity and cancel only
			// dismisses; returning true consumes the back press.
			ExitDialogFragment dialog = new ExitDialogFragment();
			dialog.show(getFragmentManager(), "");
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the controller's subscription once the activity is destroyed.
		mController.unSubscriber();
	}

}
