/*
 * Hosts a grid of video cell windows in an AbsoluteLayout, forwards playback, sound, recording and
 * property commands by window ID to a PageWindowManager, and turns its events into
 * VideoViewListener callbacks. Almost every command first checks mPageWindowManager and only logs
 * when it is null. Events enter through dispatchEvent: cell-window and player events are handled
 * here first, and any not marked handled continue to the DefaultEventDispatcher. Touch input
 * drives a drag kept in lastX, lastY, desWidth and desHeight: WINDOW_DRAGING_START shows a
 * placeholder, single-pointer moves make the window follow the finger, and the lift deletes, swaps
 * or restores it. Orientation and layout changes end any drag and re-lay out every cell.
 */
package com.lorreno.videoview;

import com.mm.Interface.IWindowListener.ZoomType;
import com.mm.uc.Direction;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.videoview.command.EncryptionSource;
import com.lorreno.videoview.command.LocalFileCamera;
import com.lorreno.videoview.command.RecordSource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 播放窗口
 */
public class LCVideoView extends AbsoluteLayout implements
        VideoView, CellWindowFactory, EventDispatcher {

    private static final String TAG = "apptest.VideoView";

    /**
     * When true, WINDOW_SELECTED events pass the touch point read from the event's Bundle to
     * onWindowSelected; when false every listener receives -1, -1 instead.
     */
    private boolean mNeedSelectedPoint = false;

    /**
     * While set, maximizeOrResume and maximizeSelectedCellWindow do not change the layout, and a
     * finger lift during a drag skips the drop handling in onLongClickMoveEnd.
     */
    private boolean mIsFreezeMode = false;

    /**
     * Height-to-width ratio used in portrait: getWindowHeight multiplies the screen width by it,
     * so a 1080-px-wide screen gives (int)(1080 * 0.5625) = 607 px of grid height.
     */
    private float mVideoViewWHRatio = 9.0f / 16.0f;

    /**
     * Receivers of every callback, called in registration order; created in init and only appended
     * to by addWindowListener.
     */
    private List<VideoViewListener> mWindowListeners;

    /**
     * Owns the cell windows, their players, the selection and the drag state; nearly every public
     * command here is forwarded to it after a null check.
     */
    private PageWindowManager mPageWindowManager;

    /**
     * Its orientation chooses between the landscape and portrait sizing rules; init sets it and
     * onConfigurationChanged replaces it.
     */
    private Configuration mConfiguration;

    /**
     * Cached screen metrics, filled lazily by getDisplayMetrics and replaced on every
     * configuration change.
     */
    private DisplayMetrics mDisplayMetrics;

    /**
     * Placeholder drawn over the dragged window's original cell during a drag; added before any
     * cell window, so the cell windows draw above it.
     */
    private View mDraggingWindowBg;

    /**
     * Receives every event not marked handled by processCellWindowEvent or processPlayerEvent, and
     * holds the parent and child dispatcher links.
     */
    private DefaultEventDispatcher mDispatcher;

    /**
     * Each constructor calls setAttribute with whatever attributes it received (null here) and
     * then init, so child views are only added after the superclass is constructed.
     */
    public LCVideoView(Context context) {
        super(context);
        setAttribute(context, null);
        init();
    }

    public LCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttribute(context, attrs);
        init();
    }

    public LCVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAttribute(context, attrs);
        init();
    }

    /**
     * Height in dp of the strip along the top of this view where dropping a dragged window deletes
     * it; canBeDeleted converts it with dp2px.
     */
    private static final int DEFAULT_DELETE_REGION_HEIGHT = 35;

    private int mDeleteRegionHeight = DEFAULT_DELETE_REGION_HEIGHT;
    /**
     * Reused by canBeDeleted as the output of getLocationOnScreen, so move events allocate no
     * array.
     */
    int[] location = new int[2];
    /**
     * Last raw screen position of the finger in the current drag; -1 in both means no move has
     * been seen since the drag began or was finished.
     */
    private int lastX = -1;
    private int lastY = -1;
    /**
     * Offset from the finger to the dragged window's top-left, captured on the first move so the
     * window keeps the spot where it was grabbed; -1 when no drag is in progress.
     */
    private int desWidth = -1;
    private int desHeight = -1;

    /**
     * Returns the cached metrics, reading them from resources only when the cache is empty.
     */
    private DisplayMetrics getDisplayMetrics() {
        if (mDisplayMetrics == null) {
            mDisplayMetrics = getResources().getDisplayMetrics();
        }
        return mDisplayMetrics;
    }

    /**
     * Width the grid may use. In landscape it reads fresh metrics from the default display through
     * the WindowManager and subtracts horizontal padding; in portrait it is the cached screen
     * width with no padding removed. Unlike getWindowHeight it does not fill mConfiguration
     * itself, so it relies on init having set it.
     */
    public int getWindowWidth() {
        int windowWidth = 0;
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int pleft = getPaddingLeft();
            int pRight = getPaddingRight();
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            windowWidth = dm.widthPixels - (pleft + pRight);
        } else {
            windowWidth = getDisplayMetrics().widthPixels;
        }
        return windowWidth;
    }

    /**
     * Height the grid may use. Landscape takes the screen height minus vertical padding; portrait
     * derives it from the screen width and mVideoViewWHRatio, so a 1080 x 2340 portrait screen
     * gives 607 regardless of its height.
     */
    public int getWindowHeight() {
        if (mConfiguration == null) {
            mConfiguration = getResources().getConfiguration();
        }
        int windowHeight = 0;

        DisplayMetrics dm = getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int pTop = getPaddingTop();
            int pBottom = getPaddingBottom();
            windowHeight = heightPixels - (pTop + pBottom);
        } else {
            windowHeight = (int) (widthPixels * mVideoViewWHRatio);
        }
        return windowHeight;
    }

    /**
     * False, after logging, when no manager exists.
     */
    public boolean isMaximized() {
        boolean isMaximized = false;
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "isMaximized: mPlayerManager == null");
        } else {
            isMaximized = mPageWindowManager.isMaximized();
        }

        return isMaximized;
    }

    /**
     * Cells visible on the current page: 0 without a manager, 1 while a window is maximized,
     * otherwise the manager's cell window count.
     */
    public int getCurPageCellCount() {
        int cellCount;
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "isMaximized: mPlayerManager == null");
            cellCount = 0;
        } else {
            if(isMaximized()) {
                cellCount = 1;
            } else {
                cellCount = mPageWindowManager.getCellWindowSize();
            }
        }
        return cellCount;
    }

    /**
     * The drag flag lives in the manager; this view only reads it, and without a manager it
     * reports false.
     */
    public boolean isDragging() {
        boolean isDragging = false;
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "isDragging: mPageWindowManager == null");
        } else {
            isDragging = mPageWindowManager.isDragging();
        }
        return isDragging;
    }

    /**
     * Ends an active drag from outside the touch stream, as maximizing, rotation and relayout do:
     * broadcasts WINDOW_DRAGING_END, then returns the selected window to its cell rectangle. Does
     * nothing when no drag is active.
     */
    private void exitDraggingMode() {
        if (isDragging()) {
            if (!CommonUtils.nullObject(mWindowListeners)) {
                CellWindowEvent event = new CellWindowEvent(EventID.WINDOW_DRAGING_END, -1);
                sendEvent(event);
            }
            // Passing false lets draggingFinished place the window back on its cell rectangle and
            // reset the drag fields to -1.
            draggingFinished(mPageWindowManager.getSelectedCellWindow(), false);
        }
    }

    public boolean needSelectedPoint() {
        return mNeedSelectedPoint;
    }

    public boolean isFreezeMode() {
        return mIsFreezeMode;
    }

    /**
     * Listeners are never removed here; adding the same listener twice makes it receive every
     * callback twice.
     */
    public void addWindowListener(VideoViewListener listener) {
        if (CommonUtils.nullObject(mWindowListeners)) {
            LogUtil.e(TAG, "addWindowListener: mWindowListeners == null");
        } else {
            mWindowListeners.add(listener);
        }
    }

    /**
     * Only the side effects of constructing PlayWindowResource are used; the instance is not kept.
     */
    private void setAttribute(Context context, AttributeSet attrs) {
        new PlayWindowResource(context, attrs);
    }

    /**
     * Order matters: window IDs are reset before any cell window exists, the listener list exists
     * before any event is sent, and the dispatcher is created before the manager is registered as
     * its child and before the first event is sent.
     */
    private void init() {
        LCCellWindow.resetWinID();
        mWindowListeners = new ArrayList<VideoViewListener>();
        // Added as the first child and hidden at once; onStartDragging shows and positions it.
        mDraggingWindowBg = new View(getContext());
        this.addView(mDraggingWindowBg);
        hideDraggingWindowBg();
        mConfiguration = getResources().getConfiguration();
        mDisplayMetrics = getResources().getDisplayMetrics();
        mDispatcher = new DefaultEventDispatcher(this);
        mPageWindowManager = new PageWindowManagerImpl(this);
        addChildDispatcher(mPageWindowManager);
        // Selects window 0 at start-up; processCellWindowEvent updates the selection and the event
        // then continues to the dispatcher.
        sendEvent(new CellWindowEvent(EventID.WINDOW_SELECTED, 0));
        try {
            // Color.parseColor throws IllegalArgumentException for an unparseable string; catching
            // it lets construction finish with the default background.
            setBackgroundColor(Color.parseColor(LCVideoViewResource.mVideoViewBgColor));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    private int dp2px(float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: 35 dp at density 3.0 gives
        // (int)(105.0 + 0.5) = 105, and at density 1.5 gives (int)(52.5 + 0.5) = 53. When
        // resources or metrics are unavailable a density of 1.5 is assumed.
        float scale;
        if (CommonUtils.nullObject(getResources())
                || CommonUtils.nullObject(getResources().getDisplayMetrics())) {
            scale = 1.5f;
            LogUtil.d(TAG, "dp2px: default value scale = 1.5f");
        } else {
            scale = getResources().getDisplayMetrics().density;
        }
        return (int) (dp * scale + 0.5f);
    }

    public void setCoverViewAdapter(CoverViewAdapter adapter) {
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "setCoverViewAdapter: mPageWindowManager == null");
        } else {
            mPageWindowManager.setCoverViewAdapter(adapter);
        }
    }

    /**
     * Factory hook used by the manager: each new cell window becomes a direct child of this
     * layout, drawn above the placeholder added in init.
     */
    public CellWindow createCellWindow() {
        CellWindow cellWindow = new LCCellWindow(getContext());
        this.addView((View) cellWindow);
        return cellWindow;
    }

    /**
     * Events with more than one pointer always go to the children, so pinch gestures reach the
     * cell windows. A single-pointer event first goes to drag handling and reaches children only
     * if that did not consume it. Returning true keeps this view the target of the rest of the
     * gesture even when no child handled the down event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() != 1 || !processMoveCellWinEvent(ev)) {
            // we do not getting the ViewGroup's onTouchEvent(ev) method, we only dispatch this event to ViewGroup's subView.
            super.dispatchTouchEvent(ev);
        }
        return true;
    }

    /**
     * Consumes MOVE, UP and CANCEL only while the manager reports a drag and has a dragging
     * window; DOWN, and every event outside a drag, returns false and falls through to the
     * children. The dragging window is cast to LCCellWindow, so it must be one.
     */
    boolean processMoveCellWinEvent(MotionEvent ev) {
        boolean isHandled = false;
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "processMoveCellWinEvent: mPageWindowManager == null");
        } else {
            if (isDragging()) {
                LCCellWindow win = (LCCellWindow) mPageWindowManager.getDraggingCellWindow();
                if (CommonUtils.nullObject(win)) {
                    LogUtil.e(TAG, "processMoveCellWinEvent: win == null");
                } else {
                    if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                        // Raw screen coordinates are used because the window moves under the
                        // finger, which would shift any window-local coordinates on each move.
                        doingMoveCellWinEvent(win, ev.getRawX(), ev.getRawY());
                        isHandled = true;
                    } else if (ev.getAction() == MotionEvent.ACTION_UP
                            || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                        onLongClickMoveEnd(win, ev.getRawX(), ev.getRawY());
                        isHandled = true;
                    }
                }
            }
        }
        return isHandled;
    }

    /**
     * The first move after a drag starts only records the grab offset; later moves place the
     * window so that offset is kept, which shifts it by the finger's travel. Example: window at
     * left 100, top 200, first touch at (150, 260) gives offsets 50 and 60; a move to (180, 300)
     * lays it out at left 130, top 240.
     */
    private void doingMoveCellWinEvent(LCCellWindow win, float rawX, float rawY) {
        if(lastX != -1 && lastY != -1) {
            int l = (int) (rawX) - desWidth;
            int t = (int) (rawY) - desHeight;
            // layout() repositions the view directly with its current width and height, without
            // touching its layout params.
            win.layout(l,t , l + win.getWidth(), t
                    + win.getHeight());
            lastX = (int) rawX;
            lastY = (int) rawY;
        } else {
            lastX = (int) rawX;
            lastY = (int) rawY;
            desWidth = lastX - win.getLeft();
            desHeight = lastY - win.getTop();
        }
        // Evaluated after lastY is updated, so the delete test uses the current finger position.
        boolean canBeDeleted = canBeDeleted();
        showDesSwapWindowBorder(canBeDeleted);
        if(CommonUtils.nullObject(mWindowListeners)) {
            LogUtil.e(TAG, "doingMoveCellWinEvent: mWindowListeners == null");
        } else {
            Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
            while(iterator.hasNext()) {
                VideoViewListener listener = iterator.next();
                // Each listener first learns whether the delete bar should show, then gets the new
                // raw position.
                listener.showDeleteTopBar(win.getWinID(), canBeDeleted);
                listener.onMovingWindow(win.getWinID(), lastX, lastY);
            }
        }
    }

    /**
     * True when the finger's raw Y is at or above this view's top on screen plus the delete strip.
     * Example: view top at 300 px, density 2.0, strip 35 dp = 70 px, limit 370; lastY 350 deletes,
     * lastY 371 does not. It reads lastY, so it reflects the most recent move rather than the lift
     * point.
     */
    private boolean canBeDeleted() {
        getLocationOnScreen(location);
        int desY = location[1];
        desY += dp2px(mDeleteRegionHeight);
        return desY >= lastY;
    }

    /**
     * When frozen, or when the drag already ended, the lift is only logged and the drag fields are
     * left unchanged; otherwise the drop logic runs.
     */
    private boolean onLongClickMoveEnd(CellWindow win, float rawX, float rawY) {
        if(win == null) {
            LogUtil.d(TAG, "onLongClickMoveEnd returned: win == null");
        } else if (!isFreezeMode() && isDragging()) {
            doEndMoveCellWinEvent(win);
            return false;
        } else {
            LogUtil.d(TAG, "onLongClickMoveEnd returned: isFreezeMode == true && isDragging == false");
        }
        return false;
    }

    /**
     * Decides the drop. With no recorded move the window is simply restored. Otherwise, in
     * priority order: a drop in the delete strip removes the window's player, a maximized window
     * cannot swap, and any other window tries a swap with the manager's current target.
     * draggingCanceled true tells draggingFinished not to set the window's rectangle.
     */
    private void doEndMoveCellWinEvent(CellWindow win) {
        boolean draggingCanceled;
        int winID = win.getWinID();
        // Both fields are -1 only when no MOVE arrived since the drag began, so the window never
        // left its cell.
        if(lastX == -1 && lastY == -1) {
            //不需要进行交换，直接恢复到窗口原来的位置
            if (!CommonUtils.nullObject(mWindowListeners)) {
                CellWindowEvent event = new CellWindowEvent(EventID.WINDOW_DRAGING_END, -1);
                sendEvent(event);
            }
            draggingFinished(win, false);
        } else {
            int desWinID;
            if(canBeDeleted()) {
                // onDelete notifies listeners and then asks the manager to remove this window's
                // player.
                onDelete(winID);
                draggingCanceled = true;
            } else {
                if (win.isMaximized()) {
                    draggingCanceled = true;
                } else {
                    desWinID = trySwapWindow(win);
                    // trySwapWindow returns -1 when there is no target window, which counts as a
                    // canceled drop.
                    draggingCanceled = desWinID == -1 ? true : false;
                }
            }
            // The end event is sent before draggingFinished runs, so it precedes the onDragEnd
            // callbacks.
            CellWindowEvent event = new CellWindowEvent(EventID.WINDOW_DRAGING_END, -1);
            sendEvent(event);

            draggingFinished(win, draggingCanceled);
        }
    }

    /**
     * Resets all four drag fields to -1 so the next drag captures a fresh grab offset, restores
     * the maximized or selected border color, and unless canceled places the window on the
     * rectangle of its current position, which after a swap is its new cell. Then notifies
     * onDragEnd and hides the placeholder.
     */
    private void draggingFinished(CellWindow win, boolean draggingCanceled) {
        lastX = -1;
        lastY = -1;
        desWidth = -1;
        desHeight = -1;
        win.setWindowBorder(
                win.isMaximized() ?
                        LCVideoViewResource.mMaxedWindowBorderColor : LCVideoViewResource.mSelectedWindowBorderColor);
        // getCellRect may return null, in which case the window keeps whatever bounds it has.
        Rect rect = getCellRect(win.getWinPos());
        if (rect != null && !draggingCanceled) {
            win.setWindowRect(rect);
        }
        onEndDragging(win.getWinID());
    }

    /**
     * Builds the full grid area from getWindowWidth and getWindowHeight and asks
     * CellWindowPositionUtil for the sub-rectangle of winPos, or for the single cell that fills
     * the area when maximized.
     */
    private Rect getCellRect(int winPos) {
        Rect rect = new Rect(0, 0, getWindowWidth(), getWindowHeight());
        Rect position;
        if (!isMaximized()) {
            position = CellWindowPositionUtil.getCellWindowRect(winPos, rect);
        } else {
            position = CellWindowPositionUtil.getOneCellWindowRect(rect);
        }
        return position;
    }

    /**
     * Runs on each move: the manager highlights its current swap target, or marks the delete state
     * when canBeDeleted is true, and the placeholder border switches to the dragging color.
     */
    private void showDesSwapWindowBorder(boolean canBeDeleted) {
        if(CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "showDesSwapWindowBorder: mPageWindowManager == null");
        } else {
            int desWinID = mPageWindowManager.getDesSwapWindowID();
            mPageWindowManager.showDesSwapWindowBorder(desWinID, canBeDeleted);
            setDraggingCopyWindowBorderColor(LCVideoViewResource.mDraggingDesWindowBorderColor);
        }
    }

    /**
     * @param win swap的源窗口;
     * @return 被swap的窗口ID;
     */
    int trySwapWindow(CellWindow win) {
        // Returns -1 without swapping when no manager exists or the manager has no target under
        // the drag; otherwise swaps the two windows and returns the target's ID.
        int desWinID;
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "trySwapWindow: mPageWindowManager == null");
            desWinID = -1;
        } else {
            desWinID = mPageWindowManager.getDesSwapWindowID();
            if (desWinID != -1) {
                mPageWindowManager.swapCellWindow(win.getWinID(), desWinID);
            }
        }
        return desWinID;
    }

    /**
     * The dispatcher-tree methods below only delegate to mDispatcher; when it is null they log,
     * and the two getters return null.
     */
    public void setParentDispatcher(EventDispatcher dispatcher) {
        if (CommonUtils.nullObject(mDispatcher)) {
            LogUtil.e(TAG, "setParentDispatcher returned: mDispatcher == null");
        } else {
            mDispatcher.setParentDispatcher(dispatcher);
        }
    }

    public void addChildDispatcher(EventDispatcher dispatcher) {
        if (CommonUtils.nullObject(mDispatcher)) {
            LogUtil.e(TAG, "addChildDispatcher returned: mDispatcher == null");
        } else {
            mDispatcher.addChildDispatcher(dispatcher);
        }
    }

    public void removeChildDispatcher(EventDispatcher dispatcher) {
        if (CommonUtils.nullObject(mDispatcher)) {
            LogUtil.e(TAG, "removeChildDispatcher returned: mDispatcher == null");
        } else {
            mDispatcher.removeChildDispatcher(dispatcher);
        }
    }

    public List<EventDispatcher> getChildDispatchers() {
        List<EventDispatcher> childDispatchers;
        if (CommonUtils.nullObject(mDispatcher)) {
            LogUtil.e(TAG, "getChildDispatchers returned: mDispatcher == null");
            childDispatchers = null;
        } else {
            childDispatchers = mDispatcher.getChildDispatchers();
        }
        return childDispatchers;
    }

    public EventDispatcher getParentDispatcher() {
        EventDispatcher parentDispatcher;
        if (CommonUtils.nullObject(mDispatcher)) {
            LogUtil.e(TAG, "getParentDispatcher returned: mDispatcher == null");
            parentDispatcher = null;
        } else {
            parentDispatcher = mDispatcher.getParentDispatcher();
        }
        return parentDispatcher;
    }

    /**
     * Local handling comes first and stops the event when it returns true. Everything else goes on
     * to mDispatcher: events with no local branch, WINDOW_SELECTED, WINDOW_MAX, WINDOW_RESUME and
     * WINDOW_DRAGING_START (handled here but not marked handled), and selected-window-only player
     * events from other players. With no dispatcher the event is reported as handled.
     */
    public boolean dispatchEvent(Event event) {
        boolean isDispatched = false;
        if (event instanceof CellWindowEvent) {
            isDispatched = processCellWindowEvent((CellWindowEvent) event);
            if (isDispatched) {
                return true;
            }
        } else if (event instanceof PlayerEvent) {
            isDispatched = processPlayerEvent((PlayerEvent) event);
            if (isDispatched) {
                return true;
            }
        }
        if (CommonUtils.nullObject(mDispatcher)) {
            LogUtil.e(TAG, "dispatchEvent returned: mDispatcher == null");
            return true;
        } else {
            return mDispatcher.dispatchEvent(event);
        }
    }

    /**
     * -1 when no manager exists.
     */
    public int getSelectedWinID() {
        int selectedWinID;
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "getSelectedWinID: mPageWindowManager == null");
            selectedWinID = -1;
        } else {
            selectedWinID = mPageWindowManager.getSelectedWinID();
        }
        return selectedWinID;
    }

    /**
     * Wraps every channel in a new RTPPlayer, adds them in one call, then reselects window 0.
     * channels must be non-null; an empty list still sends the selection event.
     */
    public void addChannels(List<LCChannel> channels) {
        List<Player> players = new ArrayList<Player>();
        for (LCChannel channel : channels) {
            players.add(new RTPPlayer(channel));
        }
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "addChannels: mPageWindowManager == null");
        } else {
            mPageWindowManager.addPlayers(players);
            CellWindowEvent windowEvent = new CellWindowEvent(EventID.WINDOW_SELECTED, 0);
            sendEvent(windowEvent);
        }
    }

    public void addChannel(int winID, LCChannel channel) {
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "addChannel: mPageWindowManager == null");
        } else {
            // Reuses the player already bound to this channel when the manager has one.
            Player player = mPageWindowManager.getPlayer(channel);
            if (player == null) {
                // For a new channel, looks for an existing player whose channel has the same
                // device by isSame and gives that device object to the new channel, so channels of
                // one device share a single device instance. Every existing player's source is
                // cast to LCChannel, so this path requires all players here to have been built
                // from channels.
                List<Player> players = mPageWindowManager.getPlayers();
                if(players != null) {
                    for(Player p : players) {
                        LCChannel c = (LCChannel) p.getPlayerSource();
                        if(c.getDevice().isSame(channel.getDevice())) {
                            channel.setDevice(c.getDevice());
                            break;
                        }
                    }
                }

                mPageWindowManager.addPlayer(winID, new RTPPlayer(channel));
            } else {
                mPageWindowManager.addPlayer(winID, player);
            }
        }

    }

    public void playCurPage() {
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "playCurPage: mPageWindowManager == null");
        } else {
            mPageWindowManager.playPage();
        }
    }

    public void stopCurPage() {
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "stopCurPage: mPageWindowManager == null");
        } else {
            mPageWindowManager.stopPage();
        }
    }

    /**
     * Clears the placeholder reference before tearing down the manager; every drag helper checks
     * it for null, so later drag calls skip it. Without a manager nothing is cleared.
     */
    public void uninit() {
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "uninit: mPageWindowManager == null");
        } else {
            mDraggingWindowBg = null;
            mPageWindowManager.uninit();
        }
    }

    /**
     * True only when the manager holds a player for this window; false without a manager.
     */
    public boolean isCameraExist(int winId) {
        boolean result = false;
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "isCameraExist: mPageWindowManager == null");
        } else {
            result = mPageWindowManager.hasPlayer(winId);
        }
        return result;
    }

    /**
     * -1 when no manager exists.
     */
    public int getPlayerID(int winId) {
        int playerID = -1;
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "getPlayerID: mPageWindowManager == null");
        } else {
           playerID = mPageWindowManager.getPlayerID(winId);
        }
        return playerID;
    }

    /**
     * Goes through the cell window rather than the manager's player lookup; null when the window
     * ID is unknown.
     */
    public Player getPlayer(int winID) {
        Player player = null;
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "getPlayer: mPageWindowManager == null");
        } else {
            CellWindow cellWindow = mPageWindowManager.getCellWindowByWinID(winID);
            if(cellWindow != null) {
                player = cellWindow.getPlayer();
            }
        }
        return player;
    }

    /**
     * -1 when there is no manager or no window with that ID.
     */
    public int getWindowPosByWinID(int winID) {
        int windowPos = -1;
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "getWindowPosByWinID: mPageWindowManager == null");
        } else {
            if (mPageWindowManager.getCellWindowByWinID(winID) != null)
                windowPos = mPageWindowManager.getCellWindowByWinID(winID).getWinPos();
        }
        return windowPos;
    }

    /**
     * Listeners receive onRemovePlayerStart before the manager removes the player, and they are
     * told even when no manager exists.
     */
    public void onDelete(int winID) {
        if (!CommonUtils.nullObject(mWindowListeners)) {
            Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
            while (iterator.hasNext()) {
                VideoViewListener listener = iterator.next();
                listener.onRemovePlayerStart(winID);
            }
        }
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "onDelete: mPageWindowManager == null");
        } else {
            mPageWindowManager.removePlayer(winID);
        }
    }

    /**
     * Listeners receive onDragEnd first, then the placeholder is hidden.
     */
    @SuppressWarnings("deprecation")
    private void onEndDragging(int winID) {
        if (!CommonUtils.nullObject(mWindowListeners)) {
            Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
            while (iterator.hasNext()) {
                VideoViewListener listener = iterator.next();
                listener.onDragEnd(winID);
            }
        }
        if(mDraggingWindowBg != null) {
            mDraggingWindowBg.setVisibility(GONE);
        }

    }

    /**
     * Listeners receive onDragStart, then the placeholder is shown over the selected window's cell
     * with a 2-px border in the selected color. Its position comes from the selected cell window,
     * not from winID, so the dragged window is expected to be the selected one.
     */
    @SuppressWarnings("deprecation")
    private void onStartDragging(int winID) {
        CellWindow win;
        if (!CommonUtils.nullObject(mWindowListeners)) {
            Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
            while (iterator.hasNext()) {
                VideoViewListener listener = iterator.next();
                listener.onDragStart(winID);
            }
        }
        if(CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "onStartDragging: mPageWindowManager == null");
        } else if(mDraggingWindowBg != null) {
            mDraggingWindowBg.setVisibility(VISIBLE);
            try{
                // A color that fails to parse skips both the stroke and the drawable assignment,
                // but the placeholder stays visible.
                mDraggingWindowBg.setPadding(2, 2, 2, 2);
                GradientDrawable gd = new GradientDrawable();
                gd.setStroke(2, Color.parseColor(LCVideoViewResource.mSelectedWindowBorderColor));
                mDraggingWindowBg.setBackgroundDrawable(gd);
            }catch (IllegalArgumentException e){
                e.printStackTrace();
            }


            win = mPageWindowManager.getSelectedCellWindow();
            int winPos = win.getWinPos();
            // Views added to an AbsoluteLayout without explicit params receive
            // AbsoluteLayout.LayoutParams, so this cast holds for the placeholder added in init.
            AbsoluteLayout.LayoutParams st = (LayoutParams) mDraggingWindowBg.getLayoutParams();

            Rect rect = getCellRect(winPos);
            // Without a rectangle the previous params are reapplied unchanged.
            if (rect != null) {
                st.x = rect.left;
                st.y = rect.top;
                st.width = rect.right - rect.left;
                st.height = rect.bottom - rect.top;
            }

            mDraggingWindowBg.setLayoutParams(st);
        }

    }

    /**
     * Safe to call before uninit clears the reference or after, since it checks for null.
     */
    @SuppressWarnings("deprecation")
    private void hideDraggingWindowBg() {
        if(mDraggingWindowBg != null) {
            mDraggingWindowBg.setVisibility(GONE);
        }
    }

    /**
     * Unlike onStartDragging, the drawable is applied even when the color fails to parse, leaving
     * a border-less background.
     */
    @SuppressWarnings("deprecation")
    private void setDraggingCopyWindowBorderColor(String windowBorderColor) {
        if(mDraggingWindowBg != null) {
            mDraggingWindowBg.setPadding(2, 2, 2, 2);
            GradientDrawable gd = new GradientDrawable();
            try {
                gd.setStroke(2, Color.parseColor(windowBorderColor));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            mDraggingWindowBg.setBackgroundDrawable(gd);
        }
    }

    /**
     * Both postEvent and sendEvent hand the event to the matching dispatcher method; without a
     * dispatcher they only log.
     */
    public void postEvent(Event event) {
        if (CommonUtils.nullObject(mDispatcher)) {
            LogUtil.e(TAG, "postEvent returned: mDispatcher == null");
        } else {
            mDispatcher.postEvent(event);
        }
    }

    public void sendEvent(Event event) {
        if (CommonUtils.nullObject(mDispatcher)) {
            LogUtil.e(TAG, "sendEvent returned: mDispatcher == null");
        } else {
            mDispatcher.sendEvent(event);
        }
    }

    /**
     * Each add method follows one pattern: reuse the player the manager already has for this
     * source, otherwise create the player type for that kind of source, then bind it to winID.
     * Both addLiveCamera and addCamera create an LCPlayer.
     */
    public void addLiveCamera(int winID, LCPlaySource camera) {
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "addLiveCamera: mPageWindowManager == null");
        } else {
            Player player = mPageWindowManager.getPlayer(camera);
            if (player == null) {
                mPageWindowManager.addPlayer(winID, new LCPlayer(camera));
            } else {
                mPageWindowManager.addPlayer(winID, player);
            }
        }
    }

    public void addCamera(int winID, LCPlaySource camera) {
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "addCamera: mPageWindowManager == null");
        } else {
            Player player = mPageWindowManager.getPlayer(camera);
            if (player == null) {
                mPageWindowManager.addPlayer(winID, new LCPlayer(camera));
            } else {
                mPageWindowManager.addPlayer(winID, player);
            }
        }
    }

    /**
     * Cloud recordings get a CloudRecordPlayer.
     */
    public void addCloudRecordCamera(int winID, LCPlaySource camera) {
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "addCloudRecordCamera: mPageWindowManager == null");
        } else {
            Player player = mPageWindowManager.getPlayer(camera);
            if (player == null) {
                mPageWindowManager.addPlayer(winID, new CloudRecordPlayer(camera));
            } else {
                mPageWindowManager.addPlayer(winID, player);
            }
        }
    }

    /**
     * Device recordings get a DevRecordPlayer.
     */
    public void addRecordCamera(int winID, LCPlaySource camera) {
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "addRecordCamera: mPageWindowManager == null");
        } else {
            Player player = mPageWindowManager.getPlayer(camera);
            if (player == null) {
                mPageWindowManager.addPlayer(winID, new DevRecordPlayer(camera));
            } else {
                mPageWindowManager.addPlayer(winID, player);
            }
        }
    }

    /**
     * Local files get a PlayBackPlayer.
     */
    public void addLocalCamera(int winID, LocalFileCamera camera) {
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "addLocalCamera: mPageWindowManager == null");
        } else {
            Player player = mPageWindowManager.getPlayer(camera);
            if (player == null) {
                mPageWindowManager.addPlayer(winID, new PlayBackPlayer(camera));
            } else {
                mPageWindowManager.addPlayer(winID, player);
            }
        }
    }

    /**
     * null when no manager exists or the manager knows no device for that deviceSn.
     */
    public LCDevice getAddedLCDeviceBySnCode(String deviceSn) {
        LCDevice lcDevice = null;
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "snapPic: mPageWindowManager == null");
        } else {
            lcDevice = mPageWindowManager.getAddedLCDeviceBySnCode(deviceSn);
        }
        return lcDevice;
    }

    /**
     * Passes the window's current player, which may be null, together with the new source, so the
     * manager can replace one with the other in place.
     */
    public void replacePlayer(int winID, LCPlaySource camera) {
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "addCloudRecordCamera: mPageWindowManager == null");
        } else {
            Player oldPlayer = mPageWindowManager.getPlayer(winID);
            mPageWindowManager.replacePlayer(winID, oldPlayer, camera);
        }
    }

    /**
     * In freeze mode nothing changes and an active drag is left as it is. Otherwise the drag is
     * ended first, so the dragged window is back in its cell before the layout toggles between one
     * cell and the grid.
     */
    public void maximizeOrResume() {
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "maximizeOrResume: mPageWindowManager == null");
        } else if(isFreezeMode()) {
            LogUtil.d(TAG, "maximizeOrResume: isFreezeMode = true");
        } else {
            exitDraggingMode();
            mPageWindowManager.maximizeOrResumeWindow();
        }
    }

    /**
     * Unlike maximizeOrResume, this ends any drag even in freeze mode, and only then skips the
     * maximize when frozen.
     */
    public void maximizeSelectedCellWindow() {
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "maximizeOrResume: mPageWindowManager == null");
        } else {
            exitDraggingMode();
            if (isFreezeMode()) {
                LogUtil.d(TAG, "maximizeOrResume: isFreezeMode = true");
            } else {
                mPageWindowManager.maximizeSelectedCellWindow();
            }
        }
    }

    public void setFreezeMode(boolean isFreezeMode) {
        mIsFreezeMode = isFreezeMode;
    }

    public void setNeedSelectedPoint(boolean needSelectedPoint) {
        mNeedSelectedPoint = needSelectedPoint;
    }

    public void play(int winID) {
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "play: mPageWindowManager == null");
        } else {
            mPageWindowManager.play(winID);
        }
    }

    public void stop(int winID) {
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "stop: mPageWindowManager == null");
        } else {
            mPageWindowManager.stop(winID);
        }
    }

    /**
     * Kept apart from stop so the manager can tell a user's stop from other stops.
     */
    public void stopByUser(int winID) {
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "stop: mPageWindowManager == null");
        } else {
            mPageWindowManager.stopByUser(winID);
        }
    }

    public boolean isSoundOpened(int winID) {
        boolean result = false;
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "isSoundOpened: mPageWindowManager == null");
        } else {
            result = mPageWindowManager.isSoundOpened(winID);
        }
        return result;
    }

    public PlayState getPlayState(int winID) {
        PlayState playState;
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "getPlayState: mPageWindowManager == null");
            playState = null;
        } else {
            playState = mPageWindowManager.getPlayState(winID);
        }
        return playState;
    }

    /**
     * setPassword, setRTSPAuthPassword, closeTalk and startTalk reach the window's source through
     * this; null without a manager.
     */
    public Source getPlayerSource(int winID) {
        Source source;
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "getPlayerSource: mPageWindowManager == null");
            source = null;
        } else {
            source = mPageWindowManager.getPlayerSource(winID);
        }
        return source;
    }

    public boolean isRecording(int winID) {
        boolean isRecording = false;
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "isRecording: mPageWindowManager == null");
        } else {
            isRecording = mPageWindowManager.isRecording(winID);
        }
        return isRecording;
    }

    public void resume(int winID) {
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "resume: mPageWindowManager == null");
        } else {
            mPageWindowManager.resumePlay(winID);
        }
    }

    public void pause(int winID) {
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "pause: mPageWindowManager == null");
        } else {
            mPageWindowManager.pausePlay(winID);
        }
    }

    public void openSound(int winID) {
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "openSound: mPageWindowManager == null");
        } else {
            mPageWindowManager.openSound(winID);
        }
    }

    public void closeSound(int winID) {
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "closeSound: mPageWindowManager == null");
        } else {
            mPageWindowManager.closeSound(winID);
        }
    }

    /**
     * Starts audio for this window through the manager, unlike openSound, which only changes its
     * sound state.
     */
    public void playAudio(int winID) {
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "openSound: mPageWindowManager == null");
        } else {
            mPageWindowManager.playAudio(winID);
        }
    }

    public boolean isTalkEnabled(int winID) {
        boolean isTalkEnabled = false;
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "isTalkEnabled: mPageWindowManager == null");
        } else {
            isTalkEnabled = mPageWindowManager.isTalkEnabled(winID);
        }
        return isTalkEnabled;
    }

    public void startRecord(int winID, RecordSource recordSource) {
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "startRecord: mPageWindowManager == null");
        } else {
            mPageWindowManager.startRecord(winID, recordSource);
        }
    }

    public void stopRecord(int winID) {
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "stopRecord: mPageWindowManager == null");
        } else {
            mPageWindowManager.stopRecord(winID);
        }
    }

    public void snapPic(int winID, PictureSource pictureSource) {
        if(CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "snapPic: mPageWindowManager == null");
        } else {
            mPageWindowManager.snapPic(winID, pictureSource);
        }
    }

    public boolean isPTZOpened(int winID) {
        boolean isPTZOpened = false;
        if(CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "isPTZOpened: mPageWindowManager == null");
        } else {
            isPTZOpened = mPageWindowManager.isPTZOpened(winID);
        }
        return isPTZOpened;
    }

    /**
     * Folds both a missing manager and an unknown window into false, without logging.
     */
    public boolean isRunP2p(int winID) {
        CellWindow cellWindow = CommonUtils.nullObject(mPageWindowManager) ? null : mPageWindowManager.getCellWindowByWinID(winID);
        return cellWindow != null && cellWindow.isRunP2p();
    }

    /**
     * One entry point for both directions: true calls openPTZ, false closePTZ.
     */
    public void changePTZ(int winID, boolean open) {
        if(CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "openPTZ: mPageWindowManager == null");
        } else if(open) {
            mPageWindowManager.openPTZ(winID);
        } else {
            mPageWindowManager.closePTZ(winID);
        }
    }

    /**
     * The property accessors all look up the window's current player and do nothing without a
     * manager or a player. Getters then return fixed defaults: -1 for float, 0 for int, false for
     * boolean, and null for String, Serializable and string-list values.
     */
    public void putFloatProperty(int winID, String name, float value) {
        if(CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "putIntProperty: mPageWindowManager == null");
        } else {
            Player player = mPageWindowManager.getPlayer(winID);
            if(player != null) {
                player.putProperty(name, value);
            }
        }
    }

    public float getFloatProperty(int winID, String name) {
        float value = -1;
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "getIntProperty: mPageWindowManager == null");
        } else {
            Player player = mPageWindowManager.getPlayer(winID);
            if(player != null) {
                value = player.getFloatProperty(name);
            }
        }
        return value;
    }

    public void putIntProperty(int winID, String name, int value) {
        if(CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "putIntProperty: mPageWindowManager == null");
        } else {
            Player player = mPageWindowManager.getPlayer(winID);
            if(player != null) {
                player.putProperty(name, value);
            }
        }
    }

    public int getIntProperty(int winID, String name) {
        int value = 0;
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "getIntProperty: mPageWindowManager == null");
        } else {
            Player player = mPageWindowManager.getPlayer(winID);
            if(player != null) {
                value = player.getIntProperty(name);
            }
        }
        return value;
    }

    public void putStringProperty(int winID, String name, String value) {
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "putStringProperty: mPageWindowManager == null");
        } else {
            Player player = mPageWindowManager.getPlayer(winID);
            if(player != null) {
                player.putProperty(name, value);
            }
        }
    }

    public String getStringProperty(int winID, String name) {
        String value = null;
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "getStringProperty: mPageWindowManager == null");
        } else {
            Player player = mPageWindowManager.getPlayer(winID);
            if(player != null) {
                value = player.getStringProperty(name);
            }
        }
        return value;
    }

    public void putBooleanProperty(int winID, String name, boolean value) {
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "putBooleanProperty: mPageWindowManager == null");
        } else {
            Player player = mPageWindowManager.getPlayer(winID);
            if(player != null) {
                player.putProperty(name, value);
            }
        }
    }

    public boolean getBooleanProperty(int winID, String name) {
        boolean value = false;
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "getBooleanProperty: mPageWindowManager == null");
        } else {
            Player player = mPageWindowManager.getPlayer(winID);
            if(player != null) {
                value = player.getBooleanProperty(name);
            }
        }
        return value;
    }

    public void putSerializableProperty(int winID, String name, Serializable value) {
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "putSerializableProperty: mPageWindowManager == null");
        } else {
            Player player = mPageWindowManager.getPlayer(winID);
            if(player != null) {
                player.putProperty(name, value);
            }
        }
    }

    public Serializable getSerializableProperty(int winID, String name) {
        Serializable value = null;
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "getSerializableProperty: mPageWindowManager == null");
        } else {
            Player player = mPageWindowManager.getPlayer(winID);
            if(player != null) {
                value = player.getSerializableProperty(name);
            }
        }
        return value;
    }

    public void putStringArrayProperty(int winID, String name, ArrayList<String> value){
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "putSerializableProperty: mPageWindowManager == null");
        } else {
            Player player = mPageWindowManager.getPlayer(winID);
            if(player != null) {
                player.putProperty(name, value);
            }
        }
    }

    public ArrayList<String> getStringArrayProperty(int winID, String name){
        ArrayList<String> value = null;
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "getSerializableProperty: mPageWindowManager == null");
        } else {
            Player player = mPageWindowManager.getPlayer(winID);
            if(player != null) {
                value = player.getStringArrayProperty(name);
            }
        }
        return value;
    }

    /**
     * Only sources implementing EncryptionSource accept a password; other sources, and windows
     * without a player, are ignored without logging.
     */
    public void setPassword(int winID, String password) {
        Source source = getPlayerSource(winID);
        if(source == null) {
        } else if(source instanceof EncryptionSource) {
            EncryptionSource encryptionSource = (EncryptionSource) source;
            encryptionSource.setPassword(password);
        }
    }

    /**
     * Only LCChannel sources take an RTSP auth password; any other source, or an empty window, is
     * ignored.
     */
    public void setRTSPAuthPassword(int winID, String passord) {
        Source source = getPlayerSource(winID);
        if(source == null) {
        } else if(source instanceof LCChannel) {
            LCChannel channel = (LCChannel) source;
            channel.setRTSPAuthPassword(passord);
        }
    }

    /**
     * 0 without a manager.
     */
    public int getPageSize() {
        int pageSize;
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "getPageSize: mPageWindowManager == null");
            pageSize = 0;
        } else {
            pageSize = mPageWindowManager.getPageSize();
        }
        return pageSize;
    }

    public boolean isCurPageTalkOpened() {
        boolean isTalkOpened;
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "isCurPageTalkOpened: mPageWindowManager == null");
            isTalkOpened = false;
        } else {
            isTalkOpened = mPageWindowManager.isCurPageTalkOpened();
        }
        return isTalkOpened;
    }

    /**
     * -1 without a manager.
     */
    public int getCurTalkWinID() {
        int talkWinID;
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "getCurTalkWinID: mPageWindowManager == null");
            talkWinID = -1;
        } else {
            talkWinID = mPageWindowManager.getCurTalkWinID();
        }
        return talkWinID;
    }

    public void seek(int winID, int position) {
        if(CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "seek: mPageWindowManager == null");
        } else {
            mPageWindowManager.seek(winID, position);
        }
    }

    /**
     * Delegates to the static LCPlayer.resetPlayerID, so it applies across the process rather than
     * to one view.
     */
    public static void resetPlayerID() {
        LCPlayer.resetPlayerID();
        return ;
    }

    /**
     * Page-wide sound controls that take no window ID, unlike the per-window closeSound(int)
     * above.
     */
    public void resumeSound() {
        if(CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "resumeSound: mPageWindowManager == null");
        } else {
            mPageWindowManager.resumeSound();
        }
    }

    public void closeSound() {
        if(CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "closeSound: mPageWindowManager == null");
        } else {
            mPageWindowManager.closeSound();
        }
    }

    /**
     * The three LCSDK_Talk stops are static calls, so they stop talk whatever winID is; winID only
     * selects the channel whose device gets TALK_STATE set to false. The source is cast to
     * LCChannel, so a window holding another source type throws ClassCastException.
     */
    public void closeTalk(int winID) {
        Log.i("info", "closeTalk="+winID);
        LCChannel channel = (LCChannel) getPlayerSource(winID);
        LCSDK_Talk.stopSound();
        LCSDK_Talk.stopSampleAudio();
        LCSDK_Talk.stopTalk();
        if(channel != null && channel.getDevice() != null) {
            channel.getDevice().putProperty("lc.player.property.TALK_STATE", false);
        }
    }

    /**
     * Maps each cell-window event ID to listener callbacks and returns true for the events that
     * need no further dispatch. WINDOW_SELECTED, WINDOW_MAX, WINDOW_RESUME and
     * WINDOW_DRAGING_START return false, so dispatchEvent still forwards them. Without listeners
     * nothing is done and false is returned.
     */
    boolean processCellWindowEvent(CellWindowEvent event) {
        boolean isDispathed = false;
        if (CommonUtils.nullObject(mWindowListeners)) {
            LogUtil.e(TAG, "processCellWindowEvent: mWindowListeners == null");
        } else {
            if (event.getEventID() == EventID.WINDOW_SELECTED) {
                if (CommonUtils.nullObject(mPageWindowManager)) {
                    LogUtil.e(TAG, "processCellWindowEvent: mPageWindowManager == null");
                } else {
                    // The selection is updated in the manager before listeners are called, so
                    // getSelectedWinID inside a callback already returns the new ID.
                    mPageWindowManager.setSelectedCellWindow(event.getWinID());
                    if (needSelectedPoint()) {
                        Bundle data = (Bundle) event.getObj();
                        float[] selectedPoint;
                        // An event without a Bundle reports point (0, 0); a Bundle must hold a
                        // float[] of at least two entries under SELECTED_POINT.
                        if(data == null) {
                            selectedPoint = new float[]{0, 0};
                        } else {
                            selectedPoint = (float[]) data.getSerializable("SELECTED_POINT");
                        }
                        Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                        while (iterator.hasNext()) {
                            VideoViewListener listener = iterator.next();
                            listener.onWindowSelected(event.getWinID(), selectedPoint[0], selectedPoint[1]);
                        }
                    } else {
                        Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                        while (iterator.hasNext()) {
                            VideoViewListener listener = iterator.next();
                            listener.onWindowSelected(event.getWinID(), -1, -1);
                        }
                    }
                }

            } else if (event.getEventID() == EventID.WINDOW_MAX) {
                Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                while (iterator.hasNext()) {
                    VideoViewListener listener = iterator.next();
                    // The second argument is 1 for maximize and 0 for resume.
                    listener.onWindowDBClick(event.getWinID(), 1);
                }
            } else if (event.getEventID() == EventID.WINDOW_RESUME) {
                Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                while (iterator.hasNext()) {
                    VideoViewListener listener = iterator.next();
                    listener.onWindowDBClick(event.getWinID(), 0);
                }
            } else if (event.getEventID() == EventID.EZOOM_BEGIN) {
                Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                while (iterator.hasNext()) {
                    VideoViewListener listener = iterator.next();
                    listener.onEZoomBegin(event.getWinID());
                }
                isDispathed = true;
            } else if (event.getEventID() == EventID.EZOOMING) {
                Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                while (iterator.hasNext()) {
                    VideoViewListener listener = iterator.next();
                    // EZOOMING and PTZ_ZOOMING carry a Float, the slipping and fling events a
                    // Direction, and PTZ_ZOOM_END a ZoomType; a different object type throws
                    // ClassCastException.
                    listener.onEZooming(event.getWinID(), (Float) event.getObj());
                }
                isDispathed = true;
            } else if (event.getEventID() == EventID.EZOOM_END) {
                Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                while (iterator.hasNext()) {
                    VideoViewListener listener = iterator.next();
                    listener.onEZoomEnd(event.getWinID());
                }
                isDispathed = true;
            } else if (event.getEventID() == EventID.SLIPPING_BEGIN) {
                Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                while (iterator.hasNext()) {
                    VideoViewListener listener = iterator.next();
                    Direction direction = (Direction) event.getObj();
                    listener.onSlippingBegin(event.getWinID(), direction);
                }
                isDispathed = true;
            } else if (event.getEventID() == EventID.FlINGING) {
                Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                while (iterator.hasNext()) {
                    VideoViewListener listener = iterator.next();
                    Direction direction = (Direction) event.getObj();
                    listener.onFlinging(event.getWinID(), direction);
                }
                isDispathed = true;
            } else if (event.getEventID() == EventID.SLIPPING_END) {
                Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                while (iterator.hasNext()) {
                    VideoViewListener listener = iterator.next();
                    Direction direction = (Direction) event.getObj();
                    listener.onSlippingEnd(event.getWinID(), direction);
                }
                isDispathed = true;
            } else if (event.getEventID() == EventID.PTZ_ZOOM_BEGIN) {
                Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                while (iterator.hasNext()) {
                    VideoViewListener listener = iterator.next();
                    listener.onPTZZoomBegin(event.getWinID());
                }
                isDispathed = true;
            } else if (event.getEventID() == EventID.PTZ_ZOOMING) {
                Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                while (iterator.hasNext()) {
                    VideoViewListener listener = iterator.next();
                    listener.onPTZZooming(event.getWinID(), (Float) event.getObj());
                }
                isDispathed = true;
            } else if (event.getEventID() == EventID.PTZ_ZOOM_END) {
                Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                while (iterator.hasNext()) {
                    VideoViewListener listener = iterator.next();
                    listener.onPTZZoomEnd(event.getWinID(), (ZoomType) event.getObj());
                }
                isDispathed = true;
            } else if (event.getEventID() == EventID.WINDOW_DRAGING_START) {
                // Only shows the placeholder and notifies listeners; the drag itself is tracked by
                // the manager and by touch handling.
                onStartDragging(event.getWinID());
            } else if (event.getEventID() == EventID.PAGE_CHANGE_END) {
                LogUtil.d(TAG,"processCellWindowEvent:  == " + event.toString());
                Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                while (iterator.hasNext()) {
                    VideoViewListener listener = iterator.next();
                    // Page-change events carry a Bundle with cur_page_index, page_size and a
                    // PageChange under page_change_dir; without a Bundle the call throws
                    // NullPointerException.
                    Bundle b = (Bundle) (event.getObj());
                    listener.onPageChangeEnd(event.getWinID(), b.getInt("cur_page_index"), b.getInt("page_size"),
                            (PageChange) b.getSerializable("page_change_dir"));
                }
                isDispathed = true;
            } else if (event.getEventID() == EventID.PAGE_CHANGE_START) {
                LogUtil.d(TAG,"processCellWindowEvent:  == " + event.toString());
                Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                while (iterator.hasNext()) {
                    VideoViewListener listener = iterator.next();
                    Bundle b = (Bundle) (event.getObj());
                    listener.onPageChangeStart(event.getWinID(), b.getInt("cur_page_index"), b.getInt("page_size"),
                            (PageChange) b.getSerializable("page_change_dir"));
                }
                isDispathed = true;
            } else if(event.getEventID() == EventID.ADD_CAMERA) {
                Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                while (iterator.hasNext()) {
                    VideoViewListener listener = iterator.next();
                    listener.onAddCamera(event.getWinID());
                }
                isDispathed = true;
            } else if(event.getEventID() == EventID.WINDOW_SIZE_CHANGED) {
                Iterator<VideoViewListener>  iterator = mWindowListeners.iterator();
                while(iterator.hasNext()) {
                    VideoViewListener listener = iterator.next();
                    // The Bundle carries the new cell size under cell_window_width and
                    // cell_window_height.
                    Bundle b = (Bundle) (event.getObj());
                    listener.onWindowSizeChanged(event.getWinID(),
                            b.getInt("cell_window_width"), b.getInt("cell_window_height"));
                }
                isDispathed = true;
            } else if(event.getEventID() == EventID.ADD_CAMERA_SUCCESS) {
                Iterator<VideoViewListener>  iterator = mWindowListeners.iterator();
                while(iterator.hasNext()) {
                    VideoViewListener listener = iterator.next();
                    listener.onAddCameraSuccess(event.getWinID());
                }
                isDispathed = true;
            } else if(event.getEventID() == EventID.REMOVE_CAMERA_SUCCESS) {
                Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                while(iterator.hasNext()) {
                    VideoViewListener listener = iterator.next();
                    // A finished removal asks listeners to show the empty-cell view for that
                    // window.
                    listener.showEmptyCellView(event.getWinID());
                }
                isDispathed = true;
            }
        }
        return isDispathed;
    }

    /**
     * Maps player event IDs to listener callbacks. Most are broadcast for any window;
     * SOUND_CHANGED, PTZ_STATE_CHANGED, PAUSE_OR_RESUME and SEEK_START reach listeners only when
     * the event's player is in the selected window, and otherwise return false so dispatchEvent
     * forwards them. Without a manager those four are swallowed as handled.
     */
    private boolean processPlayerEvent(PlayerEvent playerEvent) {
        boolean isDispathed = false;
        if (CommonUtils.nullObject(mWindowListeners)) {
            LogUtil.e(TAG, "processPlayerEvent: mWindowListeners == null");
        } else {
            if (playerEvent.getEventID() == EventID.PLAYER_LOADING) {
                Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                while (iterator.hasNext()) {
                    VideoViewListener listener = iterator.next();
                    listener.onLoading(playerEvent.getWinID());
                }
                isDispathed = true;
            } else if (playerEvent.getEventID() == EventID.PLAYER_BEGIN) {
                // Sound state is settled before onPlayBegin, so listeners see the final audio
                // state of the window.
                initSoundState(playerEvent);
                Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                while (iterator.hasNext()) {
                    VideoViewListener listener = iterator.next();
                    listener.onPlayBegin(playerEvent.getWinID());
                }
                isDispathed = true;
            } else if (playerEvent.getEventID() == EventID.PLAYER_ERROR) {
                Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                while (iterator.hasNext()) {
                    VideoViewListener listener = iterator.next();
                    listener.onPlayError(playerEvent.getWinID(), playerEvent.getCode(), playerEvent.getType());
                }
                isDispathed = true;
            } else if(playerEvent.getEventID() == EventID.PLAYER_ERROR_CALL_BACK) {
                Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                while (iterator.hasNext()) {
                    VideoViewListener listener = iterator.next();
                    // The callback takes the event ID first, then window, type and code, unlike
                    // onPlayError's window, code and type.
                    listener.onEventCallBack(playerEvent.getEventID(), playerEvent.getWinID(), playerEvent.getType(), playerEvent.getCode());
                }
                isDispathed = true;
            } else if (playerEvent.getEventID() == EventID.PLAYER_FINISHED) {
                Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                while (iterator.hasNext()) {
                    VideoViewListener listener = iterator.next();
                    listener.onPlayFinished(playerEvent.getWinID());
                }
                isDispathed = true;
            } else if (playerEvent.getEventID() == EventID.PLAYER_STOPPED) {
                Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                while (iterator.hasNext()) {
                    VideoViewListener listener = iterator.next();
                    listener.onPlayStopped(playerEvent.getWinID());
                }
                isDispathed = true;
            } else if (playerEvent.getEventID() == EventID.PLAYER_BAD_FILE) {
                Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                while (iterator.hasNext()) {
                    VideoViewListener listener = iterator.next();
                    listener.onBadFile(playerEvent.getWinID());
                }
                isDispathed = true;
            } else if (playerEvent.getEventID() == EventID.PLAYER_KEY_MISMATCH) {
                Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                while (iterator.hasNext()) {
                    VideoViewListener listener = iterator.next();
                    // Key mismatch and RTSP authorization failure share onKeyMismatch; the flag is
                    // false for the first and true for the second.
                    listener.onKeyMismatch(playerEvent.getWinID(), false);
                }
                isDispathed = true;
            } else if (playerEvent.getEventID() == EventID.PLAYER_RTSP_AUTHORIZATION_FAIL) {
                Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                while (iterator.hasNext()) {
                    VideoViewListener listener = iterator.next();
                    Log.i("32752","player_rtsp_authorization_fail");
                    listener.onKeyMismatch(playerEvent.getWinID(), true);
                }
                isDispathed = true;
            } else if(playerEvent.getEventID() == EventID.PLAYER_SEEK_FAILED) {
                Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                while(iterator.hasNext()) {
                    iterator.next().onSeekFailed(playerEvent.getWinID());
                }
                isDispathed = true;
            } else if(playerEvent.getEventID() == EventID.PLAYER_SEEK_SUCCESS) {
                Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                while(iterator.hasNext()) {
                    iterator.next().onSeekSuccess(playerEvent.getWinID());
                }
                isDispathed = true;
            } else if (playerEvent.getEventID() == EventID.PLAYER_SOUND_CHANGED) {
                if(CommonUtils.nullObject(mPageWindowManager)) {
                    LogUtil.e(TAG, "processCellWindowEvent: mPageWindowManager == null");
                    isDispathed = true;
                } else if(playerEvent.getPlayerID() == getPlayerID(mPageWindowManager.getSelectedWinID())) {
                    Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                    while (iterator.hasNext()) {
                        VideoViewListener listener = iterator.next();
                        listener.onSoundChanged(playerEvent.getWinID());
                    }
                    isDispathed = true;
                }
            } else if (playerEvent.getEventID() == EventID.PLAYER_RECORD_STATE_CHANGED) {
                Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                while (iterator.hasNext()) {
                    VideoViewListener listener = iterator.next();
                    listener.onRecordStateChanged(playerEvent.getWinID());
                }
                isDispathed = true;
            } else if (playerEvent.getEventID() == EventID.PLAYER_RECORD_FAILED) {
                Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                while (iterator.hasNext()) {
                    VideoViewListener listener = iterator.next();
                    listener.onRecordFailed(playerEvent.getWinID());
                }
                isDispathed = true;
            } else if(playerEvent.getEventID() == EventID.PLAYER_PTZ_STATE_CHANGED) {
                if(CommonUtils.nullObject(mPageWindowManager)) {
                    LogUtil.e(TAG, "processCellWindowEvent: mPageWindowManager == null");
                    isDispathed = true;
                } else if(playerEvent.getPlayerID() == getPlayerID(mPageWindowManager.getSelectedWinID())) {
                    Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                    while (iterator.hasNext()) {
                        VideoViewListener listener = iterator.next();
                        listener.onPTZOpenOrClose(playerEvent.getWinID());
                    }
                    isDispathed = true;
                }
            } else if (playerEvent.getEventID() == EventID.PLAYER_SNAP_PIC_SUCCESS) {
                Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                while (iterator.hasNext()) {
                    VideoViewListener listener = iterator.next();
                    listener.onSnapPicSuccess(playerEvent.getWinID());
                }
                isDispathed = true;
            } else if (playerEvent.getEventID() == EventID.PLAYER_SNAP_PIC_FAILED) {
                Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                while (iterator.hasNext()) {
                    VideoViewListener listener = iterator.next();
                    listener.onSnapPicFailed(playerEvent.getWinID());
                }
                isDispathed = true;
            } else if (playerEvent.getEventID() == EventID.PLAYER_PAUSE_OR_RESUME) {
                if(CommonUtils.nullObject(mPageWindowManager)) {
                    LogUtil.e(TAG, "processCellWindowEvent: mPageWindowManager == null");
                    isDispathed = true;
                } else if(playerEvent.getPlayerID() == getPlayerID(mPageWindowManager.getSelectedWinID())) {
                    Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                    while (iterator.hasNext()) {
                        VideoViewListener listener = iterator.next();
                        listener.onPauseOrResume(playerEvent.getWinID());
                    }
                    isDispathed = true;
                }
            } else if(playerEvent.getEventID() == EventID.PLAYER_SEEK_START) {
                if(CommonUtils.nullObject(mPageWindowManager)) {
                    LogUtil.e(TAG, "processCellWindowEvent: mPageWindowManager == null");
                    isDispathed = true;
                } else if(playerEvent.getPlayerID() == getPlayerID(mPageWindowManager.getSelectedWinID())) {
                    Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                    while (iterator.hasNext()) {
                        VideoViewListener listener = iterator.next();
                        listener.onSeekStart(playerEvent.getWinID());
                    }
                    isDispathed = true;
                }
            } else if(playerEvent instanceof PlayerDataBackEvent) {
                PlayerDataBackEvent playerDataBackEvent = (PlayerDataBackEvent) playerEvent;
                if(processPlayerDataBackEvent(playerDataBackEvent)) {
                    isDispathed = true;
                }
            }
        }
        return isDispathed;
    }

    /**
     * When a window with its sound flag set starts playing, only the selected window keeps audio:
     * other windows are stopped, and if playAudio on the selected one returns -1 a
     * PLAYER_SOUND_CHANGED event is sent for it. Windows without the flag are not touched.
     */
    private void initSoundState(PlayerEvent playerEvent) {
        if(CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "processCellWindowEvent: mPageWindowManager == null");
        } else {
            LCCellWindow win = (LCCellWindow) mPageWindowManager.getCellWindowByWinID(playerEvent.getWinID());
            if(win != null && win.isSoundOpened()) {
                if(win.getWinID() != mPageWindowManager.getSelectedWinID())
                    win.stopAudio();
                else {
                    if(-1 == win.playAudio()) {
                        sendEvent(new PlayerEvent(EventID.PLAYER_SOUND_CHANGED, playerEvent.getPlayerID(), playerEvent.getWinID()));
                    }

                }
            }
        }
    }

    /**
     * Receive-data counts go to listeners for any window; PLAYER_TIME and PLAYER_ON_FILE_TIME only
     * for the selected window's player. mWindowListeners is used without a null check because
     * processPlayerEvent has already checked it.
     */
    private boolean processPlayerDataBackEvent(PlayerDataBackEvent playerEvent) {
        boolean isDispathed = false;
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "processCellWindowEvent: mPageWindowManager == null");
        } else {
            if (playerEvent.getEventID() == EventID.PLAYER_ON_RECEIVE_DATA) {
                Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                while (iterator.hasNext()) {
                    VideoViewListener listener = iterator.next();
                    listener.onReceiveData(playerEvent.getWinID(), playerEvent.getLen());
                }
                isDispathed = true;
            } else if(playerEvent.getEventID() == EventID.PLAYER_TIME) {
                if(playerEvent.getPlayerID() == getPlayerID(mPageWindowManager.getSelectedWinID())) {
                    Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                    while(iterator.hasNext()) {
                        VideoViewListener listener = iterator.next();
                        listener.onPlayerTime(playerEvent.getWinID(), playerEvent.getPlayerTime());
                    }
                    isDispathed = true;
                }
            } else if(playerEvent.getEventID() == EventID.PLAYER_ON_FILE_TIME) {
                if(playerEvent.getPlayerID() == getPlayerID(mPageWindowManager.getSelectedWinID())) {
                    Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                    while(iterator.hasNext()) {
                        VideoViewListener listener = iterator.next();
                        listener.onFileTime(playerEvent.getWinID(), playerEvent.getBeginTime(), playerEvent.getEndTime());
                    }
                    isDispathed = true;
                }
            }
        }
        return isDispathed;
    }

    /**
     * In grid mode checks window IDs 0 through 3 for the CAN_PLAY property and returns on the
     * first true; when maximized only the selected window counts. A window without a player reads
     * as false.
     */
    public boolean isCurPageNeedToPlay() {
        if (!isMaximized()) {
            for (int i = 0; i < 4; i++) {
                if (getBooleanProperty(i, "lc.player.property.CAN_PLAY")) {
                    return true;
                }
            }
        } else {
            if (getBooleanProperty(getSelectedWinID(), "lc.player.property.CAN_PLAY")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Repeats onAddCameraSuccess for each window on the current page that has a player, or only
     * the selected window when maximized; for every window each listener is called in turn.
     */
    public void refreshCurPagePlayersInfos() {
        if(CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "refreshCurPagePlayersAndPlay: mPageWindowManager == null");
        } else if(CommonUtils.nullObject(mWindowListeners)) {
            LogUtil.e(TAG, "refreshCurPagePlayersAndPlay: mWindowListeners == null");
        } else {
            if(isMaximized()) {
                Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                while (iterator.hasNext()) {
                    VideoViewListener listener = iterator.next();
                    if(mPageWindowManager.hasPlayer(mPageWindowManager.getSelectedWinID())) {
                        listener.onAddCameraSuccess(mPageWindowManager.getSelectedWinID());
                    }
                }
            } else {
                Iterator<CellWindow> iterator2 = mPageWindowManager.getCellWindows().iterator();
                while(iterator2.hasNext()) {
                    CellWindow cellWindow = iterator2.next();
                    Iterator<VideoViewListener> iterator = mWindowListeners.iterator();
                    while (iterator.hasNext()) {
                        VideoViewListener listener = iterator.next();
                        if(mPageWindowManager.hasPlayer(cellWindow.getWinID())) {
                            listener.onAddCameraSuccess(cellWindow.getWinID());
                        }
                    }
                }
            }
        }
    }

    public boolean isOnlySelectedWinRecording() {
        boolean isRecording;
        if(CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "isCurPageRecording: mPageWindowManager == null");
            isRecording = false;
        } else {
            isRecording = mPageWindowManager.isOnlySelectedWinRecording();
        }
        return isRecording;
    }

    public boolean isCurPageRecording() {
        boolean isRecording;
        if(CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "isCurPageRecording: mPageWindowManager == null");
            isRecording = false;
        } else {
            isRecording = mPageWindowManager.isCurPageRecording();
        }
        return isRecording;
    }

    /**
     * Gates only the portrait relayout in onConfigurationChanged; the landscape relayout in
     * onLayout ignores it.
     */
    private boolean isNeedRefreshAllCellWindowLayout = true;

    public void setNeedRefreshAllCellWindowLayout(boolean needRefreshAllCellWindowLayout) {
        isNeedRefreshAllCellWindowLayout = needRefreshAllCellWindowLayout;
    }

    /**
     * Metrics and configuration are refreshed first, since the sizing methods and onLayout read
     * them. In portrait, while shown and allowed, any drag is ended and all cells are laid out
     * again; landscape relayout waits for onLayout with the new size.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        mDisplayMetrics = getResources().getDisplayMetrics();
        mConfiguration = newConfig;
        if (isNeedRefreshAllCellWindowLayout && mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT && this.isShown()) {
            if (CommonUtils.nullObject(mPageWindowManager)) {
                LogUtil.e(TAG, "onConfigurationChanged: mPageWindowManager == null");
            } else {
                exitDraggingMode();
                mPageWindowManager.refreshAllCellWindowLayout(false);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * After the normal child layout, a changed layout in landscape, while this view is shown, ends
     * any drag and lays out all cells again for the new size.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int screenWidth = getDisplayMetrics().widthPixels;
            int screenHeight = getDisplayMetrics().heightPixels;
            if (b == screenHeight && r == screenWidth || b != screenHeight || r != screenWidth) {
                if (this.isShown()) {
                    if (CommonUtils.nullObject(mPageWindowManager)) {
                        LogUtil.e(TAG, "onLayout: mPageWindowManager == null");
                    } else {
                        exitDraggingMode();
                        mPageWindowManager.refreshAllCellWindowLayout(false);
                    }
                }
            }
        }
    }

    /**
     * Delegates with winID so the manager can start the page's windows other than that one.
     */
    public void playOtherWindowsOfCurPage(int winID) {
        if (CommonUtils.nullObject(mPageWindowManager)) {
            LogUtil.e(TAG, "playOtherWindowsOfCurPage: mPageWindowManager == null");
        } else {
            mPageWindowManager.playOtherWindowsOfCurPage(winID);
        }
    }

    /**
     * 语音对讲
     * @param selectedWinID
     * @param tcp_or_udp
     */
    public void startTalk(int selectedWinID, boolean tcp_or_udp){
        // Only LCChannel sources start talk; empty windows and other sources do nothing. Channels
        // whose getEasy4ipPlatform is below 2 use startDHTalk with the serial and channel; the
        // rest use startTalk with a psk derived from the password.
        Source playerSource = getPlayerSource(selectedWinID);
        if(playerSource != null){
            if(playerSource instanceof LCChannel){
                LCChannel lcChannel=(LCChannel)playerSource;
                if(lcChannel.getEasy4ipPlatform() < 2) {
                    LCSDK_Talk.startDHTalk(lcChannel.getDeviceSn(),lcChannel.getChannelId(),false,true);
                } else {
                    String psk;
                    // psk is the password as given when MD5Helper.noNeedMd5 allows it, otherwise
                    // MD5Helper.encodeToLowerCase of it; Easy4ip channels then replace it with
                    // MD5Helper.encryptPsk of the original password.
                    if(MD5Helper.noNeedMd5(lcChannel.getPassword(), lcChannel.getDeviceSn()))
                        psk = lcChannel.getPassword();
                    else
                        psk = MD5Helper.encodeToLowerCase(lcChannel.getPassword());
                    if(lcChannel.isEasy4ip()) {
                        psk = MD5Helper.encryptPsk(lcChannel.getPassword());
                    }

                    // tcp_or_udp passes 5 when true and 0 when false for that argument; the other
                    // trailing arguments are fixed values.
                    LCSDK_Talk.startTalk(lcChannel.getDeviceId(), 0,
                            lcChannel.getRTSPAuthUserName(), lcChannel.getRTSPAuthPassword(),
                        tcp_or_udp ? 5 : 0, lcChannel.isEncrypt(), psk, false, "device", "", 0, 0, false, false);
                }
            }
        }
    }

}
