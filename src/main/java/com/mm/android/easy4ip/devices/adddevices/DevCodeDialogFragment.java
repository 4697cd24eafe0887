/*
 * Shows a modal dialog in which the user enters a device code. Its view is inflated and injected
 * in onCreateView. A DevCodeDialogController handles the cancel and confirm buttons and calls back
 * into the IDevCodeDialog methods to read the code, enable or disable input, show progress and
 * toasts, and dismiss. A confirmed code leaves through sendCode to the OnDevCodeListener set by
 * the host. While the dialog is shown, the host window is dimmed, and dismissal restores full
 * opacity. Back presses and outside touches do not close it.
 */
package com.mm.android.easy4ip.devices.adddevices;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mm.android.common.customview.ClearEditText;
import com.mm.android.common.inject.InjectManager;
import com.mm.android.common.inject.InjectView;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.addinterface.IDevCodeDialog;
import com.mm.android.easy4ip.devices.adddevices.controller.DevCodeDialogController;

public class DevCodeDialogFragment extends DialogFragment implements IDevCodeDialog, DialogInterface.OnKeyListener {
    @InjectView(R.id.add_device_code)
    private ClearEditText mCode;
    @InjectView(R.id.add_device_code_cancel)
    private View mCancelBtn;
    @InjectView(R.id.add_device_code_confirm)
    private View mConfirmBtn;
    @InjectView(R.id.add_device_code_progressbar)
    private ProgressBar mProgressBar;
    /**
     * Receives the confirmed code. If it is null, sendCode drops the code.
     */
    private OnDevCodeListener mListener;
    /**
     * Raised in onDetach and reported by isDetach.
     */
    private boolean mIsDetach;
    /**
     * Shared by all instances. It is created once, with the application context, and
     * afterwards only its text changes, so a new message replaces the one showing.
     */
    private static Toast mToast = null;

    /**
     * Must be set before a code is sent, or sendCode has no one to deliver it to.
     * BindDeviceFragment passes its controller here.
     */
    public void setListener(OnDevCodeListener listener) {
        this.mListener = listener;
    }

    public static DevCodeDialogFragment newInstance() {
        return new DevCodeDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title bar. A theme of 0 keeps the default dialog theme for that style.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog().getWindow() != null) {
            // A fully transparent window background, so only the inflated layout is visible.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        getDialog().setCanceledOnTouchOutside(false);
        // Lowers the host activity window's alpha to 0.7. onDismiss sets it back to 1.0.
        setWindowAlpha(0.7f);
        View view = inflater.inflate(R.layout.device_add_code_dialog, container, false);
        // Fields must be injected before the buttons are wired below, or those fields are still
        // null.
        InjectManager.inject(this, view);
        // Key events go to onKey, which consumes Back.
        getDialog().setOnKeyListener(this);
        DevCodeDialogController controller = new DevCodeDialogController(this, getActivity());
        mCancelBtn.setOnClickListener(controller);
        mConfirmBtn.setOnClickListener(controller);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mIsDetach = true;
    }

    public void setWindowAlpha(float alpha) {
        // Without an attached activity there is no window to change, so the call does nothing.
        if (getActivity() != null) {
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            params.alpha = alpha;
            getActivity().getWindow().setAttributes(params);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Restores the host window before the base class handles the dismissal.
        setWindowAlpha(1.0f);
        super.onDismiss(dialog);
    }

    @Override
    public void showProDialog(String msg) {
        mProgressBar.setVisibility(View.VISIBLE);
        // Calls the edit text's focus handler directly, passing false while loading and true again
        // in hideProDialog.
        mCode.onFocusChange(mCode, false);
    }

    @Override
    public void hideProDialog() {
        mProgressBar.setVisibility(View.GONE);
        mCode.onFocusChange(mCode, true);
    }

    @Override
    public void showToastInfo(final String info) {
        if (getActivity() != null) {
            // The toast is posted to the UI thread, so this method can be called from any thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null == mToast) {
                        mToast = Toast.makeText(getActivity().getApplicationContext(), info, Toast.LENGTH_SHORT);
                    } else {
                        mToast.setText(info);
                    }
                    mToast.show();
                }
            });
        }
    }

    @Override
    public void showToastInfo(final String info, final int error) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null == mToast) {
                        // The error is appended in parentheses. For example, info "Failed" with
                        // error 5 shows "Failed(5)".
                        mToast = Toast.makeText(getActivity().getApplicationContext(), info + "(" + error + ")", Toast.LENGTH_SHORT);
                    } else {
                        mToast.setText(info + "(" + error + ")");
                    }
                    mToast.show();
                }
            });
        }
    }

    @Override
    public void viewFinish() {
        // dismiss leads to onDismiss, which restores the host window's alpha.
        dismiss();
    }

    @Override
    public String getDevCode() {
        // Returns the text exactly as typed, with no trimming. An empty field gives an empty
        // string.
        return this.mCode.getText().toString();
    }

    @Override
    public void sureEnable(boolean isEnable) {
        this.mConfirmBtn.setEnabled(isEnable);
    }

    @Override
    public void editEnable(boolean isEnable) {
        this.mCode.setEnabled(isEnable);
    }

    @Override
    public void sendCode(String code) {
        if (mListener != null) {
            mListener.onDevCodeResult(code);
        }
    }

    @Override
    public boolean isDetach() {
        return mIsDetach;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // 按返回键没有效果
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    /**
     * Implemented by the host's controller to receive the code passed to sendCode.
     */
    public interface OnDevCodeListener {
        void onDevCodeResult(String code);
    }
}
