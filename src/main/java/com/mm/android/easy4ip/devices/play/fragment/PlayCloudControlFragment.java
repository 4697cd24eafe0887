/*
 * Drives the horizontal progress bar for cloud playback: it sizes the bar to a recording's length
 * in seconds, advances it one step per playback tick, and turns drags on the bar or horizontal
 * swipes on the video into seeks. mSeekBarTimeIncrease holds the shown position, mSeekBarTimeSeek
 * holds the swipe target, and mMaxProgress holds the length, all in seconds. A
 * PlaybackCloudConController created in initView listens to the SeekBar and supplies the play
 * window and playback manager used to seek window 0. mSeekBarTracking is set while the user drags
 * or swipes, so that updateSeekBar ticks do not overwrite the user's position.
 */
package com.mm.android.easy4ip.devices.play.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.Api.Time;
import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.common.utility.UIUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.play.PlayActivity;
import com.mm.android.easy4ip.devices.play.api.IPlayControlView;
import com.mm.android.easy4ip.devices.play.controller.PlaybackCloudConController;
import com.mm.android.easy4ip.share.helper.PlaybackHelper;
import com.mm.android.logic.play.control.playback.PlaybackWinCell;

import java.util.Date;

public class PlayCloudControlFragment extends BaseFragment implements IPlayControlView {
    PlaybackCloudConController mPlaybackCloudConController;
    @InjectView(R.id.playback_cloud_hor_seekbar)
    SeekBar mSeekBar;
    /**
     * Used throughout as the elapsed-position label, although it is bound to the view whose id
     * ends in endtime.
     */
    @InjectView(R.id.playback_cloud_hor_endtime)
    TextView mBeginTimeText;
    /**
     * Used as the total-length label, although it is bound to the view whose id ends in starttime.
     */
    @InjectView(R.id.playback_cloud_hor_starttime)
    TextView mEndTimeText;
    @InjectView(R.id.playback_cloud_slide_time)
    private TextView mSlideTimeText;
    @InjectView(R.id.playback_cloud_hor_seekbar_layout)
    RelativeLayout mSeekbarContainer;
    @InjectView(R.id.loading)
    private TextView mLoadingText;
    @InjectView(R.id.playback_device_speed)
    private TextView mDeviceSpeed;
    /**
     * Shown position in seconds; -1 means nothing has played yet, so the first updateSeekBar tick
     * lands on 0.
     */
    private int mSeekBarTimeIncrease = -1;
    /**
     * Target second from a swipe; -1 until the first swipe, and onSlideTimeEnd treats -1 as no
     * seek.
     */
    private int mSeekBarTimeSeek = -1;
    private int mWindowWidth;
    /**
     * True while dragging or swiping; while it is true, updateSeekBar ignores ticks.
     */
    private boolean mSeekBarTracking = false;

    @Override
    protected View onCreateChildView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_playcloud_control,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView(){
        PlayActivity parent = (PlayActivity) getActivity();
        // The cast assumes the host activity is PlayActivity, because the controller needs that
        // activity's player.
        mPlaybackCloudConController = new PlaybackCloudConController(parent,this,parent.getPlayer());
        mSeekBar.setOnSeekBarChangeListener(mPlaybackCloudConController);
        // The bar stays disabled until enableSeekBar(true) is called.
        mSeekBar.setEnabled(false);

        // The width is needed to convert a swipe distance into seconds in onSlideTimeing.
        setWindowWidth();
    }


