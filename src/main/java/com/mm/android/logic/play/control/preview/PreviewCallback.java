package com.mm.android.logic.play.control.preview;

import com.mm.android.logic.play.control.PlayCallback;

/**
 * What the live preview manager tells its screen besides PlayCallback.
 */
public interface PreviewCallback extends PlayCallback {
    void onChangeMenuState(boolean isPlayBack, int winIndex);

    void onAutoTalkStop(long loginHandle);

    void onAutoTalkFalid(long loginHandle);

    void onStreamChange();

    void onVTOHangUp();

    void onMemoryBtnChange(boolean isOpenAll);

    int getCameraStreamType();
}
