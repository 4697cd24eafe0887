/*
 * Closes the view when the title's left button is clicked. super.onClick runs first for every
 * click, and any other id does nothing further.
 */
package com.mm.android.easy4ip.message.controller;

import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.message.minterface.ISystemDetailView;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;

/**
 * The notice page's back button.
 */
public class SystemDetailController extends BaseClickController {
    private ISystemDetailView mView;

    public SystemDetailController(ISystemDetailView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left) {
            mView.viewFinish();
        }
    }
}
