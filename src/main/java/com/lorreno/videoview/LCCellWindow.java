/*
 * One cell of a multi-cell video view. It stacks an LCSDK_PlayWindow that renders video under a
 * full-size ImageView "add" overlay, which shows only while no player is bound. Touch gestures
 * from the superclass (tap, long press, fling, pinch, one-finger pan, double tap) become
 * CellWindowEvents sent upward, or electronic zoom and pan on the play window. The window's scale
 * and translation are saved as player properties that onPlayBegan reads back to restore the view.
 * Player callbacks from LCSDK_PlayListener are logged, and most are reposted through mHandler or
 * View.post. There, after checking a player is still bound, they update "lc.player.property.*"
 * values such as PLAY_STATE and emit PlayerEvents.
 */
package com.lorreno.videoview;

import com.mm.Interface.IWindowListener.ZoomType;
import com.mm.uc.Direction;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorreno.lcsdk.LCSDK_PlayListener;
import com.lorreno.lcsdk.LCSDK_PlayWindow;
import com.lorreno.videoview.controller.CommandController;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * @description 播放窗口
 */
public class LCCellWindow extends AbstractCellWindow implements LCSDK_PlayListener {

    private static final String TAG = "apptest.LCCellWindow";
    private static final String PLAYER_TAG = "lcsdk.playerResult";
    /**
     * Built with Handler's no-argument constructor, so it posts to the looper of the thread that
     * constructs this view. onPlayerResult, onReceiveData and onBadFile post through it; the other
     * callbacks use View.post.
     */
    private final Handler mHandler = new postToMainThreadHandler(getContext());

    /**
     * Covers the whole cell. It is GONE while a player is bound and shown on top by
     * setPlayer(null).
     */
    private final ImageView mOpenView;
    private LCSDK_PlayWindow mPlayWindow;
    /**
     * Recomputed on every size change by changeOpenViewSize. setPlayer(null) reads it to choose
     * the overlay icon.
     */
    private boolean mIsMinimized = false;

    // 弹出的小图标的伸缩区域大小
    private float mBoundLength = 60;

    /**
     * Last touch position seen by onTranslate. The pair (0,0) means no previous point yet, so a
     * real touch at exactly (0,0) is also treated as a fresh start. onTranslateBegin resets both.
     */
    float preX = 0, preY = 0;

