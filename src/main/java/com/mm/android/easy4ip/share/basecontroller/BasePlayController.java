/*
 * Gives play controllers a do-nothing default for every window-listener callback and for a second
 * set of play-result callbacks, so a controller can be handed to a play window as its listener and
 * still override only what it reacts to. Nothing here keeps state or calls anything else, so each
 * default is independent of the others and of call order.
 */
package com.mm.android.easy4ip.share.basecontroller;

import com.mm.Interface.IWindowListener;
import com.mm.uc.Direction;

/**
 * Base of the play controllers: a click controller that also receives the play window's events.
 * Every window event is ignored here (a boolean event reports it was not handled); each controller
 * overrides the events it acts on.
 */
public class BasePlayController extends BaseClickController implements IWindowListener {

    @Override
    public void onSplitNumber(int windowWidth, int windowHeight, int rowCount, int columnCount) {
    }

    /**
     * The translate, move and zoom callbacks come in begin, ongoing and end groups; a subclass
     * that reacts to one part usually overrides all of its group, since each one here is separate.
     */
    @Override
    public void onTranslate(int winIndex, float x, float y) {
    }

    /**
     * A subclass that acts on a drag must override this and return true; the default false applies
     * to every window.
     */
    @Override
    public boolean onTranslateBegin(int winIndex) {
        return false;
    }

    @Override
    public boolean onTranslateEnd(int winIndex) {
        return false;
    }

    @Override
    public boolean onMoveWindowEnd(int fromIndex, float x, float y) {
        return false;
    }

    @Override
    public void onMoveWindowBegin(int srcIndex) {
    }

    @Override
    public void onMovingWindow(int index, float offsetX, float offsetY) {
    }

    /**
     * One default covers every EventType value, with both string arguments ignored.
     */
    @Override
    public boolean onEvent(IWindowListener.EventType event, String arg1, String arg2) {
        return false;
    }

    @Override
    public void onPageChange(int curPage, int prePage, int pageCount) {
    }

    @Override
    public void onNoMorePage(boolean bNext) {
    }

    @Override
    public void onWindowSelected(int winIndex) {
    }

    @Override
    public void onWindowUnSelected(int winIndex) {
    }

    @Override
    public void onControlClick(int orgIndex, IWindowListener.ControlType eControlType) {
    }

    /**
     * Double click, long press and direction gestures all return false unless overridden.
     */
    @Override
    public boolean onWindowDBClick(int orgIndex, int newIndex) {
        return false;
    }

    @Override
    public boolean onWindowLongPressed(int orgIndex) {
        return false;
    }

    @Override
    public boolean onDirectionEvent(Direction directionEvent) {
        return false;
    }

    /**
     * The slipping and slide-time callbacks are plain notifications without a return value, so
     * overriding them cannot claim the gesture.
     */
    @Override
    public void onSlippingBegin(Direction directionEven) {
    }

    @Override
    public void onSlippingEnd(Direction directionEven) {
    }

    @Override
    public void onSlideTimeing(float spanTime) {
    }

    @Override
    public void onSlideTimeStart() {
    }

    @Override
    public void onSlideTimeEnd() {
    }

    @Override
    public void onSelectWinIndexChange(int oldSelectWinIndex, int newSelectWinIndex) {
    }

    @Override
    public void onSwapCell(int fromCell, int toCell) {
    }

    /**
     * Electronic and PTZ zoom have separate callbacks; overriding one set leaves the other empty.
     */
    @Override
    public void onEZooming(int winIndex, float scale) {
    }

    @Override
    public void onEZoomBegin(int winIndex) {
    }

    @Override
    public void onEZoomEnd(int winIndex) {
    }

    @Override
    public void onPTZZooming(int winIndex, float scale) {
    }

    @Override
    public void onPTZZoomBegin(int winIndex) {
    }

    @Override
    public void onPTZZoomEnd(int winIndex, IWindowListener.ZoomType zoom) {
    }

    /**
     * The three long-press stages each return false by default; overriding only the begin stage
     * leaves the later stages at false.
     */
    @Override
    public boolean onWindowLongPressBegin(int cellIndex, Direction directionEven) {
        return false;
    }

    @Override
    public boolean onWindowLongPressing(int cellIndex, Direction directionEven) {
        return false;
    }

    @Override
    public boolean onWindowLongPressEnd(int cellIndex, Direction directionEven) {
        return false;
    }

    /**
     * Names such as onMaximineWindowSize are kept as they stand, and a subclass must match them
     * exactly to override.
     */
    @Override
    public void onMaximineWindowSize(int winIndex, int width, int height) {
    }

    @Override
    public void onResumeWindowSize(int winIndex, int width, int height) {
    }

    // PlayCallback: a subclass that a play manager reports to overrides what it shows.
    public void onLoginResult(int winIndex, int code) {
    }

    public void onOpenDeviceList(int winIndex) {
    }

    public void onReflash(int winIndex) {
    }

    public void onSnapResult(boolean result, String errorString) {
    }

    public void onRecordResult(int winIndex, boolean result, String errorString) {
    }

    public void onRecordStop(int winIndex, int result) {
    }

    public void onDisConnect(String devSN, int devPort) {
    }

    public void onCloseAll() {
    }

    public void onChangeSplit(int split) {
    }

    /**
     * The two onError overloads are independent: overriding one leaves the other empty, so a
     * subclass that wants every error must override both.
     */
    public void onError(int errorCode, android.os.Bundle bundle) {
    }

    public void onError(int errorCode) {
    }

    /**
     * onBeforPlay and onAfterPlay are separate hooks; neither calls the other.
     */
    public void onBeforPlay(int split, boolean isViewMode) {
    }

    public void onAfterPlay(boolean isViewMode) {
    }

    public void notifyFishBtn(boolean enable) {
    }

    /**
     * Stream request, played and speed reports arrive per window index and are ignored unless
     * overridden.
     */
    public void onStreamStartRequest(int winIndex) {
    }

    public void onStreamPlayed(int winIndex) {
    }

    public void onStreamSpeed(int winIndex, int speed) {
    }
}
