/*
 * Handles the title bar and the day picker of the alarm day pager. The left button closes the
 * view, the right one posts a "modeChange" message, and a picked day is passed straight to the
 * view.
 */
package com.mm.android.easy4ip.message.controller;

import android.os.Bundle;
import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.message.helper.MessageHelper;
import com.mm.android.easy4ip.message.minterface.IAlarmViewPagerView;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.easy4ip.share.views.MessageDateView;

public class AlarmViewPagerController extends BaseClickController implements MessageDateView.OnDayChangeListener {
    private IAlarmViewPagerView mView;

    public AlarmViewPagerController(IAlarmViewPagerView mView){
        this.mView = mView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                mView.viewFinish();
                break;
            case R.id.title_right:
                MessageHelper.postMessage(new Bundle(), "modeChange");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDayChangeClick(String day) {
        mView.changeDay(day);
    }
}
