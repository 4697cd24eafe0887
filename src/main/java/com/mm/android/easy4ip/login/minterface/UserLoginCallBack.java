/*
 * Single-method callback that receives a login outcome as an integer code.
 */
package com.mm.android.easy4ip.login.minterface;

public interface UserLoginCallBack {
    void onLoginResult(int result);
}
