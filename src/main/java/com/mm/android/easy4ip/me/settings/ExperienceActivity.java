/*
 * Sets the layout, wires an ExperienceController to the back button and the check box, then asks
 * it for the saved statistics setting. The check box's selected state is the only record of the
 * switch on this page: checkChange sets it and getCheckState reads it.
 */
package com.mm.android.easy4ip.me.settings;

import android.os.Bundle;
import android.widget.ImageView;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.me.settings.controller.ExperienceController;
import com.mm.android.easy4ip.me.settings.minterface.IExperienceView;

/**
 * The user experience page: one switch for the usage statistics.
 */
public class ExperienceActivity extends BaseActivity implements IExperienceView {
    @InjectView(R.id.me_settings_experience_title)
    private CommonTitle mTitle;
    @InjectView(R.id.me_settings_user_experience_checkbox)
    private ImageView mCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.me_settings_experience);
        super.onCreate(savedInstanceState);
        ExperienceController controller = new ExperienceController(this, this);
        mTitle.setTitleText(R.string.me_settings_experience);
        mTitle.setLeftListener(controller);
        mCheckBox.setOnClickListener(controller);
        // The page shows no state until checkChange is called.
        controller.getFlurryEnable();
    }

    @Override
    public void checkChange(boolean enable) {
        mCheckBox.setSelected(enable);
    }

    @Override
    public boolean getCheckState() {
        return mCheckBox.isSelected();
    }

    @Override
    public void viewFinish() {
        finish();
    }
}
