/*
 * Chooses how to play back one alarm message and sends the user to video playback, image playback
 * or live preview. gotoPlayback starts getPlaybackType, which uses the message's cloud video or
 * picture records when present and checks the cloud password through CheckCloudPwdTask before
 * opening playback. When there are no records it first queries the alarm's cloud resources on a
 * background thread, then runs the decision again without querying. Password results come back
 * through onCheckCloudPwdResult, or onPwdConfirm after the password dialog; both rely on
 * mIsVideoPlayback and mVerifier saved by checkCloudPwd.
 */
package com.mm.android.easy4ip.message.controller;

import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.play.api.IPlaybackDialogCheckResult;
import com.mm.android.easy4ip.message.helper.MessageHelper;
import com.mm.android.easy4ip.message.minterface.IAlarmPlaybackView;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.buss.cloud.CheckCloudPwdTask;
import com.mm.android.logic.db.CloudResourceInfo;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.db.Message;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.android.logic.utility.SharedPreferAccountUtility;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AlarmPlaybackController extends BaseClickController implements CheckCloudPwdTask.OnCheckCloudPwdListener,
        IPlaybackDialogCheckResult {
    private IAlarmPlaybackView mView;
    private Message mMessage;
    /**
     * Looked up once by serial when the controller is built; if it is null, gotoPlayback does
     * nothing.
     */
    private Device mDevice;
    /**
     * Saved by checkCloudPwd so the asynchronous password result, and the dialog it may open, know
     * which playback to start and which verifier to use.
     */
    private boolean mIsVideoPlayback;
    private String mCloudPwd;
    private String mVerifier;

    public AlarmPlaybackController(Message message, IAlarmPlaybackView view) {
        mView = view;
        mMessage = message;
        mDevice = DeviceManager.instance().getDeviceBySN(mMessage.getDeviceSN());
    }

    private void queryCloudResourceInfo() {
        mView.onQuerying();
        Observable.create(new Observable.OnSubscribe<Message>() {
            @Override
            public void call(final Subscriber<? super Message> subscriber) {
                // A missing or empty alarm id fails with code -1 before any network call.
                if (mMessage == null || mMessage.getAlarmId() == null || mMessage.getAlarmId().length() == 0) {
                    subscriber.onError(new Throwable(String.valueOf(-1)));
                    return;
                }
                // This call blocks, which is why the whole subscription runs on a new thread.
                String result = Easy4IpComponentApi.instance().QueryPicRecordInfo(mMessage.getDeviceSN(),
                        String.valueOf(mMessage.getChannelNum()), mMessage.getAlarmId(), "");
                int resultCode = ParseUtil.parseJSONToResult(result);
                if (resultCode == ErrorHelper.SUCCESS) {
                    // Fills the message's cloud resource records from the JSON before emitting, so
                    // the second getPlaybackType pass can see them.
                    ParseUtil.parseCloudResourceInfo(mMessage, result);
                    subscriber.onNext(mMessage);
                } else {
                    subscriber.onError(new Throwable(String.valueOf(resultCode)));
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mQueryRecordAction);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.message_playback_video) {
            // These buttons pass mCloudPwd as currently held, which stays null until a password
            // check succeeds.
            mView.gotoVideoPlayback(mMessage, mCloudPwd);

        } else if (i == R.id.message_playback_image) {
            mView.gotoImagePlayback(mMessage, mCloudPwd);

        } else if (i == R.id.message_playback_goto_preview) {
            mView.gotoPreview(mMessage);
            mView.viewFinish();

        } else if (i == R.id.message_playback_back) {
            mView.viewFinish();

        }
    }

    /**
     * Starts the asynchronous check; its result arrives in onCheckCloudPwdResult.
     */
    private void checkCloudPwd(String verifier, boolean isVideoPlayback) {
        mIsVideoPlayback = isVideoPlayback;
        mVerifier = verifier;
        CheckCloudPwdTask task = new CheckCloudPwdTask(this, mVerifier, mDevice.getSN());
        task.execute();
    }

    @Override
    public void onPwdConfirm(boolean conFirm, String passWord, String key) {
        // A confirmed password from the dialog becomes mCloudPwd and opens the playback type
        // chosen before the check; declining closes the screen.
        if (conFirm) {
            mCloudPwd = passWord;
            if (mIsVideoPlayback) {
                mView.gotoVideoPlayback(mMessage, mCloudPwd);
            } else {
                mView.gotoImagePlayback(mMessage, mCloudPwd);
            }
        } else {
            mView.viewFinish();
        }
    }

    public void gotoPlayback() {
        if (mDevice != null) {
            if (mMessage != null) {
                // Picks the playback type, querying the alarm's cloud resources first when it has
                // none, and checks the cloud password of a cloud record. It needs both a device and
                // a message.
                getPlaybackType(mMessage, true);
            }
        }
    }

    public void unSubscriber() {
        mQueryRecordAction.unsubscribe();
    }

    @Override
    public void onCheckCloudPwdResult(int resultCode, String pwd, String verifier) {
        // Result 0 means the password check passed; any other code asks the user through the
        // dialog, using the same verifier.
        if (resultCode == 0) {
            mCloudPwd = pwd;
            if (mIsVideoPlayback) {
                mView.gotoVideoPlayback(mMessage, mCloudPwd);
            } else {
                mView.gotoImagePlayback(mMessage, mCloudPwd);
            }
        } else {
            mView.showCloudPwdDialog(mMessage.getDeviceSN(), mVerifier);
        }
    }

    /**
     * A single subscriber serves the resource query and is also the one that unSubscriber cancels.
     */
    private Subscriber<Message> mQueryRecordAction = new Subscriber<Message>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // An error without a message is reported as code -1; otherwise its message is parsed
            // as the code.
            int code = -1;
            if (e.getMessage() != null) {
                code = Integer.valueOf(e.getMessage());
            }
            mView.onQueryFailed(code);
        }

        @Override
        public void onNext(Message message) {
            // Passing false stops the decision from starting another query, so an alarm that still
            // has no records after the query goes straight to playback instead of looping.
            getPlaybackType(mMessage, false);
        }
    };

    private void getPlaybackType(Message message, boolean isNeedQuery) {
        if (message == null) {
            return;
        }
        if (CommonHelper.isVTOtype(mDevice)) {
            // Types 1 and 3 check the password with the first video record's verifier and open
            // video; type 2 uses the first picture record and opens images.
            int playBackType = MessageHelper.getPlaybackType(message);
            switch (playBackType) {
                case 1:
                case 3:
                    checkCloudPwd(message.getVideos().get(0).getVerifier(), true);
                    break;

                case 2:
                    checkCloudPwd(message.getPictures().get(0).getVerifier(), false);
                    break;
                default:
                    // Any other type queries once; on the second pass the device is looked up
                    // again and opened without a password, as images when its stored storage type
                    // is "picture", otherwise as video.
                    if (isNeedQuery) {
                        queryCloudResourceInfo();
                    } else {
                        Device device = DeviceManager.instance().getDeviceBySN(message.getDeviceSN());
                        if (device != null) {
                            if (CommonHelper.isVTOtype(device)
                                    && SharedPreferAccountUtility.getStorageType(message.getDeviceSN())
                                    .equals("picture")) {
                                mView.gotoImagePlayback(message, "");
                            } else {
                                mView.gotoVideoPlayback(message, "");
                            }
                        }
                    }
                    break;
            }
        } else {
            // For other devices only video records count, and picture records are ignored.
            if (message.getVideos() != null && message.getVideos().size() > 0) {
                checkCloudPwd(message.getVideos().get(0).getVerifier(), true);
            } else {
                if (isNeedQuery) {
                    queryCloudResourceInfo();
                } else {
                    // After the query, a non-VTO alarm with no video records still opens video
                    // playback with an empty password.
                    mView.gotoVideoPlayback(message, "");
                }
            }
        }
    }
}
