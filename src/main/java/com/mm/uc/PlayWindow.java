/*
 * Implements a multi-window video player view. It is an AbsoluteLayout that tiles up to 16
 * CellWindow children in a grid sized by the split number. Playback, recording, audio, zoom and
 * toolbar calls go to the CellWindow that CellWindowManager finds for a window index. Grid
 * rectangles also come from the manager and are applied as absolute layout params after each split
 * change and bounds change. Touches select the window under a tap and delay its click so a quick
 * second tap cancels it, while EventHandler can drag one window onto another to swap their
 * positions. A Handler on the view's thread drives the delayed clicks and toolbar button flashing,
 * and uninit clears it together with every cell window's handlers.
 */
package com.mm.uc;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.mm.Api.Camera;
import com.mm.Api.Time;
import com.mm.Interface.IEvent;
import com.mm.Interface.IPage;
import com.mm.Interface.IPlayWindow;
import com.mm.Interface.IPlayerEventListener;
import com.mm.Interface.IResource;
import com.mm.Interface.IWindow;
import com.mm.Interface.IWindowListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Per-window calls look up their CellWindow by window index on every call, so no window reference
 * is kept here apart from those carried in pending handler messages.
 */
public class PlayWindow extends AbsoluteLayout implements IPlayWindow {
    CellWindowManager mCellWindowManager;
    IResource mResource;
    IEvent mEventHandler;
    IWindowListener mWindowListener;
    /**
     * Extra per-window data keyed by window index; each inner map is created on the first addFlag
     * for that index and is never removed here.
     */
    Map<Integer, Map<Object, Object>> mFlagStore = new HashMap<Integer, Map<Object, Object>>();
    /** Toolbar pictures registered by key. */
    Map<String, Integer> mToolbarImages = new HashMap<String, Integer>();
    /**
     * Event time in milliseconds of the previous ACTION_DOWN, compared with the next down to
     * detect a double tap.
     */
    long mLastDownTime = 0L;

