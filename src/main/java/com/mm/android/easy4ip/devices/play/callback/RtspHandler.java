/*
 * Obtains RTSP URLs for preview and talk on the current device through the preview model and feeds
 * the preview URL into the player. Each request runs on a new thread and delivers its result on
 * the Android main thread through a subscriber that caches the URL. Before a request the device is
 * sent a wake call, which preview skips for a video door call. playRtsp reuses a cached preview
 * URL and only asks the model when none is cached.
 */
package com.mm.android.easy4ip.devices.play.callback;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.mm.android.easy4ip.devices.play.api.ITalkFun;
import com.mm.android.easy4ip.devices.play.model.IPlayPreviewModel;
import com.mm.android.easy4ipplayer.Easy4ipPlayer;
import com.mm.android.logic.buss.talk.RtspUserData;
import com.mm.android.logic.db.Device;
import com.mm.uc.PlayWindow;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RtspHandler {
    Easy4ipPlayer mEasy4ipPlayer;
    PlayWindow mPlayWindow;
    IPlayPreviewModel mPreviewModel;
    ITalkFun mTalkHandler;

    /**
     * Empty means no preview URL is known yet, which makes playRtsp request one.
     */
    String mRtspPreviewUrl = "";
    String mRtspTalkUrl = "";
    /**
     * Only stored and returned here, starting at 1.
     */
    int mCurrentRtspStream = 1;
    /**
     * Set by the caller before requesting; when true, preview requests do not wake the device.
     */
    boolean mIsVideoDoorCall = false; //是否来自可视对讲

    public RtspHandler(Easy4ipPlayer easy4ipPlayer, IPlayPreviewModel previewModel, ITalkFun talkHandler) {
        mEasy4ipPlayer = easy4ipPlayer;
        mPlayWindow = mEasy4ipPlayer.getPlayWindow();

        mPreviewModel = previewModel;
        mTalkHandler = talkHandler;
    }

    public void setVideoDoorCall(boolean videoFlag) {
        mIsVideoDoorCall = videoFlag;
    }

    public int getCurrentRtspStream() {
        return mCurrentRtspStream;
    }

    public void setCurrentRtspStream(int currentRtspStream) {
        mCurrentRtspStream = currentRtspStream;
    }

    public void requestRtsp(String action, int stream, int channel) {
        Device device = mEasy4ipPlayer.getCurrentDevice();
        Log.i("devtag", device.getSN());
        // The request body is this object serialized to JSON by Gson; the trailing argument is
        // always 0 here.
        RtspUserData rtspuserData = new RtspUserData("device", device.getSN(), action, channel, stream, 0);

        if (!mIsVideoDoorCall) {
            wakeRing(device.getSN());
        }

        // A fresh subscriber per request lets unSubscribeRtsp cancel just the latest preview
        // request.
        mRtspAction = createRtspAction();
        mGetRtspObservable = mPreviewModel.getRtspUrl(device.getSN(), new Gson().toJson(rtspuserData));
        mGetRtspObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mRtspAction);
    }

    public void requestTalkRtsp(int channel) {
        Device device = mEasy4ipPlayer.getCurrentDevice();
        RtspUserData rtspuserData = new RtspUserData("device", device.getSN(), "talk", channel, 0, 0);
        // Unlike preview, the talk request always wakes the device, door call or not.
        wakeRing(device.getSN());

        mGetRtspTalkObservable = mPreviewModel.getRtspTalkUrl(device.getSN(), new Gson().toJson(rtspuserData));
        mGetRtspTalkObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mRtspTalkAction);
    }


    public void playRtsp(int stream) {
        if (TextUtils.isEmpty(mRtspPreviewUrl)) {
            initRtspPlay(stream);
        }
        else {
            // Reusing the cached URL skips the network round trip.
            mEasy4ipPlayer.play(mPlayWindow.getSelectedWindowIndex(), mEasy4ipPlayer.getCurrentChannel(), mRtspPreviewUrl);
        }
    }

    public void initRtspPlay(int stream) {
        // Playing with an empty URL first puts the selected window into its playing state while
        // the URL is fetched.
        mEasy4ipPlayer.play(mPlayWindow.getSelectedWindowIndex(), mEasy4ipPlayer.getCurrentChannel(), "");
        // Preview always asks for action "realmonitor" on channel 1, with the stream from the
        // caller.
        requestRtsp("realmonitor", stream, 1);
    }

    public void unSubscribeRtsp(){
        // mRtspAction is the subscriber of the latest requestRtsp call.
        if (mGetRtspObservable != null)
        mRtspAction.unsubscribe();
    }

    /**
     * Kept so unSubscribeRtsp can tell whether any preview request was made.
     */
    Observable mGetRtspObservable, mGetRtspTalkObservable;
    Subscriber<String> mRtspAction = createRtspAction();

    private Subscriber<String> createRtspAction() {
        return new Subscriber<String>() {
        @Override
        public void onCompleted() {

        }
        @Override
        public void onError(Throwable e) {
            // A failed request marks the selected window as failed but keeps any earlier cached
            // URL.
            mEasy4ipPlayer.playFailed(mPlayWindow.getSelectedWindowIndex());
        }
        @Override
        public void onNext(String s) {
            // The URL is cached even when empty, so an empty reply clears the cache and the next
            // playRtsp asks again.
            mRtspPreviewUrl = s;
            Log.i("devtag", "rtsp:" + s);
            if (TextUtils.isEmpty(s)) {
                mEasy4ipPlayer.playFailed(mPlayWindow.getSelectedWindowIndex());
            } else{
                // Playback goes to whichever window is selected when the reply arrives, not when
                // the request was made.
                mEasy4ipPlayer.play(mPlayWindow.getSelectedWindowIndex(), mEasy4ipPlayer.getCurrentChannel(), s);
            }
        }
    };
    }

    Subscriber<String> mRtspTalkAction = new Subscriber<String>() {
        @Override
        public void onCompleted() {

        }
        @Override
        public void onError(Throwable e) {
            // Clearing on error ensures a stale talk URL is not kept after a failed request.
            mRtspTalkUrl = "";
            Log.e("devtag", "rtsptalk failed", e);
        }
        @Override
        public void onNext(String s) {
            // The talk URL is only stored; nothing here starts a talk with it.
            mRtspTalkUrl = s;
            Log.i("devtag", "rtsptalk:" + s);
        }
    };

    public void wakeRing(String snCode) {
        // Runs without blocking the request; success and failure are only logged.
        mPreviewModel.wakeRing(snCode, "").subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String o) {
                Log.i("devtag", "wake:" + o);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                Log.e("devtag", "wake failed", e);
            }
        });
    }
}
