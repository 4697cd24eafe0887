/*
 * Runs the add-share screen, which shares the device given at construction with another account.
 * The confirm button is enabled only while the account field is non-empty. The title-right button
 * and the keyboard "go" action both validate the account and, if it passes, show a confirm dialog.
 * Confirming that dialog sends the share request through DeviceTaskServer, and the result code is
 * turned into a toast. The account text is read from the view both at validation and at
 * submission.
 */
package com.mm.android.easy4ip.devices.setting.controller;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.mm.android.common.customview.MyAlertDialog;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.api.usermodule.ILocalUserProvider;
import com.mm.android.easy4ip.devices.setting.view.minterface.IAddShareView;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.logic.buss.devices.DeviceTaskServer;
import com.mm.android.logic.buss.devices.ShareConfigTask;
import com.mm.android.logic.db.SharedAccount;
import com.mm.android.logic.db.SharedAccountManager;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;

import java.util.List;

public class AddShareController extends BaseClickController implements TextWatcher, TextView.OnEditorActionListener, ShareConfigTask.OnShareConfigResultListener, MyAlertDialog.OnClickListener {

    private IAddShareView mView;
    private Context mContext;
    private String mDeviceSN;
    public AddShareController(Context context, IAddShareView view, String deviceSN) {
        mView = view;
        mContext = context;
        mDeviceSN = deviceSN;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.title_left:
                mView.viewFinish();
                break;

            case R.id.title_right:
                mView.hidePopView();

                // The popup is hidden before validating; checkAccount shows its own toast when it
                // rejects the input, so nothing more is needed on false.
                if (checkAccount()) {
                    mView.showSureDialog(mContext.getString(R.string.device_settings_share_confirm));
                }

                break;

        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, so the confirm button's enabled state always follows whether the
        // field is empty.
        if (mView.getAccount().length() != 0) {
            mView.sureEnble(true);
        } else {
            mView.sureEnble(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            mView.hidePopView();
            if (checkAccount()) {
                mView.showSureDialog(mContext.getString(R.string.device_settings_share_confirm));
            }
        }
        // Returning false leaves the action unconsumed, so the framework's default handling for it
        // still runs.
        return false;
    }

    @Override
    public void onShareConfigResult(int res) {
        // The progress dialog shown at submission is hidden before any outcome is reported.
        mView.hideProgress();

        if (res == ErrorHelper.SUCCESS) {
            mView.showToastInfo(mContext.getString(R.string.device_settings_share_success));
            mView.viewFinish();
            FlurryUtility.logEvent(mContext, "devSettingAddSharingUser");
        } else if (res == 40207) {
            mView.showToastInfo(mContext.getString(R.string.device_settings_share_user_not_exist));
        } else if (res == 40206){
            mView.showToastInfo(mContext.getString(R.string.device_settings_share_max));
        } else {
            mView.showToastInfo(mContext.getString(R.string.device_settings_share_error), res);
        }
    }

    private boolean checkAccount() {
        String mToAccount = mView.getAccount();
        if (mToAccount.length() == 0) {
            return false;
        }

        String userName = ARouterUtil.createProvider("/userModule/provider/LocalUserProvider", ILocalUserProvider.class).getUserName();
        // The comparison ignores case, so entering "Bob" while logged in as "bob" is rejected as
        // sharing with oneself.
        if (mToAccount.toLowerCase().equals(userName.toLowerCase())) {
            mView.showToastInfo(mContext.getString(R.string.device_settings_share_not_to_self));
            return false;
        }

        List<SharedAccount> items = SharedAccountManager.instance().getAccountsBySN(mDeviceSN);
        // When no list is stored for the device, the limit and duplicate checks are skipped and
        // the account passes.
        if (null != items) {
            // With six stored shares, 6 >= 6 rejects the new one; with five it continues to the
            // duplicate check.
            if (items.size() >= 6) {
                mView.showToastInfo(mContext.getString(R.string.device_settings_share_max));
                return false;
            }

            for (SharedAccount item : items) {
                // Duplicates are matched ignoring case, e.g. "Bob" matches a stored "BOB".
                if (item.getToAccount().toLowerCase().equals(mToAccount.toLowerCase())) {
                    mView.showToastInfo(mContext.getString(R.string.device_settings_shared_account));
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onClick(MyAlertDialog dialog, int id) {
        mView.showProgress("");
        // The account is read again from the view here; the outcome arrives in
        // onShareConfigResult.
        DeviceTaskServer.instance().shareConfig(true, mDeviceSN, mView.getAccount(), this);
    }
}
