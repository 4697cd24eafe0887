/*
 * Asks for a playback password in a dialog with no title and checks it in the background with
 * IsValidRcdKeyTask, passing the verifier from the "cloudVideoVerifier" argument. The
 * PlaybackDialogControl built in onCreate watches the password field and is handed to the task,
 * and the check result is handled in onIsValidResult. Success, a wrong password, cancel and the
 * back key each report to the registered IPlaybackDialogCheckResult, if one is set, and then
 * dismiss the dialog; a failure reports false with a null password and date.
 */
package com.mm.android.easy4ip.devices.play.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.common.inject.InjectClickListener;
import com.mm.android.common.inject.InjectManager;
import com.mm.android.common.inject.InjectView;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.play.api.IPlaybackDialogCheck;
import com.mm.android.easy4ip.devices.play.api.IPlaybackDialogCheckResult;
import com.mm.android.easy4ip.devices.play.controller.PlaybackDialogControl;
import com.mm.android.logic.buss.cloud.IsValidRcdKeyTask;

import java.util.concurrent.Executors;

/**
 * 回放密码校验对话框
 */
public class PlaybackDialogFragment extends DialogFragment implements IPlaybackDialogCheck,DialogInterface.OnKeyListener {
    //显示密码按钮
    @InjectView(R.id.pwd_show)
    private ImageView mPwdImg;
    //密码编辑框
    @InjectView(R.id.pwd_edit)
    private EditText mEditPassword;
    //取消按钮
    @InjectView(R.id.pwd_cancel_btn)
    private View mCancelBtn;
    //确定按钮
    @InjectView(R.id.pwd_confirm_btn)
    private View mConfirmBtn;
    //对话框视图
    @InjectView(R.id.pwd_check_dialog)
    private View mDialogView;
    //密码提示
    @InjectView(R.id.pwd_tips)
    private TextView mPwdTips;
    //清除按钮
    @InjectView(R.id.clear_btn)
    private ImageView mClearBtn;
    //进度条
    @InjectView(R.id.pwd_progressbar)
    private ProgressBar mPwdProgressBar;
    //设备SN
    private String mDeviceSN;
    //校验码
    private String mVerifier;
    //控制
    private PlaybackDialogControl mPlaybackDialogControl;
    //回调接口
    private IPlaybackDialogCheckResult mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; a theme of 0 keeps the default theme for that style.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The control is created before any view exists, because onViewCreated attaches it to the
        // password field.
        mPlaybackDialogControl = new PlaybackDialogControl(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments, both values stay null and the task receives a null verifier.
            mDeviceSN = bundle.getString("devSN");
            mVerifier = bundle.getString("cloudVideoVerifier");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Touches outside do not close the dialog, so it is left only through the buttons or the
        // back key, each of which reports a result.
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.playback_dialog_layout, null);
        // Injection must run on the inflated view before any injected field is used; mEditPassword
        // is first used in onViewCreated.
        InjectManager.inject(this, view);
        // This fragment receives the dialog's key events, so the back key can report a failure
        // before dismissing.
        getDialog().setOnKeyListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The control receives every text change in the password field.
        mEditPassword.addTextChangedListener(mPlaybackDialogControl);
    }

    /**
     * 注册回调
     */
    public void setListener(IPlaybackDialogCheckResult listener) {
        this.mListener = listener;
    }

    /**
     * 显示和隐藏删除图标
     */
    @Override
    public void setClearVisiable(boolean visiable) {
        mClearBtn.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }


    @Override
    public void clearEditContent() {
    	mEditPassword.setText("");
    }

    @InjectClickListener(R.id.pwd_show)
    private void onPwdShowClick(View v){
        // The icon's selected state records whether the password shows as plain text; each tap
        // flips both the state and the transformation.
        if(mPwdImg.isSelected()){
            mPwdImg.setSelected(false);
            mEditPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }else {
            mPwdImg.setSelected(true);
            mEditPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Moves the cursor back to the end after the transformation change.
        mEditPassword.setSelection(mEditPassword.getText().length());
    }

    @InjectClickListener(R.id.pwd_confirm_btn)
    private void onPwdConfirmClick(View v) {
        // The spinner is shown and the clear icon hidden while the check runs; onIsValidResult
        // reverses both.
        mPwdProgressBar.setVisibility(View.VISIBLE);
        setClearVisiable(false);
        String pwd = mEditPassword.getText().toString();
        IsValidRcdKeyTask task = new IsValidRcdKeyTask(mPlaybackDialogControl, mVerifier, pwd);
        // Runs on a newly created cached thread pool with no parameters; the typed password
        // reaches the task through its constructor.
        task.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
    }

    @InjectClickListener(R.id.pwd_cancel_btn)
    public void onPwdCancelClick(View view){
        mPwdProgressBar.setVisibility(View.GONE);
        if (mListener != null) {
            // Cancelling reports failure with a null password and date before closing.
            mListener.onPwdConfirm(false, null, null);
        }
        dismiss();
    }

    @InjectClickListener(R.id.clear_btn)
    public void onClearContent(View v){
        clearEditContent();
        setClearVisiable(false);
    }

    /**
     * 处理返回键
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back acts like cancel but leaves the spinner as it is; returning true consumes the key,
        // so the dialog's own back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListener != null) {
                mListener.onPwdConfirm(false, null, null);
            }
            dismiss();
            return true;
        }
        return false;
    }

    /**
     * 设置透明度
     */
    public void setWindowAlpha(float alpha) {
        // Changes the alpha of the host activity's window, not the dialog's, and does nothing when
        // detached.
        if (getActivity() != null) {
            WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
            attributes.alpha = alpha;
            getActivity().getWindow().setAttributes(attributes);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any dimming set through setWindowAlpha is undone whenever the dialog is dismissed.
        setWindowAlpha(1.0f);
        super.onDismiss(dialog);
    }

    /**
     * 密码校验回调
     */
    @Override
    public void onIsValidResult(int result, String pwd, String outDate) {
        // A result that arrives after the fragment is detached is ignored, and nothing is
        // reported.
        if (getActivity() == null) return;
            mPwdProgressBar.setVisibility(View.GONE);
            setClearVisiable(true);
            // 0 means success: the listener gets true with the password and the date string from
            // the check. Any other code shows a toast, reports false and still closes, so each
            // dialog allows one attempt.
            if (result == 0) {
                if (mListener != null) {
                    mListener.onPwdConfirm(true, pwd, outDate);
                }
                dismiss();
            } else {
                Toast.makeText(getActivity(), getString(R.string.playback_pwd_error_try_again), Toast.LENGTH_SHORT).show();
                if (mListener != null) {
                    mListener.onPwdConfirm(false, null, null);
                }
                dismiss();
            }
    }
}
