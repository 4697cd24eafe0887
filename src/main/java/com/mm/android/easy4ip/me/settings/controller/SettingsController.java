/*
 * Controller for the settings page, with one object serving as both its activity and its view.
 * getMsgNotifyConfig asks the cloud, and a successful answer is stored in the account preferences
 * and shown. Tapping the switch sends the opposite of the state shown, and the page changes only
 * when onSetMsgNotifyConfigResult reports success; a failure shows a toast instead. Other rows
 * open their pages, and logout first shows a dialog.
 */
package com.mm.android.easy4ip.me.settings.controller;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.easy4ip.me.myprofile.ModifyAccPwdActivity;
import com.mm.android.easy4ip.me.settings.AboutActivity;
import com.mm.android.easy4ip.me.settings.ExperienceActivity;
import com.mm.android.easy4ip.me.settings.FeedbackActivity;
import com.mm.android.easy4ip.me.settings.SettingsActivity;
import com.mm.android.easy4ip.me.settings.minterface.ISettingsView;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.buss.account.AccountTaskServer;
import com.mm.android.logic.buss.account.GetMsgNotifyConfigTask;
import com.mm.android.logic.buss.account.SetMsgNotifyConfigTask;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.SharedPreferAccountUtility;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;

/**
 * The settings page: the alarm notification switch (kept in the cloud, with its time window in
 * UTC), the entries to the password, about, feedback, experience and window pages, and logging out.
 */
public class SettingsController extends BaseClickController implements
        GetMsgNotifyConfigTask.OnGetMsgNotifyConfigResultListener, SetMsgNotifyConfigTask.OnSetMsgNotifyConfigResult {
    private Activity mActivity;
    private ISettingsView mView;

    /**
     * The bound makes one object serve both as the Activity that starts pages and as the view that
     * gets the results.
     */
    public <T extends Activity & ISettingsView> SettingsController(T view) {
        mActivity = view;
        mView = view;
    }

    /** Asks the cloud for the switch and window; the answer replaces what the page shows. */
    public void getMsgNotifyConfig() {
        AccountTaskServer.instance().getMsgNotifyConfig(this);
    }

    @Override
    public void onGetMsgNotifyConfigResult(int result, int msgNotifyConfigValue, String timeValue) {
        // A failed call or a value of -1 changes nothing, so the page keeps its current state.
        if (result != ErrorHelper.SUCCESS || msgNotifyConfigValue == -1) {
            return;
        }
        SharedPreferAccountUtility.setMsgNotify(msgNotifyConfigValue);
        // Only 1 counts as on; for example, 0 turns the switch off and skips the time.
        mView.notifyStateChange(msgNotifyConfigValue == 1);
        if (msgNotifyConfigValue == 1) {
            mView.setReceiveTime(timeValue);
        }
    }

    @Override
    public void onSetMsgNotifyConfigResult(int result, boolean setState) {
        // Hidden in both branches, ending the progress shown when the switch was tapped.
        mView.hideProgress();
        if (result == ErrorHelper.SUCCESS) {
            // Stored as 1 or 0, the same form the get path stores.
            SharedPreferAccountUtility.setMsgNotify(setState ? 1 : 0);
            mView.notifyStateChange(setState);
        } else {
            mView.showToastInfo(mActivity.getString(R.string.me_settings_save_failed), result);
        }
    }

    /** Confirmed in the logout dialog: signs out of the cloud and goes back to the login screen. */
    public void onLogout() {
        ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class).logout();
        // The login screen is opened before this page finishes.
        CommonHelper.backLogin(mActivity, "");
        mView.viewFinish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                mView.viewFinish();
                break;
            case R.id.me_settings_msg_right_icon:
                mView.showProgress("");
                // A stored window containing "-" is converted to UTC by TimePeriodController
                // before sending; any other value is sent as an empty string.
                String window = SharedPreferAccountUtility.getMsgNotifyTime();
                // Sends the opposite of what is shown; the switch itself stays as it is until the
                // result arrives.
                AccountTaskServer.instance().setMsgNotifyConfig(this, !mView.getNotifyEnable(),
                        window.contains("-") ? TimePeriodController.toUTCPeriod(window) : "");
                break;
            case R.id.me_settings_period_layout:
                // TIME_PERIOD is the request code the settings page uses to pick out this result.
                mView.startActivityforResult(mActivity, SettingsActivity.TIME_PERIOD);
                break;
            case R.id.me_settings_logout:
                // Only opens the confirm dialog; nothing is signed out here.
                mView.showDialog("");
                break;
            case R.id.me_settings_reset_pwd:
                mActivity.startActivity(new Intent(mActivity, ModifyAccPwdActivity.class));
                break;
            case R.id.me_settings_about:
                mActivity.startActivity(new Intent(mActivity, AboutActivity.class));
                break;
            case R.id.me_settings_feedback:
                mActivity.startActivity(new Intent(mActivity, FeedbackActivity.class));
                break;
            case R.id.me_settings_experience:
                mActivity.startActivity(new Intent(mActivity, ExperienceActivity.class));
                break;
            default:
                break;
        }
    }
}
