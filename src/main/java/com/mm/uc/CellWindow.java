/*
 * Shows one video cell: it binds the camera of a Cell to the embedded player mPlayCellWindow,
 * feeds touch input to zoom, pan, long-click and gesture handlers, and passes player callbacks on
 * to the listener of the owning play window. initCellWindow must run first, because it builds the
 * gesture helpers and registers this view as the player listener. setCell then attaches a cell,
 * and play() stops any earlier stream and picks a player call based on the camera's class. Player
 * callbacks update the shared flags (mIsStreamPlayed, mIsRecording) and the cell play state, post
 * PLAY_BEGIN, PLAY_FAILED or PLAY_FINISHED to mHandler, and then notify the listener. The cell
 * play state is set to 0 when playing or resuming, 1 when stopped or ended, and 2 when paused.
 */
package com.mm.uc;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.lcsdk.LCSDK_PlayListener;
import com.lorreno.lcsdk.LCSDK_StatusCode;
import com.mm.Api.Camera;
import com.mm.Api.CloudCamera;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.DirectPBCamera;
import com.mm.Api.DirectRTCamera;
import com.mm.Api.FileCamera;
import com.mm.Api.LiveDevRecordCamera;
import com.mm.Api.RTSPCamera;
import com.mm.Api.Time;
import com.mm.Interface.ICellWindow;
import com.mm.Interface.IEvent;
import com.mm.Interface.IResource;

/**
 * Implements ICellWindow for control calls from the owning window, and LCSDK_PlayListener so the
 * player's callbacks arrive in the on* methods at the bottom of the class.
 */
public class CellWindow extends BaseCellWindow implements ICellWindow, LCSDK_PlayListener {
    /**
     * Set by record and cleared by stopRecord, onRecordStop, onPlayFinished and each failure
     * callback, so it follows the last known recording state.
     */
    private boolean mIsRecording = false;
    /**
     * True only from onPlayBegan until stop, a failed result, a disconnect, a bad file or the end
     * of playback.
     */
    private boolean mIsStreamPlayed;
    /**
     * When set, dispatchTouchEvent gives every event to mZoomDeal before anything else.
     */
    private boolean mIsEnableEPTZ;
    private boolean mIsEnableFishEye;
    private GestureDetector mGesture;
    private CellWindowGestureListener mGestureListener;
    private CellWindowZoomDeal mZoomDeal;
    private CellWinLongClickDeal mLongClickDeal;
    /**
     * Last pan point in view pixels; 0,0 means no anchor yet, and onTranslateBegin resets both to
     * that value.
     */
    private float preX = 0.0f;
    private float preY = 0.0f;
    /**
     * Set when the zoom handler consumes a down event; it blocks the gesture detector and child
     * views until the gesture ends.
     */
    boolean bFilerTouch = false;
    /**
     * When set, touch down and up also call onSlideTimeStart and onSlideTimeEnd on the event
     * handler.
     */
    boolean mIsSlideTime = false;

    public CellWindow(Context context) {
        super(context);
    }

    /**
     * Must be called before the view gets touch events or play requests, because
     * dispatchTouchEvent uses mZoomDeal and mLongClickDeal without null checks.
     */
    public void initCellWindow(IResource resource, IEvent eventHandler) {
        super.initView(resource, eventHandler);
        mGestureListener = new CellWindowGestureListener(this);
        mGesture = new GestureDetector(getContext(), mGestureListener);
        mZoomDeal = new CellWindowZoomDeal(this);
        mLongClickDeal = new CellWinLongClickDeal(this);
        // From here on the player calls back into this object, so the flags below may change
        // during later player calls.
        mPlayCellWindow.setListener(this);
        setBorderColor(Color.WHITE);
        // The play view stays hidden until setCell shows it.
        hidePlayView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the player whenever the view leaves its window, whether or not uninit ran
        // first.
        mPlayCellWindow.uninit();
        Log.i("orwen", "cellwindow detachwindow");
    }

    public void uninit() {
        // stop and reset both read mCell, so the cell is cleared last; after uninit, setCell must
        // supply a cell before play, stop or reset run again.
        stop();
        reset();
        removeAllViews();
        mCell = null;
    }

