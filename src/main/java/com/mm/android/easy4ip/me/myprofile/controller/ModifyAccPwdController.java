/*
 * Drives the change-password screen in two steps. The save button runs local checks and, if they
 * pass, asks the view for a confirmation dialog. This controller is also that dialog's click
 * listener, and its callback sends the old and new passwords to the service user provider. The
 * response handler maps success to a toast, closing the screen and returning to login, while two
 * specific server codes and all other failures each get their own message.
 */
package com.mm.android.easy4ip.me.myprofile.controller;

import android.content.Context;
import android.view.View;

import com.mm.android.common.baseclass.BaseSubscriber;
import com.mm.android.common.customview.MyAlertDialog;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.common.utility.PasswordCheckRules;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.api.usermodule.IServiceUserProvider;
import com.mm.android.easy4ip.me.myprofile.minterface.IModifyAccPwdView;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;

public class ModifyAccPwdController extends BaseClickController implements
        MyAlertDialog.OnClickListener {
    private Context mContext;
    private IModifyAccPwdView mView;

    public ModifyAccPwdController(Context context, IModifyAccPwdView view) {
        mContext = context;
        mView = view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
        // Back goes through an exit dialog instead of finishing the screen directly.
        case R.id.title_left:
            mView.showExitDialog();
            break;
        case R.id.title_right:
            if (valid()) {
                mView.showSureDialog(mContext
                        .getString(R.string.common_msg_sure_save));
            }
            break;
        default:
            break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one toast: length of at
     * least 8, match with the confirmation, difference from the old password, then
     * PasswordCheckRules. For example, a new password "abc" fails on length even when the
     * confirmation differs, and "abcd1234" typed twice that equals the old password fails on the
     * third check.
     */
    private boolean valid() {
        String oldPwd = mView.getOldPwd();
        String newPwd = mView.getNewPwd();
        String confirmPsd = mView.getConfirmPsd();
        if (newPwd.length() < 8) {
            mView.showToastInfo(mContext
                    .getString(R.string.me_myprofile_password_too_short));
            return false;
        } else if (!newPwd.equals(confirmPsd)) {
            mView.showToastInfo(mContext
                    .getString(R.string.me_myprofile_password_different));
            return false;
        } else if (newPwd.equals(oldPwd)) {
            mView.showToastInfo(mContext
                    .getString(R.string.me_myprofile_password_same_with_old));
            return false;
        } else if (!PasswordCheckRules.isMultiCharacterPassword(newPwd)) {
            mView.showToastInfo(mContext.getString(R.string.device_modify_password_rule_length));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(MyAlertDialog dialog, int id) {
        // Passwords are read from the view again at confirmation time, so the values in the fields
        // when the dialog is confirmed are what get sent.
        mView.showProgress(mContext.getResources().getString(
                R.string.common_msg_save_cfg));
        ARouterUtil
                .createProvider("/userModule/provider/ServiceUserProvider",
                        IServiceUserProvider.class)
                .modifyUserPassword(mView.getOldPwd(), mView.getNewPwd(),
                        mModifyPwdSubscriber);
    }

    private BaseSubscriber<Integer> mModifyPwdSubscriber = new BaseSubscriber<Integer>() {

        @Override
        public void onResponse(Integer state) {
            mView.hideProgress();
            if (state == ErrorHelper.SUCCESS) {
                mView.showToastInfo(mContext
                        .getString(R.string.common_pwd_modify_success));
                mView.viewFinish();
                CommonHelper.backLogin(mContext, "");
                FlurryUtility.logEvent(mContext, "meModifyAccountPwd");
            } else if (state == 40212) {
                mView.showToastInfo(mContext
                        .getString(R.string.modify_password_same_password));
            } else if (state == 40213) {
                mView.showToastInfo(mContext
                        .getString(R.string.modify_password_oldpassword_error));
            } else {
                mView.showToastInfo(mContext
                        .getString(R.string.common_pwd_mofify_failed), state.intValue());
            }
        }
    };
}
