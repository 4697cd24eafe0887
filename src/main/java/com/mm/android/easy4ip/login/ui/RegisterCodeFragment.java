/*
 * Reads the email, count-down seconds and step type from its arguments, builds the code page, and
 * hands clicks on the count-down link and the next button to a RegisterCodeController. The
 * controller answers through the IRegisterCodeView methods below. The next button is enabled only
 * while the code field holds at least one character. A count-down runs on the link from the moment
 * the page is shown; startCountDown cancels the running one before making another, and
 * onDestroyView cancels it so it stops with the view. Once the controller accepts the code,
 * gotoRegisterPwd moves on to the password step.
 */
package com.mm.android.easy4ip.login.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.easy4ip.login.LoginConstant;
import com.mm.android.easy4ip.login.R;
import com.mm.android.easy4ip.login.controller.RegisterCodeController;
import com.mm.android.easy4ip.login.helper.RegisterHelper;
import com.mm.android.easy4ip.login.helper.TextViewCountDownHelper;
import com.mm.android.easy4ip.login.minterface.IRegisterCodeView;

/**
 * Code step of registration and password reset: the code mailed to the address from the email
 * step is typed here; the count-down link sends a new code once it has run out.
 */
public class RegisterCodeFragment extends BaseFragment implements IRegisterCodeView {

    private EditText mCode;
    private TextView mCountDown;
    private Button mNext;
    /**
     * Null until the first startCountDown; at most one is kept, and the older one is cancelled
     * when it is replaced.
     */
    private TextViewCountDownHelper mCountDownHelper;
    private String mEmail;
    /**
     * Only handed on to the controller; this class does not read it otherwise.
     */
    private int mStepType;
    private int mCountTime;

    /**
     * Stores the three values as arguments, so onCreate can read them back also when the framework
     * recreates the fragment.
     */
    public static RegisterCodeFragment newInstance(String email, int countTime, int stepType) {
        RegisterCodeFragment fragment = new RegisterCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(LoginConstant.IntentKey.REGISTER_STEP_EMAIL, email);
        bundle.putInt(LoginConstant.IntentKey.REGISTER_STEP_COUNT_DOWN, countTime);
        bundle.putInt(LoginConstant.IntentKey.STEP_TYPE, stepType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mEmail = bundle.getString(LoginConstant.IntentKey.REGISTER_STEP_EMAIL);
            // Bundle.getInt gives 0 for a missing key, which would start a count-down of zero
            // length.
            mCountTime = bundle.getInt(LoginConstant.IntentKey.REGISTER_STEP_COUNT_DOWN);
            mStepType = bundle.getInt(LoginConstant.IntentKey.STEP_TYPE);
        }
    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RegisterHelper.initMainUI(true, true, getResources().getString(R.string.register_input_code));
        RegisterHelper.hideHint();
        View view = inflater.inflate(R.layout.register_step_code, container, false);
        mCode = (EditText) view.findViewById(R.id.register_code);
        mCountDown = (TextView) view.findViewById(R.id.register_code_count_down);
        mNext = (Button) view.findViewById(R.id.register_code_next);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here because it needs the activity and the views from onCreateChildView, and both
        // are ready by now.
        RegisterCodeController controller = new RegisterCodeController(getActivity(), mEmail, mStepType, this);
        mCountDown.setOnClickListener(controller);
        mNext.setOnClickListener(controller);
        // Starts disabled because afterTextChanged only runs on edits, and the field is empty at
        // first.
        mNext.setEnabled(false);
        mCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the shared hint.
                RegisterHelper.hideHint();
            }

            @Override
            public void afterTextChanged(Editable s) {
                mNext.setEnabled(s.length() > 0);
            }
        });
        // Uses the seconds passed to newInstance; the controller can restart it later through
        // startCountDown.
        startCountDown(mCountTime);
    }

    @Override
    public void onDestroyView() {
        // Null if onActivityCreated never ran; cancelling keeps the helper from updating a view
        // that is gone.
        if (mCountDownHelper != null) {
            mCountDownHelper.cancel();
        }
        super.onDestroyView();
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
    public void showToastInfo(String msg) {
        showToast(msg);
    }

    @Override
    public void startCountDown(int seconds) {
        if (mCountDownHelper != null) {
            mCountDownHelper.cancel();
        }
        // The long literal makes the product a long: 60 seconds gives 60000 ms with 1000 ms ticks,
        // and a large count cannot overflow int.
        mCountDownHelper = new TextViewCountDownHelper(getActivity(), mCountDown, seconds * 1000L, 1000);
        mCountDownHelper.start();
    }

    @Override
    public String getEmailCode() {
        return mCode.getText().toString();
    }

    @Override
    public void gotoRegisterPwd(String userEmail, String emailCode, int type) {
        RegisterPwdFragment fragment = RegisterPwdFragment.newInstance(userEmail, emailCode, type);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.add_device_fragment_in, R.anim.add_device_fragment_out);
        // Kept on the back stack so back returns to this step; commitAllowingStateLoss does not
        // throw after the state is saved, but such a commit can be lost if the activity is
        // recreated.
        transaction.replace(R.id.register_fragment, fragment).addToBackStack(null).commitAllowingStateLoss();
    }
}
