/*
 * Routes clicks on the recording-plan edit screen to the view, after BaseClickController's own
 * onClick has handled the click. The start and end time rows call showStartTimeLayout and
 * showEndTimeLayout, the delete button calls delete, and the left title button closes the screen.
 */
package com.mm.android.easy4ip.devices.setting.controller;

import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.minterface.IModifyVideosPlanView;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;

public class ModifyVideosPlanController extends BaseClickController {

    private IModifyVideosPlanView mView;

    public ModifyVideosPlanController(IModifyVideosPlanView view) {
        this.mView = view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Ids not listed here get no handling beyond the base class.
        switch (v.getId()) {
            case R.id.start_time_layout:
                mView.showStartTimeLayout();
                break;
            case R.id.end_time_layout:
                mView.showEndTimeLayout();
                break;
            case R.id.plan_setting_delete:
                mView.delete();
                break;
            case R.id.title_left:
                mView.finishView();
                break;
            default:
                break;
        }
    }
}
