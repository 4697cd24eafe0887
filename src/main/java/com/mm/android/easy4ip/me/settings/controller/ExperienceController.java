/*
 * Manages the screen that turns Flurry usage reporting on or off. getFlurryEnable copies the
 * stored setting to the view's checkbox. A tap on the checkbox stores the opposite of the box's
 * current state, logs a matching Flurry event and updates the checkbox.
 */
package com.mm.android.easy4ip.me.settings.controller;

import android.content.Context;
import android.view.View;

import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.me.settings.minterface.IExperienceView;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.logic.utility.SharedPreferAccountUtility;

public class ExperienceController extends BaseClickController {
    private Context mContext;
    IExperienceView mExperienceView;

    public ExperienceController(Context context, IExperienceView iExperienceView) {
        mContext = context;
        mExperienceView = iExperienceView;
    }

    private void setFlurryEnable(boolean enable) {
        // The event is logged before the setting is stored, so the close event is still sent when
        // the user turns reporting off.
        if (enable == true) {
            FlurryUtility.logEvent(mContext,"meUserExperienceOpen");
        } else {
            FlurryUtility.logEvent(mContext,"meUserExperienceClose");
        }
        SharedPreferAccountUtility.setEnableFlurry(enable);
        mExperienceView.checkChange(enable);
    }

    /**
     * Only syncs the checkbox with the stored setting and writes nothing.
     */
    public void getFlurryEnable() {
        boolean enable = SharedPreferAccountUtility.enableFlurry();
        mExperienceView.checkChange(enable);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.title_left:
                mExperienceView.viewFinish();
                break;
            case R.id.me_settings_user_experience_checkbox:
                // The new value is the inverse of the checkbox state the view reports at the time
                // of the click.
                setFlurryEnable(!mExperienceView.getCheckState());
                break;
        }
    }
}