    private void reset() {
        // The zoom is restored to identity only when it is scaled above 1.0; an unscaled view is
        // left alone.
        float scale = getScale();
        if (scale > 1.0f) {
            setIdentity();
        }
        enableFishEye(false);
        // Forces the stopped state (1) and clears every flag, so a reused window starts fresh.
        mCell.setPlayState(1);
        mIsRecording = false;
        mIsStreamPlayed = false;
        mIsEnableEmptyShowBG = false;
        mIsSlideTime = false;
    }

    @Override
    public void removeAllMessageHandle() {
        super.removeAllMessageHandle();
        // mLongClickDeal exists only after initCellWindow, so the check lets this run on a window
        // that was never initialised.
        if (mLongClickDeal != null) {
            mLongClickDeal.uninit();
        }

    }


    @Override
    public int play() {
        // Returns -1 when the cell has no camera, otherwise the code
        // PlayHelper.tranformPlayRetCode derives from the player's event id; camera classes with
        // no player call in their branch leave ret at 1.
        int ret = -1;
        // Stopping first ends any earlier stream and recording and resets the play state before
        // the new stream starts.
        stop();
        if (mCell.getCamera() == null) {
            ret = -1;
            showDefaultView();
        } else {
            ret = 1;
            // State 0, the progress bar and the speed counter are set before the player call, so
            // they stay in place even if the call fails; a failure arrives later through
            // onPlayerResult.
            mCell.setPlayState(0);
            showProgressBar();
            startCalculateStreamSpeed();
            Camera camera = mCell.getCamera();
            if (camera instanceof DirectRTCamera) {
                DirectRTCamera directCamera = (DirectRTCamera) camera;
                // stream type 2 selects the main stream, anything else the sub stream
                LCSDK_StatusCode.STREAMMODE streamTyp = LCSDK_StatusCode.STREAMMODE.STREAM_SUB1;
                if (directCamera.getStreamType() == 2) {
                    streamTyp = LCSDK_StatusCode.STREAMMODE.STREAM_MAIN;
                }
                mPlayCellWindow.isUseReportSvr(false);
                // Live stream that uses the serial number, channel and credentials from the
                // camera's login parameters.
                String playEventId = mPlayCellWindow.playDHRTStream(directCamera.getLoginParam().deviceSequence, directCamera.getChannel(), streamTyp, directCamera.getLoginParam().getUser(), directCamera.getLoginParam().getPassWord());
                ret = PlayHelper.tranformPlayRetCode(playEventId);
            } else if (camera instanceof FileCamera) {
                FileCamera directCamera = (FileCamera) camera;
                // Local playback needs only the file path and its type.
                String playEventId = mPlayCellWindow.playLocalFile(directCamera.getFilePath(), directCamera.getFileType());
                ret = PlayHelper.tranformPlayRetCode(playEventId);
            } else if (camera instanceof CloudCamera) {
                CloudCamera directCamera = (CloudCamera) camera;
                // Cloud recordings are played from the playlist URL, slice prefix and storage
                // JSON, starting at the camera's start time and decrypted with its key when
                // getNeedDecrypt is set.
                String playEventId = mPlayCellWindow.playCloudRecordStream(directCamera.getM3u8Url(), directCamera.getSlicePrefix(), directCamera.getHlsType(), directCamera.getAmazonS3JsonStr(), directCamera.getStartTime(), directCamera.getNeedDecrypt(), directCamera.getDecryptKey(), 600000, 1);
                ret = PlayHelper.tranformPlayRetCode(playEventId);
            } else if (camera instanceof RTSPCamera) {
                RTSPCamera directCamera = (RTSPCamera) camera;

                // The device-video flag picks recorded playback between the start and end times,
                // with an offset; otherwise a live stream. Both use the same stream-type mapping.
                if (directCamera.getIsDeviceVideo()) {
                    LCSDK_StatusCode.STREAMMODE streamTyp = LCSDK_StatusCode.STREAMMODE.STREAM_SUB1;
                    if (directCamera.getStreamType() == 2) {
                        streamTyp = LCSDK_StatusCode.STREAMMODE.STREAM_MAIN;
                    }
                    // This call takes the stream mode as its enum name string, while the other
                    // calls take the enum itself.
                    String playEventId = mPlayCellWindow.playDevRecordStream(directCamera.getDeviceSn(), directCamera.getChannelId(), streamTyp.name(), directCamera.getLoginParam().getUser(), directCamera.getLoginParam().getPassWord(), directCamera.getStartTime(), directCamera.getEndTime(), directCamera.isEncrypt(), directCamera.getPsk(), directCamera.getOffsetTime(), 0, false, false, true);
                    ret = PlayHelper.tranformPlayRetCode(playEventId);
                } else {
                    LCSDK_StatusCode.STREAMMODE streamTyp = LCSDK_StatusCode.STREAMMODE.STREAM_SUB1;
                    if (directCamera.getStreamType() == 2) {
                        streamTyp = LCSDK_StatusCode.STREAMMODE.STREAM_MAIN;
                    }
                    String playEventId = mPlayCellWindow.playRTStream(directCamera.getDeviceSn(), directCamera.getChannelId(), directCamera.getLoginParam().getUser(), directCamera.getLoginParam().getPassWord(), streamTyp, directCamera.isEncrypt(), directCamera.getPsk(), 0, false, 0, true, false, true);
                    ret = PlayHelper.tranformPlayRetCode(playEventId);
                }


            } else if (camera instanceof LiveDevRecordCamera) {
                LiveDevRecordCamera directCamera = (LiveDevRecordCamera) camera;
            } else if (camera instanceof DirectPBCamera) {
                DirectPBCamera directCamera = (DirectPBCamera) camera;
                LCSDK_StatusCode.STREAMMODE streamTyp = LCSDK_StatusCode.STREAMMODE.STREAM_SUB1;
                if (directCamera.getStreamType() == 2) {
                    streamTyp = LCSDK_StatusCode.STREAMMODE.STREAM_MAIN;
                }
                // Device playback over the begin and end times, filtered by the camera's record
                // type.
                String playEventId = mPlayCellWindow.playDHDevRecordStream(directCamera.getLoginParam().getDeviceSequence(), directCamera.getChannel(), streamTyp, directCamera.getBeginTime(), directCamera.getEndTime(), directCamera.getRecordType(), directCamera.getLoginParam().getUser(), directCamera.getLoginParam().getPassWord());
                ret = PlayHelper.tranformPlayRetCode(playEventId);
            }
        }
        return ret;
    }

