/*
 * Reads email, password and code from its arguments and gives them to a RegisterCountryController,
 * which receives clicks on the country field and the register button and calls back through the
 * IRegisterCountryView methods. When the country field is empty, it is filled from the default
 * locale's country code through RegisterHelper. The country list is reached by its ARouter path
 * and answers in onActivityResult, which writes the chosen country into the field. getCountry
 * returns the field's text exactly as shown.
 */
package com.mm.android.easy4ip.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.easy4ip.login.LoginConstant;
import com.mm.android.easy4ip.login.R;
import com.mm.android.easy4ip.login.controller.RegisterCountryController;
import com.mm.android.easy4ip.login.helper.RegisterHelper;
import com.mm.android.easy4ip.login.minterface.IRegisterCountryView;

import java.util.Locale;

/**
 * Last step of registration: the country, first the phone's own, can be changed in the country
 * list; the register button makes the account from the earlier steps' email, password and code.
 */
public class RegisterCountryFragment extends BaseFragment implements IRegisterCountryView {

    private TextView mCountry;
    private TextView mRegister;
    private String mEmail;
    private String mPassword;
    private String mEmailCode;

    /**
     * Arguments keep the earlier steps' values across fragment recreation; onCreate reads them
     * back.
     */
    public static RegisterCountryFragment newInstance(String email, String password, String emailCode) {
        RegisterCountryFragment fragment = new RegisterCountryFragment();
        Bundle bundle = new Bundle();
        bundle.putString(LoginConstant.IntentKey.REGISTER_STEP_EMAIL, email);
        bundle.putString(LoginConstant.IntentKey.REGISTER_STEP_PASSWORD, password);
        bundle.putString(LoginConstant.IntentKey.REGISTER_STEP_CODE, emailCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mEmail = bundle.getString(LoginConstant.IntentKey.REGISTER_STEP_EMAIL);
            mPassword = bundle.getString(LoginConstant.IntentKey.REGISTER_STEP_PASSWORD);
            mEmailCode = bundle.getString(LoginConstant.IntentKey.REGISTER_STEP_CODE);
        }
    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RegisterHelper.initMainUI(true, true, getResources().getString(R.string.register_select_country));
        RegisterHelper.hideHint();
        View view = inflater.inflate(R.layout.register_step_country, container, false);
        mCountry = (TextView) view.findViewById(R.id.register_country);
        mRegister = (TextView) view.findViewById(R.id.register);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built after the activity exists, since it takes getActivity() and the views made in
        // onCreateChildView.
        RegisterCountryController controller = new RegisterCountryController(mEmail, mPassword, mEmailCode, getActivity(), this);
        mCountry.setOnClickListener(controller);
        mRegister.setOnClickListener(controller);
        // A field that already shows a country keeps it.
        if (mCountry.getText().length() == 0) {
            // getCountry() returns the region as a code such as "US"; RegisterHelper turns it into
            // the text shown.
            mCountry.setText(RegisterHelper.getCountryByCode(getActivity(), Locale.getDefault().getCountry()));
        }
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

    /** Opens the country list in its register mode, which answers with "registerCountry". */
    @Override
    public void gotoCountryList() {
        Postcard postcard = ARouter.getInstance().build("/app/activity/ModifyCountryActivity");
        // completion resolves the path to its destination class, so a plain Intent can be built
        // and started from this fragment.
        LogisticsCenter.completion(postcard);
        Intent intent = new Intent(getActivity(), postcard.getDestination());
        intent.putExtra("isRegister", true);
        // Started from the fragment, so the result comes to this fragment's onActivityResult with
        // the same request code.
        startActivityForResult(intent, LoginConstant.IntentCode.ACCOUNT_REGISTER_COUNTRY_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, a null Intent or another request code leaves the shown country
        // unchanged.
        if (requestCode == LoginConstant.IntentCode.ACCOUNT_REGISTER_COUNTRY_CODE
                && resultCode == Activity.RESULT_OK && data != null) {
            // A missing extra yields null, which leaves the field empty.
            mCountry.setText(data.getStringExtra(LoginConstant.IntentKey.REGISTER_STEP_COUNTRY));
        }
    }

    @Override
    public String getCountry() {
        return mCountry.getText().toString();
    }
}
