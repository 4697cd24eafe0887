/*
 * Callbacks through which a video view reports gestures, window and page changes, playback,
 * recording, snapshot, sound and seek results to its host. Most callbacks name the window by
 * winID. A few carry a player ID instead, so they refer to a player rather than a window. Many
 * come as begin, ongoing and end sets, such as zoom, move and long-press.
 */
package com.lorreno.videoview;

import com.mm.Interface.IWindowListener.ZoomType;
import com.mm.uc.Direction;

/**
 * VideoView组建 的回调监听
 * 窗口事件监听接口，用以处理播放窗口事件
 */

public interface VideoViewListener {

    void onWindowSelected(int winID, float x, float y);

    void onWindowSizeChanged(int winID, int width, int height);

    void onSlippingBegin(int winID, Direction direction);

    void onSlippingEnd(int winID, Direction direction);

    void onPageChangeStart(int winID, int fromPageId, int toPageId, PageChange direction);

    void onPageChangeEnd(int winID, int fromPageId, int toPageId, PageChange direction);

    void onFirstPageReached();

    void onEndPageReached();

    /**
     * General callback passing the event ID with both the player and the window, plus an untyped
     * payload the receiver must cast.
     */
    void onEventCallBack(EventID code, int playerID, int winID, Object o);

    void onEZoomBegin(int winID);

    void onEZooming(int winID, float scale);

    void onEZoomEnd(int winID);

    void onPTZZoomBegin(int winID);

    void onPTZZooming(int winID, float scale);

    void onPTZZoomEnd(int winID, ZoomType zoomType);

    void onMoveWindowBegin(int winID);

    void onMovingWindow(int winID, float dx, float dy);

    void onMoveWindowEnd(int winID, float moveX, float moveY);

    /**
     * These three long-press callbacks, onTranslateBegin and onWindowDBClick return a boolean to
     * the calling view; the interface gives it no meaning.
     */
    boolean onWindowLongPressBegin(int winID, Direction direction);

    boolean onWindowLongPressing(int winID, Direction direction);

    boolean onWindowLongPressEnd(int winID, Direction direction);

    void onTranslate(int winID, float dx, float dy);

    void onRecordStateChanged(int winID);

    void onRecordFailed(int winID);

    void onSnapPicSuccess(int winID);

    void onSnapPicFailed(int winID);

    void onSoundChanged(int winID);

    void onPauseOrResume(int winID);

    void onPlayBegin(int winID);

    void onFlinging(int winID, Direction direction);

    void onRemovePlayerStart(int winID);

    void onSwapCell(int winID, int winID2);

    void onLoading(int winID);

    void onDragStart(int winID);

    void onDragEnd(int winID);

    void onAddCamera(int winID);

    void onPlayStopped(int winID);

    void onAddCameraSuccess(int winID);

    /**
     * Unlike the callbacks around it, this and the next two take a player ID, not a window ID.
     */
    void onPlayFinished(int mPlayerID);

    void onPlayError(int mPlayerID, String code, int type);

    void onPlayerTime(int playerID, long nTime);

    void onFileTime(int winID, long begin, long end);

    void onPTZOpenOrClose(int winID);

    void onSeekStart(int winID);

    void onSeekSuccess(int winID);

    void onSeekFailed(int winID);

    void onKeyMismatch(int winID, boolean isMatch);

    boolean onTranslateBegin(int winID);

    void onTranslateEnd(int winID);

    void onReceiveData(int winID, int length);

    boolean onWindowDBClick(int winID, int paramInt);

    void onBadFile(int winID);

    void showDeleteTopBar(int winID, boolean show);

    void showEmptyCellView(int winID);
}
