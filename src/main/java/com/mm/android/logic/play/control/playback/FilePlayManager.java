package com.mm.android.logic.play.control.playback;

import android.app.Activity;

import com.mm.Api.FileCamera;
import com.mm.Api.Time;
import com.mm.android.logic.utility.ErrorHelper;

/**
 * Plays one local record file in window 0 with the playback controls (pause, seek, speed,
 * snapshot, record). The screen posts the play success itself from playFile's return; a later
 * failure is posted as 103, and the file's time range goes to FilePlayCallback.onFileTime.
 */
public class FilePlayManager extends PlaybackManager {
    private FilePlayCallback mFileCallback;

    public FilePlayManager(Activity activity) {
        super(activity);
        setType(TYPE_FILEPLAY);
    }

    public void setCallBack(FilePlayCallback callback) {
        super.setCallBack(callback);
        mFileCallback = callback;
    }

    /** 1 when the file starts playing, 0 otherwise. */
    public int playFile(String filePath) {
        mPlayWindow.addCamera(0, new FileCamera(filePath, 0));
        return mPlayWindow.play(0);
    }

    @Override
    public void onFileTime(int winIndex, Time beginTime, Time endTime) {
        super.onFileTime(winIndex, beginTime, endTime);
        if (mFileCallback != null) {
            mFileCallback.onFileTime(winIndex, beginTime, endTime);
        }
    }

    @Override
    public void onPlayerResult(int winIndex, int result, int resultSource) {
        if (result != 1) {
            postMessage(MSG_PLAY_FAIL, winIndex, ErrorHelper.getError(result, mActivity));
        }
    }
}
