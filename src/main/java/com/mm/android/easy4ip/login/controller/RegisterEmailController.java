/*
 * Handles the first step of registration or password recovery: sends the typed email to ask for a
 * verification code. In registration (mStepType 0) the email format is checked first. The locale's
 * language is sent, with Chinese split into "zh_cn" and "zh_tw". A successful reply moves to the
 * code step with the reply's "Time" value. Other result codes map to hints or to the picture
 * check.
 */
package com.mm.android.easy4ip.login.controller;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.mm.android.common.baseclass.BaseSubscriber;
import com.mm.android.common.utility.StringUtility;
import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.easy4ip.login.R;
import com.mm.android.easy4ip.login.helper.RegisterHelper;
import com.mm.android.easy4ip.login.minterface.IRegisterEmailView;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.easy4ip.dhcommonlib.base.BaseClickController;
import com.mm.easy4ip.dhcommonlib.base.BaseResponse;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;
import com.mm.easy4ip.dhcommonlib.utils.JsonUtil;

import java.util.Locale;

public class RegisterEmailController extends BaseClickController {

    private IRegisterEmailView mView;
    private Context mContext;
    private int mStepType;

    public RegisterEmailController(int stepType, Context context, IRegisterEmailView baseView) {
        mContext = context;
        mView = baseView;
        mStepType = stepType;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.register_email_send) {
            String email = mView.getUserEmail();
            // The format check runs only when mStepType is 0; for 1 or any other value the text is
            // sent unchecked.
            if (mStepType == 0 && !StringUtility.checkEmail(email)) {
                RegisterHelper.showHint(2,
                        mContext.getResources().getString(R.string.login_email_error));
            } else {
                mView.showProgress();

                Configuration config = mContext.getResources().getConfiguration();
                Locale locale = config.locale;
                String language = locale.getLanguage();

                // Traced: zh_CN gives "zh_cn", zh_TW gives "zh_tw", and de_DE stays "de".
                if (language.endsWith("zh"))
                {
                    if (locale.getCountry().equalsIgnoreCase("CN")) {
                        language = "zh_cn";
                    } else {
                        language = "zh_tw";
                    }
                }
                // 1 asks for a recovery code; every other value asks for a registration code.
                if (mStepType == 1) {
                    ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class)
                            .checkEmail4Forget(email, language, mCheckEmailSubscriber);
                } else {
                    ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class)
                            .checkEmail4Register(email, language, mCheckEmailSubscriber);
                }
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
                    // The "Time" field is read from the raw JSON and becomes the starting value of
                    // the code step's count-down.
                    int leftTime = JsonUtil.parseJSONToInt(data, "Time");
                    mView.showToastInfo(mContext.getResources().getString(R.string.user_register_look_email));
                    // The email passed on is read from the view again when the reply arrives.
                    mView.gotoRegisterCode(leftTime, mView.getUserEmail());
                } else if (result == 40217) {
                    // 邮箱已经被注册
                    RegisterHelper.showHint(2,
                            mContext.getResources().getString(R.string.user_register_has_registered));
                } else if (mStepType == 1 && result == 40218) {
                    // 忘记密码，未注册邮箱
                    RegisterHelper.showHint(2,
                            mContext.getResources().getString(R.string.user_register_no_registered));
                } else if (result == 40050) {
                    // 邮箱请求需要图形验证码
                    mView.showPicVerifyFragment();
                } else {
                    // Unlisted results show the network text together with the result code.
                    RegisterHelper.showHint(2,
                            mContext.getResources().getString(R.string.user_register_network_unavailable),
                            result);
                }
            }
        }
    };
}
