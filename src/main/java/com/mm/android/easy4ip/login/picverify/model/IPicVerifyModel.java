package com.mm.android.easy4ip.login.picverify.model;

import rx.Observable;

/**
 * Server calls of the picture check. Each observable emits the server's JSON answer.
 */
public interface IPicVerifyModel {

    Observable<String> getImageValidCode();

    Observable<String> verifyImageValidCode(String codeId, String verifyCode, String verifyImageValidCodeMethod);
}
