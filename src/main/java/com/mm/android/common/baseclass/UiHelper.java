/*
 * Keeps one toast, one progress dialog and one alert dialog per helper, so repeated calls replace
 * or reuse them rather than stacking. A new toast cancels the previous one. The progress dialog is
 * built once and then only updated and re-shown. The alert dialog is dismissed and rebuilt on each
 * call.
 */
package com.mm.android.common.baseclass;

import android.content.Context;
import android.widget.Toast;

import com.mm.android.common.customview.MyAlertDialog;
import com.mm.android.common.customview.MyProgressDialog;

/**
 * The toast and progress-dialog behaviour shared by the base activities and fragments. A toast
 * with an error code shows the message followed by the code in brackets.
 */
class UiHelper {
    /**
     * Created on the first showProgressDialog call and kept, so it stays tied to the context of
     * that first call.
     */
    private MyProgressDialog mProgressDialog;
    private Toast mToast;
    private MyAlertDialog mAlertDialog;

    void showToast(Context context, String text) {
        if (context == null || text == null) {
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        // Uses the application context, so the toast does not hold on to the calling screen.
        mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    void showToast(Context context, String text, int errorCode) {
        showToast(context, withCode(text, errorCode));
    }

    /**
     * For example, text "Failed" with code 12 gives "Failed(12)".
     */
    static String withCode(String text, int errorCode) {
        return text + "(" + errorCode + ")";
    }

    void showProgressDialog(Context context, String message, boolean cancelable) {
        if (context == null) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new MyProgressDialog(context);
        }
        // A null or empty message leaves the reused dialog with its previous message.
        if (message != null && message.length() > 0) {
            mProgressDialog.setMessage(message);
        }
        mProgressDialog.setCancelable(cancelable);
        // Calling again while the dialog is visible does not show it a second time, but the
        // message and cancelable flag are still updated.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /** A confirm dialog: the left button only closes it, the right one also calls the listener. */
    void showDialog(Context context, String leftText, String rightText, String message,
                    MyAlertDialog.OnClickListener rightListener) {
        // Closes any earlier dialog first, so at most one is open.
        hideDialog();
        mAlertDialog = new MyAlertDialog(context);
        mAlertDialog.setMessage(message);
        mAlertDialog.setLeftButton(leftText, null);
        mAlertDialog.setRightButton(rightText, rightListener);
        mAlertDialog.show();
    }

    void hideDialog() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next showDialog always starts from
        // a new dialog.
        mAlertDialog = null;
    }

    boolean isProgressDialogShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }
}
