/*
 * Routes three clicks on the registration screen to the view: to go to login, to open the link, or
 * to go back. No request is made and other ids are ignored.
 */
package com.mm.android.easy4ip.login.controller;

import android.view.View;

import com.mm.android.easy4ip.login.R;
import com.mm.android.easy4ip.login.minterface.IRegisterView;
import com.mm.easy4ip.dhcommonlib.base.BaseClickController;

public class RegisterController extends BaseClickController {

    private IRegisterView mView;

    public RegisterController(IRegisterView baseView) {
        mView = baseView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.go_login) {
            mView.gotoLogin();
        } else if (id == R.id.register_hyperlink) {
            mView.goHyperlink();
        } else if (id == R.id.register_back) {
            mView.viewBack();
        }
    }
}
