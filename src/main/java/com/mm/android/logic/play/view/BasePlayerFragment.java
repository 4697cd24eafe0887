/*
 * Gives each player screen one base class that is the play window's listener, the play manager's
 * callback and a message handler at once. Work reaches the screen as messages: postHandle packs a
 * window index and a text into a Bundle, postMessage queues it on mHandler, and the handler later
 * passes it to onHandleMessage. Every listener and callback method here is an empty stub, so a
 * screen overrides only the events it needs and the rest are ignored. A posted message is
 * delivered after the posting call returns, not inside it.
 */
package com.mm.android.logic.play.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mm.Interface.IWindowListener;
import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.baseclass.BaseHandler;
import com.mm.android.common.baseclass.IMessageHandler;
import com.mm.android.logic.play.control.PlayCallback;
import com.mm.uc.Direction;

/**
 * Base of the player screens: a main-thread handler whose messages come to onHandleMessage, the
 * play window's listener and the play manager's callback, each call doing nothing until a screen
 * overrides it (the boolean ones answer false: not handled).
 */
public class BasePlayerFragment extends BaseFragment implements IMessageHandler, IWindowListener, PlayCallback {

    /**
     * Created when the fragment object is constructed, so postMessage can be called before any
     * lifecycle step; passing this routes delivery to this fragment's onHandleMessage.
     */
    protected Handler mHandler = new BaseHandler(this);

    /**
     * Empty here, so any message posted before a screen overrides this is taken off the queue and
     * dropped.
     */
    @Override
    public void onHandleMessage(Message msg) {
    }

    /** Posts message what with the window index ("num") and a text ("textName"). */
    protected void postHandle(int num, String textName, int what) {
        // These keys must match the ones a screen's onHandleMessage reads back from msg.getData();
        // LivePreviewManager's play results use the same "num" and "textName" pair.
        Bundle bundle = new Bundle();
        bundle.putInt("num", num);
        bundle.putString("textName", textName);
        postMessage(what, bundle);
    }

    protected void postMessage(int what, Bundle bundle) {
        // obtainMessage takes a pooled Message with what already set; setData attaches the bundle,
        // and sendMessage appends it to the handler's queue, so the calling thread carries on at
        // once.
        Message msg = mHandler.obtainMessage(what);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    @Override public void onSplitNumber(int windowWidth, int windowHeight, int rowCount, int columnCount) {}
    @Override public void onTranslate(int winIndex, float x, float y) {}
    @Override public boolean onTranslateBegin(int winIndex) { return false; }
    @Override public boolean onTranslateEnd(int winIndex) { return false; }
    @Override public boolean onMoveWindowEnd(int fromIndex, float x, float y) { return false; }
    @Override public void onMoveWindowBegin(int srcIndex) {}
    @Override public void onMovingWindow(int index, float offsetX, float offsetY) {}
    @Override public boolean onEvent(EventType event, String arg1, String arg2) { return false; }
    @Override public void onPageChange(int curPage, int prePage, int pageCount) {}
    @Override public void onNoMorePage(boolean bNext) {}
    @Override public void onWindowSelected(int winIndex) {}
    @Override public void onWindowUnSelected(int winIndex) {}
    @Override public void onControlClick(int orgIndex, ControlType eControlType) {}
    @Override public boolean onWindowDBClick(int orgIndex, int newIndex) { return false; }
    @Override public boolean onWindowLongPressed(int orgIndex) { return false; }
    @Override public boolean onDirectionEvent(Direction directionEvent) { return false; }
    @Override public void onSlippingBegin(Direction directionEven) {}
    @Override public void onSlippingEnd(Direction directionEven) {}
    @Override public void onSlideTimeing(float spanTime) {}
    @Override public void onSlideTimeStart() {}
    @Override public void onSlideTimeEnd() {}
    @Override public void onSelectWinIndexChange(int newWinIndex, int oldWinIndex) {}
    @Override public void onSwapCell(int fromCell, int toCell) {}
    @Override public void onEZooming(int winIndex, float scale) {}
    @Override public void onEZoomBegin(int winIndex) {}
    @Override public void onEZoomEnd(int winIndex) {}
    @Override public void onPTZZooming(int winIndex, float scale) {}
    @Override public void onPTZZoomBegin(int winIndex) {}
    @Override public void onPTZZoomEnd(int winIndex, ZoomType zoom) {}
    @Override public boolean onWindowLongPressBegin(int cellIndex, Direction directionEven) { return false; }
    @Override public boolean onWindowLongPressing(int cellIndex, Direction directionEven) { return false; }
    @Override public boolean onWindowLongPressEnd(int cellIndex, Direction directionEven) { return false; }
    @Override public void onMaximineWindowSize(int winIndex, int width, int height) {}
    @Override public void onResumeWindowSize(int winIndex, int width, int height) {}

    /**
     * From here the methods come from PlayCallback; LivePreviewManager forwards
     * onStreamStartRequest, onStreamPlayed, onStreamSpeed and onDisConnect to its callback, so
     * they do something on a screen only once that screen overrides them.
     */
    @Override public void onOpenDeviceList(int winIndex) {}
    @Override public void onReflash(int winIndex) {}
    @Override public void onSnapResult(boolean result, String errorString) {}
    @Override public void onRecordResult(int winIndex, boolean result, String errorString) {}
    @Override public void onAudioChange(boolean enable) {}
    @Override public void onRecordStop(int winIndex, int result) {}
    @Override public void onDisConnect(String devSN, int devPort) {}
    @Override public void onCloseAll() {}
    @Override public void onChangeSplit(int split) {}
    /**
     * There are two onError overloads, and a screen has to override the one its manager calls,
     * because the other stays empty.
     */
    @Override public void onError(int errorCode, Bundle bundle) {}
    @Override public void onError(int errorCode) {}
    @Override public void onBeforPlay(int split, boolean isViewMode) {}
    @Override public void onAfterPlay(boolean isViewMode) {}
    @Override public void notifyFishBtn(boolean enable) {}
    @Override public void onStreamStartRequest(int winIndex) {}
    @Override public void onStreamPlayed(int winIndex) {}
    @Override public void onStreamSpeed(int winIndex, int speed) {}
    @Override public void onLoginResult(int winIndex, int code) {}
}