    @Override
    public int stop() {
        // Also ends any recording, so stopping never leaves a recording open; returns 1 unless the
        // player's stop returns -1.
        stopCalculateStreamSpeed();
        stopRecord();
        mCell.setPlayState(1);
        mIsStreamPlayed = false;
        return -1 != mPlayCellWindow.stop() ? 1 : 0;
    }

    @Override
    public int pause() {
        // The paused state is stored before the player call and stays even if pause returns -1.
        mCell.setPlayState(2);
        return -1 == mPlayCellWindow.pause() ? 0 : 1;
    }

    @Override
    public int resume() {
        mCell.setPlayState(0);
        return -1 != mPlayCellWindow.resume() ? 1 : 0;
    }

    @Override
    public int seek(long time) {
        // Returns the player's raw code, not the 1 or 0 mapping used by stop and pause.
        return mPlayCellWindow.seek(time);
    }

    @Override
    public void setFocus(boolean bFocus) {
        // A focused window takes its border colour from the resources; an unfocused one returns to
        // the white set in initCellWindow.
        mIsFocus = bFocus;
        if (mIsFocus) {
            setBorderColor(mResource.getBorderColor());
        } else {
            setBorderColor(Color.WHITE);
        }
    }

    @Override
    public boolean isFocus() {
        return (mIsFocus);
    }

    @Override
    public int snapShot(String path) {
        // Returns 0 only when the player reports -1; any other code counts as success.
        return -1 == mPlayCellWindow.snapPic(path) ? 0 : 1;
    }

    @Override
    public int record(String file, int flag, long fileSize) {
        int ret = 0;
        // The flag and the record counter are set before startRecord, so both are already on when
        // it returns -1.
        mIsRecording = true;
        startRecordCount();
        ret = mPlayCellWindow.startRecord(file, flag);
        return -1 == ret ? 0 : 1;
    }

