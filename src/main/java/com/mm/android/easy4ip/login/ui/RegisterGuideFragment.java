/*
 * Shows the first registration screen, with a start button and an underlined policy link, both
 * handled by this fragment's onClick. Start swaps in RegisterEmailFragment in step 0
 * (registration) in the register_fragment container and keeps this screen on the back stack. The
 * link hands off to RegisterHelper.
 */
package com.mm.android.easy4ip.login.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.easy4ip.login.R;
import com.mm.android.easy4ip.login.helper.RegisterHelper;

public class RegisterGuideFragment extends BaseFragment implements View.OnClickListener {

    /** 开始按钮 */
    private Button mStartBtn;
    /** 跳转Easy4ip用户协议和隐私政策 */
    private TextView mGoPolicy;

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets up the host's title bar for this screen and clears any hint left by a later step
        // when the user comes back.
        RegisterHelper.initMainUI(false, false, getResources().getString(R.string.register_easy4ip));
        RegisterHelper.hideHint();
        View view = inflater.inflate(R.layout.register_step_guide, container, false);
        mStartBtn = (Button) view.findViewById(R.id.register_guide_start);
        mGoPolicy = (TextView) view.findViewById(R.id.easy4ip_privacy_policy);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        // setFlags replaces every paint flag with the underline flag alone, so anti-aliasing has
        // to be turned back on after it.
        mGoPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mGoPolicy.getPaint().setAntiAlias(true);
        mStartBtn.setOnClickListener(this);
        mGoPolicy.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.register_guide_start) {
            // Step type 0 starts the email step in registration mode rather than recovery.
            RegisterEmailFragment emailFragment = RegisterEmailFragment.newInstance(0);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.add_device_fragment_in, R.anim.add_device_fragment_out);
            transaction.replace(R.id.register_fragment, emailFragment).addToBackStack(null).commitAllowingStateLoss();
        } else if (id == R.id.easy4ip_privacy_policy) {
            RegisterHelper.gotoEasy4ipPolicy(getActivity());
        }
    }

}
