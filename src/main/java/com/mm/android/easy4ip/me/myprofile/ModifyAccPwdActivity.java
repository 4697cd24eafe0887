/*
 * Screen for changing the account password, with fields for the old, new and confirm passwords.
 * The activity serves as the view for ModifyAccPwdController: the controller handles the title
 * buttons and the confirm dialog, and the view getters expose the entered text. Text watchers keep
 * save enabled only while all three fields hold non-blank text, and a strength bar shows under the
 * new and confirm fields while each has focus.
 */
package com.mm.android.easy4ip.me.myprofile;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.customview.ClearEditText;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.common.utility.PasswordCheckRules;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.ExitDialogFragment;
import com.mm.android.easy4ip.me.myprofile.controller.ModifyAccPwdController;
import com.mm.android.easy4ip.me.myprofile.minterface.IModifyAccPwdView;
import com.mm.android.easy4ip.share.views.PassWordFilter;
import com.mm.easy4ip.dhcommonlib.widget.PasswordEditText;
import com.mm.easy4ip.dhcommonlib.widget.PwdStrengthBar;

public class ModifyAccPwdActivity extends BaseActivity implements IModifyAccPwdView {
    @InjectView(value = R.id.me_myprofile_password_edit_title)
    private CommonTitle mTitle;
    @InjectView(value = R.id.me_myprofile_password_edit_old)
    private PasswordEditText mOldPwd;
    @InjectView(value = R.id.me_myprofile_password_edit_new)
    private PasswordEditText mNewPwd;
    @InjectView(value = R.id.me_myprofile_new_pwd_strength)
    private PwdStrengthBar mNewPwdStrength;
    @InjectView(value = R.id.me_myprofile_password_edit_confirm)
    private PasswordEditText mConfirmPwd;
    @InjectView(value = R.id.me_myprofile_confirm_pwd_strength)
    private PwdStrengthBar mConfirmPwdStrength;
    private ModifyAccPwdController mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is in place when the base class's
        // creation runs; init then relies on the annotated view fields being filled.
        setContentView(R.layout.me_myprofile_modify_password);
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        mController = new ModifyAccPwdController(this, this);
        // One controller object listens to both title buttons.
        mTitle.setLeftListener(mController);
        mTitle.setRightListener(mController);
        mTitle.setRightIcon(R.drawable.common_save_selector);
        // Save starts disabled; onSaveEnble turns it on once every field has text.
        mTitle.setRightEnable(false);

        mOldPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                onSaveEnble();
            }
        });

        mNewPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The new password's strength is recomputed from its full text on every edit.
                mNewPwdStrength.updateBar(PasswordCheckRules.getPwdStrength(editable.toString()));
                onSaveEnble();
            }
        });

        mConfirmPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                onSaveEnble();
                // The confirm field gets its own strength bar, rated on its own text rather than
                // compared with the new password.
                mConfirmPwdStrength.updateBar(PasswordCheckRules.getPwdStrength(editable.toString()));

            }
        });

        mNewPwd.setOnFocusChangeEXListener(new ClearEditText.OnFocusChangeEXListener() {
            @Override
            public void onFocusChangeEX(View v, boolean hasFocus) {
                // Each strength bar is visible only while its own field has focus.
                if (hasFocus)
                    mNewPwdStrength.setVisibility(View.VISIBLE);
                else
                    mNewPwdStrength.setVisibility(View.GONE);
            }
        });

        mConfirmPwd.setOnFocusChangeEXListener(new ClearEditText.OnFocusChangeEXListener() {
            @Override
            public void onFocusChangeEX(View v, boolean hasFocus) {
                if (hasFocus)
                    mConfirmPwdStrength.setVisibility(View.VISIBLE);
                else
                    mConfirmPwdStrength.setVisibility(View.GONE);
            }
        });

        // The new and confirm fields accept at most 32 characters and pass through PassWordFilter;
        // the old-password field gets neither filter.
        mNewPwd.setFilters(new InputFilter[]{new PassWordFilter(), new InputFilter.LengthFilter(32)});
        mConfirmPwd.setFilters(new InputFilter[]{new PassWordFilter(), new InputFilter.LengthFilter(32)});
        // Both bars start hidden until their field gains focus.
        mNewPwdStrength.setVisibility(View.GONE);
        mConfirmPwdStrength.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flagKeyDownReturn = false;

        switch (keyCode) {

        case KeyEvent.KEYCODE_BACK:
            // Back is consumed and opens the exit dialog instead of closing the screen; other keys
            // go to the default handling.
            showExitDialog();
            flagKeyDownReturn = true;
            break;

        default:
            flagKeyDownReturn = super.onKeyDown(keyCode, event);
            break;
        }

        return flagKeyDownReturn;
    }

    @Override
    public String getOldPwd() {
        return mOldPwd.getText().toString();
    }

    @Override
    public String getNewPwd() {
        return mNewPwd.getText().toString();
    }

    @Override
    public String getConfirmPsd() {
        return mConfirmPwd.getText().toString();
    }

    @Override
    public void showProgress(String msg) {
        showProgressDialog(msg, false);
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }

    @Override
    public void showToastInfo(String info) {
        showToast(info);
    }

    @Override
    public void showToastInfo(String info, int error) {
        showToast(info, error);
    }

    @Override
    public void viewFinish() {
        finish();
    }

    @Override
    public void showExitDialog() {
        ExitDialogFragment dialog = new ExitDialogFragment();
        // A new dialog fragment is shown on every call, with an empty tag.
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public void showSureDialog(String msg) {
        // mController is passed as the handler for the cancel/confirm choice.
        showDialog(ModifyAccPwdActivity.this,
                   getResources().getString(R.string.common_cancel),
                   getResources().getString(R.string.common_confirm),
                   msg, mController);
    }

    private void onSaveEnble() {
        // Values are trimmed only for this check, so input made only of spaces counts as empty: "
        // " trims to length 0 and keeps save disabled. The getters above return the untrimmed
        // text.
        String oldPwd = mOldPwd.getText().toString().trim();
        String newPwd = mNewPwd.getText().toString().trim();
        String confirm = mConfirmPwd.getText().toString().trim();
        if (oldPwd.length() == 0 || newPwd.length() == 0 || confirm.length() == 0){
            mTitle.setRightEnable(false);
        } else{
            mTitle.setRightEnable(true);
        }
    }

}