    public LCCellWindow(Context context) {
        super(context);

        // The play window is added before the overlay, so the overlay draws above the video.
        mPlayWindow = new LCSDK_PlayWindow(context);
        mPlayWindow.setListener(this);
        addView(mPlayWindow);

        mOpenView = new ImageView(context);
        FrameLayout.LayoutParams mOpenViewLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mOpenView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mOpenViewLp.gravity = Gravity.CENTER;
        mOpenView.setLayoutParams(mOpenViewLp);
        addView(mOpenView);

        mOpenView.setImageResource(R.mipmap.small_add);
        // If the configured colour string cannot be parsed, the IllegalArgumentException is
        // printed and the overlay keeps its default background.
        try {
            mOpenView.setBackgroundColor(Color.parseColor(LCVideoViewResource.mVideoViewBgColor));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Hidden at construction; setPlayer decides later whether it appears.
        mOpenView.setVisibility(View.GONE);
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Listeners get the new pixel size under the keys "cell_window_width" and
        // "cell_window_height". The icon is then reselected for the new height.
        Bundle bundle = new Bundle();
        bundle.putInt("cell_window_width", w);
        bundle.putInt("cell_window_height", h);
        sendEvent(new CellWindowEvent(EventID.WINDOW_SIZE_CHANGED, getWinID(), bundle));
        changeOpenViewSize(h);
    }

    private void changeOpenViewSize(int h) {

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // The threshold uses integer division on the shorter screen side. For example, on a
        // 1080x1920 screen it is 1080/2 - 50 = 490 px, so a cell 400 px tall counts as minimized
        // and one 600 px tall does not.
        mIsMinimized = (h < Math.min(screenHeight, screenWidth) / 2 - 50);

        if (mIsMinimized) {
            setMinimizedIcon();
        } else {
            setNormalIcon();
        }
    }

    private void setMinimizedIcon() {
        if (CommonUtils.nullObject(mOpenView)) {
            LogUtil.d(TAG, "setMinimizedIcon() returned: mOpenView == null");
            return;
        }
        mOpenView.setImageResource(R.mipmap.small_add);
    }

    private void setNormalIcon() {
        if (CommonUtils.nullObject(mOpenView)) {
            LogUtil.d(TAG, "setMinimizedIcon() returned: mOpenView == null");
            return;
        }
        mOpenView.setImageResource(R.mipmap.video_icon_h_add);
    }

    //PTZ状态触发开启
    @Override public boolean isPTZOpened() {
        // Reads the player's PTZ_IS_SUPPORTED property and reports false when no player is bound.
        // All gesture branches below consult this first.
        boolean isPTZOpen = false;
        if (!hasPlayer()) {
            LogUtil.d(TAG, "isPTZOpened() returned: mPlayer == null");
        } else {
            isPTZOpen = getPlayer().getBooleanProperty("lc.player.property.PTZ_IS_SUPPORTED");
        }
        return isPTZOpen;
    }

    //多点触摸状态触发开启
    @Override public boolean isEPTZOpened() {
        // Reads EPTZ_IS_SUPPORTED, false without a player. openEPTZ sets it to true; stop,
        // onPlayFinished and onBadFile set it back to false.
        boolean isEPTZOpen = false;
        if (!hasPlayer()) {
            LogUtil.d(TAG, "isPTZOpened() returned: mPlayer == null");
        } else {
            isEPTZOpen = getPlayer().getBooleanProperty("lc.player.property.EPTZ_IS_SUPPORTED");
        }
        return isEPTZOpen;
    }

    @Override public boolean dispatchTouchEvent(MotionEvent event) {
        // While the parent VideoView reports a drag in progress, every touch is consumed here and
        // never reaches the children or the superclass gesture handling.
        if (!CommonUtils.nullObject(getVideoView()) && getVideoView().isDragging()) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    //启动多点触
    public void openEPTZ() {
        if (!hasPlayer()) {
            LogUtil.d(TAG, "openEPTZ returned: mPlayer == null");
            return;
        }
        // This flag is what isEPTZOpened reads, so setting it switches later pinch and pan
        // gestures into electronic-zoom handling.
        getPlayer().putProperty("lc.player.property.EPTZ_IS_SUPPORTED", true);
    }

    // 窗格选中
    @Override
    public void onWindowSelected(MotionEvent event) {
        // A tap inside the central square of the visible overlay sends WINDOW_SELECTED followed by
        // ADD_CAMERA. Any other tap is a plain selection, carrying the tap coordinates as a
        // float[] under "SELECTED_POINT" when the VideoView asks for them.
        if (!CommonUtils.nullObject(mOpenView) && mOpenView.isShown() && viewContainTouchPoint(mBoundLength, event.getX(), event.getY())) {
            sendCellWindowEvents(EventID.WINDOW_SELECTED, EventID.ADD_CAMERA);
        } else {
            if (getVideoView().needSelectedPoint()) {
                Bundle bundle = new Bundle();
                float[] floats = new float[]{event.getX(), event.getY()};
                bundle.putSerializable("SELECTED_POINT", floats);
                sendEvent(new CellWindowEvent(EventID.WINDOW_SELECTED, getWinID(), bundle));
            } else {
                sendCellWindowEvents(EventID.WINDOW_SELECTED);
            }
        }
    }

    // 判断选中区域
    private boolean viewContainTouchPoint(float mBoundLength, float x, float y) {
        // The hit square is centred in the cell. For example, 60 dp at density 2.0 gives 120 px,
        // so bounds = 60; in a 400x300 cell it spans x 140..260 and y 90..210.
        int bounds = dp2px(mBoundLength) / 2;
        return x >= 0 + getWidth() / 2 - bounds && x <= getWidth() / 2 + bounds
                && y >= 0 + getHeight() / 2 - bounds && y <= getHeight() / 2 + bounds;
    }

    /**
     * Converts dp to px by multiplying by density, adding 0.5 and truncating. If resources or
     * metrics are null it falls back to density 1.5, so 60 dp becomes (int) 90.5 = 90.
     */
    private int dp2px(float mBoundLength) {
        float scale;
        if (CommonUtils.nullObject(getResources()) || CommonUtils.nullObject(getResources().getDisplayMetrics())) {
            LogUtil.d(TAG, "dp2px: default value scale = 1.5f");
            scale = 1.5f;
            return (int) (mBoundLength * scale + 0.5f);
        } else {
            scale = getResources().getDisplayMetrics().density;
            return (int) (mBoundLength * scale + 0.5f);
        }
    }

    @Override public boolean onCellMoveDown(MotionEvent event) {
        // Cell move start and progress are not handled here, and both report false.
        return false;
    }

    // 窗格移动
    @Override
    public boolean onCellMoving(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY,
                                Direction direction) {
        return false;
    }

    // 窗格停止移动
    @Override
    public boolean onCellMoveEnd(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY,
                                 Direction direction, boolean is3Finger) {
        // Returns true, with no paging, when there is no VideoView, in freeze mode, or when the
        // gesture has no direction. Otherwise it sends a page change and returns false.
        if (CommonUtils.nullObject(getVideoView())) {
            LogUtil.d(TAG, "onCellMoveEnd() returned: getVideoView() == " + getVideoView());
            return true;
        } else if (getVideoView().isFreezeMode()) {
            LogUtil.d(TAG, "onCellMoveEnd() returned: getVideoView().isFreezeMode() == " + getVideoView().isFreezeMode());
            return true;
        }
        // 拖动多格进行翻页
        if (CommonUtils.nullObject(direction)) {
            LogUtil.d(TAG, "onCellMoveEnd() returned: dir == " + direction);
            return true;
        }

        sendPageChangeEvent(direction);
        return false;
    }

    // 发送翻页事件
    private void sendPageChangeEvent(Direction direction) {
        // Any rightward direction, including diagonals, goes to the previous page, and any
        // leftward one goes to the next page. Pure up or down, or any other direction, sends
        // nothing.
        if (direction == Direction.Right || direction == Direction.Right_up || direction == Direction.Right_down) {
            sendEvent(new CellWindowEvent(EventID.SLIDE_LAST_PAGE, getWinID(), PageChange.PrePage));
        } else if (direction == Direction.Left || direction == Direction.Left_up || direction == Direction.Left_down) {
            sendEvent(new CellWindowEvent(EventID.SLIDE_NEXT_PAGE, getWinID(), PageChange.NextPage));
        }
    }

    // 窗格拖动
    @Override
    public void onLongClick() {
        // The cell is selected before any check, so a long press selects even an empty cell.
        // Dragging starts only with a bound player and outside freeze mode.
        sendCellWindowEvents(EventID.WINDOW_SELECTED);

        if (!hasPlayer()) {
            LogUtil.d(TAG, "onLongClick returned: mPlayer == null");
            return;
        }

        if (getVideoView().isFreezeMode()) {
            LogUtil.d(TAG, "onLongClick: getVideoView().isFreezeMode() == true");
            return;
        }
        sendEvent(new CellWindowEvent(EventID.WINDOW_DRAGING_START, getWinID()));
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void setWindowRect(Rect rect) {
        super.setWindowRect(rect);
    }

    @Override
    public VideoView getVideoView() {
        // The cast assumes the parent is a VideoView; any other parent makes this throw
        // ClassCastException.
        return (VideoView) getParent();
    }

    //图像复位
    @Override public boolean onDoubleClick() {
        // A double tap only resets when the window is zoomed beyond 1 (tolerance 0.0001).
        // Otherwise the superclass handles it.
        if (CommonUtils.nullObject(mPlayWindow)) {
            LogUtil.d(TAG, "onDoubleClick returned: mPlayWindow == null");
            return true;
        } else if (mPlayWindow.getScale() - 1 > 0.0001) {
            //图像复位
            mPlayWindow.setIdentity();

            if (!hasPlayer()) {
                LogUtil.d(TAG, "onDoubleClick returned: mPlayer == null");
            } else {
                // Writing 1.0 and 0 back keeps the stored view in step with the reset window, so a
                // later onPlayBegan does not re-apply the old zoom.
                getPlayer().putProperty("lc.player.property.SCALE_RATIO", 1.0f);
                getPlayer().putProperty("lc.player.property.TRANSLATE_X", 0);
                getPlayer().putProperty("lc.player.property.TRANSLATE_Y", 0);
            }
            return true;

        }
        return super.onDoubleClick();
    }

    // 解析滑动开始方向
    @Override
    public boolean onFlingBegin(Direction direction) {
        // 仅开启EPTZ时不处理滑动事件
        if (!isPTZOpened() && isEPTZOpened()) {
            // With only electronic zoom on, the fling is left unhandled and no SLIPPING_BEGIN goes
            // out. With PTZ on, or neither flag set, the event is sent and true returned.
            LogUtil.d(TAG, "onFlingBegin: !isPTZOpened() && isEPTZOpened()");
            return false;
        }
        sendEvent(new CellWindowEvent(EventID.SLIPPING_BEGIN, getWinID(), direction));
        return true;
    }

    // 解析滑动过程
    @Override
    public boolean onFlinging(Direction direction) {
        // 仅开启EPTZ时不发送滑动事件
        if (!isPTZOpened() && isEPTZOpened()) {
            LogUtil.d(TAG, "onFlingBegin: isPTZOpened() == false && isEPTZOpened() == true");
        } else {
            sendEvent(new CellWindowEvent(EventID.FlINGING, getWinID(), direction));
        }
        // The return value always comes from the superclass, whether or not FlINGING was sent.
        return super.onFlinging(direction);
    }

    // 解析滑动结束
    @Override
    public boolean onFlingEnd(Direction direction) {
        // PTZ takes precedence: in freeze mode the fling ends with SLIPPING_END, otherwise it is
        // treated as a page swipe. With only EPTZ on the fling is consumed with no event sent;
        // with neither, false is returned.
        boolean bRet = false;

        if (isPTZOpened()) {
            LogUtil.d(TAG, "onFlingBegin: isPTZOpened() == true");
            if (getVideoView().isFreezeMode()) {
                sendEvent(new CellWindowEvent(EventID.SLIPPING_END, getWinID(), direction));
            } else {
                sendPageChangeEvent(direction);
            }
            bRet = true;
        } else if (isEPTZOpened()) {
            // ezoom 三维方向
            LogUtil.d(TAG, "onFlingBegin: isEPTZOpened() == true");
            bRet = true;
        }

        return bRet;
    }

    @Override public void doZoomBegin() {
        // When PTZ is not supported and playback is PLAYING or PAUSE, a pinch turns EPTZ on first.
        // That is why the isEPTZOpened check that follows can take the electronic-zoom branch on
        // the very first pinch.
        if (!isPTZOpened() && isPlayStateSupportEGesture()) {
            LogUtil.d(TAG, "onFlingBegin: isPTZOpened() == false");
            openEPTZ();
        }
        sendCellWindowEvents(EventID.WINDOW_SELECTED);
        if (isEPTZOpened()) {
            // ezoom 三维方向
            LogUtil.d(TAG, "onFlingBegin: isEPTZOpened() == true");
            if (CommonUtils.nullObject(mPlayWindow)) {
                LogUtil.d(TAG, "doZoomBegin returned: mPlayWindow == null");
                return;
            }
            mPlayWindow.doEZoomBegin();
            // EZOOM_BEGIN goes out only after the play window has entered zoom mode.
            sendCellWindowEvents(EventID.EZOOM_BEGIN);
        } else if (isPTZOpened()) {
            // ptz zoom 三维方向
        }
    }

    // 双指捏合进行中
    @Override
    public void doDoingZoom(float scale) {
        // The EPTZ branch applies the pinch factor to the play window and reports the window's
        // resulting scale. The PTZ branch forwards the raw pinch factor unchanged.
        if (isEPTZOpened()) {
            // ezoom 三维方向
            LogUtil.d(TAG, "doDoingZoom: isEPTZOpened() == true");
            if (CommonUtils.nullObject(mPlayWindow)) {
                LogUtil.d(TAG, "doDoingZoom returned: mPlayWindow == null");
                return;
            }
            mPlayWindow.doEZooming(scale);
            float fscale = mPlayWindow.getScale();
            sendEvent(new CellWindowEvent(EventID.EZOOMING, getWinID(), fscale));
        } else if (isPTZOpened()) {
            // ptz zoom 三维方向
            LogUtil.d(TAG, "doDoingZoom: isPTZOpened() == true");
            sendEvent(new CellWindowEvent(EventID.PTZ_ZOOMING, getWinID(), scale));
        }
    }

    // 双指捏合结束
    @Override
    public void doZoomEnd(ZoomType zoomType) {
        if (isEPTZOpened()) {
            // ezoom 三维方向
            LogUtil.d(TAG, "doZoomEnd: isEPTZOpened() == true");
            if (CommonUtils.nullObject(mPlayWindow)) {
                LogUtil.d(TAG, "doZoomEnd returned: mPlayWindow == null");
                return;
            }
            // After the zoom ends, the final scale and translation are saved as player properties
            // so onPlayBegan can restore them when playback starts again.
            mPlayWindow.doEZoomEnd();
            sendCellWindowEvents(EventID.EZOOM_END);

            float scale = mPlayWindow.getScale();
            if (hasPlayer()) {
                getPlayer().putProperty("lc.player.property.SCALE_RATIO", scale);
            }
            //位移
            float translateX = mPlayWindow.getTranslateX();
            float translateY = mPlayWindow.getTranslateY();
            if (hasPlayer()) {
                getPlayer().putProperty("lc.player.property.TRANSLATE_X", translateX);
                getPlayer().putProperty("lc.player.property.TRANSLATE_Y", translateY);
            }
        } else if (isPTZOpened()) {
            // ptz zoom 三维方向
            LogUtil.d(TAG, "doZoomEnd: isPTZOpened() == true");
            // For PTZ, only the zoom type is forwarded; no scale is stored.
            sendEvent(new CellWindowEvent(EventID.PTZ_ZOOM_END, getWinID(), zoomType));
        }
    }

    // 单指移动开始
    @Override
    public boolean onTranslateBegin() {
        // Clearing the previous point makes the first onTranslate after this only record a
        // starting position.
        preX = 0;
        preY = 0;
        if (!isPTZOpened() && !isEPTZOpened()) {
            LogUtil.d(TAG, "onTranslateBegin: isPTZOpened() == false && isEPTZOpened() == false");
            return false;
        } else {
            if (CommonUtils.nullObject(mPlayWindow)) {
                LogUtil.d(TAG, "onTranslateBegin returned: mPlayWindow == null");
                return false;
            }
            // The cell is selected only when the play window accepts starting a translation.
            if (mPlayWindow.doTranslateBegin()) {
                sendCellWindowEvents(EventID.WINDOW_SELECTED);
                return true;
            }
        }
        return false;
    }

    private boolean isPlayStateSupportEGesture() {
        // A null state, which is what getPlayState returns without a player, counts as
        // unsupported, as does any state other than PLAYING or PAUSE.
        return getPlayState() == PlayState.PLAYING || getPlayState() == PlayState.PAUSE;
    }

    // 单指点击移动
    @Override
    public boolean onTranslate(float x, float y) {
        if (!isPlayStateSupportEGesture()) {
            return false;
        }
        // The first call after onTranslateBegin stores the point and returns false without moving
        // anything.
        if (preX == 0 && preY == 0) {
            preX = x;
            preY = y;
        } else {
            // Converts the pixel delta so the full width or height spans 2 units, and flips y so
            // moving up gives a positive dy. For example, in a 400 px wide cell, 100 to 150 gives
            // dx = 50*2/400 = 0.25; moving down 30 px in a 300 px tall cell gives dy = -0.2.
            float dx = (x - preX) * 2 / getWidth();
            float dy = -(y - preY) * 2 / getHeight();
            boolean result = processTranslate(dx, dy);
            // The previous point advances after every step, so each call sends only the increment
            // since the last one.
            preX = x;
            preY = y;
            return result;
        }
        return false;
    }

    // 单指移动处理
    private boolean processTranslate(float dx, float dy) {
        if (CommonUtils.nullObject(mPlayWindow)) {
            LogUtil.d(TAG, "processTranslate returned: mPlayWindow == null");
            return false;
        }
        float scale = mPlayWindow.getScale();
        // At scale 1 (within 0.0001) there is nothing to pan, so the step is dropped.
        if (scale - 1 < 0.0001) {
            LogUtil.d(TAG, "processTranslate returned: scale-1.0f<0.0001");
            return false;
        }

        // Applies the normalized step directly to the play window's translation.
        mPlayWindow.doTranslating(dx, dy);
        float translateX = mPlayWindow.getTranslateX();
        float translateY = mPlayWindow.getTranslateY();
        float percentx = 0;
        float percenty = 0;
        percentx = Math.abs(translateX);
        percenty = Math.abs(translateY);
        if (percentx > scale - 1) {
            percentx = scale - 1;
        }
        if (percenty > scale - 1) {
            percenty = scale - 1;
        }
        percentx = percentx / (scale - 1) * 100;
        percenty = percenty / (scale - 1) * 100;
        if (percentx > 100) {
            percentx = 100;
        }
        if (percenty > 100) {
            percenty = 100;
        }
        if (translateX < 0) {
            percentx = -1 * percentx;
        }
        if (translateY < 0) {
            percenty = -1 * percenty;
        }

        return false;
    }

    // 单指抬起
    @Override
    public boolean onTranslateEnd(Direction direction) {
        if (CommonUtils.nullObject(mPlayWindow)) {
            LogUtil.d(TAG, "processTranslate returned: mPlayWindow == null");
            return false;
        }
        // The window's translation is saved to the player whenever a player is bound, even if the
        // pan did nothing. onPlayBegan reads these values back.
        boolean result = mPlayWindow.doTranslateEnd();
        float translateX = mPlayWindow.getTranslateX();
        float translateY = mPlayWindow.getTranslateY();

        if (hasPlayer()) {
            getPlayer().putProperty("lc.player.property.TRANSLATE_X", translateX);
            getPlayer().putProperty("lc.player.property.TRANSLATE_Y", translateY);
        }

        return result;
    }

    // 停止播放
    @Override
    public void stop() {
        // Does nothing without a player, or when the state is already FINISHED, STOPPED or unset,
        // so repeated calls send PLAYER_STOPPED at most once per play.
        if (!hasPlayer()) {
            LogUtil.d(TAG, "onPlayBegan run returned: mPlayer == null");
            return;
        }

        if (getPlayState() == PlayState.FINISHED || getPlayState() == PlayState.STOPPED || getPlayState() == null) {
            return;
        }

        LogUtil.d(TAG, " stop()");

        mPlayWindow.stop();
        // 播放停止的时候eptz状态变为false
        getPlayer().putProperty("lc.player.property.EPTZ_IS_SUPPORTED", false);
        getPlayer().putProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);
        sendEvent(new PlayerEvent(EventID.PLAYER_STOPPED, getPlayer().getPlayerID(), getWinID()));
    }

    // 播放器uninit时调用
    @Override
    public void uninit() {

        // Going through setPlayer(null) also shows the add overlay and sends
        // REMOVE_CAMERA_SUCCESS.
        mPlayWindow.uninit();
        setPlayer(null);
    }

    @Override
    public String toString() {
        return "<mWinID> : " + getWinID() + ";" + "<mWinPos> : " + getWinPos();
    }

    @Override
    public void setPlayer(Player mPlayer) {
        // Unbinding clears the superclass player, reports the removal, and brings the overlay to
        // front with the icon chosen by the last size. Binding hides the overlay before handing
        // the player to the superclass.
        if (mPlayer == null) {
            super.setPlayer(null);
            sendEvent(new CellWindowEvent(EventID.REMOVE_CAMERA_SUCCESS, getWinID()));
            mOpenView.setVisibility(VISIBLE);
            bringChildToFront(mOpenView);
            if (mIsMinimized) {
                setMinimizedIcon();
            } else {
                setNormalIcon();
            }
        } else {
            mOpenView.setVisibility(GONE);
            super.setPlayer(mPlayer);
        }
    }

    @Override public void replacePlayer(Player newPlayer) {
        super.replacePlayer(newPlayer);
    }

    @Override public void setWinPos(int winPos) {
        super.setWinPos(winPos);
    }

    @Override public Object getPlayWindow() {
        return mPlayWindow;
    }

    @Override
    public void sendEvent(Event e) {
        // Every event is logged except PLAYER_ON_RECEIVE_DATA, which is sent once per
        // onReceiveData callback.
        if (e.getEventID() != EventID.PLAYER_ON_RECEIVE_DATA) {
            LogUtil.d(TAG, "sendEvent: " + e.getEventID() + "winID" + getWinID());
        }
        super.sendEvent(e);
    }

    @Override
    public boolean dispatchEvent(Event e) {
        // Commands are tried first. If processCommand returns false, or the event is not a
        // Command, the superclass dispatch handles it.
        boolean result = false;
        if (e instanceof Command) {
            result = processCommand((Command) e);
        }
        return result ? true : super.dispatchEvent(e);
    }

    /**
     * Requires both a bound player and a play window. Only CommandController commands run,
     * receiving the player and this cell; any other Command returns false.
     */
    public boolean processCommand(Command command) {
        boolean result = false;

        if (!hasPlayer()) {
            LogUtil.d(TAG, "processPlayCommand returned: mPlayer == null");
            return false;
        }
        if (CommonUtils.nullObject(mPlayWindow)) {
            LogUtil.d(TAG, "processTranslate returned: mPlayWindow == null");
            return false;
        }
        if (command instanceof CommandController) {
            result = ((CommandController) command).processCommand(getPlayer(), this);
        }
        return result;
    }

    @Override
    public void onPlayerResult(int index, final String code, final int type) {
        LogUtil.d(PLAYER_TAG, "onPlayerResult mPlayer.getPlayerID() = "
                + (hasPlayer() ? getPlayer().getPlayerID() : -1)
                + " code = " + code + "type = " + type);
        // The posted runnable checks again for a player, because setPlayer(null) may have run
        // between the post and its execution. code and type are forwarded unchanged.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!hasPlayer()) {
                    LogUtil.d(TAG, "onPlayerResult run returned: mPlayer == null");
                    return;
                }
                sendEvent(new PlayerResultCallBackEvent(getPlayer().getPlayerID(), getWinID(), code, type));
            }
        });
    }

    @Override
    public void onResolutionChanged(int index, int width, int height) {
        LogUtil.d(PLAYER_TAG, "onResolutionChanged PlayerID = "
                + (hasPlayer() ? getPlayer().getPlayerID() : -1)
                + " width = " + width + "height = " + height);
    }

    @Override
    public void onFrameLost(int index) {
        LogUtil.d(PLAYER_TAG, "onFrameLost PlayerID = "
                + (hasPlayer() ? getPlayer().getPlayerID() : -1));
    }

    @Override
    public void onPlayBegan(final int index) {
        LogUtil.d(PLAYER_TAG, "onPlayBegan PlayerID = "
                + (hasPlayer() ? getPlayer().getPlayerID() : -1));
        // On the posted run, the start is ignored unless the player's CAN_PLAY property is true.
        // Then the state becomes PLAYING and PLAYER_BEGIN is sent before the saved view is
        // restored.
        post(new Runnable() {
            @Override
            public void run() {
                if (!hasPlayer()) {
                    LogUtil.d(TAG, "onPlayBegan run returned: mPlayer == null");
                    return;
                }
                if (!getPlayer().getBooleanProperty("lc.player.property.CAN_PLAY")) {
                    return;
                }
                getPlayer().putProperty("lc.player.property.PLAY_STATE", PlayState.PLAYING);
                sendEvent(new PlayerEvent(EventID.PLAYER_BEGIN, getPlayer().getPlayerID(), getWinID()));


                // A stored SCALE_RATIO above 1 is re-applied with doEZooming, and a nonzero stored
                // translation with doTranslating. After onDoubleClick stored 1.0 and 0, neither
                // happens.
                float scale = getPlayer().getFloatProperty("lc.player.property.SCALE_RATIO");
                if (CommonUtils.nullObject(mPlayWindow)) {
                    LogUtil.d(TAG, "onPlayBegan run returned: mPlayWindow == null");
                } else if (scale - 1 > 0.0001) {
                    mPlayWindow.doEZooming(scale);
                }
                float translateX = getPlayer().getFloatProperty("lc.player.property.TRANSLATE_X");
                float translateY =
                        getPlayer().getFloatProperty("lc.player.property.TRANSLATE_Y");
                if (CommonUtils.nullObject(mPlayWindow)) {
                    LogUtil.d(TAG, "onPlayBegan run returned: mPlayWindow == null");
                } else if (translateX != 0 || translateY != 0) {
                    mPlayWindow.doTranslating(translateX, translateY);
                }
            }
        });
    }

    @Override
    public void onRecordStop(int index, int error) {
        if (hasPlayer()) {
            // Clears the record flag that isRecording reads; the error code is not inspected.
            getPlayer().putProperty("lc.player.property.PLAYER_RECORD", false);
        }
    }

    @Override
    public void onReceiveData(final int index, final int len) {
        // The posted run fills the shared event object with the received length and sends it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!hasPlayer()) {
                    LogUtil.d(TAG, "onReceiveData run returned: mPlayer == null");
                    return;
                }
                PlayerDataBackEvent playerDataBackEvent = getPlayerDataBackEvent(EventID.PLAYER_ON_RECEIVE_DATA);
                playerDataBackEvent.setLen(len);
                sendEvent(playerDataBackEvent);
            }
        });

    }

    /**
     * A single event object is reused by the receive-data, file-time and player-time callbacks.
     * getPlayerDataBackEvent overwrites only the event, player and window IDs, so length and time
     * fields keep whatever the last caller set.
     */
    PlayerDataBackEvent mPlayerDataBackEvent;

    /**
     * Created on first use. It calls getPlayer() without a check, so callers must verify
     * hasPlayer() first, as all three do.
     */
    private PlayerDataBackEvent getPlayerDataBackEvent(EventID eventID) {
        if (mPlayerDataBackEvent == null) {
            mPlayerDataBackEvent = new PlayerDataBackEvent(eventID, getPlayer().getPlayerID(), getWinID());
        } else {
            mPlayerDataBackEvent.setEventID(eventID);
            mPlayerDataBackEvent.setPlayerID(getPlayer().getPlayerID());
            mPlayerDataBackEvent.setWinID(getWinID());
        }
        return mPlayerDataBackEvent;
    }

    @Override
    public void onPlayFinished(int index) {
        LogUtil.d(PLAYER_TAG, "onPlayFinished PlayerID = "
                + (hasPlayer() ? getPlayer().getPlayerID() : -1));
        // On the posted run: the play window stops, EPTZ is cleared, PLAYER_STOPPED and then
        // PLAYER_FINISHED are sent, and only after those sends is PLAY_STATE set to FINISHED.
        post(new Runnable() {
            @Override
            public void run() {
                if (!hasPlayer()) {
                    LogUtil.d(TAG, "onPlayFinished run returned: mPlayer == null");
                    return;
                }
                mPlayWindow.stop();
                getPlayer().putProperty("lc.player.property.EPTZ_IS_SUPPORTED", false);
                sendEvent(new PlayerEvent(EventID.PLAYER_STOPPED, getPlayer().getPlayerID(), getWinID()));
                sendEvent(new PlayerEvent(EventID.PLAYER_FINISHED, getPlayer().getPlayerID(), getWinID()));
                getPlayer().putProperty("lc.player.property.PLAY_STATE", PlayState.FINISHED);
            }
        });
    }

    @Override
    public void onFileTime(int index, final long beginTime, final long endTime) {
        LogUtil.d(PLAYER_TAG, "onFileTime PlayerID = "
                + (hasPlayer() ? getPlayer().getPlayerID() : -1)
                + " beginTime = " + beginTime + "endTime = " + endTime);
        // The posted run puts the file's begin and end times on the shared event and sends it as
        // PLAYER_ON_FILE_TIME.
        post(new Runnable() {
            @Override
            public void run() {
                if (!hasPlayer()) {
                    LogUtil.d(TAG, "onFileTime run returned: mPlayer == null");
                    return;
                }
                PlayerDataBackEvent playerDataBackEvent = getPlayerDataBackEvent(EventID.PLAYER_ON_FILE_TIME);
                playerDataBackEvent.setBeginTime(beginTime);
                playerDataBackEvent.setEndTime(endTime);
                sendEvent(playerDataBackEvent);
            }
        });
    }

    /**
     * Intelligent-video info callbacks are accepted and ignored.
     */
    @Override public void onIVSInfo(int index, String ivsInfo, long ivsInfoTime, long picOffset, long picLen) {
    }

    @Override
    public void onPlayerTime(int index, final long time) {
        LogUtil.d(PLAYER_TAG, "onPlayerTime PlayerID = "
                + (hasPlayer() ? getPlayer().getPlayerID() : -1)
                + " time = " + time);
        // The posted run sends the current play time on the shared event as PLAYER_TIME.
        post(new Runnable() {
            @Override
            public void run() {
                if (!hasPlayer()) {
                    LogUtil.d(TAG, "onPlayerTime run returned: mPlayer == null");
                    return;
                }
                PlayerDataBackEvent playerDataBackEvent = getPlayerDataBackEvent(EventID.PLAYER_TIME);
                playerDataBackEvent.setPlayerTime(time);
                sendEvent(playerDataBackEvent);
            }
        });
    }

    @Override public void onStreamLogInfo(int index, String streamLogInfo) {
        // do nothing
    }

    @Override
    public void onNetworkDisconnected(int index) {
        LogUtil.d(PLAYER_TAG, "onNetworkDisconnected PlayerID = "
                + (hasPlayer() ? getPlayer().getPlayerID() : -1));
    }

    @Override
    public void onBadFile(int index) {
        LogUtil.d(PLAYER_TAG, "onBadFile PlayerID = "
                + (hasPlayer() ? getPlayer().getPlayerID() : -1));
        // Unlike stop(), this runs whatever the current state. It stops the window, clears EPTZ,
        // sets STOPPED, and sends PLAYER_STOPPED and then PLAYER_BAD_FILE.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!hasPlayer()) {
                    LogUtil.d(TAG, "onBadFile run returned: mPlayer == null");
                    return;
                }
                mPlayWindow.stop();
                getPlayer().putProperty("lc.player.property.EPTZ_IS_SUPPORTED", false);
                getPlayer().putProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                sendEvent(new PlayerEvent(EventID.PLAYER_STOPPED, getPlayer().getPlayerID(), getWinID()));
                sendEvent(new PlayerEvent(EventID.PLAYER_BAD_FILE, getPlayer().getPlayerID(), getWinID()));
            }
        });

    }

    @Override public void onProgressStatus(int index, String status) {

    }

    /**
     * A Handler subclass with no handleMessage override, used only to post Runnables. It holds the
     * context only through a WeakReference, so it does not keep the context reachable.
     */
    static class postToMainThreadHandler extends Handler {
        Reference<Context> mContext;

        postToMainThreadHandler(Context context) {
            mContext = new WeakReference<>(context);
        }
    }

    @Override public boolean isShown() {
        return super.isShown();
    }

    @Override public void bringToFront() {
        super.bringToFront();
    }

    @Override public void stopAudio() {
        // The play window's return code is only logged, never reported to callers.
        if (CommonUtils.nullObject(mPlayWindow)) {
            LogUtil.d(TAG, "stopAudio returned: mPlayWindow == null");
            return;
        }
        int bRet = mPlayWindow.stopAudio();
        LogUtil.d("testSound", "stopAudio bRet=" + bRet + "; winID = " + getWinID());
    }

    /**
     * Returns -1 when there is no play window; otherwise it returns the play window's own result
     * code.
     */
    @Override public int playAudio() {
        int bRet;
        if (CommonUtils.nullObject(mPlayWindow)) {
            LogUtil.d(TAG, "playAudio returned: mPlayWindow == null");
            return -1;
        }
        bRet = mPlayWindow.playAudio();
        LogUtil.d("testSound", "playAudio bRet=" + bRet + " winID = " + getWinID());
        return bRet;
    }

    /**
     * Only an LCChannel source with a device can report true, read from the device's TALK_STATE
     * property. Any other source type, or no player, gives false.
     */
    @Override public boolean isTalkEnabled() {
        boolean isTalkOpen = false;
        if (!hasPlayer()) {
            LogUtil.d(TAG, "isTalkEnabled returned: mPlayer == null");
        } else if (getPlayer().getPlayerSource() instanceof LCChannel) {
            LCChannel lcChannel = (LCChannel) getPlayer().getPlayerSource();
            if (lcChannel != null && lcChannel.getDevice() != null) {
                isTalkOpen = lcChannel.getDevice().getBooleanProperty("lc.player.property.TALK_STATE");
            }
        }
        return isTalkOpen;
    }

    @Override public boolean isSoundOpened() {
        boolean isSoundOpened = false;
        if (!hasPlayer()) {
            LogUtil.d(TAG, "isSoundOpened returned: mPlayer == null");
        } else {
            // Reads the PLAYER_AUDIO flag stored on the player; false without a player.
            isSoundOpened = getPlayer().getBooleanProperty("lc.player.property.PLAYER_AUDIO");
        }
        return isSoundOpened;
    }

    @Override public boolean isRecording() {
        boolean isRecording = false;
        if (!hasPlayer()) {
            LogUtil.d(TAG, "isRecording returned: mPlayer == null");
        } else {
            isRecording = getPlayer().getBooleanProperty("lc.player.property.PLAYER_RECORD");
        }
        return isRecording;
    }

    @Override public PlayState getPlayState() {
        PlayState state = null;
        if (!hasPlayer()) {
            LogUtil.d(TAG, "getPlayState returned: mPlayer == null");
        } else {
            // Returns null without a player. stop() treats null like an already stopped state.
            state = (PlayState) getPlayer().getSerializableProperty("lc.player.property.PLAY_STATE");
        }
        return state;
    }

    @Override public Source getPlayerSource() {
        Source source = null;
        if (!hasPlayer()) {
            LogUtil.d(TAG, "getPlayerSource returned: mPlayer == null");
        } else {
            source = getPlayer().getPlayerSource();
        }
        return source;
    }

    @Override public boolean isRunP2p() {
        if (!hasPlayer()) {
            LogUtil.d(TAG, "isRunP2p returned: mPlayer == null");
            return false;
        }
        if (CommonUtils.nullObject(mPlayWindow)) {
            LogUtil.d(TAG, "isRunP2p returned: mPlayWindow == null");
            return false;
        }
        // True only while PLAYING with the play window's stream mode reported as 0; any other
        // state or mode gives false.
        if (getPlayState() == PlayState.PLAYING && mPlayWindow.getCurStreamMode() == 0) {
            return true;
        } else {
            return false;
        }
    }
}
