/*
 * Turns clicks on the two tab buttons into changeTab calls on the view. Any other id gets only the
 * base class handling.
 */
package com.mm.android.easy4ip.message.controller;

import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.message.minterface.IMessageTabView;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;

/**
 * Switches the message tab between the alarm list (0) and the system notices (1).
 */
public class MessageTabController extends BaseClickController {
    private IMessageTabView mView;

    public MessageTabController(IMessageTabView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        // The base class handling runs first for every click, whatever its id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.message_tab_alarm:
                mView.changeTab(0);
                break;
            case R.id.message_tab_system:
                mView.changeTab(1);
                break;
            default:
                break;
        }
    }
}
