/*
 * Controls the nickname editor. A text watcher enables the save button only while the trimmed
 * input is non-empty. The save button validates the name and sends it to the service user provider
 * with the registration id and OEM sender id. On success the name is written to the local user
 * provider, a toast is shown and the screen closes; on failure a toast shows the error state.
 */
package com.mm.android.easy4ip.me.myprofile.controller;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.mm.android.common.baseclass.BaseSubscriber;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.api.usermodule.ILocalUserProvider;
import com.mm.android.easy4ip.api.usermodule.IServiceUserProvider;
import com.mm.android.easy4ip.me.myprofile.minterface.IModifyNameView;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;
import com.mm.easy4ip.dhcommonlib.utils.Base64Utils;

public class ModifyNameController extends BaseClickController implements
        TextWatcher {
    private Context mContext;
    private IModifyNameView mView;

    public ModifyNameController(Context context, IModifyNameView view) {
        mContext = context;
        mView = view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
        case R.id.title_left:
            mView.viewFinish();
            break;
        case R.id.title_right:
            // Progress is shown only after validation passes, so a rejected name leaves no dialog
            // to hide.
            if (valid()) {
                mView.showProgress(mContext.getResources().getString(
                        R.string.common_msg_save_cfg));
                ARouterUtil
                        .createProvider(
                                "/userModule/provider/ServiceUserProvider",
                                IServiceUserProvider.class)
                        .modifyNickName(
                                mView.getName(),
                                CommonHelper.getRegistrationId(),
                                OEMMoudle.instance().getSenderID(),
                                mModifyNickNameSubscriber);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Rejects an empty name first, then a name whose Base64Utils.encrypt output is longer than 32
     * bytes in the platform default charset. The limit is on that encoded form, not on the number
     * of characters typed. The empty test uses the untrimmed length, unlike afterTextChanged.
     */
    private boolean valid() {
        String nickName = mView.getName();
        if (nickName.length() == 0) {
            mView.showToastInfo(mContext
                    .getString(R.string.me_my_profile_input_name));
            return false;
        }
        else if(Base64Utils.encrypt(mView.getName()).getBytes().length > 32) {
            mView.showToastInfo(mContext
                    .getString(R.string.common_over_limit));
            return false;
        }
        return true;
    }

    private BaseSubscriber<Integer> mModifyNickNameSubscriber = new BaseSubscriber<Integer>() {

        @Override
        public void onResponse(Integer state) {
            mView.hideProgress();
            if (state == ErrorHelper.SUCCESS) {
                // The locally stored name is taken from the view at response time, so it matches
                // what was sent only if the field was not edited in the meantime.
                ARouterUtil
                        .createProvider(
                                "/userModule/provider/LocalUserProvider",
                                ILocalUserProvider.class).setNickName(
                                mView.getName());
                mView.showToastInfo(mContext
                        .getString(R.string.me_myprofile_modify_nick_name_success));
                mView.viewFinish();
                FlurryUtility.logEvent(mContext, "meEditNickname");
            } else {
                mView.showToastInfo(
                        mContext.getString(R.string.me_myprofile_mofify_nick_name_failed),
                        state.intValue());
            }
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace-only input such as "   " trims to length 0 and disables save.
        int len = s.toString().trim().length();
        if (len != 0) {
            mView.saveEnable(true);
        } else {
            mView.saveEnable(false);
        }
    }
}