    /**
     * Stored for other components to read through getPlayerEventListener; nothing in this class
     * calls it.
     */
    IPlayerEventListener mPlayerEventListener;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the view. Both message kinds carry their target view in msg.obj, which lets
     * removeMessages cancel them per window or per button.
     */
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // delayed single click on a cell window
                case PlayHelper.CLICK_EVENT:
                {
                    CellWindow cellWindow = (CellWindow)msg.obj;
                    // Runs only if no later touch removed this message before CLICK_DELAYTIME
                    // elapsed.
                    doWindowClick(cellWindow);
                    break;
                }
                // a flashing toolbar button shows and hides every 500 ms
                case 1012:
                {
                    ImageView btn = (ImageView)msg.obj;
                    btn.setVisibility(btn.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
                    // Reposts itself, so the toggling repeats until stopToolbarBtnFlash or uninit
                    // removes this button's messages.
                    sendMessageDelayed(obtainMessage(1012, btn), 500);
                    break;
                }
            }
        }
    };

    public PlayWindow(Context context) {
        super(context);
        initPlayWindow(context, null);
    }

    public PlayWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayWindow(context, attrs);
    }

    public PlayWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPlayWindow(context, attrs);
    }

    /**
     * Order matters: mResource and mEventHandler must exist before initCellWindows, because
     * splitInside passes both to each CellWindow's initCellWindow.
     */
    private void initPlayWindow(Context context, AttributeSet attrs) {
        mResource = new PlayViewResource(context, attrs);
        mResource.setPlayWinBackground(this);
        mCellWindowManager = new CellWindowManager(context, this);
        mEventHandler = new EventHandler(this);
        initCellWindows(1);
    }

    /**
     * Starts with a single window filling the view.
     */
    private void initCellWindows(int nSpilt) {
        splitInside(true, nSpilt);
    }

    /**
     * Converts a rectangle in this view's coordinates into absolute layout params; Rect(100, 50,
     * 300, 200) gives x 100, y 50, width 200, height 150. The window must already carry
     * AbsoluteLayout.LayoutParams, or the cast throws.
     */
    private void setRelativeParam(CellWindow win, Rect rect) {
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) win.getLayoutParams();
        params.x = rect.left;
        params.y = rect.top;
        params.width = rect.right - rect.left;
        params.height = rect.bottom - rect.top;
        win.setLayoutParams(params);

    }

    /**
     * Re-applies the grid rectangles for the current split using the measured size, so the result
     * is only meaningful after a measure pass. Indexes for which the manager returns no rectangle
     * keep their old params.
     */
    public void refreshLayoutWindow() {
        Rect parentRect = new Rect(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());

        for (int i = 0; i < mCellWindowManager.getSpiltNum(); i++) {
            CellWindow cellWindow = mCellWindowManager.getCellWindow(i);
            Rect rect = mCellWindowManager.getWinRectByIndex(i, parentRect);
            if(rect != null)
                setRelativeParam(cellWindow, rect);
        }
    }

    /**
     * Compares against getSplitNumber, which reports the pre-maximize count while a window is
     * maximized. Returns true in every case, including when splitInside ignores a count above 16.
     */
    @Override
    public boolean setSplitMode(int nSpiltNum) {
        if(nSpiltNum != getSplitNumber())
            splitInside(false, nSpiltNum);


        return true;
    }

    /**
     * The initial build only detaches all children and initializes the first windows. A later
     * change instead rebuilds the grid on the current page: it adds and initializes windows beyond
     * the previous count and detaches those no longer used. preSplitNum is saved at the end so the
     * next call knows which windows are already attached and initialized.
     */
    private void splitInside(boolean isInit, int nSpiltNum) {
        // at most 16 cell windows
        if(nSpiltNum > 16)
            return;

        int preSpiltNum = mCellWindowManager.getPreSplitNum();
        if (isInit) {
            detachAllViewsFromParent();

            for (int i = 0; i < nSpiltNum; i++) {
                CellWindow cellWindow = mCellWindowManager.getCellWindow(i);
                cellWindow.initCellWindow(mResource, mEventHandler);
                if (cellWindow.getParent() == null)
                    addView(cellWindow);
            }

        } else {

            // The max-cell state is reset before the new split number is set, and the page index
            // is read only after updatePageInfo has run.
            getPageHandler().resetMaxCellState();
            mCellWindowManager.setSpiltNum(nSpiltNum);
            getPageHandler().updatePageInfo();
            // First position shown on the current page; with page 2 and a split of 4 the windows
            // get positions 8, 9, 10 and 11.
            int pos = getPageHandler().getCurPageIndex() * nSpiltNum;

            for (int i = 0; i < nSpiltNum; ++i) {
                CellWindow cellWindow = mCellWindowManager.getCellWindow(i);

                // Windows below the previous split count are already attached and initialized, so
                // only the new slots are added and set up.
                if(i >= preSpiltNum){
                    if(cellWindow.getParent() == null)
                        addView(cellWindow);

                    cellWindow.initCellWindow(mResource, mEventHandler);
                }

                cellWindow.setWinPos(pos++);
                cellWindow.showCellWindow();
            }
        }

        mCellWindowManager.refresh();

        if (!isInit) {
            // Windows past the new count that are still attached are uninitialized and removed;
            // going from 9 to 4 windows removes indexes 4 to 8, and unattached ones up to 15 are
            // skipped.
            for (int i = nSpiltNum; i < 16; ++i) {
                CellWindow cellWindow = mCellWindowManager.getCellWindow(i);
                if (cellWindow.getParent() != null) {
                    cellWindow.uninit();
                    removeView(cellWindow);
                }
            }
        }

        refreshLayoutWindow();
        // Any drag in progress refers to the old grid, so drag state is cleared after every split
        // change.
        mEventHandler.resetDragCell();
        mCellWindowManager.setPreSplitNum(nSpiltNum);
    }

    @Override
    public int getSplitNumber() {
        // While maximized, reports the split count saved before maximizing rather than the
        // manager's current count.
        return getPageHandler().isMaxCell() ? mCellWindowManager.getPageHandler().getSpiltNumBeforeMax()
                : mCellWindowManager.getSpiltNum();
    }

    @Override
    public int getSelectedWindowIndex() {
        return mCellWindowManager.getSelectedWinIndex();
    }

    @Override
    public void maximizeWindow(int winIndex) {

    }

    @Override
    public boolean isWindowMaximized() {
        return  getPageHandler().isMaxCell();
    }

    @Override
    public void resumeWindow(int winIndex) {

    }

    @Override
    public void setFreezeMode(boolean bMode) {

    }

    @Override
    public void setUIControlMode(int flag, int dynamicValue) {

    }

    @Override
    public int getUIControlMode(int flag) {
        return 0;
    }

    @Override
    public void setToolbarText(int nWinIndex, String title) {
        getToolbar(nWinIndex).setTitle(title);
    }

    @Override
    public void cleanToolbarText(int nWinIndex) {
        getToolbar(nWinIndex).setTitle("");
    }

    /**
     * The button flashes with its own picture, or with the record picture when none was shown on it.
     */
    @Override
    public boolean startToolbarBtnFlash(int nWinIndex, int btnFlag, FlashMode flashMode) {
        // Pending toggles for this button are removed first, so repeated starts never run two
        // toggle loops that would cancel each other out. The button is shown now and first hidden
        // 500 ms later.
        ImageView btn = getToolbar(nWinIndex).getImageBtn(btnFlag);
        if (btn.getDrawable() == null)
            btn.setImageResource(mResource.getResourceID(IResource.ResourceType.Record_Image));
        mHandler.removeMessages(1012, btn);
        btn.setVisibility(VISIBLE);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(1012, btn), 500);
        return true;
    }

    @Override
    public boolean stopToolbarBtnFlash(int nWinIndex, int btnFlag, FlashMode flashMode) {
        ImageView btn = getToolbar(nWinIndex).getImageBtn(btnFlag);
        mHandler.removeMessages(1012, btn);
        // GONE, unlike the INVISIBLE used while flashing, also gives up the button's layout space.
        btn.setVisibility(GONE);
        return true;
    }

    @Override
    public void setToolbarImageVisible(int nWinIndex, int btnFlag, int bufImageIndex) {
        // bufImageIndex goes straight to setVisibility, so callers must pass a View visibility
        // constant such as VISIBLE, INVISIBLE or GONE.
        getToolbar(nWinIndex).getImageBtn(btnFlag).setVisibility(bufImageIndex);
    }

    @Override
    public void showToolbarImage(int nWinIndex, int btnFlag, String strKey) {
        // strKey must first be registered through setToolbarImage; an unknown key yields null,
        // which cannot be unboxed to the int resource ID.
        getToolbar(nWinIndex).getImageBtn(btnFlag).setImageResource(mToolbarImages.get(strKey));
    }

    @Override
    public void setToolbarImage(String strKey, int resImageID) {
        // Registering a key again replaces its resource ID, but buttons already showing the old
        // picture are not updated.
        mToolbarImages.put(strKey, resImageID);
    }

    /**
     * Toolbar calls act on the status bar of the window found by window index.
     */
    private CellWinStatusbar getToolbar(int nWinIndex) {
        return mCellWindowManager.getCellWindowByIndex(nWinIndex).mStatusBar;
    }

    @Override
    public void insertCellWindow(int winIndex) {

    }

    @Override
    public void removeCellWindow(int winIndex) {

    }

    @Override
    public void clearCellWindow() {

    }

    @Override
    public void enablePTZ(int winIndex) {

    }

    @Override
    public void disablePTZ(int winIndex) {

    }

    @Override
    public void enableEZoom(int winIndex) {
        mCellWindowManager.getCellWindowByIndex(winIndex).enableEPTZ(true);
    }

    @Override
    public void disableEZoom(int winIndex) {
        mCellWindowManager.getCellWindowByIndex(winIndex).enableEPTZ(false);
    }

    @Override
    public int getPageCellNumber() {
        return getPageHandler().getRealCellNum();
    }

    @Override
    public int getPageCount() {
        return getPageHandler().getPageCount();
    }

    @Override
    public int getCurrentPage() {
        return getPageHandler().getCurPageIndex();
    }

    @Override
    public int getWinPosition(int nWinIndex) {
        return getPageHandler().getPosByWinIndex(nWinIndex);
    }

    @Override
    public int getWinIndex(int pos) {
        return getPageHandler().getWinIndexByPos(pos);

    }

    @Override
    public boolean setCellSelected(int nWinIndex) {
        // Records the selection in the manager only; unlike a tap handled by dealSelectedEvent and
        // doWindowClick, it changes no focus and does not notify the window listener.
        mCellWindowManager.setSelectedWinIndex(nWinIndex);
        return false;
    }

    @Override
    public void switchToPage(int nWinIndex) {

    }

    @Override
    public void showPlayRander(int nIndex) {
        mCellWindowManager.getCellWindowByIndex(nIndex).showPlayView();
    }

    @Override
    public void hidePlayRander(int nIndex) {
        mCellWindowManager.getCellWindowByIndex(nIndex).hidePlayView();
    }

    @Override
    public void notifyPTZEvent(int nIndex, Direction direction) {

    }

    @Override
    public void setNetworkParameter(int seconds) {

    }

    @Override
    public void addCamera(int winIndex, Camera camera) {
        // The new Cell ties the camera to the window index; updateBlankCell runs afterwards so
        // empty-cell state takes the new cell into account.
        Cell cell = new Cell(winIndex, camera);
        mCellWindowManager.addCell(cell);
        mCellWindowManager.updateBlankCell();

    }

    @Override
    public Camera getCamera(int winIndex) {
        CellWindow cellWindow = mCellWindowManager.getCellWindowByIndex(winIndex);
        // Requires the window to have a cell; isCameraExist is the check that tolerates a missing
        // cell.
        return cellWindow.getCell().getCamera();
    }

    @Override
    public void removeCamera(int winIndex) {
        // Only detaches the camera from the cell; the cell stays in the manager, and getAllCameras
        // then skips it.
        mCellWindowManager.getCellWindowByIndex(winIndex).getCell().setCamera(null);
    }

    @Override
    public void setCameras(Map<Integer, Camera> mapCameras) {

    }

    @Override
    public Map<Integer, Camera> getAllCameras() {
        // Returns a new map on each call, keyed like the cell manager's map and holding only cells
        // that currently have a camera; changing it does not affect the manager.
        Map<Integer, Camera> m = new HashMap<Integer, Camera>();
        Map<Integer, Cell> cells = mCellWindowManager.getCellManager().getAllCells();

        Iterator<Map.Entry<Integer, Cell>> it = cells.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<Integer, Cell> entry = it.next();
            Camera camera = entry.getValue().getCamera();
            if (camera != null) {
                m.put(entry.getKey(), camera);
            }
        }
        return m;

    }

    @Override
    public boolean addBrotherCamera(int win, int chlID, Camera camera) {
        return false;
    }

    @Override
    public Camera getBrotherCamera(int chlID) {
        return null;
    }

    @Override
    public void removeBrotherCamera(int chlID) {

    }

    @Override
    public void clearCameras() {
        // After clearing, each of the page's real cells gets window i at position i with a fresh
        // empty cell, so positions start again from 0 with no cameras.
        mCellWindowManager.getCellManager().clearCells();
        getPageHandler().resetPage();
        int cellCount  =  getPageHandler().getRealCellNum();
        for(int i = 0 ; i < cellCount; i ++){
            CellWindow win =  mCellWindowManager.getCellWindow(i);
            win.setWinPos(i);
            win.setCell(mCellWindowManager.getCellManager().getEmptyCell(i));
        }
    }

    @Override
    public boolean switchPlayer(int nWinIndex, final boolean isStopFrontPlayer) {
        return false;
    }

    @Override
    public int play(int nWinIndex) {
        CellWindow cellWindow = mCellWindowManager.getCellWindowByIndex(nWinIndex);
        // The cell is looked up and attached right before playing, so a camera added with
        // addCamera after the window was built is picked up here.
        final Cell cell = mCellWindowManager.getCellByIndex(nWinIndex);
        cellWindow.setCell(cell);
        return cellWindow.play();
    }

    @Override
    public int playAsync(int nWinIndex) {
        // The async variants call the synchronous methods directly on the calling thread.
        return play(nWinIndex);
    }

    @Override
    public int stop(int nIndex) {
        CellWindow cellWindow = mCellWindowManager.getCellWindowByIndex(nIndex);
        return cellWindow.stop();
    }

    @Override
    public int stopAsync(int nIndex) {
        return stop(nIndex);
    }

    @Override
    public int pause(int nIndex) {
        CellWindow cellWindow = mCellWindowManager.getCellWindowByIndex(nIndex);
        return cellWindow.pause();
    }

    @Override
    public int pauseAsync(int nIndex) {
        return pause(nIndex);
    }

    @Override
    public int resume(int nIndex) {
        CellWindow cellWindow = mCellWindowManager.getCellWindowByIndex(nIndex);
        return cellWindow.resume();
    }

    @Override
    public int resumeAsync(int nIndex) {
        return resume(nIndex);
    }

    @Override
    public int seek(int nIndex, Time time) {
        CellWindow cellWindow = mCellWindowManager.getCellWindowByIndex(nIndex);
        // Time is converted to seconds; the returned 1 does not depend on the seek outcome.
        cellWindow.seek(time.toSeconds());
        return 1;
    }

    @Override
    public int seekAsync(int nIndex, long pos) {
        CellWindow cellWindow = mCellWindowManager.getCellWindowByIndex(nIndex);
        // pos is passed unchanged, so it must be in the same seconds unit that seek derives from
        // Time.
        cellWindow.seek(pos);
        return 1;
    }

    @Override
    public void playCurPageAsync() {
        mCellWindowManager.getPageHandler().playCurPage();
    }

    @Override
    public void stopCurPageAsync() {
        mCellWindowManager.getPageHandler().stopCurPage();
    }

    @Override
    public void pauseCurPageAsync() {
    }

    @Override
    public void resumeCurPageAsync() {
    }

    @Override
    public void closeAllAudio() {
        // Only the windows of the current split are covered; windows beyond it have been detached
        // by splitInside.
        int spiltNum = mCellWindowManager.getSpiltNum();
        for (int i = 0; i < spiltNum; i++) {
            mCellWindowManager.getCellWindow(i).stopAudio();
        }
    }

    @Override
    public int playAudio(int nWinIndex) {
        return mCellWindowManager.getCellWindowByIndex(nWinIndex).playAudio();
    }

    @Override
    public int stopAudio(int nWinIndex) {
        return mCellWindowManager.getCellWindowByIndex(nWinIndex).stopAudio();
    }

    @Override
    public void setPlaySpeed(int nWinIndex, float speedInc) {
        mCellWindowManager.getCellWindowByIndex(nWinIndex).setPlaySpeed(speedInc);
    }

    @Override
    public float getPlaySpeed(int nIndex) {
        return mCellWindowManager.getCellWindowByIndex(nIndex).getPlaySpeed();
    }


    //下一帧
    public void playNextFrame(int nWinIndex) {

    }

    //连续播放
    public void playContinuousFrame(int nWinIndex) {

    }

    @Override
    public int getPlayerStatus(int nWinIndex) {
        return mCellWindowManager.getCellWindowByIndex(nWinIndex).getCell().getPlayState();
    }

    public int getWinIndexByPlayHandle(long playHandle) {
        return 0;
    }

    @Override
    public int snapShot(int nIndex, String fileName) {
        return mCellWindowManager.getCellWindowByIndex(nIndex).snapShot(fileName);

    }
    @Override
    public int startRecordEx(int winIndex, String fileName, int recordType, long lSpaceLeft){
        CellWindow cellWindow = mCellWindowManager.getCellWindowByIndex(winIndex);
        return cellWindow.record(fileName, recordType, lSpaceLeft);
    }

    @Override
    public int stopRecord(int nIndex) {
        return mCellWindowManager.getCellWindowByIndex(nIndex).stopRecord();
    }

    @Override
    public void translate(int nIndex, float x, float y) {

    }

    @Override
    public float getTranslateX(int nIndex) {
        return 0;
    }

    @Override
    public float getTranslateY(int nIndex) {
        return 0;
    }

    @Override
    public void scale(int nIndex, int scale) {
        mCellWindowManager.getCellWindowByIndex(nIndex).scale(scale);
    }

    @Override
    public float getScale(int nIndex) {
        return mCellWindowManager.getCellWindowByIndex(nIndex).getScale();
    }

    @Override
    public void setIdentity(int nIndex) {
        mCellWindowManager.getCellWindowByIndex(nIndex).setIdentity();

    }

    @Override
    public long getCurTime(int nIndex) {
        return 0;
    }

    @Override
    public boolean isStreamPlayed(int nIndex) {
        return mCellWindowManager.getCellWindowByIndex(nIndex).isStreamPlayed();
    }

    @Override
    public boolean isRecording(int nIndex) {
        return mCellWindowManager.getCellWindowByIndex(nIndex).isRecording();
    }

    @Override
    public boolean addFlag(int nIndex, Object key, Object value) {
        // The inner map for a window is created with its first flag; an existing key is
        // overwritten.
        if (mFlagStore.containsKey(nIndex)) {
            Map<Object, Object> infoStore = mFlagStore.get(nIndex);
            infoStore.put(key, value);
        } else {
            Map<Object, Object> infoStore = new HashMap<Object, Object>();
            infoStore.put(key, value);
            mFlagStore.put(nIndex, infoStore);
        }
        return true;
    }


    @Override
    public Object getFlag(int nIndex, Object key) {
        // Returns null both when the window has no flags and when the key is absent, so a stored
        // null value looks the same as a missing one.
        return mFlagStore.containsKey(nIndex) ? mFlagStore.get(nIndex).get(key) : null;
    }


    @Override
    public void addStrategy(int nIndex, int type, int flag) {

    }

    @Override
    public void cleanStrategy() {

    }

    @Override
    public void setBorderColor(int nBorderColorRGBA)
    {
        mResource.setBorderColor(nBorderColorRGBA);
    }


    public void setPlayerEventListener(IPlayerEventListener listener){
        mPlayerEventListener = listener;
    }

    public IPlayerEventListener getPlayerEventListener(){
        return mPlayerEventListener;
    }

    @Override
    public void init(int viewType, int windowType, int mode) {

    }

    @Override
    public void setWindowListener(IWindowListener l) {
        mWindowListener = l;
    }

    @Override
    public IWindow getWindow(int nIndex) {
        return mCellWindowManager.getCellWindowByIndex(nIndex);
    }

    public IWindowListener getWindowListener() {
        return mWindowListener;
    }

    public IPage getPageHandler() {
        return mCellWindowManager.getPageHandler();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // While a window is being dragged, layout is skipped entirely, so AbsoluteLayout does not
        // move the dragged window back to its stored params mid-drag.
        if (mEventHandler.isDraging()) {

        } else {
            super.onLayout(changed, l, t, r, b);
            // Grid rectangles are recomputed only when this view's bounds changed.
            if (changed)
                refreshLayoutWindow();
        }
    }

    /**
     * Raw screen coordinates of the last single-pointer ACTION_DOWN, used by isMoving.
     */
    float mDownX;
    float mDownY;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only single-pointer events take part in selection, click and drag handling; multi-touch
        // events go straight to the children.
        if(ev.getPointerCount() == 1){
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getRawX();
                    mDownY = ev.getRawY();
                    dealSelectedEvent(ev);

                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move past the threshold cancels the delayed click, so a drag is not also
                    // reported as a click.
                    if(isMoving(ev))
                    {
                        if(mHandler.hasMessages(PlayHelper.CLICK_EVENT))
                            mHandler.removeMessages(PlayHelper.CLICK_EVENT);
                    }
                    break;
            }

            // When EventHandler claims the event to drag a cell, the children never see it.
            if(mEventHandler.doCellMove(ev))
                return true;
        }
        super.dispatchTouchEvent(ev);

        // Returns true even when no child handled the event, so this view keeps receiving the rest
        // of the gesture.
        return true;
    }

    /**
     * Focuses the window under the touch, unfocuses every other window, records the hit window as
     * selected and posts a delayed click for it. Two downs within 300 ms produce no click: a down
     * at 1000 ms posts a click, and a down at 1200 ms removes it and returns early because 200 is
     * under 300.
     */
    private void dealSelectedEvent(MotionEvent ev) {
        long newDownTime = ev.getEventTime();
        for (int i = 0; i < mCellWindowManager.getSpiltNum(); i++)
        {
            CellWindow cellWindow = mCellWindowManager.getCellWindow(i);
            Rect outRect = new Rect();
            cellWindow.getHitRect(outRect);
            // getHitRect gives the child's bounds in this view's coordinates, which matches the
            // view-relative ev.getX and ev.getY.
            if (outRect.contains((int)ev.getX(), (int)ev.getY()))
            {
                cellWindow.setFocus(true);
                mCellWindowManager.setSelectedWinIndex(cellWindow.getWinIndex());

                if(mHandler.hasMessages(PlayHelper.CLICK_EVENT))
                {
                    mHandler.removeMessages(PlayHelper.CLICK_EVENT);
                }

                // a second tap within 300 ms cancels the pending click
                if(newDownTime - mLastDownTime < 300)
                {
                    // The time is still updated on the early return, so a third quick tap is
                    // measured from the second.
                    mLastDownTime = newDownTime;
                    return;
                }

                Message msg = mHandler.obtainMessage();
                msg.what = PlayHelper.CLICK_EVENT;
                msg.obj = cellWindow;
                mHandler.sendMessageDelayed(msg, PlayHelper.CLICK_DELAYTIME);
            }
            else
            {
                cellWindow.setFocus(false);
            }

        }

        // Reached when no window was hit or after a click was posted.
        mLastDownTime = newDownTime;
    }

    /**
     * Runs when the delayed click fires, with no effect if there is no listener. The listener
     * first gets the change from the manager's old selected index, then an unselect only if that
     * index differs from the clicked one, then the select.
     */
    private void doWindowClick(CellWindow cellWindow) {
        if(mWindowListener != null){
            int oldSelectIndex = mCellWindowManager.getOldSelectedWinIndex();
            mWindowListener.onSelectWinIndexChange(cellWindow.getWinIndex(), oldSelectIndex);
            if(oldSelectIndex != cellWindow.getWinIndex()){
                mWindowListener.onWindowUnSelected(oldSelectIndex);
            }
            Log.i("PlayWindow",cellWindow.getWinIndex() +"  "+ cellWindow.getWinPos() +"  " +  cellWindow.getCell().getWinPosition());
            mWindowListener.onWindowSelected(cellWindow
                    .getWinIndex());
        }
    }



    /** Clean up all handlers. */
    public void uninit(){
        // Covers all 16 slots, not only the current split, because detached windows may still hold
        // handler messages.
        for (int i = 0; i < 16; i++) {
            CellWindow cellWindow = mCellWindowManager.getCellWindow(i);
            if (cellWindow != null) {
                cellWindow.removeAllMessageHandle();
                cellWindow.removeAllViews();
            }
        }

        // Removing every message with a null token stops pending clicks and all toolbar flash
        // loops.
        mHandler.removeCallbacksAndMessages(null);
    }

    public boolean enableFishEye(int nIndex) {
        return mCellWindowManager.getCellWindowByIndex(nIndex).enableFishEye(true);
    }

    public void disableFishEye(int nIndex) {
        mCellWindowManager.getCellWindowByIndex(nIndex).enableFishEye(false);
    }

    public int snapShotEx(int nIndex, final String fileName) {
        return snapShot(nIndex, fileName);
    }

    public boolean isCameraExist(int nIndex) {
        CellWindow cellWindow = mCellWindowManager.getCellWindowByIndex(nIndex);
        Cell cell = cellWindow.getCell();
        // Unlike getCamera, this tolerates a window with no cell.
        return cell != null && cell.getCamera() != null;
    }

    public void notifyStreamTypeChanged(int nIndex, int streamType){

    }

    public void setCellSlideTimeMode(int nIndex, boolean isSlideTt){
        mCellWindowManager.getCellWindowByIndex(nIndex).setIsSlideTime(isSlideTt);
    }

    public void enableEmptyCellShowBG(int nIndex, boolean isShow){
        mCellWindowManager.getCellWindowByIndex(nIndex).enableEmptyCellShowBG(isShow);
    }


    public void hideToolbar(int winIndex, int mask){
        mCellWindowManager.getCellWindowByIndex(winIndex).showToolBar(mask);
    }

    public CellWindowManager getCellWindowManager(){
        return mCellWindowManager;
    }

    /**
     * Checks the dragged window against every other window of the current split and swaps it with
     * the first one whose rectangle contains its center. Returns that window's index, or -1 with
     * nothing changed when no window qualifies.
     */
    protected int trySwapWindow(CellWindow win) {
        for (int i = 0; i < mCellWindowManager.getSpiltNum(); i++) {
            CellWindow cellWindow = mCellWindowManager.getCellWindow(i);
            if (win.equals(cellWindow))
                continue;

            if (isWindowSwapEventHappen(cellWindow, win)) {
                swapWindowPosition(cellWindow, win);
                return cellWindow.getWinIndex();
            }
        }

        return -1;
    }


    protected void swapWindowPosition(CellWindow desCellWin, CellWindow moveWin) {
        // The target's position is saved first because setWinPos overwrites it before moveWin is
        // placed.
        int desWinPos = desCellWin.getWinPos();

        CellWindow[] cellWindows = mCellWindowManager.getCellWindows();

        // Position modulo the split number gives the slot within the current page. With a split of
        // 4, positions 9 and 10 map to slots 1 and 2, so the target moves to slot 1 with position
        // 9 and the dragged window to slot 2 with position 10.
        int posOffset = moveWin.getWinPos() % getSplitNumber();
        //交换窗口
        cellWindows[posOffset] = desCellWin;
        //交换cell的位置
        Cell desCell = desCellWin.getCell();
        desCellWin.setWinPos(moveWin.getWinPos());
        desCell.setWinPosition(moveWin.getWinPos());
        desCellWin.updateCell(desCell);
        // The cell is handed to the manager again carrying its new position; the same is done for
        // the moved cell below.
        mCellWindowManager.addCell(desCell);

        posOffset = desWinPos % getSplitNumber();
        cellWindows[posOffset] = moveWin;

        Cell movCell = moveWin.getCell();
        moveWin.setWinPos(desWinPos);
        movCell.setWinPosition(desWinPos);
        moveWin.updateCell(movCell);
        mCellWindowManager.addCell(movCell);
    }

    public boolean isWindowSwapEventHappen(CellWindow desWin, CellWindow moveWin) {
        // Integer division puts the center on the lower pixel for odd sizes: left 100 and width
        // 201 give x 200.
        Point movePoint = new Point(moveWin.getLeft() + (moveWin.getWidth() / 2),
                moveWin.getTop() + (moveWin.getHeight() / 2));
        Rect rect = new Rect(desWin.getLeft(), desWin.getTop(), desWin.getLeft() + desWin.getWidth(), desWin.getTop()
                + desWin.getHeight());
        return rect.contains(movePoint.x, movePoint.y);
    }

    /**
     * Compares the squared distance with 500 to avoid a square root, so the threshold is about
     * 22.4 px. A move of 20 and 10 gives 500 and does not count as moving, while 20 and 11 gives
     * 521 and does.
     */
    private boolean isMoving(MotionEvent ev) {
        float xDelta = ev.getRawX() - mDownX;
        float yDelta = ev.getRawY() - mDownY;
        return xDelta * xDelta + yDelta * yDelta > 500;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation or other configuration change cancels any drag in progress.
        mEventHandler.resetDragCell();
    }
}
