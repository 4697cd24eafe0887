/*
 * Runs the login screen. It collects a user name and password and enables the login button only
 * while both fields are non-empty. Every button click and the Facebook login callback go to one
 * LoginController, which calls back through the ILoginView methods here. The register and
 * forgot-password screens both return through request code 101 and refill the user name on
 * success, while other activity results go to the Facebook callback manager. A picture check can
 * interrupt a login, and passing it runs the controller's login again.
 */
package com.mm.android.easy4ip.login.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.customview.ClearEditText;
import com.mm.android.common.utility.StringUtility;
import com.mm.android.easy4ip.api.usermodule.ILocalUserProvider;
import com.mm.android.easy4ip.login.R;
import com.mm.android.easy4ip.login.controller.LoginController;
import com.mm.android.easy4ip.login.minterface.ILoginView;
import com.mm.android.easy4ip.login.picverify.PicVerifyFragment;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;
import com.mm.easy4ip.dhcommonlib.widget.PasswordEditText;

import java.util.Collections;

@Route(path = "/loginModule/activity/UserLoginActivity")
public class UserLoginActivity extends BaseActivity implements ILoginView, PicVerifyFragment.VerifyResultListener {

    private ClearEditText mUserNameEdit;
    private PasswordEditText mPasswordEdit;
    private TextView mLoginBtn;
    private CallbackManager mCallbackManager;
    private LoginController mLoginController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);
        initView();
        showExceptionDialog();
    }

    private void initView() {

        mUserNameEdit = findViewById(R.id.login_username);
        mPasswordEdit = findViewById(R.id.login_password);
        mLoginBtn = findViewById(R.id.login_btn);
        TextView forgetPwdBtn = findViewById(R.id.forget_password);
        TextView register = findViewById(R.id.register);
        TextView facebook = findViewById(R.id.login_facebook);

        // One controller instance handles the four buttons and the Facebook callback. It is also
        // kept in mLoginController so that onVerifyResult can resume the same login.
        LoginController controller = new LoginController(this, this);
        mLoginController = controller;
        mLoginBtn.setOnClickListener(controller);
        register.setOnClickListener(controller);
        forgetPwdBtn.setOnClickListener(controller);
        facebook.setOnClickListener(controller);

        mUserNameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str;
                String string = s.toString();
                int index = string.indexOf(" ");

                // When the filter changes the text, the filtered text replaces it and the cursor
                // moves to where the first space was. For example, "ab c" puts the cursor at index
                // 2.
                str = StringUtility.stringFilter(string, " ");
                if (!string.equals(str)) {
                    mUserNameEdit.setText(str);
                    mUserNameEdit.setSelection(index);
                }
                // The button state is rechecked after every edit, including edits the filter
                // makes.
                loginEnable();
            }
        });

        mPasswordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                loginEnable();
            }
        });


        // The callback manager has to exist before any Facebook login starts. onActivityResult
        // forwards every result that is not code 101 to it, and that is how the controller
        // receives the login outcome.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, controller);

        //添加记住用户名的功能
        ILocalUserProvider localUserProvider = ARouterUtil.createProvider("/userModule/provider/LocalUserProvider", ILocalUserProvider.class);
        // The stored name is filled in only when the provider reports user type 0.
        if (localUserProvider.getUserType() == 0) {
            setUserName(localUserProvider.getUserName());
        }

        // This sets the starting button state for the case where no name was filled in and no
        // watcher has fired yet.
        loginEnable();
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
    public String getUserName() {
        return mUserNameEdit.getEditableText().toString();
    }

    @Override
    public void setUserName(String userName) {
        // With a known name, the cursor goes to the end and focus moves to the password field. An
        // empty name leaves focus on the name field instead.
        if (userName.length() > 0) {
            mUserNameEdit.setText(userName);
            mUserNameEdit.setSelection(userName.length());
            mPasswordEdit.requestFocus();
        } else {
            mUserNameEdit.requestFocus();
        }
    }

    @Override
    public String getPassword() {
        return (mPasswordEdit.getText()).toString();
    }

    @Override
    public void setPassword(String password) {
        mPasswordEdit.setText(password);
    }

    @Override
    public void showToastInfo(String info) {
        showToast(info);
    }

    @Override
    public void showToastInfo(String info, int error) {
        showToast(info, error);
    }

    @Override
    public void loginSucceed(String loginInfo) {
        // The password is cleared before leaving, so it is not still in the field if this screen
        // is shown again.
        mPasswordEdit.setText("");
        // greenChannel makes ARouter skip its interceptors. The login reply reaches MainActivity
        // as the "serviceAddressInfo" extra.
        ARouter.getInstance().build("/app/activity/MainActivity").greenChannel()
                .withString("serviceAddressInfo", loginInfo)
                .navigation();
    }

    @Override
    public void loginEnable() {
        int pwdLength = getPassword().length();
        int nameLengh = getUserName().length();

        // For example, the name "bob" with an empty password gives a disabled button.
        if (pwdLength == 0 || nameLengh == 0) {
            mLoginBtn.setEnabled(false);
        } else {
            mLoginBtn.setEnabled(true);
        }
    }

    @Override
    public void showExceptionDialog() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }

        String msg = intent.getStringExtra("logoutMsg");
        // A missing or empty "logoutMsg" extra shows no dialog.
        if (msg == null || msg.length() <= 0) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getResources().getString(R.string.common_msg_tip));
        builder.setMessage(msg);
        // The dialog cannot be cancelled, so it closes only through its confirm button, whose
        // listener does nothing more.
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.common_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                }).create().show();
    }

    @Override
    public void gotoRegister() {
        Intent intent = new Intent();
        intent.setClass(UserLoginActivity.this, RegisterActivity.class);
        // gotoRegister sends stepType 0 and gotoForgetPwd sends 1 to the same RegisterActivity.
        // Both use code 101, so onActivityResult treats their results alike.
        intent.putExtra("stepType", 0);
        startActivityForResult(intent, 101);
    }

    @Override
    public void gotoForgetPwd() {
        Intent intent = new Intent();
        intent.setClass(UserLoginActivity.this, RegisterActivity.class);
        intent.putExtra("stepType", 1);
        startActivityForResult(intent, 101);
    }

    @Override
    public void loginFacebook() {
        LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("public_profile"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On code 101, only RESULT_OK refreshes the fields. The user name is read again from the
        // provider and the password is emptied. Any other result for 101 changes nothing.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                ILocalUserProvider localUserProvider = ARouterUtil.createProvider("/userModule/provider/LocalUserProvider", ILocalUserProvider.class);
                setUserName(localUserProvider.getUserName());
                setPassword("");
            }
        } else {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showPicVerifyView() {
        PicVerifyFragment mPicVerifyFragment = new PicVerifyFragment();
        mPicVerifyFragment.setVerifyResultListener(this);
        mPicVerifyFragment.setVerifyImageValidCodeMethod("Login");
        // The check is shown with an empty fragment tag. Its result comes back through
        // onVerifyResult.
        mPicVerifyFragment.show(getFragmentManager(), "");
    }

    @Override
    public void onVerifyResult(boolean result) {
        // Once the picture check has passed, the login it interrupted goes on.
        if (result) {
            // A failed check does nothing, and the login stays stopped.
            mLoginController.login();
        }
    }

}
