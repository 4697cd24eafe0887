/*
 * Handles the password step of registration or recovery. It checks the typed password and its
 * confirmation with PasswordCheckRules before anything else. In recovery (mStepType 1) a valid
 * password is sent with the email and code in a reset request. In registration the values are
 * passed on to the country step with no request. A successful reset stores the email as the user
 * name, shows a toast and ends the flow; a failed reset hides the progress and shows a hint.
 */
package com.mm.android.easy4ip.login.controller;

import android.content.Context;
import android.view.View;

import com.mm.android.common.baseclass.BaseSubscriber;
import com.mm.android.common.utility.PasswordCheckRules;
import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.easy4ip.api.usermodule.ILocalUserProvider;
import com.mm.android.easy4ip.login.R;
import com.mm.android.easy4ip.login.helper.RegisterHelper;
import com.mm.android.easy4ip.login.minterface.IRegisterPwdView;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.easy4ip.dhcommonlib.base.BaseClickController;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;

public class RegisterPwdController extends BaseClickController {

    private IRegisterPwdView mView;
    private Context mContext;
    private int mStepType;
    private String mEmail;
    private String mEmailCode;

    public RegisterPwdController(int stepType, String email, String emailCode, Context context, IRegisterPwdView baseView) {
        mContext = context;
        mView = baseView;
        mStepType = stepType;
        mEmail = email;
        mEmailCode = emailCode;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.register_step_pwd_next) {
            String password = mView.getPassword();
            String confirmPassword = mView.getConfirmPwd();
            // The checker's code decides the hint: 60001 is the mismatch text; 59999, 60002 and
            // 60003 share the length-rule text. Any other code lets the step go ahead.
            int errorCode = PasswordCheckRules.checkPasswordValidation(password, confirmPassword);
            if (errorCode == 60001) {
                RegisterHelper.showHint(2,
                        mContext.getResources().getString(R.string.login_password_no_same));
            } else if (errorCode == 59999
                    || errorCode == 60003
                    || errorCode == 60002) {
                RegisterHelper.showHint(2,
                        mContext.getResources().getString(R.string.device_modify_password_rule_length));
            } else {
                if (mStepType == 1) {
                    // Progress is shown only for the reset request; registration moves on without
                    // one.
                    mView.showProgress();
                    ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class)
                            .resetUserPassword(
                                    mEmail,
                                    mView.getPassword(),
                                    mEmailCode,
                                    mResetPasswordSubscriber
                            );
                } else {
                    mView.gotoCountry(mEmail, mView.getPassword(), mEmailCode);
                }
            }
        }
    }

    private BaseSubscriber<Integer> mResetPasswordSubscriber = new BaseSubscriber<Integer>() {
        @Override
        public void onResponse(Integer data) {
            // The progress is hidden only when the reset fails; on success the flow ends through
            // stepFinish without a hideProgress call here.
            int result = data;
            if (result == ErrorHelper.SUCCESS) {
                ARouterUtil.createProvider("/userModule/provider/LocalUserProvider", ILocalUserProvider.class)
                        .setUserName(mEmail);
                mView.showToastInfo(mContext.getResources().getString(R.string.user_register_new_pwd_login));
                RegisterHelper.stepFinish();
            } else {
                mView.hideProgress();
                // Result 40220 shows the verification-invalid text; any other failure shows the
                // modify-failed text with its code.
                if (result == 40220) {
                    RegisterHelper.showHint(2,
                            mContext.getResources().getString(R.string.user_register_verification_invalid));
                } else {
                    RegisterHelper.showHint(2,
                            mContext.getResources().getString(R.string.common_pwd_mofify_failed),
                            result);
                }
            }
        }
    };

}
