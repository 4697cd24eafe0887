/*
 * Checks and submits user feedback. As the user types, afterTextChanged enables the send button
 * only while the content is not empty. A tap on title_right validates the email and then the
 * content, and only if both pass does it show progress and hand the request to AccountTaskServer
 * with this controller as listener. onFeedbackResult then hides progress and picks a message,
 * closing the screen on success.
 */
package com.mm.android.easy4ip.me.settings.controller;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.me.settings.minterface.IFeedbackView;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.logic.buss.account.AccountTaskServer;
import com.mm.android.logic.buss.account.SendFeedbackTask;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.JsonUtility;
import com.mm.android.logic.utility.StringUtility;

public class FeedbackController extends BaseClickController implements SendFeedbackTask.OnFeedbackResultListener, TextWatcher {
    /**
     * A limit in bytes, measured on the string that JsonUtility.stringToJson returns and encoded
     * with the default charset, not on the number of characters. For example, a converted string
     * of 100 characters that take three bytes each gives 300 bytes, which is over the limit.
     */
    private static final int FEEDBACK_LENGTH_MAX = 240;

    private IFeedbackView mFeedbackView;
    private Context mContext;

    public FeedbackController(Context context, IFeedbackView view) {
        mFeedbackView = view;
        mContext = context;
    }

    private void sendFeedback(String content, String email) {
        // The email is checked first, so a bad email is reported even if the content is also too
        // long.
        if (!checkEmail(email)) {
            mFeedbackView.showToastInfo(mContext.getString(R.string.me_settings_feekback_error_email));
        } else if (!checkContent(content)) {
            mFeedbackView.showToastInfo(mContext.getString(R.string.common_over_limit));
        } else {
            mFeedbackView.showProgress();
            AccountTaskServer.instance().sendFeedback(this, content, email);
        }
    }

    //邮箱校验
    private boolean checkEmail(String email) {
        // An empty email passes, which makes the field optional. Only non-empty input goes through
        // StringUtility.checkEmail.
        if (email.length() > 0) {
            return StringUtility.checkEmail(email);
        } else {
            return true;
        }
    }

    //反馈内容校验
    private boolean checkContent(String content) {
        // Null or empty content fails before any conversion is done.
        if (content == null || content.length() == 0) {
            return false;
        }
        String contentStr = JsonUtility.stringToJson(content);
        if (contentStr.getBytes().length > FEEDBACK_LENGTH_MAX) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onFeedbackResult(int result) {
        mFeedbackView.hideProgress();
        // Result code 60007 gets its own parameter-error message. Any other failure code is passed
        // to the view's int overload of showToastInfo.
        if (result == ErrorHelper.SUCCESS) {
            mFeedbackView.showToastInfo(mContext.getString(R.string.me_settings_feekback_success));
            mFeedbackView.viewFinish();
        } else if (result == 60007) {
            mFeedbackView.showToastInfo(mContext.getString(R.string.me_settings_feekback_parameter_error));
        } else {
            mFeedbackView.showToastInfo(result);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the content from the view, not from the Editable passed in, and toggles the send
        // button on whether it is empty.
        int feedbackLen = mFeedbackView.getContent().length();
        if (feedbackLen == 0) {
            mFeedbackView.sendEnable(false);
        } else {
            mFeedbackView.sendEnable(true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.title_left:
                mFeedbackView.viewFinish();
                break;
            case R.id.title_right:
                sendFeedback(mFeedbackView.getContent(), mFeedbackView.getEmail());
                break;
        }
    }
}
