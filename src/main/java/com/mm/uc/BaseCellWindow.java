/*
 * One player cell: a RelativeLayout stacking an SDK play window, a status bar, a record counter,
 * centred spinner, refresh, open and replay controls, an offline label and eight edge arrow
 * images. The constructor adds nothing, so initView must run before any method that touches child
 * views. Each show method for a centred control hides the other three and the offline label, and
 * control clicks go to the IEvent handler. A Timer ticks once a second through mHandler to turn
 * nTotalBytes, which this class never writes, into an averaged KB/s shown on the status bar. Casts
 * of this to CellWindow require that subclass.
 */
package com.mm.uc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.lcsdk.LCSDK_PlayWindow;
import com.mm.Interface.IEvent;
import com.mm.Interface.IResource;
import com.mm.Interface.IWindowListener;

import java.util.Timer;
import java.util.TimerTask;

public class BaseCellWindow extends RelativeLayout {
    /**
     * Non-null only while speed sampling runs; startCalculateStreamSpeed uses it as its guard
     * against a second timer.
     */
    Timer m_StaticsTimer;
    protected LCSDK_PlayWindow mPlayCellWindow;
    /**
     * Record counter; null until initView, which is why the record methods check it.
     */
    protected CellWindowRecord mRecord;
    protected IEvent mEventHandler = null;
    protected IResource mResource = null;
    protected int mWinIndex = 0;
    protected int mWinPos = 0;
    protected Cell mCell = null;
    protected boolean mIsFocus = false;
    /**
     * Used as both padding and stroke width, so children sit inside the drawn border.
     */
    protected int mStrokeWidth = 3;
    protected PlayWindow mPlayWindow = null;
    /**
     * One drawable shared by setBorderColor and showBackground; each mutates it and sets it as the
     * background again.
     */
    private GradientDrawable mGradientDrawable = new GradientDrawable();
    protected ProgressBar mProgressBar = null;
    protected ImageView mRefreshImg = null;
    protected ImageView mAddImg = null;
    protected ImageView mReplayImg = null;
    private ImageView mRightImg = null;
    private ImageView mLeftImg = null;
    private ImageView mUpImg = null;
    private ImageView mDownImg = null;
    private ImageView mLeftUpImg = null;
    private ImageView mLeftDownImg = null;
    private ImageView mRightUpImg = null;
    private ImageView mRightDownImg = null;
    /**
     * nTotalBytes is read as a running byte total and nLastBytes is its value at the last
     * displayed tick, so their difference is one second's bytes.
     */
    long nTotalBytes = 0;
    long nLastBytes = 0;
    /**
     * The last four per-second byte deltas, oldest at index 0 and newest at index 3.
     */
    long[] nLastBytesPerSecond = new long[4];
    private final int STATICS_SECONDS = 4;
    /**
     * Null until initView; the speed methods check it before use.
     */
    protected CellWinStatusbar mStatusBar = null;
    protected TextView mOfflineView = null;
    /**
     * When true, the fill stays black even for a cell without a camera.
     */
    boolean mIsEnableEmptyShowBG = false;
    /**
     * Bound to the thread that builds the view. The Timer posts PLAY_SPEED here every second so
     * the speed update leaves the timer thread. PLAY_FINISHED shows replay, PLAY_BEGIN hides the
     * spinner, PLAY_FAILED shows refresh and also stops the SDK window.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PlayHelper.PLAY_FINISHED:
                    BaseCellWindow.this.showRePlayBtn();
                    BaseCellWindow.this.hidePlayView();
                    return;
                case PlayHelper.PLAY_BEGIN:
                    BaseCellWindow.this.hideProgressBar();
                    return;
                case PlayHelper.PLAY_SPEED:
                    BaseCellWindow.this.updateSpeed();
                    return;
                case PlayHelper.PLAY_FAILED:
                    BaseCellWindow.this.showRefreshBtn();
                    BaseCellWindow.this.hidePlayView();
                    // Stops the SDK window after hiding it; mPlayCellWindow exists only after
                    // initView.
                    BaseCellWindow.this.mPlayCellWindow.stop();
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Creates no children; initView builds them.
     */
    public BaseCellWindow(Context context) {
        super(context);
    }

