/*
 * Handles the country screen. Taps on the title bar and search box are forwarded to the view.
 * Saving a country sends it to the service user provider along with the registration id and OEM
 * sender id. On a success response it updates the topic subscription, stores the new country
 * locally, refreshes the view and logs a Flurry event; any other state shows a save-failed toast
 * with the code.
 */
package com.mm.android.easy4ip.me.myprofile.controller;

import android.content.Context;
import android.view.View;

import com.mm.android.common.baseclass.BaseSubscriber;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.api.usermodule.ILocalUserProvider;
import com.mm.android.easy4ip.api.usermodule.IServiceUserProvider;
import com.mm.android.easy4ip.me.myprofile.minterface.ICountryView;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;

public class CountryController extends BaseClickController {
    private Context mContext;
    private ICountryView mView;

    public CountryController(Context context, ICountryView view) {
        mContext = context;
        mView = view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                mView.viewFinish();
                break;
            case R.id.title_right:
                mView.saveCountryCode();
                break;
            case R.id.country_input:
                mView.getEditTextFocus();
                break;
            case R.id.country_clear_drawable:
                mView.clearEditText();
                break;
            case R.id.country_search_cancel:
                mView.handleCancel();
                break;
            default:
                break;
        }
    }

    /**
     * Progress stays visible until mModifyCountrySubscriber receives a response, which hides it in
     * either outcome.
     */
    public void saveCountryInfo(String code) {
        mView.showProgress();
        ARouterUtil.createProvider("/userModule/provider/ServiceUserProvider",
                IServiceUserProvider.class).modifyCountry(
                        code,
                        CommonHelper.getRegistrationId(),
                        OEMMoudle.instance().getSenderID(),
                        mModifyCountrySubscriber);
    }

    private BaseSubscriber<Integer> mModifyCountrySubscriber = new BaseSubscriber<Integer>() {

        @Override
        public void onResponse(Integer state) {
            mView.hideProgress();
            // The new code is read from the view again, not taken from the argument given to
            // saveCountryInfo, so the view's selection must not change while the request is
            // pending.
            if (state == ErrorHelper.SUCCESS) {
                // The stored country is read here, before setCountry below overwrites it, so
                // subscribeTopic receives the previous value together with the new code.
                CommonHelper.subscribeTopic(
                        ARouterUtil.createProvider(
                                "/userModule/provider/LocalUserProvider",
                                ILocalUserProvider.class).getCountry(),
                        mView.getCurCountryCode());
                ARouterUtil.createProvider(
                        "/userModule/provider/LocalUserProvider",
                        ILocalUserProvider.class).setCountry(
                                mView.getCurCountryCode());
                mView.updateCountry();
                FlurryUtility.logEvent(mContext, "meEditCountry");
            } else {
                mView.showToastInfo(
                        R.string.device_settings_wifi_config_save_failed, state);
            }
        }
    };
}
