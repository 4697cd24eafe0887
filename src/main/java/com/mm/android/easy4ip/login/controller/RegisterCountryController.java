/*
 * Sends the final registration request, made of the email, password and code carried from earlier
 * steps plus a code mapped from the country chosen in the view. The reply hides the progress shown
 * at click time. On success the email is stored through the local user provider, a toast is shown
 * and RegisterHelper.stepFinish() ends the flow. Result 40220 shows the verification-invalid hint,
 * and any other result shows the generic error with its code.
 */
package com.mm.android.easy4ip.login.controller;

import android.content.Context;
import android.view.View;

import com.mm.android.common.baseclass.BaseSubscriber;
import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.easy4ip.api.usermodule.ILocalUserProvider;
import com.mm.android.easy4ip.login.R;
import com.mm.android.easy4ip.login.helper.RegisterHelper;
import com.mm.android.easy4ip.login.minterface.IRegisterCountryView;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.easy4ip.dhcommonlib.base.BaseClickController;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;

public class RegisterCountryController extends BaseClickController {

    private IRegisterCountryView mView;
    private Context mContext;
    private String mEmail;
    private String mPassword;
    /**
     * These values are fixed at construction and sent as given, without being checked again here.
     */
    private String mEmailCode;

    public RegisterCountryController(String email, String password, String emailCode, Context context, IRegisterCountryView baseView) {
        mContext = context;
        mView = baseView;
        mEmail = email;
        mEmailCode = emailCode;
        mPassword = password;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.register) {
            mView.showProgress();
            // The country is read from the view at click time and turned into the value sent by
            // RegisterHelper.getCodeByCountry.
            ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class)
                    .userRegister(
                            mEmail,
                            mPassword,
                            mEmailCode,
                            RegisterHelper.getCodeByCountry(
                                    mContext,
                                    mView.getCountry()),
                            mUserRegisterSubscriber
                    );
        } else if (id == R.id.register_country) {
            mView.gotoCountryList();
        }
    }


    private BaseSubscriber<Integer> mUserRegisterSubscriber = new BaseSubscriber<Integer>() {
        @Override
        public void onResponse(Integer data) {
            mView.hideProgress();
            int result = data;
            if (result == ErrorHelper.SUCCESS) {
                // The email is stored as the user name before the toast and before stepFinish.
                ARouterUtil.createProvider("/userModule/provider/LocalUserProvider", ILocalUserProvider.class)
                        .setUserName(mEmail);
                mView.showToastInfo(mContext.getResources().getString(R.string.user_register_success));
                RegisterHelper.stepFinish();
            } else if (result == 40220) {
                RegisterHelper.showHint(2,
                        mContext.getResources().getString(R.string.user_register_verification_invalid));
            } else {
                RegisterHelper.showHint(2,
                        mContext.getResources().getString(R.string.common_msg_unknow_error),
                        result);
            }
        }
    };
}
