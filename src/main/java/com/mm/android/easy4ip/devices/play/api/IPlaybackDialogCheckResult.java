package com.mm.android.easy4ip.devices.play.api;

/** Told whether the password typed in the cloud record password dialog was accepted. */
public interface IPlaybackDialogCheckResult {
    void onPwdConfirm(boolean isSuccess, String pwdInput, String encryptPwd);
}
