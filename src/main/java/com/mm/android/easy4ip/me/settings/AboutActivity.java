/*
 * Sets the layout, wires an AboutController to the title's back button and the icon, and asks it
 * for the version, which comes back through setAPPVersion. logEnable receives the logging state
 * after a switch and shows the matching toast; viewFinish closes the page.
 */
package com.mm.android.easy4ip.me.settings;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.me.settings.controller.AboutController;
import com.mm.android.easy4ip.me.settings.minterface.IAboutView;

/**
 * The about page: the app version; quick taps on the icon switch logging.
 */
public class AboutActivity extends BaseActivity implements IAboutView {
    @InjectView(R.id.me_settings_about_title)
    private CommonTitle mTitle;
    @InjectView(R.id.me_settings_about_icon)
    private ImageView mIcon;
    @InjectView(R.id.me_settings_about_version)
    private TextView mVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and the injected fields are used right after it
        // without any lookup here.
        setContentView(R.layout.me_settings_about);
        super.onCreate(savedInstanceState);
        AboutController controller = new AboutController(this, this);
        mTitle.setTitleText(R.string.me_settings_about);
        mTitle.setLeftListener(controller);
        mIcon.setOnClickListener(controller);
        controller.getAPPVersion();
    }

    @Override
    public void setAPPVersion(String version) {
        // The version fills the argument of the format string.
        mVersion.setText(getString(R.string.me_settings_about_version, version));
    }

    @Override
    public void logEnable(boolean enable) {
        showToast(enable ? R.string.me_settings_log_on : R.string.me_settings_log_off);
    }

    @Override
    public void viewFinish() {
        finish();
    }
}
