/*
 * Abstract base for play controllers: it holds the view, the player and the play window taken from
 * it, declares the page, window and click callbacks each subclass handles, and offers helpers that
 * post data to a Handler.
 */
package com.mm.android.easy4ip.devices.play.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mm.Interface.IWindowListener;
import com.mm.android.easy4ip.devices.play.api.IPlayView;
import com.mm.android.easy4ipplayer.Easy4ipPlayer;
import com.mm.uc.PlayWindow;

public abstract class PlayBaseController {
    IPlayView mPlayView;
    PlayWindow mPlayWindow;
    Easy4ipPlayer mEasy4ipPlayer;

    /**
     * The play window is read from the player here, so ezPlayer must not be null, and the field is
     * not refreshed later.
     */
    public PlayBaseController(IPlayView view, Easy4ipPlayer ezPlayer) {
        mEasy4ipPlayer = ezPlayer;
        mPlayView = view;
        mPlayWindow = mEasy4ipPlayer.getPlayWindow();
    }

    public abstract void onHandleMessage(Message msg);

    public abstract void onPageChange(int oldPageIndex,int newPageIndex,int pageCount);

    public abstract boolean onWindowDBClick(int Index, int num);

    public abstract void onWindowSelected(int Index);

    public boolean isSoundOpen(int Index) {
        return mPlayView.isSoundOpen(Index);
    }

    public abstract void onMaximineWindowSize(int num, int screenWidth, int screenHeight);

    public abstract void onResumeWindowSize(int num, int screenWidth, int screenHeight);

    public abstract void onControlClick(int window, IWindowListener.ControlType type);

    public abstract void onSelectWinIndexChange(int oldIndex, int newIndex);

    public abstract void onClick(View v);

    public void postMessage(Handler handler, int what, Bundle bundle) {
        // obtainMessage reuses a pooled Message already targeted at this handler.
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Packs intValue under "num" and stringValue under "textName"; receivers must read those same
     * keys.
     */
    public void postMessage(Handler handler, int messageId, int intValue, String stringValue) {
        Message msg = handler.obtainMessage();
        msg.what = messageId;
        Bundle bundle = new Bundle();
        bundle.putInt("num", intValue);
        bundle.putString("textName", stringValue);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
