package com.mm.android.easy4ip.share.basecontroller;

import android.content.Context;

/** What the talk handler needs from a screen that plays video: its context, dialogs and talk button. */
public interface IBasePreview {
    Context getContext();

    void showProDiaolg(int resId, boolean cancelable);

    void hideProDialog();

    void showToastInfo(int resId);

    void showToastInfo(String msgInfo);

    /** Shows the talk button as talking (true) or idle (false). */
    void changeTalkBtnState(boolean talking);

    /** Leaves the screen. */
    void exit();
}
