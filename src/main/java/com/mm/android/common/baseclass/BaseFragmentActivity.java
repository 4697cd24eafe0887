package com.mm.android.common.baseclass;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import android.support.v4.app.FragmentActivity;
import com.mm.android.common.customview.MyAlertDialog;
import com.mm.android.common.inject.InjectManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the screens (BaseActivity too). It binds the InjectView fields and InjectClickListener methods whenever its layout is set
 * (before or after onCreate), receives EventBus messages while it exists, and offers the toast and
 * progress-dialog helpers the screens call.
 */
public class BaseFragmentActivity extends FragmentActivity {
    private final UiHelper mUiHelper = new UiHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        InjectManager.inject(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        InjectManager.inject(this);
    }

    @Override
    protected void onDestroy() {
        mUiHelper.hideProgressDialog();
        mUiHelper.hideDialog();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Subclasses override this to react to posted messages. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
    }

    public void showToast(String text) {
        mUiHelper.showToast(this, text);
    }

    public void showToast(int resId) {
        mUiHelper.showToast(this, getString(resId));
    }

    public void showToast(String text, int errorCode) {
        mUiHelper.showToast(this, text, errorCode);
    }

    public void showToast(int resId, int errorCode) {
        mUiHelper.showToast(this, getString(resId), errorCode);
    }

    public void showProgressDialog(String message, boolean cancelable) {
        if (!isFinishing()) {
            mUiHelper.showProgressDialog(this, message, cancelable);
        }
    }

    public void showProgressDialog(int resId, boolean cancelable) {
        showProgressDialog(getString(resId), cancelable);
    }

    public void hideProgressDialog() {
        mUiHelper.hideProgressDialog();
    }

    /**
     * Shows a confirm dialog with message; the left button closes it, the right button also calls
     * rightListener.
     */
    public void showDialog(Context context, String leftText, String rightText, String message,
                           MyAlertDialog.OnClickListener rightListener) {
        if (!isFinishing()) {
            mUiHelper.showDialog(context, leftText, rightText, message, rightListener);
        }
    }

    public void hideDialog() {
        mUiHelper.hideDialog();
    }

    public boolean isProgressDialogShowing() {
        return mUiHelper.isProgressDialogShowing();
    }
}