    @Override
    public int stopRecord() {
        int ret = 0;
        // Clears the flag and the counter first, whatever the player's stopRecord returns.
        mIsRecording = false;
        stopRecordCount();
        ret = mPlayCellWindow.stopRecord();
        return -1 != ret ? 1 : 0;
    }

    @Override
    public boolean isRecording() {
        return mIsRecording;
    }

    @Override
    public int playAudio() {
        int ret = 0;
        // Passes the player's code on unchanged, unlike the 1 or 0 mapping used by record and
        // snapShot.
        ret = mPlayCellWindow.playAudio();
        return ret;
    }

    @Override
    public int stopAudio() {
        int ret = 0;
        ret = mPlayCellWindow.stopAudio();
        return ret;
    }

    @Override
    public void setPlaySpeed(float speed) {
        mPlayCellWindow.setPlaySpeed(speed);
    }

    @Override
    public float getPlaySpeed() {
        return mPlayCellWindow.getPlaySpeed();
    }

    @Override
    public boolean isEnablePTZ() {
        // PTZ is always reported off for this window.
        return false;
    }

    @Override
    public boolean isEnableEPTZ() {
        return mIsEnableEPTZ;
    }

    @Override
    public boolean isEnableFishEye() {
        return mIsEnableFishEye;
    }

    @Override
    public boolean isEnableSlideTime() {
        return mIsSlideTime;
    }

    @Override
    public boolean onCellMoveDown(MotionEvent e) {
        // Returns false so this window does not consume move-start and moving gestures.
        return false;
    }

    @Override
    public boolean onCellMoving(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, Direction dir) {
        return false;
    }


    @Override
    public boolean onCellMoveEnd(MotionEvent e1, MotionEvent me2, float vX, float vY, Direction dir, boolean bScaled) {
        // The event handler decides whether the move is consumed.
        return mEventHandler.onCellMoveEnd(this, e1, me2, vX, vY, dir, bScaled);
    }

    @Override
    public void onLongClick(float x, float y) {
        mEventHandler.onLongCLick(this, x, y);
    }

    @Override
    public void onDoubleClick() {
        mEventHandler.onDBCLick(this);
    }

    @Override
    public boolean onFlingBegin(Direction dir) {
        return mEventHandler.onFlingBegin(this, dir);
    }

    @Override
    public boolean onFlinging(Direction dir) {
        return mEventHandler.onFlinging(this, dir);
    }

    @Override
    public boolean onFlingEnd(Direction dir) {
        return mEventHandler.onFlingEnd(this, dir);
    }

    @Override
    public void onZoomBegin() {
        // The three zoom callbacks drive the player's electronic zoom; the zoomStandard argument
        // is not passed on.
        mPlayCellWindow.doEZoomBegin();
    }

    @Override
    public void onDoingZoom(float scaleValue) {
        mPlayCellWindow.doEZooming(scaleValue);
    }

    @Override
    public void onZoomEnd(int zoomStandard) {
        mPlayCellWindow.doEZoomEnd();
    }

    @Override
    public boolean onTranslateBegin() {
        // Clearing the anchor makes the first onTranslate after this only record a point.
        mEventHandler.onTranslateBegin(this);
        preX = 0;
        preY = 0;
        return mPlayCellWindow.doTranslateBegin();
    }

