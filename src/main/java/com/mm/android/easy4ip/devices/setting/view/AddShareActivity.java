/*
 * Builds an AddShareController for the "devSN" extra and wires the title buttons, the text watcher
 * and the editor action of the account field to it. The controller then drives the screen back
 * through IAddShareView: it reads the trimmed account, enables confirm, shows progress, a confirm
 * dialog or toasts, hides the keyboard and closes the screen. Confirm starts disabled and stays so
 * until the controller calls sureEnble.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.controller.AddShareController;
import com.mm.android.easy4ip.devices.setting.view.minterface.IAddShareView;

/**
 * Shares the device ("devSN") with another account: the account is typed, confirmed and sent by
 * AddShareController.
 */
public class AddShareActivity extends BaseActivity implements IAddShareView {
    @InjectView(R.id.add_share_title)
    private CommonTitle mTitle;
    @InjectView(R.id.add_share_account)
    private EditText mAccount;

    private AddShareController mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and the injected views are used right after it.
        setContentView(R.layout.device_settings_add_share);
        super.onCreate(savedInstanceState);
        // A missing extra passes null to the controller.
        mController = new AddShareController(this, this, getIntent().getStringExtra("devSN"));
        mTitle.setTitleText(R.string.settings_add_share_title);
        mTitle.setRightText(getString(R.string.common_confirm));
        // Starts disabled; sureEnble is the only other place that changes it.
        mTitle.setRightEnable(false);
        mTitle.setLeftListener(mController);
        mTitle.setRightListener(mController);
        mAccount.addTextChangedListener(mController);
        mAccount.setOnEditorActionListener(mController);
    }

    @Override
    public String getAccount() {
        // Trimmed, so an account made only of spaces reads as "".
        return mAccount.getText().toString().trim();
    }

    @Override
    public void hidePopView() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mAccount.getWindowToken(), 0);
        }
    }

    @Override
    public void showProgress(String msg) {
        showProgressDialog(msg, false);
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }

    @Override
    public void showSureDialog(String message) {
        // mController receives the dialog's button clicks, with cancel as the first button and
        // confirm as the second.
        showDialog(this, getString(R.string.common_cancel), getString(R.string.common_confirm), message, mController);
    }

    @Override
    public void showToastInfo(String info) {
        showToast(info);
    }

    @Override
    public void showToastInfo(String info, int errorCode) {
        showToast(info, errorCode);
    }

    @Override
    public void sureEnble(boolean enable) {
        mTitle.setRightEnable(enable);
    }

    @Override
    public void viewFinish() {
        finish();
    }
}
