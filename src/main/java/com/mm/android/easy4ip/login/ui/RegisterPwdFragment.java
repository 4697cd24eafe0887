/*
 * Collects and confirms a new password in both the registration and recovery flows. The email, the
 * verification code and the step type arrive in the arguments and are handed to
 * RegisterPwdController, which handles Next clicks and reads the fields through getPassword and
 * getConfirmPwd. On success the controller calls gotoCountry. While typing, each field updates its
 * own strength bar and toggles Next. Focus shows or hides the bars, and leaving the password field
 * checks it and shows or clears a rule hint.
 */
package com.mm.android.easy4ip.login.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.customview.ClearEditText;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.common.utility.PassWordFilter;
import com.mm.android.common.utility.PasswordCheckRules;
import com.mm.android.easy4ip.login.R;
import com.mm.android.easy4ip.login.controller.RegisterPwdController;
import com.mm.android.easy4ip.login.helper.RegisterHelper;
import com.mm.android.easy4ip.login.minterface.IRegisterPwdView;
import com.mm.easy4ip.dhcommonlib.widget.PasswordEditText;
import com.mm.easy4ip.dhcommonlib.widget.PwdStrengthBar;

public class RegisterPwdFragment extends BaseFragment implements IRegisterPwdView {

    /** 密码 */
    private PasswordEditText mPassword;
    /** 确认密码 */
    private PasswordEditText mConfirmPwd;
    /** 下一步按钮 */
    private TextView mNext;
    /** 步骤 */
    private int mStepType = 0;
    /** 新密码强度条 */
    private PwdStrengthBar mNewPwdStrength;
    /** 确认密码强度条 */
    private PwdStrengthBar mConfirmPwdStrength;

