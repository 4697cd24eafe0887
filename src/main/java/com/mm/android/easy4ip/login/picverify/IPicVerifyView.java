/*
 * Contract between the picture check controller and its screen: the controller drives progress,
 * pictures and check results through it, and reads the typed code and method from it.
 */
package com.mm.android.easy4ip.login.picverify;

import com.mm.android.easy4ip.login.entity.PicVerifyInfo;

public interface IPicVerifyView {
    void hideProgressDialog();

    void showProgressDialog(String msg, boolean canCancel);

    void showToastInfo(String msg);

    void showPicVerifyCode(int resultCode,PicVerifyInfo picVerifyResult);

    void showVerifyCodeResult(int resultCode);

    String getVerifyCode();

    void dismissPicVerifyView();

    String getVerifyImageValidCodeMethod();

}