    private void setWindowWidth() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        mWindowWidth = wm.getDefaultDisplay().getWidth();
    }

    @Override
    public void clearSeekBar(final boolean isResetEndTime) {
        // If the handler is absent, the reset is skipped without any notice.
        if( mHandler != null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSeekBarTimeIncrease = -1;
                    mSeekBar.setProgress(0);
                    mBeginTimeText.setText("00:00");
                    // The end label keeps the previous length unless the caller asks for a reset.
                    if(isResetEndTime){
                        mEndTimeText.setText("00:00");
                    }
                    mSeekBar.invalidate();
                }
            });
        }
    }

    @Override
    public void hideSeekBar(boolean isHide) {
        if(mSeekbarContainer != null){
            int visibility;
            if(isHide){
                visibility = View.GONE;
            }else{
                visibility = View.VISIBLE;
            }
            mSeekbarContainer.setVisibility(visibility);
        }
    }

    @Override
    public void updateSeekBar(Time time) {
        // Ticks that arrive during a drag are dropped; when the drag ends, onStopTrackingTouch
        // sets the position from the bar.
        if (!mSeekBarTracking) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Each tick counts as one second: starting from -1, the first tick shows
                    // second 0 and the 61st shows second 60.
                    mSeekBarTimeIncrease++;
                    // The label is capped at the length: with a maximum of 300, the 302nd tick
                    // still shows 300. SeekBar itself clamps the progress at its max.
                    if ( mSeekBarTimeIncrease > mMaxProgress ){
                        mBeginTimeText.setText(PlaybackHelper.secondToTime((int)mMaxProgress));
                    }else{
                        mBeginTimeText.setText(PlaybackHelper.secondToTime(mSeekBarTimeIncrease));
                    }
                    mSeekBar.setProgress(mSeekBarTimeIncrease);
                }
            });
        }
    }


    /**
     * Recording length in seconds, set by updateSeekBarTime; it caps both the tick labels and the
     * swipe targets.
     */
    private long mMaxProgress;

    /**
     * During a drag, the chosen second appears on the elapsed label and in the overlay as
     * position/length.
     */
    private void updateCurTime(long paramLong) {
        String str = PlaybackHelper.secondToTime((int) paramLong);
        this.mBeginTimeText.setText(str);
        this.mSlideTimeText.setVisibility(View.VISIBLE);
        this.mSlideTimeText.setText(str + "/" + PlaybackHelper.secondToTime((int) this.mMaxProgress));

    }

    @Override
    public void updateSeekBarTime(Date beginDate, Date endDate) {
        if ((this.mSeekBar != null) ) {
            // For example, begin 10:00:00 and end 10:05:00 differ by 300000 ms, which gives a
            // maximum of 300 seconds.
            long currentTimeMillis = endDate.getTime() - beginDate.getTime();
            this.mMaxProgress = currentTimeMillis / 1000L;
            this.mSeekBar.setMax((int) this.mMaxProgress);
            this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    PlayCloudControlFragment.this.mSeekBar.setProgress(0);
                    PlayCloudControlFragment.this.mBeginTimeText.setText("00:00");
                    PlayCloudControlFragment.this.mEndTimeText.setText(PlaybackHelper.secondToTime((int) PlayCloudControlFragment.this.mMaxProgress));
                    PlayCloudControlFragment.this.mSeekBar.invalidate();
                }
            });
        }
    }

    @Override
    public void resetSeekBar() {
        // Unlike clearSeekBar, this does not check mHandler for null, and it leaves the end label
        // unchanged.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The position returns to -1 so that the next tick shows second 0 again.
                mSeekBarTimeIncrease = -1;
                mSeekBar.setProgress(0);
                mBeginTimeText.setText("00:00");
                mSeekBar.invalidate();
            }
        });
    }

    @Override
    public void enableSeekBar(final boolean flag) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PlayCloudControlFragment.this.mSeekBar.setEnabled(flag);
            }
        });
    }

    @Override
    public void onProgressChanged(int seek) {
        updateCurTime(seek);
        // Setting tracking here pauses updateSeekBar for as long as the finger moves the bar.
        mSeekBarTracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.i("nxw_onStopTrackingTouch","start");
        // Tracking is cleared first so that ticks resume even if no seek follows.
        mSeekBarTracking = false;
        if (getActivity() != null) {
            FlurryUtility.logEvent(getActivity(), "playbackDragProgress");
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSlideTimeText.setVisibility(View.GONE);
                    mSlideTimeText.setText("");
                }
            });
        }
        Log.i("nxw_onStopTrackingTouch","activity not null");
        // A seek happens only when window 0 has a camera and a PlaybackWinCell stored under
        // "winCell"; otherwise the bar simply stays where it was dragged.
        if (mPlaybackCloudConController.getPlayWindow().isCameraExist(0)){
            Log.i("nxw_onStopTrackingTouch","camera not null");
            PlaybackWinCell cloudWinCell = (PlaybackWinCell) mPlaybackCloudConController.getPlayWindow().getFlag(0, "winCell");
            if(cloudWinCell != null) {
                mSeekBarTimeIncrease = seekBar.getProgress();
                Log.i("nxw_onStopTrackingTouch","mSeekBarTimeIncrease" + mSeekBarTimeIncrease);
                // If the progress is negative, the bar snaps back to the cell's current position
                // instead of seeking.
                if (mSeekBarTimeIncrease < 0)
                    seekBar.setProgress((int)cloudWinCell.getCurPos());
                else {
                    Log.i("nxw_onStopTrackingTouch","go seek");
                    // Window 0 seeks to the dragged second, and the cell stores that second as its
                    // current position.
                    mPlaybackCloudConController.getPlaybackManager().seek(0, mSeekBarTimeIncrease);
                    cloudWinCell.setCurPos(mSeekBarTimeIncrease);
                }
            }
        }
    }

    @Override
    public void onSlideTimeStart() {

    }

    @Override
    public void onSlideTimeing(float distance) {
        // Swipes are ignored when the bar is absent or hidden.
        if(mSeekBar == null || (mSeekBar != null && mSeekBar.getVisibility() == View.GONE)){
            return;
        }
        // Tracking is set before the stream check below, so a swipe over a window that is not
        // playing still pauses ticks until onSlideTimeEnd.
        mSeekBarTracking = true;
        // player status 2 also allows sliding while not streaming
        if (getActivity() == null
                || (!mPlaybackCloudConController.getPlayWindow().isStreamPlayed(0) && mPlaybackCloudConController.getPlayWindow().getPlayerStatus(0) != 2)) {
            return;
        }
        // A swipe across the full screen width moves 60 seconds: on a 1080 px screen, a distance
        // of 540 gives 30 s, and a negative distance moves backward. The offset is added to
        // mSeekBarTimeIncrease, which does not change during a swipe.
        float fvalue = distance * 60 / mWindowWidth;
        int value = (int) fvalue;
        mSeekBarTimeSeek = mSeekBarTimeIncrease + value;
        // The target is clamped to the range 0..mMaxProgress; for example, a base of 10 with an
        // offset of -30 gives 0.
        if (mSeekBarTimeSeek < 0) {
            mSeekBarTimeSeek = 0;
        }
        if(mSeekBarTimeSeek >= mMaxProgress){
            mSeekBarTimeSeek = (int) mMaxProgress;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSeekBar.setProgress(mSeekBarTimeSeek);
                mBeginTimeText.setText(PlaybackHelper.secondToTime(mSeekBarTimeSeek));

                mSlideTimeText.setVisibility(View.VISIBLE);
                if (mSeekBarTimeSeek == 0) {
                    mSlideTimeText.setText("00:00" + "/" + PlaybackHelper.secondToTime((int)mMaxProgress));
                } else
                if (mSeekBarTimeSeek == (int)mMaxProgress) {
                    String timeStr = PlaybackHelper.secondToTime((int)mMaxProgress);
                    mSlideTimeText.setText(timeStr + "/" + PlaybackHelper.secondToTime((int)mMaxProgress));
                } else {
                    String timeStr = PlaybackHelper.secondToTime(mSeekBarTimeSeek);
                    mSlideTimeText.setText(timeStr + "/" + PlaybackHelper.secondToTime((int)mMaxProgress));
                }
            }
        });

    }

    @Override
    public void onSlideTimeEnd() {
        if(mSeekBar == null || (mSeekBar != null && mSeekBar.getVisibility() == View.GONE)){
            return;
        }
        // The overlay is hidden whether or not a seek follows.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSlideTimeText.setVisibility(View.GONE);
                    mSlideTimeText.setText("");
                }
            });
        }

        // A swipe that returned early in onSlideTimeing, such as one on a hidden bar, leaves
        // tracking false and ends here without a seek.
        if (!mSeekBarTracking){
            return;
        }
        mSeekBarTracking = false;

        // A value of -1 means no swipe target was ever computed. This stream check repeats the one
        // in onSlideTimeing, so a swipe over a window that is not playing ends without seeking.
        if (mSeekBarTimeSeek == -1 || (!mPlaybackCloudConController.getPlayWindow().isStreamPlayed(0) && mPlaybackCloudConController.getPlayWindow().getPlayerStatus(0) != 2)) {
            return;
        }
        PlaybackWinCell cloudWinCell = (PlaybackWinCell)mPlaybackCloudConController.getPlayWindow().getFlag(0, "winCell");
        if(cloudWinCell != null) {
            if (mSeekBarTimeSeek < 0)
                mSeekBar.setProgress((int)cloudWinCell.getCurPos());
            else {
                mPlaybackCloudConController.getPlaybackManager().seek( 0, mSeekBarTimeSeek);
                cloudWinCell.setCurPos(mSeekBarTimeSeek);
                // The base moves to the target, so the next tick or swipe continues from the
                // seeked second.
                mSeekBarTimeIncrease = mSeekBarTimeSeek;
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration paramConfiguration)
    {
        super.onConfigurationChanged(paramConfiguration);
        // The width is read again because rotation changes it, and with it the number of seconds
        // each swipe pixel is worth.
        setWindowWidth();
        // The bar container is 59 dp tall in landscape and 28 dp otherwise, converted to pixels
        // for this screen.
        if (paramConfiguration.orientation ==  Configuration.ORIENTATION_LANDSCAPE)
        {
            RelativeLayout.LayoutParams localLayoutParams1 = (RelativeLayout.LayoutParams)this.mSeekbarContainer.getLayoutParams();
            localLayoutParams1.height = UIUtility.dip2px(getActivity(), 59.0F);
            this.mSeekbarContainer.setLayoutParams(localLayoutParams1);
        }
        else
        {
            RelativeLayout.LayoutParams localLayoutParams2 = (RelativeLayout.LayoutParams)this.mSeekbarContainer.getLayoutParams();
            localLayoutParams2.height = UIUtility.dip2px(getActivity(), 28.0F);
            this.mSeekbarContainer.setLayoutParams(localLayoutParams2);
        }

    }
}
