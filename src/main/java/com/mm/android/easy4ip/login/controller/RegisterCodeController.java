/*
 * Runs the verification-code step shared by registration and password recovery, with mStepType 1
 * choosing the recovery calls and any other value the registration calls. The count-down button
 * asks the server to send a code to mEmail again, and the next button checks the code the user
 * typed. Each request shows progress, and its subscriber hides it. Wrong codes with result 40220
 * are counted in mCodeErrorCount, which starts at zero and is reset each time a code is sent
 * again. Hints go through RegisterHelper.showHint with 2 as the first argument.
 */
package com.mm.android.easy4ip.login.controller;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.mm.android.common.baseclass.BaseSubscriber;
import com.mm.android.common.utility.NetWorkUtility;
import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.easy4ip.login.R;
import com.mm.android.easy4ip.login.helper.RegisterHelper;
import com.mm.android.easy4ip.login.minterface.IRegisterCodeView;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.easy4ip.dhcommonlib.base.BaseClickController;
import com.mm.easy4ip.dhcommonlib.base.BaseResponse;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;
import com.mm.easy4ip.dhcommonlib.utils.JsonUtil;

import java.util.Locale;

public class RegisterCodeController extends BaseClickController {

    private IRegisterCodeView mView;
    private Context mContext;
    private String mEmail;
    /**
     * 1 selects the recovery calls for both buttons; every other value selects registration.
     */
    private int mStepType;
    /**
     * Counts code checks answered with 40220 since construction or since the last successful
     * resend.
     */
    private int mCodeErrorCount;

    public RegisterCodeController(Context context, String email, int stepType, IRegisterCodeView baseView) {
        mContext = context;
        mView = baseView;
        mEmail = email;
        mStepType = stepType;
        mCodeErrorCount = 0;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.register_code_count_down) {
            // Without a network connection no request is made and no progress is shown.
            if (!NetWorkUtility.checkNetworkInfo(mContext)) {
                RegisterHelper.showHint(2,
                        mContext.getResources().getString(R.string.user_register_network_unavailable));
            } else {
                mView.showProgress();
                // Clears an earlier hint so it does not stay beside the new request.
                RegisterHelper.hideHint();

                Configuration config = mContext.getResources().getConfiguration();
                Locale locale = config.locale;
                // Only the language part is sent here, unlike the email step, which turns Chinese
                // into zh_cn or zh_tw.
                String language = locale.getLanguage();

                if (mStepType == 1) {
                    ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class)
                            .checkEmail4Forget(mEmail, language, mCheckEmailSubscriber);
                } else {
                    ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class)
                            .checkEmail4Register(mEmail, language, mCheckEmailSubscriber);
                }
            }
        } else if (id == R.id.register_code_next) {
            // The next button neither checks the network nor checks for an empty code; the code is
            // read from the view at click time.
            mView.showProgress();

            if (mStepType == 1) {
                ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class)
                        .checkEmailCode4Forget(mEmail, mView.getEmailCode(), mCheckEmailCodeSubscriber);
            } else {
                ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class)
                        .checkEmailCode4Register(mEmail, mView.getEmailCode(), mCheckEmailCodeSubscriber);
            }
        }
    }

    private BaseSubscriber<String> mCheckEmailSubscriber = new BaseSubscriber<String>() {
        @Override
        public void onResponse(String data) {
            mView.hideProgress();
            BaseResponse baseResponse = JsonUtil.getResponseFromJson(data, BaseResponse.class);

            if (baseResponse == null) {
                RegisterHelper.showHint(2,
                        mContext.getResources().getString(R.string.user_register_network_unavailable));
            } else {
                int result = baseResponse.getResult();
                if (result == ErrorHelper.SUCCESS) {
                    // The "Time" field is read from the raw JSON and passed to startCountDown.
                    int leftTime = JsonUtil.parseJSONToInt(data, "Time");
                    // A newly sent code starts the wrong-code count again from zero.
                    mCodeErrorCount = 0;
                    mView.showToastInfo(mContext.getResources().getString(R.string.user_register_look_email));
                    mView.startCountDown(leftTime);
                } else if (result == 40217) {
                    RegisterHelper.showHint(2,
                            mContext.getResources().getString(R.string.user_register_has_registered));
                } else {
                    RegisterHelper.showHint(2,
                            mContext.getResources().getString(R.string.user_register_network_unavailable),
                            result);
                }
            }
        }
    };

    private BaseSubscriber<Integer> mCheckEmailCodeSubscriber = new BaseSubscriber<Integer>() {
        @Override
        public void onResponse(Integer data) {
            mView.hideProgress();
            int result = data;
            if (result == ErrorHelper.SUCCESS) {
                // The code is read from the view again when the reply arrives and passed to the
                // password step with mEmail and mStepType.
                mView.gotoRegisterPwd(mEmail, mView.getEmailCode(), mStepType);
            } else if (result == 40220) {
                // Traced: the first four wrong codes raise the count to 1 through 4 and show the
                // incorrect-code text; the fifth reaches 5 and shows the maximum text, as does
                // every later one until a resend.
                mCodeErrorCount++;
                if (mCodeErrorCount >= 5) {
                    RegisterHelper.showHint(2,
                            mContext.getResources().getString(R.string.user_register_code_incorrect_maximum));
                } else {
                    RegisterHelper.showHint(2,
                            mContext.getResources().getString(R.string.user_register_verification_incorrect));
                }
            } else if (result == 40219) {
                // Result 40219 gets its own invalid-code text; any other failure shows the
                // connection text with the code.
                RegisterHelper.showHint(2,
                        mContext.getResources().getString(R.string.user_register_code_invalid));
            } else {
                RegisterHelper.showHint(2,
                        mContext.getResources().getString(R.string.common_connect_failed), result);
            }
        }
    };
}
