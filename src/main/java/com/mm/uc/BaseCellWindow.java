package com.mm.uc;

import android.content.Context;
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

/**
 * One play cell: the SDK play window plus overlays for status, record time, loading, refresh,
 * open, replay, offline text and eight PTZ arrows. Several calls cast this to CellWindow, so only
 * a CellWindow instance may be initialised.
 */
public class BaseCellWindow extends RelativeLayout {
    Timer m_StaticsTimer;
    protected LCSDK_PlayWindow mPlayCellWindow;
    protected CellWindowRecord mRecord;
    protected IEvent mEventHandler = null;
    protected IResource mResource = null;
    protected int mWinIndex = 0;
    protected int mWinPos = 0;
    protected Cell mCell = null;
    protected boolean mIsFocus = false;
    /**
     * Also used as padding in initView, so children stay inside the border stroke.
     */
    protected int mStrokeWidth = 3;
    protected PlayWindow mPlayWindow = null;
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
    long nTotalBytes = 0;
    long nLastBytes = 0;
    /**
     * Last four per-second byte deltas; index 3 is the newest.
     */
    long[] nLastBytesPerSecond = new long[4];
    private final int STATICS_SECONDS = 4;
    protected CellWinStatusbar mStatusBar = null;
    protected TextView mOfflineView = null;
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
                    BaseCellWindow.this.mPlayCellWindow.stop();
                    return;
                default:
                    return;
            }
        }
    };

    public BaseCellWindow(Context context) {
        super(context);
    }

    public void setPlayWindow(PlayWindow playWindow) {
        this.mPlayWindow = playWindow;
    }

    /**
     * Order matters: the resource must be set before overlays ask it for images, and the status
     * bar must exist before addRecordView reads its id. Later children draw over earlier ones, so
     * overlays sit above the play window.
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
        RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(-2, -2);
        lwp.addRule(11);
        this.mStatusBar = new CellWinStatusbar(context, (CellWindow) this);
        this.mStatusBar.setLayoutParams(lwp);
        addView(this.mStatusBar);
    }

    private void addControlView(Context context) {
        // -2 is WRAP_CONTENT. One params object is shared by the spinner and the refresh, open and
        // replay images; all are centred (rule 13) on the same spot. 8 is GONE.
        RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(-2, -2);
        lwp.addRule(13);
        this.mProgressBar = new ProgressBar(context);
        this.mProgressBar.setLayoutParams(lwp);
        this.mProgressBar.setVisibility(8);
        addView(this.mProgressBar);
        this.mRefreshImg = new ImageView(context);
        this.mRefreshImg.setLayoutParams(lwp);
        this.mResource.setControlImage(IResource.ResourceType.Refresh_Image, this.mRefreshImg);
        this.mRefreshImg.setVisibility(8);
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
        this.mAddImg.setVisibility(8);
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
        this.mReplayImg.setVisibility(8);
        addView(this.mReplayImg);
        addRecordView();
        addPTZImg(context);
        addOffLineView();
    }

    private void addOffLineView() {
        RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(-2, -2);
        lwp.addRule(13);
        this.mOfflineView = new TextView(getContext());
        this.mOfflineView.setLayoutParams(lwp);
        this.mResource.setOfflineProperty(this.mOfflineView);
        this.mOfflineView.setVisibility(8);
        addView(this.mOfflineView);
    }

    private void addRecordView() {
        RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(-2, -2);
        // Rule 9 aligns left; rule 3 places it below the status bar.
        lwp.addRule(9);
        lwp.setMargins(2, 3, 0, 0);
        lwp.addRule(3, this.mStatusBar.getId());
        this.mRecord = new CellWindowRecord(getContext(), (CellWindow) this);
        this.mRecord.setLayoutParams(lwp);
        this.mRecord.setVisibility(8);
        addView(this.mRecord);
    }

    /**
     * Each arrow is pinned to a parent edge or corner with rules 9 to 12 (left, top, right,
     * bottom) and 14/15 for horizontal and vertical centring. They start INVISIBLE (4).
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
        RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(-2, -2);
        lwp.addRule(15);
        lwp.addRule(9);
        this.mLeftImg.setLayoutParams(lwp);
        this.mResource.setControlImage(IResource.ResourceType.Cloud_LeftImage, this.mLeftImg);
        this.mLeftImg.setVisibility(4);
        addView(this.mLeftImg);
    }

    private void addCloudRightImage() {
        RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(-2, -2);
        lwp.addRule(15);
        lwp.addRule(11);
        this.mRightImg.setLayoutParams(lwp);
        this.mResource.setControlImage(IResource.ResourceType.Cloud_RightImage, this.mRightImg);
        this.mRightImg.setVisibility(4);
        addView(this.mRightImg);
    }

    private void addCloudUpImage() {
        RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(-2, -2);
        lwp.addRule(14);
        lwp.addRule(10);
        this.mUpImg.setLayoutParams(lwp);
        this.mResource.setControlImage(IResource.ResourceType.Cloud_UpImage, this.mUpImg);
        this.mUpImg.setVisibility(4);
        addView(this.mUpImg);
    }

    private void addCloudDownImage() {
        RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(-2, -2);
        lwp.addRule(14);
        lwp.addRule(12);
        this.mDownImg.setLayoutParams(lwp);
        this.mResource.setControlImage(IResource.ResourceType.Cloud_DownImage, this.mDownImg);
        this.mDownImg.setVisibility(4);
        addView(this.mDownImg);
    }

    private void addCloudLeftUpImage() {
        RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(-2, -2);
        lwp.addRule(9);
        lwp.addRule(10);
        this.mLeftUpImg.setLayoutParams(lwp);
        this.mResource.setControlImage(IResource.ResourceType.Cloud_LeftUpImage, this.mLeftUpImg);
        this.mLeftUpImg.setVisibility(4);
        addView(this.mLeftUpImg);
    }

    private void addCloudLeftDownImage() {
        RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(-2, -2);
        lwp.addRule(9);
        lwp.addRule(12);
        this.mLeftDownImg.setLayoutParams(lwp);
        this.mResource.setControlImage(IResource.ResourceType.Cloud_LeftDownImage, this.mLeftDownImg);
        this.mLeftDownImg.setVisibility(4);
        addView(this.mLeftDownImg);
    }

    private void addCloudRightUpImage() {
        RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(-2, -2);
        lwp.addRule(11);
        lwp.addRule(10);
        this.mRightUpImg.setLayoutParams(lwp);
        this.mResource.setControlImage(IResource.ResourceType.Cloud_RightUpImage, this.mRightUpImg);
        this.mRightUpImg.setVisibility(4);
        addView(this.mRightUpImg);
    }

    private void addCloudRightDownImage() {
        RelativeLayout.LayoutParams lwp = new RelativeLayout.LayoutParams(-2, -2);
        lwp.addRule(11);
        lwp.addRule(12);
        this.mRightDownImg.setLayoutParams(lwp);
        this.mResource.setControlImage(IResource.ResourceType.Cloud_RightDownImage, this.mRightDownImg);
        this.mRightDownImg.setVisibility(4);
        addView(this.mRightDownImg);
    }

    /**
     * Does nothing unless the cell has focus. Hiding paints the stroke white (-1) instead of
     * removing it.
     */
    public void showBorder(boolean isShow) {
        if (this.mIsFocus) {
            if (!isShow) {
                setBorderColor(-1);
            } else {
                setBorderColor(this.mResource.getBorderColor());
            }
        }
    }

    /**
     * The same GradientDrawable is reused, so the fill set by showBackground stays when only the
     * stroke changes.
     */
    public void setBorderColor(int borderColor) {
        this.mGradientDrawable.setStroke(this.mStrokeWidth, borderColor);
        setBackgroundDrawable(this.mGradientDrawable);
    }

    private void showBackground() {
        if (!this.mIsFocus) {
            setBorderColor(-1);
        } else {
            setBorderColor(this.mResource.getBorderColor());
        }
        // Fill is black when the empty-cell background is enabled or a camera is bound, and gray
        // for no Cell or no camera.
        if (this.mIsEnableEmptyShowBG) {
            this.mGradientDrawable.setColor(-16777216);
        } else if (this.mCell == null || (this.mCell != null && this.mCell.getCamera() == null)) {
            this.mGradientDrawable.setColor(-7829368);
        } else {
            this.mGradientDrawable.setColor(-16777216);
        }
        setBackgroundDrawable(this.mGradientDrawable);
    }

    public void enableEmptyCellShowBG(boolean isEnable) {
        this.mIsEnableEmptyShowBG = isEnable;
        showBackground();
    }

    protected void hidePlayView() {
        this.mPlayCellWindow.setVisibility(8);
    }

    protected void showPlayView() {
        this.mPlayCellWindow.setVisibility(0);
        showBackground();
    }

    public void showToolBar(int isShow) {
        this.mStatusBar.setVisibility(isShow);
    }

    protected void hideCellWindow() {
        setVisibility(8);
        hidePlayView();
    }

    protected void showCellWindow() {
        setVisibility(0);
        showPlayView();
    }

    public void hideProgressBar() {
        this.mProgressBar.setVisibility(8);
    }

    /**
     * Each show method for spinner, refresh, replay and open hides the other three and the offline
     * text, so at most one centre overlay is visible.
     */
    public void showProgressBar() {
        this.mProgressBar.setVisibility(0);
        hideRefreshBtn();
        hideRePlayBtn();
        hideAddBtn();
        hideOffline();
    }

    public void showRefreshBtn() {
        this.mRefreshImg.setVisibility(0);
        hideProgressBar();
        hideRePlayBtn();
        hideAddBtn();
        hideOffline();
    }

    public void hideRefreshBtn() {
        this.mRefreshImg.setVisibility(8);
    }

    public void showRePlayBtn() {
        this.mReplayImg.setVisibility(0);
        hideProgressBar();
        hideRefreshBtn();
        hideAddBtn();
        hideOffline();
    }

    public void hideRePlayBtn() {
        this.mReplayImg.setVisibility(8);
    }

    public void showAddBtn() {
        this.mAddImg.setVisibility(0);
        hideRePlayBtn();
        hideRefreshBtn();
        hideProgressBar();
        hideOffline();
    }

    public void hideAddBtn() {
        this.mAddImg.setVisibility(8);
    }

    public void showDefaultView() {
        showAddBtn();
    }

    public void hideOffline() {
        this.mOfflineView.setVisibility(8);
    }

    protected void onControlClick(IWindowListener.ControlType ctl) {
        this.mEventHandler.onControlClick((CellWindow)this, ctl);
    }

    public IResource getResource() {
        return this.mResource;
    }

    // Shows the average stream speed over the last four one-second samples.
    private void updateSpeed() {
        // Shift left, dropping the oldest sample.
        for (int i = 0; i < 3; i++) {
            this.nLastBytesPerSecond[i] = this.nLastBytesPerSecond[i + 1];
        }
        this.nLastBytesPerSecond[3] = this.nTotalBytes - this.nLastBytes;
        int nLastTotal = 0;
        // If nothing arrived in the last second the total stays 0, so a stalled stream reads 0KB/s
        // at once despite older samples.
        if (this.nLastBytesPerSecond[3] > 0) {
            for (int i = 0; i < 4; i++) {
                nLastTotal = (int) (nLastTotal + this.nLastBytesPerSecond[i]);
            }
        }
        // Integer division: samples 4096, 8192, 4096, 8192 sum to 24576, /1024 = 24, /4 = 6KB/s.
        int speed = (nLastTotal / 1024) / 4;
        if (this.mStatusBar != null) {
            this.mStatusBar.updateSpeed(String.format("%dKB/s", Integer.valueOf(speed)));
            this.nLastBytes = this.nTotalBytes;
        }
    }

    public void startCalculateStreamSpeed() {
        // A second start while running does nothing. First tick fires at once, then every 1000 ms.
        if (this.m_StaticsTimer == null) {
            this.m_StaticsTimer = new Timer();
            this.m_StaticsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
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
            // A cancelled Timer cannot be scheduled again, so it is dropped for the next start.
            // Ticks already queued may still arrive until removeAllMessageHandle runs.
            this.m_StaticsTimer = null;
        }
        if (this.mStatusBar != null) {
            this.mStatusBar.updateSpeed("0KB/s");
        }
    }

    public void startRecordCount() {
        if (this.mRecord != null) {
            showRecord();
            this.mRecord.startTimeCount();
        }
    }

    public void stopRecordCount() {
        if (this.mRecord != null) {
            // Posted so the view changes run on the handler's thread, which lets stop be requested
            // from another thread.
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
            this.mRecord.bringToFront();
        }
    }

    public void hideRecord() {
        if (this.mRecord != null) {
            this.mRecord.setVisibility(View.GONE);
        }
    }

    public void removeAllMessageHandle() {
        // The null token removes every pending message and runnable, including queued speed ticks
        // and a pending record stop.
        this.mHandler.removeCallbacksAndMessages(null);
    }
}
