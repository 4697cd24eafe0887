/*
 * Shows recorded playback from a device for one selected date. On view creation it builds a
 * PlayPlaybackDeviceController from the hosting PlayActivity and its player, wires the DateSeekBar
 * to that controller, and asks it to open the channel for the parent's current date. The
 * controller then calls back through the IPlayDeviceView methods to switch the loading,
 * failed-load, no-video and date bar views, and to redraw the timeline from the PlaybackWinCell
 * stored under the "winCell" flag of a play window. Player time ticks move the timeline thumb
 * unless the bar is pressed or a slide is in progress. A slide runs as onSlideTimeStart,
 * onSlideTimeing and onSlideTimeEnd, in that order; the three share mSeekBarPorgress,
 * mSeekBarTracking and mSlideTime, and the slide ends in a seek on window 0.
 */
package com.mm.android.easy4ip.devices.play.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.mm.Api.Time;
import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.utility.UIUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.play.PlayActivity;
import com.mm.android.easy4ip.devices.play.api.IPlayDeviceView;
import com.mm.android.easy4ip.devices.play.controller.PlayPlaybackDeviceController;
import com.mm.android.easy4ipplayer.Easy4ipPlayer;
import com.mm.android.logic.play.control.PlayerManager;
import com.mm.android.logic.play.control.playback.PlaybackWinCell;
import com.mm.android.logic.utility.PlaybackDeviceCache;
import com.mm.progressbar.timebar.ClipRect;
import com.mm.progressbar.timebar.DateSeekBar;
import com.mm.uc.PlayWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PlayDeviceFragment extends BaseFragment implements IPlayDeviceView {

    /**
     * Timeline bar; initTimeBar registers the controller as its change listener, so bar change
     * events go to the controller rather than to this fragment.
     */
    @InjectView(R.id.dateSeekBar)
    DateSeekBar mDataSeekBar;
    PlayActivity mParent;
    PlayPlaybackDeviceController mPlayPlaybackDeviceController;

    private View mPlayDeviceFragment;
    @InjectView(R.id.playback_device_show_state_layout)
    private View mStateLayout;
    @InjectView(R.id.state_failed_to_load)
    private View mStateFailedLoad;
    @InjectView(R.id.state_no_video)
    private View mStateNoVideo;
    @InjectView(R.id.device_progress)
    ProgressBar mProgress;

    @InjectView(R.id.device_frg_container)
    RelativeLayout mParentContainer;
    /**
     * Container height and portrait bar height, cached by initView or setDateSeekBarPosition;
     * onConfigurationChanged reuses them to rebuild the portrait bottom margin.
     */
    private int mParentContainerHeight;
    private int mSeekbarPortHeight;

    /**
     * True from the first onSlideTimeing call until onSlideTimeEnd; while it is set, onPlayerTime
     * leaves the thumb alone so player ticks do not fight the drag.
     */
    private boolean mSeekBarTracking = false;
    /**
     * Bar progress in whole seconds from the cell start date, captured by onSlideTimeStart as the
     * base that each drag offset is added to.
     */
    private long mSeekBarPorgress;

    /**
     * Display width in pixels; a drag across this whole width equals 60 seconds.
     */
    private int mWindowWidth;
    /**
     * Last dragged time of day as HH:mm:ss, clamped to the selected date; onSlideTimeEnd parses it
     * to pick the seek target.
     */
    private String mSlideTime;

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPlayDeviceFragment = inflater.inflate(R.layout.fragment_playdevice, container, false);
        return mPlayDeviceFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i("32752", "PlayDeviceFragment  create");
        initView();
    }

    @Override
    public void setCloudDateTabViewVisible(boolean isShow) {
        mParent.setCloudDateTabViewVisible(isShow);
    }

    public void initView() {

        // Heights are read in a posted runnable rather than at once, so the margin is set after
        // this method returns. The bottom margin centres the bar in the container and lifts it by
        // 52 dp: for example, a 1000 px container, a 300 px bar and 52 dp = 156 px give 500 - 150
        // + 156 = 506 px.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mParentContainerHeight = mParentContainer.getHeight();
                mSeekbarPortHeight = mDataSeekBar.getHeight();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDataSeekBar.getLayoutParams();
                params.setMargins(0, 0, 0, mParentContainerHeight / 2 - mSeekbarPortHeight / 2 + UIUtility.dip2px(getActivity(), 52));
                mDataSeekBar.setLayoutParams(params);
            }
        });

        setWindowWidth();

        mParent = (PlayActivity) getActivity();
        // The controller must exist before initTimeBar, which registers it as the bar listener,
        // and before the runnable in initOpenChannel calls openChannel on it.
        mPlayPlaybackDeviceController = new PlayPlaybackDeviceController(mParent, this, mParent.getPlayer());
        mStateFailedLoad.setOnClickListener(mParent.getControlManager());
        initTimeBar();
        initOpenChannel();
    }

    private void setWindowWidth() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // Width of the default display in pixels; it is refreshed on each configuration change
        // because the slide scale divides by it.
        mWindowWidth = wm.getDefaultDisplay().getWidth();
    }

    private void initOpenChannel() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Resets to the loading state first (bar hidden, spinner shown, every state view
                // gone), then asks the controller to open the channel for the parent's current
                // date string.
                showDateBar(false);
                showProgress(true);
                UIUtility.setVisibility(View.GONE, mStateLayout, mStateFailedLoad, mStateNoVideo);
                mPlayPlaybackDeviceController.openChannel(mParent.getCurDate());
            }
        });
    }

    private void initTimeBar() {
        // Starts in orientation 0, the value onConfigurationChanged uses for portrait, and stays
        // invisible until upDateTimeBar or showDateBar shows it.
        mDataSeekBar.setOrientation(0);
        mDataSeekBar.setWinIndex(0);
        mDataSeekBar.setOnSeekBarChangeListener(mPlayPlaybackDeviceController);
        mDataSeekBar.setVisibility(View.INVISIBLE);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Calendar calendar = Calendar.getInstance();
                // The initial scale spreads DateSeekBar.MAX over a four-hour window, from two
                // hours before now to two hours after, so space is about 14400 seconds; the zero
                // check keeps the division defined.
                calendar.add(Calendar.HOUR_OF_DAY, -2);
                Date dateMin = calendar.getTime();
                calendar = Calendar.getInstance();
                calendar.add(Calendar.HOUR_OF_DAY, +2);
                Date dateMax = calendar.getTime();
                long space = (dateMax.getTime() - dateMin.getTime()) / 1000;
                if (space == 0) {
                    space = 1;
                }
                float scale = DateSeekBar.MAX / space;
                mDataSeekBar.setScale(scale);
            }
        });
    }

    @Override
    public void setDateSeekBarPosition() {
        Log.i("32752", "mParent:" + mParent);
        mParentContainerHeight = mParentContainer.getHeight();
        // Uses the fixed 148 dp portrait bar height rather than the measured one, which matches
        // the portrait height set in onConfigurationChanged, and stores it for later portrait
        // restores.
        mSeekbarPortHeight = UIUtility.dip2px(mParent, 148);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDataSeekBar.getLayoutParams();
        params.setMargins(0, 0, 0, mParentContainerHeight / 2 - mSeekbarPortHeight / 2 + UIUtility.dip2px(mParent, 52));
        mDataSeekBar.setLayoutParams(params);
    }

    @Override
    public void upDateTimeBar(final int windowIndex) {
        final Easy4ipPlayer player = mParent.getPlayer();
        // Skipped while the bar is pressed, so a redraw does not move the thumb under the finger.
        if (mDataSeekBar == null || mDataSeekBar.isPressed()) return;
        mDataSeekBar.setVisibility(View.VISIBLE);
        // A window with no camera, or with no winCell flag, gets an empty timeline; clearTimeBar
        // also calls the parent's changePlayState(0, false).
        if (!player.getPlayWindow().isCameraExist(windowIndex)) {
            mDataSeekBar.setWinIndex(windowIndex);
            clearTimeBar();
            return;
        }

        if (player.getPlayWindow().getFlag(windowIndex, "winCell") == null) {
            clearTimeBar();
            return;
        }

        final PlaybackWinCell windoWinCell = (PlaybackWinCell) player.getPlayWindow().getFlag(windowIndex, "winCell");
        if (windoWinCell == null) {
            mDataSeekBar.setWinIndex(windowIndex);
            clearTimeBar();
            return;
        }
        // Time slices come from the cell's record files, placed relative to its start date. The
        // bar scale is the cell's current scale squared (2 gives 4), and the thumb goes to the
        // cell's current position.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<ClipRect> clips = player.getPlaybackDeviceManager().getTimeSlices(windoWinCell.getRecordfiles(), windoWinCell.getStartDate());
                mDataSeekBar.setStartDate(windoWinCell.getStartDate());
                mDataSeekBar.setClipRects(clips);
                mDataSeekBar.setScale(windoWinCell.getmCurScale() * windoWinCell.getmCurScale());
                mDataSeekBar.setProgress(windoWinCell.getCurPos());
            }
        });
    }

    @Override
    public void clearTimeBar() {
        if (mDataSeekBar != null) {
            // Clearing is posted to the same handler as the redraw in upDateTimeBar, so it runs
            // after any redraw already queued.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mDataSeekBar.clear();
                    mParent.changePlayState(0, false);
                }
            });
        }
    }

    @Override
    public void reLoadShow() {
        // Same reset as initOpenChannel, without opening the channel.
        showProgress(true);
        showDateBar(false);
        UIUtility.setVisibility(View.GONE, mStateLayout, mStateFailedLoad, mStateNoVideo);
    }

    @Override
    public void showStateLayout(boolean isShow) {
        int visibility = isShow ? View.VISIBLE : View.GONE;
        mStateLayout.setVisibility(visibility);
    }

    @Override
    public void showFailLoad(boolean isShow) {
        int visibility = isShow ? View.VISIBLE : View.GONE;
        mStateFailedLoad.setVisibility(visibility);
    }

    @Override
    public void showStateNoVideo(boolean isShow) {
        int visibility = isShow ? View.VISIBLE : View.GONE;
        mStateNoVideo.setVisibility(visibility);
    }

    @Override
    public void setLoadingPbGone() {
        mParent.setLoadingPbGone();
    }

    @Override
    public boolean isSeekBarVisible() {
        // Only VISIBLE counts; both INVISIBLE from initTimeBar and GONE from showDateBar read as
        // hidden.
        return mDataSeekBar.getVisibility() == View.VISIBLE;
    }

    public PlayPlaybackDeviceController getController() {
        return mPlayPlaybackDeviceController;
    }

    public void onPlayerTime(final int winIndex, Time time) {
        final PlayWindow playWindow = mParent.getPlayer().getPlayWindow();
        // Ticks are dropped while the bar is pressed, and when they come from a window other than
        // the selected one.
        if (mDataSeekBar.isPressed()) return;
        if (winIndex != playWindow.getSelectedWindowIndex()) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PlaybackWinCell cell = (PlaybackWinCell) playWindow.getFlag(winIndex, "winCell");
                if (cell == null) return;
                // Checked again inside the runnable, because a slide may have begun between
                // posting and running.
                if (mSeekBarTracking) return;
                mDataSeekBar.setProgress(cell.getCurPos());
            }
        });
    }

    @Override
    public void updateCache(String deviceID, PlaybackDeviceCache cache) {
        mParent.addCacheDeviceList(deviceID, cache);
    }

    public void onSlideTimeing(final float distance) {
        Easy4ipPlayer mPlayer = mParent.getPlayer();

        final PlayWindow playWindow = mPlayer.getPlayWindow();
        // The tracking flag is set before the early returns, so even a rejected slide suppresses
        // onPlayerTime until onSlideTimeEnd clears it.
        mSeekBarTracking = true;
        if (getActivity() == null) return;
        // Slides act only on window 0, and only when it is not recording and its stream is played
        // or its player status is 2.
        if (playWindow.isRecording(0)) return;

        if (!playWindow.isStreamPlayed(0) && playWindow.getPlayerStatus(0) != 2) {
            return;
        }

        // Drag distance in pixels, scaled so one full display width is 60 seconds and truncated
        // toward zero; for example, width 1080 and distance -540 give -30.
        final int seconds = (int) (60 * distance / mWindowWidth);
        final PlaybackWinCell cell = (PlaybackWinCell) playWindow.getFlag(0, "winCell");
        if (cell == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Calendar calTrack = Calendar.getInstance();
                // The target instant is the cell start date plus the base progress captured at
                // slide start plus the drag seconds; a start at midnight, base 3600 and drag 30
                // give 01:00:30.
                calTrack.setTimeInMillis(seconds * 1000L + mSeekBarPorgress * 1000 + cell.getStartDate().getTime());

                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date dateSelected = simpleDateFormat.parse(mParent.getCurDate());
                    Calendar calSelected = Calendar.getInstance();
                    calSelected.setTime(dateSelected);

                    Calendar calTomorrow = Calendar.getInstance();
                    calTomorrow.setTime(dateSelected);
                    calTomorrow.add(Calendar.DATE, 1);
                    // A target before midnight of the selected date clamps to 00:00:00, and one
                    // after the next midnight clamps to 23:59:59, so the drag never leaves that
                    // day.
                    if ((calTrack.compareTo(calSelected) == -1)) {
                        mSlideTime = "00:00:00";
                    } else if (calTrack.compareTo(calTomorrow) == 1) {
                        mSlideTime = "23:59:59";
                    } else {

                        // The three two-digit parts are hour of day, minute and second, joined as
                        // HH:mm:ss.
                        String month = String.format("%02d", calTrack.get(Calendar.HOUR_OF_DAY));
                        String day = String.format("%02d", calTrack.get(Calendar.MINUTE));
                        String year = String.format("%02d", calTrack.get(Calendar.SECOND));
                        mSlideTime = month + ":" + day + ":" + year;
                    }

                } catch (ParseException e) {
                    // If the selected date cannot be parsed, mSlideTime keeps its previous value.
                    e.printStackTrace();
                }
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                try {
                    Date dateDisplay = formatter.parse(mParent.getCurDate() + " " + mSlideTime);
                    // Converts the clamped time back to seconds from the cell start date, the unit
                    // the bar progress uses; 01:00:30 after a midnight start gives 3630.
                    float posDisplay = dateDisplay.getTime() / 1000 - cell.getStartDate().getTime() / 1000;
                    Log.i("nxw_pos", "posDisplay" + posDisplay);
                    mDataSeekBar.setProgress(posDisplay);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    public void onSlideTimeEnd() {
        Easy4ipPlayer mPlayer = mParent.getPlayer();
        PlayWindow playWindow = mPlayer.getPlayWindow();
        // Does nothing unless a slide is in progress. The flag is cleared before the other checks,
        // so player ticks resume even when no seek follows.
        if (!mSeekBarTracking) return;

        mSeekBarTracking = false;
        if (playWindow.isRecording(0)) return;
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        if (!playWindow.isStreamPlayed(0) && playWindow.getPlayerStatus(0) != 2) {
            return;
        }
        try {
            SimpleDateFormat formatterSelected = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date dateSelected = formatterSelected.parse(mParent.getCurDate() + " " + mSlideTime);


            Log.i("nxw_curSecond", "selectedSeconds" + dateSelected.getTime() / 1000);
            // Absolute epoch seconds of the chosen time, which getSeekTime receives together with
            // the cell.
            long selectedSeconds = dateSelected.getTime() / 1000;
            PlaybackWinCell cell = (PlaybackWinCell) playWindow.getFlag(0, "winCell");
            if (cell == null) return;
            long seekTime = mPlayer.getPlaybackDeviceManager().getSeekTime(selectedSeconds, cell);
            // When getSeekTime returns -1, no seek is made and the thumb snaps back to the cell
            // position. Otherwise window 0 shows its progress icon and seeks, and the cell
            // position becomes the chosen time in seconds from its start date.
            if (seekTime == -1) {
                mDataSeekBar.setProgress(cell.getCurPos());
            } else {
                mPlayer.getPlaybackDeviceManager().setIconMode(PlayerManager.WIN_STATES.PROGRESS, 0, "");
                mPlayer.getPlaybackDeviceManager().seek(0, seekTime);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                formatter.format(new Date(seekTime));
                float curPos = selectedSeconds - cell.getStartDate().getTime() / 1000;
                cell.setCurPos(curPos);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    public void onSlideTimeStart() {
        // Truncates the float progress to whole seconds. onSlideTimeing adds each drag offset to
        // this base, so this call must come first in a slide.
        mSeekBarPorgress = (long) mDataSeekBar.getProgress();

    }

    public void onDisConnect(String deviceSN) {
        mPlayPlaybackDeviceController.onDisConnect(deviceSN);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Width is refreshed first because the slide scale in onSlideTimeing divides by it.
        setWindowWidth();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)  // 横屏

        {
            // Landscape: a 59 dp bar pinned to the parent bottom with no margin, white text and
            // orientation 1.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDataSeekBar.getLayoutParams();
            params.height = UIUtility.dip2px(getActivity(), 59);
            params.removeRule(RelativeLayout.CENTER_IN_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.setMargins(0, 0, 0, 0);

            mDataSeekBar.setFillBgColor(getResources().getColor(R.color.colour_playback_seekbar_background));
            mDataSeekBar.setScaleTextColrt(getResources().getColor(R.color.white));
            mDataSeekBar.setDateTextColor(getResources().getColor(R.color.white));
            mDataSeekBar.setOrientation(1);
            mDataSeekBar.setLayoutParams(params);

        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDataSeekBar.getLayoutParams();
            // Portrait: a 148 dp bar whose centring bottom margin is rebuilt from the cached
            // container and bar heights, so it is only as current as the last initView or
            // setDateSeekBarPosition.
            params.height = UIUtility.dip2px(getActivity(), 148);
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.setMargins(0, 0, 0, mParentContainerHeight / 2 - mSeekbarPortHeight / 2 + UIUtility.dip2px(getActivity(), 52));
            mDataSeekBar.setFillBgColor(getResources().getColor(R.color.colour_playback_progress_bar_background_n));
            mDataSeekBar.setScaleTextColrt(getResources().getColor(R.color.colour_playback_thumb_background));
            mDataSeekBar.setDateTextColor(getResources().getColor(R.color.colour_playback_thumb_background));
            mDataSeekBar.setOrientation(0);
            mDataSeekBar.setLayoutParams(params);
        }
    }

    @Override
    public void showProgress(boolean isVisible) {
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        mProgress.setVisibility(visibility);
    }

    @Override
    public void showDateBar(boolean isVisible) {
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        mDataSeekBar.setVisibility(visibility);
    }

    @Override
    public void setSeekBarCanTouch(boolean canTouch) {
        mDataSeekBar.setCanTouch(canTouch);
    }
}
