/*
 * Callbacks the controller uses on the dialog: the clear button, clearing the input, and the
 * password check result.
 */
package com.mm.android.easy4ip.devices.play.api;

/** The cloud record password dialog. */
public interface IPlaybackDialogCheck {
    void setClearVisiable(boolean visiable);

    void clearEditContent();

    void onIsValidResult(int result, String pwd, String encryptPwd);
}