    @Override
    public boolean onTranslate(float x, float y) {
        mEventHandler.onTranslate(this, x, y);
        boolean ret = false;
        // An anchor-less call stores the point and returns false without moving; a point exactly
        // at 0,0 also counts as no anchor.
        if (preX == 0 && preY == 0) {
            preX = x;
            preY = y;

        } else {
            // offsets in normalized view coordinates, y axis pointing up
            float dX = (x - preX) * 2 / getWidth();
            float dY = -(y - preY) * 2 / getHeight();

            // For example, in an 800x600 view a move from (100,100) to (140,70) gives dX =
            // 40*2/800 = 0.1 and dY = -(-30)*2/600 = 0.1.
            mPlayCellWindow.doTranslating(dX, dY);
            preX = x;
            preY = y;
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean onTranslateEnd(Direction dir) {
        mEventHandler.onTranslateEnd(this);
        // The handler is notified before the player ends the pan, and the result comes from the
        // player.
        return mPlayCellWindow.doTranslateEnd();
    }

    @Override
    public boolean onFishEyeBegin(float x, float y) {
        return false;
    }

    @Override
    public void onFishEyeDoing(float x, float y) {

    }

    @Override
    public boolean onFishEyeEnd() {
        return false;
    }

    @Override
    public boolean isScaled() {
        // A scale of exactly 1.0 counts as not scaled.
        if (getScale() > 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onSlideTimeing(float scrollX) {
        mEventHandler.onSlideTimeing(scrollX);
    }

    public void setIsSlideTime(boolean isSlide) {
        mIsSlideTime = isSlide;
    }

    public void setCell(Cell cell) {
        mCell = cell;
        // The player index follows the cell's window index only for a non-null cell; the play view
        // is shown either way.
        if (mCell != null) mPlayCellWindow.setIndex(mCell.getWinIndex());
        showPlayView();
    }

    public void updateCell(Cell cell) {
        // Unlike setCell, this leaves the player index and the play view unchanged.
        mCell = cell;
    }

    public Cell getCell() {
        return mCell;
    }


    protected void showFocus(boolean isFocus) {
        mIsFocus = isFocus;
    }


    protected void setWinPos(int pos) {
        mWinPos = pos;
    }

    public int getWinPos() {
        return mWinPos;
    }

    @Override
    public int getWinIndex() {
        // Needs a non-null cell, because it reads the index from mCell.
        return mCell.getWinIndex();
    }


    @Override
    public boolean isStreamPlayed() {
        return mIsStreamPlayed;
    }

    @Override
    public float getScale() {
        // The zoom state lives in the player; reset and isScaled both read it from here.
        return mPlayCellWindow.getScale();
    }

    @Override
    public void setIdentity() {
        mPlayCellWindow.setIdentity();
    }

    @Override
    public void scale(float scale) {
        mPlayCellWindow.scale(scale);
    }

    @Override
    public void enableEPTZ(boolean bEnable) {
        mIsEnableEPTZ = bEnable;
    }

    @Override
    public boolean enableFishEye(boolean bEnable) {
        // Only records the flag that isEnableFishEye reports; nothing in the player changes here.
        mIsEnableFishEye = bEnable;

        return !bEnable;
    }

    /**
     * Always returns true so this view keeps receiving the whole gesture. When the EPTZ zoom
     * handler consumes a down event, bFilerTouch is set, and the gesture detector and child views
     * see nothing more until ACTION_UP or ACTION_CANCEL clears it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        // The zoom handler sees every event first when EPTZ is on; only its result for a down
        // event starts the filtering below.
        if (isEnableEPTZ()) {
            ret = mZoomDeal.dealZoomMode(ev);
        }

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                // Each down, including extra pointers, starts a slide; each up or cancel ends it.
                if (isEnableSlideTime()) {
                    mEventHandler.onSlideTimeStart();
                }
                if (ret) {
                    bFilerTouch = true;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (isEnableSlideTime()) {
                    mEventHandler.onSlideTimeEnd();
                }

                if (bFilerTouch) {
                    bFilerTouch = false;
                    // The up or cancel that ends a filtered gesture returns here, so neither the
                    // long-click handler nor the gesture detector sees it.
                    return true;

                }
                break;
            }
            default:
                break;

        }
        // The long-click handler gets every other event, including filtered ones inside a zoom
        // gesture.
        mLongClickDeal.dealLongClick(ev);

        if (!bFilerTouch) {
            if (mGesture != null) {
                mGesture.onTouchEvent(ev);
            }

            // Passing the event to the ViewGroup lets child views handle it; while filtering is
            // on, they get nothing.
            super.dispatchTouchEvent(ev);
        }
        return true;
    }

    @Override
    public void showOpenBtn() {
        showAddBtn();
    }

    @Override
    public void hideOpenBtn() {
        hideAddBtn();
    }

    @Override
    public void showWaitProgress() {
        showProgressBar();
    }

    @Override
    public void hideWaitProgress() {
        hideProgressBar();
    }

    @Override
    public void showReplayBtn() {
        showRePlayBtn();
    }

    @Override
    public void hideReplayBtn() {
        hideRePlayBtn();
    }

    @Override
    public void showOfflineView() {
        // Showing the offline view hides the refresh, replay, add and progress overlays, so only
        // the offline view is visible.
        mOfflineView.setVisibility(View.VISIBLE);
        hideRefreshBtn();
        hideRePlayBtn();
        hideAddBtn();
        hideProgressBar();
    }

    @Override
    public void hideOfflineView() {
        mOfflineView.setVisibility(View.GONE);
    }

    @Override
    public boolean isOpenBtnVisible() {
        // The open button is the add image, so its visibility is the answer.
        return mAddImg.getVisibility() == View.VISIBLE;
    }


    @Override
    public void onPlayerResult(int windowIndex, String retCode, int playSDK) {
        Log.i("orwen", "playerResult:" + windowIndex + "  " + retCode + "  " + playSDK);
        // result 1 means success; resultSource 0 marks a success, 1 a stream failure
        int result = 0;
        int resultSource = -1;
        // For example, with playSDK 1, retCode "3" gives result 1 and source 0, while "2" gives 0
        // and 1. With playSDK 3 and a failing code, result 0 and source -1 stay in place unless
        // the camera is a DirectBaseCamera; any playSDK not listed also keeps 0 and -1.
        switch (playSDK) {
            case 0: {
                if ("4".equals(retCode)) {
                    result = 1;
                    resultSource = 0;
                } else {
                    result = 0;
                    resultSource = 1;
                }
                break;
            }
            case 1: {
                if ("1".equals(retCode) || "3".equals(retCode)) {
                    result = 1;
                    resultSource = 0;
                } else {
                    result = 0;
                    resultSource = 1;
                }
                break;
            }
            case 3: {
                if ("0".equals(retCode)) {
                    result = 1;
                    resultSource = 0;
                } else {
                    if (mPlayWindow.getCamera(windowIndex) instanceof DirectBaseCamera) {
                        Log.i("32752", "directbaseCamera instance true");
                        DirectBaseCamera directBaseCamera = (DirectBaseCamera) mPlayWindow.getCamera(windowIndex);
                        if (null != directBaseCamera && null != directBaseCamera.loginParam) {
                            // The login error number for the device replaces the result, so the
                            // listener gets that number and resultSource stays -1.
                            result = LCSDK_Login.getInstance().getErrNo(directBaseCamera.loginParam.deviceID);
                        } else {
                            result = 0;
                        }
                    }
                }
                break;
            }
            default:
                break;
        }

        // Any result other than 1, including a login error number, posts PLAY_FAILED, clears the
        // played flag and ends an active recording before the listener is told.
        if (result != 1) {
            Message msg = mHandler.obtainMessage();
            msg.what = PlayHelper.PLAY_FAILED;
            mHandler.sendMessage(msg);
            mIsStreamPlayed = false;
            if (mIsRecording) {
                stopRecord();
            }
        }
        if (null != mPlayWindow && null != mPlayWindow.getPlayerEventListener()) {
            // The listener gets the mapped result and source, not the raw retCode.
            mPlayWindow.getPlayerEventListener().onPlayerResult(windowIndex, result, resultSource);
        }
    }

    @Override
    public void onStreamLogInfo(int winIndex, String logInfo) {

    }

    @Override
    public void onPlayerTime(int windowIndex, long curTime) {
        if (null != mPlayWindow && null != mPlayWindow.getPlayerEventListener()) {

            // Each time report is wrapped in a Time before it is passed on.
            mPlayWindow.getPlayerEventListener().onPlayerTime(windowIndex, new Time(curTime));
        }
    }

    @Override
    public void onFileTime(int windowIndex, long startTime, long endTime) {
        Time sTime = new Time(startTime);
        Time eTime = new Time(endTime);
        Log.i("orwen", "onFileTime:" + windowIndex + "begin:" + startTime + "end:" + endTime);
        if (null != mPlayWindow && null != mPlayWindow.getPlayerEventListener()) {
            // A file time report is also passed on as a successful result (1, 0), just before the
            // file's start and end times.
            mPlayWindow.getPlayerEventListener().onPlayerResult(windowIndex, 1, 0);
            mPlayWindow.getPlayerEventListener().onFileTime(windowIndex, sTime, eTime);
        }
    }

    @Override
    public void onReceiveData(int windowIndex, int recvLen) {
        // Adds up the received bytes used by the speed counter that play() starts.
        nTotalBytes += recvLen;
        if (null != mPlayWindow && null != mPlayWindow.getPlayerEventListener()) {
            mPlayWindow.getPlayerEventListener().onReceiveData(windowIndex, recvLen);
        }
    }

    @Override
    public void onNetworkDisconnected(int windowIndex) {
        Log.i("orwen", "onNetworkDisconnected:" + windowIndex);
        // Clears the played flag, ends recording through stopRecord, which also stops the player's
        // recording, and sets the stopped state; no handler message is posted, unlike a failed
        // result.
        mIsStreamPlayed = false;
        if (mIsRecording) {
            stopRecord();
        }
        mCell.setPlayState(1);
        if (null != mPlayWindow && null != mPlayWindow.getPlayerEventListener()) {
            mPlayWindow.getPlayerEventListener().onNetworkDisconnected(windowIndex);
        }
    }

    @Override
    public void onBadFile(int windowIndex) {
        Log.i("orwen", "onBadFile:" + windowIndex);
        // Same clean-up as a disconnect, but the listener is told about a bad file.
        mIsStreamPlayed = false;
        if (mIsRecording) {
            stopRecord();
        }
        mCell.setPlayState(1);
        if (null != mPlayWindow && null != mPlayWindow.getPlayerEventListener()) {
            mPlayWindow.getPlayerEventListener().onBadFile(windowIndex);
        }
    }

    @Override
    public void onPlayFinished(int windowIndex) {
        Log.i("orwen", "onPlayFinished:" + windowIndex);
        // PLAY_FINISHED goes to the handler first. Recording ends here only by stopping the
        // counter and clearing the flag, without calling the player's stopRecord.
        Message msg = mHandler.obtainMessage();
        msg.what = PlayHelper.PLAY_FINISHED;
        mHandler.sendMessage(msg);
        mIsStreamPlayed = false;
        if (mIsRecording) {
            stopRecordCount();
            mIsRecording = false;
        }
        mCell.setPlayState(1);
        if (null != mPlayWindow && null != mPlayWindow.getPlayerEventListener()) {
            mPlayWindow.getPlayerEventListener().onPlayFinished(windowIndex);
        }
    }

    @Override
    public void onIVSInfo(int windowIndex, String xml, long width, long height, long type) {

    }

    @Override
    public void onResolutionChanged(int windowIndex, int width, int height) {
        Log.i("orwen", "ResolutionChanged:" + windowIndex);
        if (null != mPlayWindow && null != mPlayWindow.getPlayerEventListener()) {
            // The width and height are passed on with a fixed 0 as the last argument.
            mPlayWindow.getPlayerEventListener().onResolutionChanged(windowIndex, width, height, 0);
        }
    }

    @Override
    public void onPlayBegan(int windowIndex) {
        Log.i("orwen", "onPlayBegan:" + windowIndex);
        // PLAY_BEGIN is posted and the played flag set before the listener hears onStreamPlayed
        // and then a success result (1, 0).
        Message msg = mHandler.obtainMessage();
        msg.what = PlayHelper.PLAY_BEGIN;
        mHandler.sendMessage(msg);
        mIsStreamPlayed = true;
        if (null != mPlayWindow && null != mPlayWindow.getPlayerEventListener()) {
            mPlayWindow.getPlayerEventListener().onStreamPlayed(windowIndex);
            mPlayWindow.getPlayerEventListener().onPlayerResult(windowIndex, 1, 0);
        }
    }

    @Override
    public void onFrameLost(int winIndex) {

    }

    @Override
    public void onProgressStatus(int winIndex, String phase) {

    }

    @Override
    public void onRecordStop(int windIdx, int error) {
        Log.i("orwen", "onRecordStop:" + windIdx);
        // This call comes from the player, so the counter and flag are cleared here without
        // calling the player's stopRecord again.
        stopRecordCount();
        mIsRecording = false;
        if (null != mPlayWindow && null != mPlayWindow.getPlayerEventListener()) {
            mPlayWindow.getPlayerEventListener().onRecordStop(windIdx, error);
        }
    }
}