    public void setPlayWindow(PlayWindow playWindow) {
        this.mPlayWindow = playWindow;
    }

    /**
     * Order matters: mResource must be set before the controls ask it for images, the status bar
     * must exist before addRecordView reads its id, and the play window goes first so
     * RelativeLayout draws every later child over it.
     */
    public void initView(IResource resource, IEvent eventHandler) {
        this.mResource = resource;
        this.mEventHandler = eventHandler;
        setPadding(this.mStrokeWidth, this.mStrokeWidth, this.mStrokeWidth, this.mStrokeWidth);
        addSDKPlayWindow(getContext());
        addStatusBar(getContext());
        addControlView(getContext());
    }

    private void addSDKPlayWindow(Context context) {
        this.mPlayCellWindow = new LCSDK_PlayWindow(context);
        addView(this.mPlayCellWindow);
    }

    private void addStatusBar(Context context) {
        RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lwp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The cast requires this object to be a CellWindow, else it throws ClassCastException.
        this.mStatusBar = new CellWinStatusbar(context, (CellWindow) this);
        this.mStatusBar.setLayoutParams(lwp);
        addView(this.mStatusBar);
    }

    private void addControlView(Context context) {
        // One params object is shared by the spinner and the refresh, open and replay images; all
        // are centred on the same spot.
        RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lwp.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.mProgressBar = new ProgressBar(context);
        this.mProgressBar.setLayoutParams(lwp);
        this.mProgressBar.setVisibility(View.GONE);
        addView(this.mProgressBar);
        this.mRefreshImg = new ImageView(context);
        this.mRefreshImg.setLayoutParams(lwp);
        // The resource supplies the picture for each control, chosen by the ResourceType passed.
        this.mResource.setControlImage(IResource.ResourceType.Refresh_Image, this.mRefreshImg);
        this.mRefreshImg.setVisibility(View.GONE);
        this.mRefreshImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseCellWindow.this.onControlClick(IWindowListener.ControlType.Control_Reflash);
            }
        });
        addView(this.mRefreshImg);
        this.mAddImg = new ImageView(context);
        this.mAddImg.setLayoutParams(lwp);
        this.mResource.setControlImage(IResource.ResourceType.Open_Image, this.mAddImg);
        this.mAddImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseCellWindow.this.onControlClick(IWindowListener.ControlType.Control_Open);
            }
        });
        this.mAddImg.setVisibility(View.GONE);
        addView(this.mAddImg);
        this.mReplayImg = new ImageView(context);
        this.mReplayImg.setLayoutParams(lwp);
        this.mResource.setControlImage(IResource.ResourceType.Replay_Image, this.mReplayImg);
        this.mReplayImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseCellWindow.this.onControlClick(IWindowListener.ControlType.Control_Replay);
            }
        });
        this.mReplayImg.setVisibility(View.GONE);
        addView(this.mReplayImg);
        // Added after the centred controls, so the record view, arrows and offline label draw
        // above them.
        addRecordView();
        addPTZImg(context);
        addOffLineView();
    }

    private void addOffLineView() {
        RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lwp.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.mOfflineView = new TextView(getContext());
        this.mOfflineView.setLayoutParams(lwp);
        this.mResource.setOfflineProperty(this.mOfflineView);
        this.mOfflineView.setVisibility(View.GONE);
        addView(this.mOfflineView);
    }

    private void addRecordView() {
        RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lwp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lwp.setMargins(2, 3, 0, 0);
        // mStatusBar must already exist here, which the order in initView ensures.
        lwp.addRule(RelativeLayout.BELOW, this.mStatusBar.getId());
        // Same CellWindow cast requirement as the status bar.
        this.mRecord = new CellWindowRecord(getContext(), (CellWindow) this);
        this.mRecord.setLayoutParams(lwp);
        this.mRecord.setVisibility(View.GONE);
        addView(this.mRecord);
    }

    /**
     * Each arrow is pinned to a parent corner, or to a parent edge and centred along it. They
     * start INVISIBLE.
     */
    private void addPTZImg(Context context) {
        this.mLeftImg = new ImageView(context);
        this.mLeftUpImg = new ImageView(context);
        this.mLeftDownImg = new ImageView(context);
        this.mRightImg = new ImageView(context);
        this.mRightUpImg = new ImageView(context);
        this.mRightDownImg = new ImageView(context);
        this.mUpImg = new ImageView(context);
        this.mDownImg = new ImageView(context);
        addCloudLeftImage();
        addCloudRightImage();
        addCloudUpImage();
        addCloudDownImage();
        addCloudLeftUpImage();
        addCloudLeftDownImage();
        addCloudRightUpImage();
        addCloudRightDownImage();
    }

    private void addCloudLeftImage() {
        RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lwp.addRule(RelativeLayout.CENTER_VERTICAL);
        lwp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        this.mLeftImg.setLayoutParams(lwp);
        this.mResource.setControlImage(IResource.ResourceType.Cloud_LeftImage, this.mLeftImg);
        // INVISIBLE, unlike GONE, keeps the arrow's space in layout while hidden.
        this.mLeftImg.setVisibility(View.INVISIBLE);
        addView(this.mLeftImg);
    }

    private void addCloudRightImage() {
        RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lwp.addRule(RelativeLayout.CENTER_VERTICAL);
        lwp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.mRightImg.setLayoutParams(lwp);
        this.mResource.setControlImage(IResource.ResourceType.Cloud_RightImage, this.mRightImg);
        this.mRightImg.setVisibility(View.INVISIBLE);
        addView(this.mRightImg);
    }

    private void addCloudUpImage() {
        RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lwp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lwp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.mUpImg.setLayoutParams(lwp);
        this.mResource.setControlImage(IResource.ResourceType.Cloud_UpImage, this.mUpImg);
        this.mUpImg.setVisibility(View.INVISIBLE);
        addView(this.mUpImg);
    }

    private void addCloudDownImage() {
        RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lwp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lwp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.mDownImg.setLayoutParams(lwp);
        this.mResource.setControlImage(IResource.ResourceType.Cloud_DownImage, this.mDownImg);
        this.mDownImg.setVisibility(View.INVISIBLE);
        addView(this.mDownImg);
    }

    private void addCloudLeftUpImage() {
        RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lwp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lwp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.mLeftUpImg.setLayoutParams(lwp);
        this.mResource.setControlImage(IResource.ResourceType.Cloud_LeftUpImage, this.mLeftUpImg);
        this.mLeftUpImg.setVisibility(View.INVISIBLE);
        addView(this.mLeftUpImg);
    }

    private void addCloudLeftDownImage() {
        RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lwp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lwp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.mLeftDownImg.setLayoutParams(lwp);
        this.mResource.setControlImage(IResource.ResourceType.Cloud_LeftDownImage, this.mLeftDownImg);
        this.mLeftDownImg.setVisibility(View.INVISIBLE);
        addView(this.mLeftDownImg);
    }

    private void addCloudRightUpImage() {
        RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lwp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lwp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.mRightUpImg.setLayoutParams(lwp);
        this.mResource.setControlImage(IResource.ResourceType.Cloud_RightUpImage, this.mRightUpImg);
        this.mRightUpImg.setVisibility(View.INVISIBLE);
        addView(this.mRightUpImg);
    }

    private void addCloudRightDownImage() {
        RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lwp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lwp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.mRightDownImg.setLayoutParams(lwp);
        this.mResource.setControlImage(IResource.ResourceType.Cloud_RightDownImage, this.mRightDownImg);
        this.mRightDownImg.setVisibility(View.INVISIBLE);
        addView(this.mRightDownImg);
    }

    /**
     * Does nothing unless the cell has focus. Hiding paints the stroke white instead of
     * removing it.
     */
    public void showBorder(boolean isShow) {
        // Without focus the call is ignored, so an unfocused cell keeps whatever border it has.
        if (this.mIsFocus) {
            if (!isShow) {
                setBorderColor(Color.WHITE);
            } else {
                setBorderColor(this.mResource.getBorderColor());
            }
        }
    }

    /**
     * Changes only the stroke; the fill set by showBackground is kept, and the background is set
     * again so the change is drawn.
     */
    public void setBorderColor(int borderColor) {
        this.mGradientDrawable.setStroke(this.mStrokeWidth, borderColor);
        setBackgroundDrawable(this.mGradientDrawable);
    }

    /**
     * Border is white when unfocused and the resource colour when focused. Fill is black if the
     * empty-cell flag is set or the cell has a camera, and gray if mCell is null or its camera is
     * null.
     */
    private void showBackground() {
        if (!this.mIsFocus) {
            setBorderColor(Color.WHITE);
        } else {
            setBorderColor(this.mResource.getBorderColor());
        }
        if (this.mIsEnableEmptyShowBG) {
            this.mGradientDrawable.setColor(Color.BLACK);
        } else if (this.mCell == null || (this.mCell != null && this.mCell.getCamera() == null)) {
            // For example, with the flag off, a null mCell gives gray and a cell holding a camera
            // gives black.
            this.mGradientDrawable.setColor(Color.GRAY);
        } else {
            this.mGradientDrawable.setColor(Color.BLACK);
        }
        setBackgroundDrawable(this.mGradientDrawable);
    }

    /**
     * Repaints at once, so the new flag shows without waiting for showPlayView.
     */
    public void enableEmptyCellShowBG(boolean isEnable) {
        this.mIsEnableEmptyShowBG = isEnable;
        showBackground();
    }

    protected void hidePlayView() {
        // Hides only the SDK window; the controls and status bar stay as they are.
        this.mPlayCellWindow.setVisibility(View.GONE);
    }

    /**
     * Also repaints border and fill, picking up any focus or camera change.
     */
    protected void showPlayView() {
        this.mPlayCellWindow.setVisibility(View.VISIBLE);
        showBackground();
    }

    public void showToolBar(int isShow) {
        // isShow goes straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or GONE.
        this.mStatusBar.setVisibility(isShow);
    }

    protected void hideCellWindow() {
        // Hides the whole cell and the SDK window, so showCellWindow has to make both visible
        // again.
        setVisibility(View.GONE);
        hidePlayView();
    }

    protected void showCellWindow() {
        // Shows the cell and its SDK window and repaints the background through showPlayView.
        setVisibility(View.VISIBLE);
        showPlayView();
    }

    public void hideProgressBar() {
        this.mProgressBar.setVisibility(View.GONE);
    }

    public void showProgressBar() {
        // Each of the four show methods makes its control the only visible centred one and also
        // hides the offline label.
        this.mProgressBar.setVisibility(View.VISIBLE);
        hideRefreshBtn();
        hideRePlayBtn();
        hideAddBtn();
        hideOffline();
    }

    public void showRefreshBtn() {
        this.mRefreshImg.setVisibility(View.VISIBLE);
        hideProgressBar();
        hideRePlayBtn();
        hideAddBtn();
        hideOffline();
    }

    public void hideRefreshBtn() {
        this.mRefreshImg.setVisibility(View.GONE);
    }

    public void showRePlayBtn() {
        this.mReplayImg.setVisibility(View.VISIBLE);
        hideProgressBar();
        hideRefreshBtn();
        hideAddBtn();
        hideOffline();
    }

    public void hideRePlayBtn() {
        this.mReplayImg.setVisibility(View.GONE);
    }

    public void showAddBtn() {
        this.mAddImg.setVisibility(View.VISIBLE);
        hideRePlayBtn();
        hideRefreshBtn();
        hideProgressBar();
        hideOffline();
    }

    public void hideAddBtn() {
        this.mAddImg.setVisibility(View.GONE);
    }

    public void showDefaultView() {
        // The default state is the open control.
        showAddBtn();
    }

    public void hideOffline() {
        this.mOfflineView.setVisibility(View.GONE);
    }

    protected void onControlClick(IWindowListener.ControlType ctl) {
        // Passes this cell, cast to CellWindow, and which control was tapped.
        this.mEventHandler.onControlClick((CellWindow)this, ctl);
    }

    public IResource getResource() {
        return this.mResource;
    }

    // Shows the average stream speed over the last four one-second samples.
    private void updateSpeed() {
        // Shifts the samples left by one, dropping the oldest.
        for (int i = 0; i < 3; i++) {
            this.nLastBytesPerSecond[i] = this.nLastBytesPerSecond[i + 1];
        }
        // Newest sample: bytes since the last displayed tick.
        this.nLastBytesPerSecond[3] = this.nTotalBytes - this.nLastBytes;
        int nLastTotal = 0;
        // If the newest sample is zero or negative, the sum stays 0 and the display drops to 0KB/s
        // at once, whatever the older samples hold.
        if (this.nLastBytesPerSecond[3] > 0) {
            for (int i = 0; i < 4; i++) {
                // The sum is kept in an int, so totals above Integer.MAX_VALUE bytes wrap.
                nLastTotal = (int) (nLastTotal + this.nLastBytesPerSecond[i]);
            }
        }
        // Bytes to KB, then averaged over four seconds with integer division. Samples 10240,
        // 20480, 0 and 10240 sum to 40960, which is 40 KB, giving 10KB/s.
        int speed = (nLastTotal / 1024) / 4;
        if (this.mStatusBar != null) {
            this.mStatusBar.updateSpeed(String.format("%dKB/s", Integer.valueOf(speed)));
            // nLastBytes advances only when a status bar exists; otherwise the next delta spans
            // every tick since the last displayed one.
            this.nLastBytes = this.nTotalBytes;
        }
    }

    public void startCalculateStreamSpeed() {
        // The null check keeps repeated calls from starting a second timer.
        if (this.m_StaticsTimer == null) {
            this.m_StaticsTimer = new Timer();
            this.m_StaticsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so it only posts a message and
                    // updateSpeed runs on mHandler's thread.
                    Message message = BaseCellWindow.this.mHandler.obtainMessage();
                    message.what = PlayHelper.PLAY_SPEED;
                    BaseCellWindow.this.mHandler.sendMessage(message);
                }
            }, 0L, 1000L);
        }
    }

    public void stopCalculateStreamSpeed() {
        if (this.m_StaticsTimer != null) {
            this.m_StaticsTimer.cancel();
            // Cleared so a later start creates a new Timer, since a cancelled Timer cannot be
            // scheduled again.
            this.m_StaticsTimer = null;
        }
        if (this.mStatusBar != null) {
            // PLAY_SPEED messages already queued are not removed here and can still overwrite this
            // text; removeAllMessageHandle clears them. Sample history and nLastBytes are kept
            // across a restart.
            this.mStatusBar.updateSpeed("0KB/s");
        }
    }

    public void startRecordCount() {
        // Runs on the caller's thread, unlike stopRecordCount, which posts its work.
        if (this.mRecord != null) {
            showRecord();
            this.mRecord.startTimeCount();
        }
    }

    public void stopRecordCount() {
        if (this.mRecord != null) {
            // Posted so the stop and hide run on mHandler's thread whichever thread calls this.
            this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    BaseCellWindow.this.mRecord.stopTimeCount();
                    BaseCellWindow.this.hideRecord();
                }
            });
        }
    }

    public String getCurrentRecordTime() {
        // Returns "00:00:00" when no record view exists yet, that is before initView.
        return this.mRecord == null ? "00:00:00" : this.mRecord.getCurrentRecordTime();
    }

    public void setRecordStartTime(String startTime) {
        if (this.mRecord != null) {
            this.mRecord.setRecordStartTime(startTime);
        }
    }

    public void showRecord() {
        if (this.mRecord != null) {
            this.mRecord.setVisibility(View.VISIBLE);
            // bringToFront makes the counter the last child, so it draws over the play window and
            // controls.
            this.mRecord.bringToFront();
        }
    }

    public void hideRecord() {
        if (this.mRecord != null) {
            this.mRecord.setVisibility(View.GONE);
        }
    }

    public void removeAllMessageHandle() {
        // A null token removes every pending message and posted runnable, including queued speed
        // ticks and a pending record stop; a running Timer keeps posting new ticks.
        this.mHandler.removeCallbacksAndMessages(null);
    }
}