    /**
     * <p>Title: newInstance</p>
     * <p>Description: 设置密码Fragment 的构造</p>
     * @param email
     * @param code
     * @param stepType
     * @return
     */
    public static RegisterPwdFragment newInstance(String email, String code, int stepType) {
        RegisterPwdFragment fragment = new RegisterPwdFragment();
        Bundle bundle = new Bundle();
        // These keys must match those read back in init.
        bundle.putString("registerEmailCode",code);
        bundle.putString("registerEmail",email);
        bundle.putInt("stepType",  stepType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RegisterHelper.initMainUI(true, true, getResources().getString(R.string.register_set_password));
        RegisterHelper.hideHint();
        View view = inflater.inflate(R.layout.register_step_pwd, container, false);
        mNext = (TextView) view.findViewById(R.id.register_step_pwd_next);
        mPassword = (PasswordEditText) view.findViewById(R.id.register_step_pwd);
        mConfirmPwd = (PasswordEditText) view.findViewById(R.id.register_step_pwd_confirm);
        mNewPwdStrength = (PwdStrengthBar) view.findViewById(R.id.new_pwd_strength);
        mConfirmPwdStrength = (PwdStrengthBar) view.findViewById(R.id.confirm_pwd_strength);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        // These stay empty only when there are no arguments; a missing key in an existing Bundle
        // makes getString return null instead.
        String registerEmail = "";
        String registerCode = "";

        Bundle bundle = getArguments();
        if (bundle!=null) {
            registerEmail = bundle.getString("registerEmail");
            registerCode = bundle.getString("registerEmailCode");
            // getInt returns 0 for a missing key, which selects the registration names in onStart
            // and onStop.
            mStepType = bundle.getInt("stepType");
        }
        // Built only after the arguments are read, so the controller sees the real step type,
        // email and code.
        RegisterPwdController pwdController = new RegisterPwdController(mStepType, registerEmail, registerCode ,getActivity(), this);
        mNext.setOnClickListener(pwdController);
        // Next stays disabled until one of the fields gets text.
        nextEnable(false);
        mNewPwdStrength.setBarTextColorAndSize(Color.WHITE,14);
        mConfirmPwdStrength.setBarTextColorAndSize(Color.WHITE,14);
        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int level = PasswordCheckRules.getPwdStrength(s.toString());
                mNewPwdStrength.updateBar(level);
                // Each watcher sets Next from its own field only, so the last edit wins: typing in
                // the password field enables Next even if confirmation is empty, and clearing the
                // confirmation disables it even if the password is filled.
                if (s.toString().length() > 0) {
                    nextEnable(true);
                } else {
                    nextEnable(false);
                }
            }
        });
        mConfirmPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int level = PasswordCheckRules.getPwdStrength(s.toString());
                mConfirmPwdStrength.updateBar(level);
                if (s.toString().length() > 0) {
                    nextEnable(true);
                } else {
                    nextEnable(false);
                }
            }
        });

        mPassword.setOnFocusChangeEXListener(new ClearEditText.OnFocusChangeEXListener() {
            @Override
            public void onFocusChangeEX(View v, boolean hasFocus) {
                // A strength bar is visible only while its field has focus.
                mNewPwdStrength.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                if (hasFocus){
                    // Gaining focus shows the length rule hint with level 3.
                    RegisterHelper.showHint(3,getResources().getString(R.string.device_modify_password_rule_length));
                }else {
                    String newPwd = getPassword();
                    // Passing the same value as both arguments checks the new password alone, not
                    // whether it matches the confirmation. If the result is one of the three
                    // listed codes, the rule hint is shown with level 2; any other result hides
                    // it.
                    int result = PasswordCheckRules.checkPasswordValidation(newPwd, newPwd);
                    // 密码长度或字符不合规时提示规则
                    if (result == 59999 ||
                            result == 60003 ||
                            result == 60002 ) {
                            RegisterHelper.showHint(2,getResources().getString(R.string.device_modify_password_rule_length));
                    } else {
                        RegisterHelper.hideHint();
                    }
                }
            }
        });

        mConfirmPwd.setOnFocusChangeEXListener(new ClearEditText.OnFocusChangeEXListener() {
            @Override
            public void onFocusChangeEX(View v, boolean hasFocus) {
                mConfirmPwdStrength.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });

        // Input goes through PassWordFilter and is then capped at 32 characters; the confirmation
        // field uses the same pair, so both accept the same input.
        mPassword.setFilters(new InputFilter[]{new PassWordFilter(), new InputFilter.LengthFilter(32)});
        mConfirmPwd.setFilters(new InputFilter[] {new PassWordFilter(), new InputFilter.LengthFilter(32)});

        // Both bars start hidden and appear only when their field is focused.
        mNewPwdStrength.setVisibility(View.GONE);
        mConfirmPwdStrength.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Uses the recovery event name only for step 1, paired with the same name in onStop.
        if (mStepType == 1) {
            FlurryUtility.startTimeEvent(getActivity(), "forgetPwdDuration");
        } else {
            FlurryUtility.startTimeEvent(getActivity(), "registerPwdDuration");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mStepType == 1) {
            FlurryUtility.endTimedEvent(getActivity(), "forgetPwdDuration");
        } else {
            FlurryUtility.endTimedEvent(getActivity(), "registerPwdDuration");
        }
    }

    @Override
    public void showProgress() {
        showProgressDialog("", false);
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }

    @Override
    public void nextEnable(boolean val) {
        mNext.setEnabled(val);
    }

    @Override
    public String getPassword() {
        return mPassword.getText().toString();
    }

    @Override
    public String getConfirmPwd() {
        return mConfirmPwd.getText().toString();
    }

    @Override
    public void gotoCountry(String registerEmail, String password, String registerEmailCode) {
        // Forwards the email, the entered password and the code to the country step.
        RegisterCountryFragment countryFragment = RegisterCountryFragment.newInstance(registerEmail, password, registerEmailCode);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.add_device_fragment_in, R.anim.add_device_fragment_out);
        // Unlike the email screen, this uses commit(), which throws IllegalStateException if
        // called after the activity has saved its state.
        transaction.replace(R.id.register_fragment, countryFragment).addToBackStack(null).commit();
    }

    @Override
    public void showToastInfo(String info) {
        showToast(info);
    }
}
