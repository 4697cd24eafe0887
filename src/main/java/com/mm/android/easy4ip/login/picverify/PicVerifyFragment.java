/*
 * Shows a modal dialog in which the user types the code from a server-supplied picture and submits
 * it for checking. Once the activity exists, it creates a PicVerifyController, which fetches the
 * picture and handles clicks on the picture, the cancel icon and the submit button. The controller
 * then calls back showPicVerifyCode or showVerifyCodeResult on the main thread. Each check outcome
 * is stored and passed to an optional VerifyResultListener, and one progress dialog is shared by
 * both requests.
 */
package com.mm.android.easy4ip.login.picverify;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.common.customview.MyProgressDialog;
import com.mm.android.common.utility.UIUtility;
import com.mm.android.easy4ip.login.R;
import com.mm.android.easy4ip.login.entity.PicVerifyInfo;
import com.mm.android.easy4ip.login.picverify.controller.PicVerifyController;
import com.mm.android.logic.utility.ErrorHelper;

public class PicVerifyFragment extends DialogFragment implements IPicVerifyView {

    private ImageView mVerifyCodeIv, mVerifyCancelIv;
    private TextView mVefifyTv;
    private EditText mVerifyCodeEt;
    private PicVerifyController mPicVerifyController;
    private VerifyResultListener mListener;
    /**
     * Set by the caller; the controller forwards it with each check request.
     */
    private String mVerifyImageValidCodeMethod;

    @Override
    public String getVerifyImageValidCodeMethod() {
        return mVerifyImageValidCodeMethod;
    }

    public void setVerifyImageValidCodeMethod(String verifyImageValidCodeMethod) {
        this.mVerifyImageValidCodeMethod = verifyImageValidCodeMethod;
    }

    public void setVerifyResultListener(VerifyResultListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title bar; 0 selects the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pic_verify, container, false);
        initView(view);
        // Taps outside the dialog leave it open.
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup waits until here so the views exist and getActivity can host the progress dialog.
        initData();
    }

    private void initView(View view) {
        mVerifyCodeIv = (ImageView) view.findViewById(R.id.verify_img);
        mVerifyCancelIv = (ImageView) view.findViewById(R.id.cancel);
        mVerifyCodeEt = (EditText) view.findViewById(R.id.verify_code_et);
        mVefifyTv = (TextView) view.findViewById(R.id.verify);

    }

    private void initData() {
        // The submit button starts disabled and is enabled only while the input holds exactly four
        // characters; typing a fifth disables it again.
        UIUtility.setEnabledEX(false, mVefifyTv);
        mVerifyCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                UIUtility.setEnabledEX(s.length() == 4, mVefifyTv);
            }
        });

        // The controller is needed both for the first picture request and as the click listener of
        // all three controls.
        mPicVerifyController = new PicVerifyController(this);
        mPicVerifyController.getImageValidCode();

        mVerifyCodeIv.setOnClickListener(mPicVerifyController);
        mVerifyCancelIv.setOnClickListener(mPicVerifyController);
        mVefifyTv.setOnClickListener(mPicVerifyController);

    }

    /**
     * On success the picture's Base64 text is decoded without line wrapping into bytes and then
     * into a bitmap. Any other code shows a network error toast, which is skipped if the fragment
     * is already detached.
     */
    @Override
    public void showPicVerifyCode(int resultCode, PicVerifyInfo picVerifyResult) {
        hideProgressDialog();
        if (resultCode == ErrorHelper.SUCCESS) {
            String verifyCodeBase64Info = picVerifyResult.getImgBase64Info();
            byte[] decoderbyte = Base64.decode(verifyCodeBase64Info.getBytes(), Base64.NO_WRAP);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decoderbyte, 0, decoderbyte.length);
            mVerifyCodeIv.setImageBitmap(bitmap);
        } else {
            if(getActivity() != null) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.common_network_exception), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Outcome of the latest check; false until one succeeds, and left as is on cancel.
     */
    private boolean mVerifyResult;

    /**
     * Success stores true and closes the dialog. 40219 and 40220 show their own messages and fetch
     * a fresh picture for a retry. CANCLE keeps the stored outcome, and any other code is shown as
     * a network failure. The listener then always gets the stored outcome, so a cancel before any
     * success reports false.
     */
    @Override
    public void showVerifyCodeResult(int resultCode) {
        hideProgressDialog();
        if (resultCode == ErrorHelper.SUCCESS) {
            mVerifyResult = true;
            dismiss();
        } else if (resultCode == 40219) {
            showToastInfo(getString(R.string.verify_code_not_exit_or_expired));
            mVerifyResult = false;
            mPicVerifyController.getImageValidCode();
        } else if (resultCode == 40220) {
            showToastInfo(getString(R.string.add_device_code_error));
            mVerifyResult = false;
            mPicVerifyController.getImageValidCode();
        } else if (resultCode == PicVerifyController.CANCLE) {
            // cancelled by the user: the previous result is reported unchanged
        } else {
            mVerifyResult = false;
            showToastInfo(getString(R.string.common_network_exception));
        }
        if (mListener != null) {
            mListener.onVerifyResult(mVerifyResult);
        }
    }

    @Override
    public String getVerifyCode() {
        return mVerifyCodeEt.getText().toString();
    }

    @Override
    public void showToastInfo(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void dismissPicVerifyView() {
        dismiss();
    }

    public interface VerifyResultListener {
        void onVerifyResult(boolean isSuccess);
    }

    /**
     * Created lazily in showProgressDialog and nulled in hideProgressDialog, so a hide followed by
     * a show builds a new dialog.
     */
    private MyProgressDialog mProgressDialog = null;

    /**
     * Returns early if the dialog is already showing; msg is applied only when a hidden existing
     * dialog is reused.
     */
    @Override
    public void showProgressDialog(String msg, boolean canCancel) {
        if (mProgressDialog == null) {
            mProgressDialog = new MyProgressDialog(getActivity());
            mProgressDialog.setCancelable(canCancel);

        } else {
            if (mProgressDialog.isShowing()) {
                return;
            }
            mProgressDialog.setMessage(msg);
            mProgressDialog.setCancelable(canCancel);
        }
        mProgressDialog.show();
    }

    /**
     * If the fragment is detached, the reference is dropped without dismissing. Otherwise a
     * showing dialog is dismissed and released, and a hidden one is kept.
     */
    @Override
    public void hideProgressDialog() {
        if (getActivity() == null) {
            mProgressDialog = null;
            return;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
