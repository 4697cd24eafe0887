/*
 * Plays the door camera in a PlayWindow during an incoming call and sends every button click,
 * window event and player message to VideoDoorCallController. onCreate wires player, callback
 * handler, controller and handler in that order, then loads the channel from the "previewData"
 * bundle and starts ringing; onDestroy clears the handler, stops ringing and releases the
 * controller. The view methods keep the talk, play and stream buttons in step with the controller,
 * and mAutoShutDown, posted on mHandler, calls exit when the countdown runs out.
 */
package com.mm.android.easy4ip.devices.videodoor.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseFragmentActivity;
import com.mm.android.common.baseclass.BaseHandler;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.utility.UIUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.videodoor.callback.VideoDoorPreviewCallbackHandler;
import com.mm.android.easy4ip.devices.videodoor.controller.VideoDoorCallController;
import com.mm.android.easy4ip.devices.videodoor.minterface.IVideoDoorCallView;
import com.mm.android.easy4ipplayer.Easy4ipPlayer;
import com.mm.uc.PlayWindow;

/**
 * Incoming door call: rings, shows the door camera and offers answer (talk), silence and hang up.
 * An unanswered call hangs up by itself after AUTO_SHUT_DOWN_TIME. Started by
 * CommonHelper.gotoVideoCallViewIntent with the "previewData" bundle (device, channels,
 * talkCallId).
 */
public class VideoDoorCallActivity extends BaseFragmentActivity implements IVideoDoorCallView {
    /**
     * 30 * 1000 ms, 30 seconds, the delay startAutoShutCountDown posts.
     */
    static final long AUTO_SHUT_DOWN_TIME = 30 * 1000;

    @InjectView(R.id.play_playwindow)
    PlayWindow mPlayWindow;
    @InjectView(R.id.video_door_name)
    TextView mDeviceName;
    @InjectView(R.id.video_door_control)
    LinearLayout mControlBar;
    @InjectView(R.id.play_land_btn)
    ImageButton mPlayBtn;
    @InjectView(R.id.play_talk_land_btn)
    ImageButton mTalkBtn;
    @InjectView(R.id.play_stream_land_btn)
    ImageButton mStreamBtn;
    @InjectView(R.id.play_snapshot_land_btn)
    ImageButton mSnapshotBtn;
    @InjectView(R.id.play_record_land_btn)
    ImageButton mRecordBtn;
    @InjectView(R.id.left_btn)
    ImageButton mBackBtn;
    @InjectView(R.id.hangup_btn)
    View mHangupBtn;
    @InjectView(R.id.slience_btn)
    View mSilenceBtn;
    @InjectView(R.id.answer_btn)
    View mAnswerBtn;

    Easy4ipPlayer mEasy4ipPlayer;
    VideoDoorCallController mController;
    /**
     * Given to the player and also used to post mAutoShutDown, so onDestroy clears both kinds of
     * work with one call.
     */
    Handler mHandler;

    private final Runnable mAutoShutDown = new Runnable() {
        @Override
        public void run() {
            // exit cancels the countdown, stops the ring and closes the screen.
            exit();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_door_call);
        super.onCreate(savedInstanceState);
        // Keep the screen on, show over the lock screen and wake the display, so a call can appear
        // while the phone is locked.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        mPlayWindow.init(1, 1, 0);
        mEasy4ipPlayer = new Easy4ipPlayer(this, mPlayWindow);
        VideoDoorPreviewCallbackHandler callbackHandler = new VideoDoorPreviewCallbackHandler(mEasy4ipPlayer, this);
        mEasy4ipPlayer.setCallback(callbackHandler, null);
        // The controller shares the player and callback handler, so its calls and the player's
        // callbacks act on the same stream.
        mController = new VideoDoorCallController(this, mEasy4ipPlayer, callbackHandler);
        mHandler = new BaseHandler(mController);
        mEasy4ipPlayer.registerPlayer(mHandler);
        mPlayWindow.setWindowListener(mController);
        // All nine buttons share the controller as click listener.
        for (View v : new View[]{mPlayBtn, mTalkBtn, mStreamBtn, mSnapshotBtn, mRecordBtn, mBackBtn,
                mHangupBtn, mSilenceBtn, mAnswerBtn}) {
            v.setOnClickListener(mController);
        }
        talkBtnEnable(false);

        Bundle data = getIntent().getBundleExtra("previewData");
        // Without the call bundle nothing can play, so the screen closes before ringing starts.
        if (data == null) {
            finish();
            return;
        }
        mController.loadChannel(data);
        mController.startRinging();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending auto shut-down along with queued player messages, so exit cannot run on
        // a destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
        mController.stopRinging();
        mController.uninit();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showProDiaolg(int resId, boolean cancelable) {
        showProgressDialog(resId, cancelable);
    }

    @Override
    public void hideProDialog() {
        hideProgressDialog();
    }

    @Override
    public void showToastInfo(int resId) {
        showToast(resId);
    }

    @Override
    public void showToastInfo(String msg) {
        showToast(msg);
    }

    /** Talking means the call is answered: the ring and the hang-up countdown stop. */
    @Override
    public void changeTalkBtnState(final boolean talking) {
        // Posted with runOnUiThread so the button changes happen on the UI thread whichever thread
        // calls it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Answer and silence stay hidden once talking has started; talking=false neither
                // shows them again nor restarts the ring.
                if (talking) {
                    mController.stopRinging();
                    interruptAutoShutDown();
                    mAnswerBtn.setVisibility(View.GONE);
                    mSilenceBtn.setVisibility(View.GONE);
                }
                // Audio state follows the talk state both ways.
                mController.changeAudioState(talking);
                mTalkBtn.setSelected(talking);
            }
        });
    }

    @Override
    public void exit() {
        // Countdown and ring stop before finishing, so neither fires nor sounds after hang-up.
        interruptAutoShutDown();
        mController.stopRinging();
        finish();
    }

    @Override
    public void talkBtnEnable(boolean enable) {
        UIUtility.setEnabledEX(enable, mTalkBtn);
    }

    @Override
    public void changePlayState() {
        changePlayState(mPlayWindow.getSelectedWindowIndex(), true);
    }

    @Override
    public void changePlayState(int winIndex, boolean isPlay) {
        // Only the selected window moves the play button; events for other windows are ignored.
        if (winIndex == mPlayWindow.getSelectedWindowIndex()) {
            mPlayBtn.setSelected(isPlay);
        }
    }

    @Override
    public void changeStreamState(int winIndex) {
        // Flips the button on each call whatever winIndex is.
        mStreamBtn.setSelected(!mStreamBtn.isSelected());
    }

    @Override
    public void changeHideState() {
        // Any state other than VISIBLE, INVISIBLE included, turns the bar VISIBLE.
        mControlBar.setVisibility(mControlBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setDeviceName(String name) {
        mDeviceName.setText(name);
    }

    @Override
    public void startAutoShutCountDown() {
        // Removing first makes a restart count the full 30 s from now instead of leaving two runs
        // pending.
        mHandler.removeCallbacks(mAutoShutDown);
        mHandler.postDelayed(mAutoShutDown, AUTO_SHUT_DOWN_TIME);
    }

    @Override
    public void interruptAutoShutDown() {
        mHandler.removeCallbacks(mAutoShutDown);
    }
}
