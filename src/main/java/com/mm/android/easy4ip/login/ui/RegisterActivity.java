/*
 * Hosts one step fragment at a time in R.id.register_fragment and keeps the screen around it in
 * step: RegisterController receives the back, login and policy-link clicks, and RegisterEvents
 * from the steps set the title, link visibility and hint. The first step is chosen only on a fresh
 * start; after recreation the fragment manager restores the current step. A KeyBoardListenerView
 * root moves the title bar off screen while the keyboard is up and is released in onDestroy.
 */
package com.mm.android.easy4ip.login.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseFragmentActivity;
import com.mm.android.common.baseclass.MessageEvent;
import com.mm.android.easy4ip.login.LoginConstant;
import com.mm.android.easy4ip.login.R;
import com.mm.android.easy4ip.login.controller.RegisterController;
import com.mm.android.easy4ip.login.event.RegisterEvent;
import com.mm.android.easy4ip.login.helper.RegisterHelper;
import com.mm.android.easy4ip.login.minterface.IRegisterView;
import com.mm.android.easy4ip.login.widget.KeyBoardListenerView;

/**
 * Hosts the steps of registration ("stepType" 0, from the guide) and of a password reset
 * ("stepType" 1, from the email step). The steps drive its title, back and login links and hint
 * line through RegisterEvents; the last step's STEP_FINISH closes it with RESULT_OK.
 */
public class RegisterActivity extends BaseFragmentActivity implements IRegisterView {

    private TextView mTitle;
    private TextView mBack;
    private TextView mGoLogin;
    private TextView mHint;
    private KeyBoardListenerView mRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mTitle = (TextView) findViewById(R.id.register_title);
        mBack = (TextView) findViewById(R.id.register_back);
        mGoLogin = (TextView) findViewById(R.id.go_login);
        mHint = (TextView) findViewById(R.id.register_hint);

        // One controller listens for back, go-login and the policy link.
        RegisterController controller = new RegisterController(this);
        mBack.setOnClickListener(controller);
        mGoLogin.setOnClickListener(controller);
        findViewById(R.id.register_hyperlink).setOnClickListener(controller);

        // While the keyboard is up the screen scrolls past the title bar, so the step's fields
        // and its button stay in view.
        mRoot = (KeyBoardListenerView) findViewById(R.id.register_root);
        // The title's parent counts as the title bar, whose height sets the scroll: with a 48 px
        // bar the root scrolls to y=48 when the keyboard opens and back to 0 when it closes.
        final View titleBar = (View) mTitle.getParent();
        mRoot.setKeyBoardListener(this, mRoot, new KeyBoardListenerView.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow) {
                int y = isShow ? titleBar.getHeight() : 0;
                // Scrolls only when the offset differs, so repeated events for the same keyboard
                // state do nothing.
                if (mRoot.getScrollY() != y) {
                    RegisterHelper.scrollToPosition(mRoot, 0, y);
                }
            }
        });

        // Skipped after recreation, since replacing the step would throw away the one the fragment
        // manager restored.
        if (savedInstanceState == null) {
            // A missing extra defaults to REGISTER_STEP, so any value other than FORGET_STEP opens
            // the guide.
            if (getIntent().getIntExtra(LoginConstant.IntentKey.STEP_TYPE, RegisterHelper.REGISTER_STEP)
                    == RegisterHelper.FORGET_STEP) {
                switchEmailFragment();
            } else {
                switchGuideFragment();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The keyboard listener is released before the activity itself tears down.
        mRoot.destroy();
        super.onDestroy();
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // Other MessageEvents get only the base class handling above.
        if (!(event instanceof RegisterEvent)) {
            return;
        }
        Bundle bundle = event.getmBundle();
        switch (bundle.getInt(LoginConstant.IntentKey.REGISTER_EVENT_TYPE)) {
            case RegisterEvent.INIT_MAIN_UI:
                // INVISIBLE rather than GONE keeps the hidden links' space in the layout.
                mBack.setVisibility(bundle.getBoolean(LoginConstant.IntentKey.REGISTER_STEP_BACK_IS_SHOW)
                        ? View.VISIBLE : View.INVISIBLE);
                mGoLogin.setVisibility(bundle.getBoolean(LoginConstant.IntentKey.REGISTER_STEP_LOGIN_IS_SHOW)
                        ? View.VISIBLE : View.INVISIBLE);
                mTitle.setText(bundle.getString(LoginConstant.IntentKey.REGISTER_STEP_TITLE));
                break;
            case RegisterEvent.UPDATE_HINT:
                // A missing hint type or error reads as 0, so no error code is appended.
                if (bundle.getBoolean(LoginConstant.IntentKey.REGISTER_STEP_HINT_IS_SHOW)) {
                    showHint(bundle.getInt(LoginConstant.IntentKey.REGISTER_STEP_HINT_TYPE),
                            bundle.getString(LoginConstant.IntentKey.REGISTER_STEP_HINT),
                            bundle.getInt(LoginConstant.IntentKey.REGISTER_STEP_ERROR));
                } else {
                    hideHint();
                }
                break;
            case RegisterEvent.STEP_FINISH:
                viewFinish();
                break;
            default:
                break;
        }
    }

    @Override
    public void gotoLogin() {
        // Closes without setResult, so the caller gets RESULT_CANCELED rather than the RESULT_OK
        // of viewFinish.
        finish();
    }

    @Override
    public void goHyperlink() {
        RegisterHelper.gotoEasy4ipPolicy(this);
    }

    @Override
    public void showHint(int type, String hint) {
        // Error 0 appends nothing.
        showHint(type, hint, 0);
    }

    /**
     * An error hint shows in the error colour; a non-zero error code follows the text in brackets.
     */
    @Override
    public void showHint(int type, String hint, int error) {
        // Example: hint "Code wrong" with error 3 shows "Code wrong(3)"; with error 0 the hint
        // shows alone.
        mHint.setText(error != 0 ? hint + "(" + error + ")" : hint);
        mHint.setTextColor(getResources().getColor(type == RegisterHelper.HINT_TYPE_ERROR
                ? R.color.register_hint_error : R.color.register_hint_normal));
        mHint.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideHint() {
        // INVISIBLE keeps the hint line's space, so the form does not jump when it comes and goes.
        mHint.setVisibility(View.INVISIBLE);
    }

    @Override
    public void switchEmailFragment() {
        // The email step opens in forget-password mode.
        showStep(RegisterEmailFragment.newInstance(RegisterHelper.FORGET_STEP));
    }

    @Override
    public void switchGuideFragment() {
        showStep(new RegisterGuideFragment());
    }

    private void showStep(android.support.v4.app.Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // No addToBackStack, so a step shown here is not on the back stack;
        // commitAllowingStateLoss lets the switch go through even after state is saved, at the
        // cost of it not being restored.
        transaction.replace(R.id.register_fragment, fragment).commitAllowingStateLoss();
    }

    /** Back goes to the previous step, and from the first step closes the screen. */
    @Override
    public void viewBack() {
        // Steps pushed onto the back stack pop one by one; with none left, the screen closes
        // without RESULT_OK.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void viewFinish() {
        // The result is set before finish so the caller receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }
}
