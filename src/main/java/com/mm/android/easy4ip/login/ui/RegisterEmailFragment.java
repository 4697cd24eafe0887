/*
 * Runs the email or account step of two flows, picked by a step type passed in the fragment
 * arguments: registration (0, the default) and password recovery (1). onCreate reads the step type
 * before onCreateChildView uses it to pick the title, and init later uses it for the input hint
 * and onStart/onStop for the timed analytics event names. Typing strips filtered characters and
 * enables the send button only for non-empty input. The button's clicks go to
 * RegisterEmailController, which drives this fragment back through the IRegisterEmailView methods
 * to show progress, open a picture-verification dialog or move on to the code screen.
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

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.customview.ClearEditText;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.common.utility.StringUtility;
import com.mm.android.easy4ip.login.R;
import com.mm.android.easy4ip.login.controller.RegisterEmailController;
import com.mm.android.easy4ip.login.helper.RegisterHelper;
import com.mm.android.easy4ip.login.minterface.IRegisterEmailView;
import com.mm.android.easy4ip.login.picverify.PicVerifyFragment;

public class RegisterEmailFragment extends BaseFragment implements IRegisterEmailView, PicVerifyFragment.VerifyResultListener {
    /** 邮箱 */
    private ClearEditText mEmailEditText;
    /** 下一步按钮 */
    private Button mSendBtn;

    /** 步骤:0,1 */
    private int mStepType;
    private boolean mVerifyResult;

    /**
     * Keeps the step type in the arguments Bundle under "stepType", which onCreate reads back, so
     * it is restored along with the fragment when the framework recreates it.
     */
    public static RegisterEmailFragment newInstance(int type) {
        RegisterEmailFragment fragment = new RegisterEmailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("stepType", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives 0, and with no arguments at all the field also stays 0, so both
            // cases fall back to the registration flow.
            mStepType = bundle.getInt("stepType", 0);
        }
    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only 1 selects the recovery title; any other value, including 0, is treated as
        // registration.
        if (mStepType == 1) {
            RegisterHelper.initMainUI(true, false, getResources().getString(R.string.user_register_findback_password));
        } else {
            RegisterHelper.initMainUI(true, true, getResources().getString(R.string.register_email));
        }
        RegisterHelper.hideHint();
        View view = inflater.inflate(R.layout.register_step_email, container, false);
        mEmailEditText = (ClearEditText) view.findViewById(R.id.register_email);
        mSendBtn = (Button) view.findViewById(R.id.register_email_send);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each started timed event is ended in onStop under the same key, so the two branches must
        // keep matching names.
        if (mStepType == 1) {
            FlurryUtility.startTimeEvent(getActivity(), "forgetAccountDuration");
        } else {
            FlurryUtility.startTimeEvent(getActivity(), "registerEmailDuration");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mStepType == 1) {
            FlurryUtility.endTimedEvent(getActivity(), "forgetAccountDuration");
        } else {
            FlurryUtility.endTimedEvent(getActivity(), "registerEmailDuration");
        }
    }

    private void init() {
        // The controller gets the step type and this view, and it becomes the send button's click
        // listener.
        RegisterEmailController registerEmailController = new RegisterEmailController(mStepType, getActivity(), this);
        // In recovery the field asks for a user name rather than an email.
        if (mStepType == 1) {
            mEmailEditText.setHint(getResources().getString(R.string.register_input_user_name));
        } else {
            mEmailEditText.setHint(getResources().getString(R.string.login_input_email));
        }
        mSendBtn.setOnClickListener(registerEmailController);
        mEmailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                RegisterHelper.hideHint();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String edit = editable.toString();
                // If filtering changed the text, it is written back with the cursor moved to the
                // end; otherwise setText would leave the cursor at the start. setText fires this
                // watcher again, and that nested call stops once the filter returns the text
                // unchanged.
                String newText = StringUtility.stringFilter(edit, " ");
                if (!edit.equals(newText)) {
                    mEmailEditText.setText(newText);
                    mEmailEditText.setSelection(newText.length());
                }

                // Reads the field again rather than using edit, because setText above may have
                // changed it; an empty field disables sending.
                if (mEmailEditText.getText().toString().length() == 0) {
                    mSendBtn.setEnabled(false);
                } else {
                    mSendBtn.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void showProgress() {
        showProgressDialog("", false);
    }

    @Override
    public void showPicVerifyFragment() {
        PicVerifyFragment picVerifyFragment = new PicVerifyFragment();
        picVerifyFragment.setVerifyResultListener(this);
        // The dialog gets this method-name string and reports back through onVerifyResult. It is
        // shown with the activity's framework FragmentManager, not the support one used for the
        // transactions below.
        picVerifyFragment.setVerifyImageValidCodeMethod("GetValidCodeToEmail");
        picVerifyFragment.show(getActivity().getFragmentManager(), "");
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }

    @Override
    public void gotoRegisterCode(int countTime, String email) {
        // Passes the email, the countdown value from the controller and the same step type on to
        // the code screen.
        RegisterCodeFragment fragment = RegisterCodeFragment.newInstance(email, countTime, mStepType);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.add_device_fragment_in, R.anim.add_device_fragment_out);
        // Added to the back stack, so Back returns to this screen; commitAllowingStateLoss lets
        // the commit go through even after state was saved, and the change is then lost if the
        // activity is restored.
        transaction.replace(R.id.register_fragment, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public String getUserEmail() {
        return mEmailEditText.getText().toString();
    }

    @Override
    public void showToastInfo(String info) {
        showToast(info);
    }

    @Override
    public void onVerifyResult(boolean result) {
        mVerifyResult = result;
    }
}
