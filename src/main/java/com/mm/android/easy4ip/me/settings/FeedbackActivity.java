/*
 * Sets the layout and a send button on the title, then wires a FeedbackController to the back and
 * send buttons and, as a text watcher, to the content field. Sending starts disabled and changes
 * only through sendEnable; edits to the email field are not watched, so they never change it. The
 * controller reads the text through getContent and getEmail and reports back through the progress
 * and toast methods.
 */
package com.mm.android.easy4ip.me.settings;

import android.os.Bundle;
import android.widget.EditText;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.me.settings.controller.FeedbackController;
import com.mm.android.easy4ip.me.settings.minterface.IFeedbackView;

/**
 * The feedback page: a text and an optional email, sent with the title's right button.
 */
public class FeedbackActivity extends BaseActivity implements IFeedbackView {
    @InjectView(R.id.me_settings_feedback_title)
    private CommonTitle mTitle;
    @InjectView(R.id.me_settings_feedback_content)
    private EditText mContent;
    @InjectView(R.id.me_settings_feedback_email)
    private EditText mEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.me_settings_feedback);
        super.onCreate(savedInstanceState);
        FeedbackController controller = new FeedbackController(this, this);
        mTitle.setTitleText(R.string.me_settings_feedback);
        mTitle.setRightText(getString(R.string.me_settings_feedback_send));
        mTitle.setRightVisibility(true);
        mTitle.setLeftListener(controller);
        mTitle.setRightListener(controller);
        mContent.addTextChangedListener(controller);
        // Disabled at first; only a call to sendEnable turns it on.
        sendEnable(false);
    }

    @Override
    public String getContent() {
        return mContent.getText().toString();
    }

    @Override
    public String getEmail() {
        return mEmail.getText().toString();
    }

    @Override
    public void sendEnable(boolean enable) {
        mTitle.setRightEnable(enable);
    }

    @Override
    public void showProgress() {
        showProgressDialog("", false);
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }

    @Override
    public void showToastInfo(String info) {
        showToast(info);
    }

    @Override
    public void showToastInfo(int error) {
        // Any failure code is shown under the same failed message, with the code passed to
        // showToast alongside it.
        showToast(getString(R.string.me_settings_feedback_failed), error);
    }

    @Override
    public void viewFinish() {
        finish();
    }
}
