// Stand-in for the vendor media SDK's renderer (com.lorreno.common.play.PlayWindow, native decoding and
// drawing that can't be had). It is a plain View that reads the PlayerParam JSON, checks the source it
// names (a URL, a cloud storage object, a device handle, a handle key, a local file), and then reports the play through the
// listener with the context it was given: onPlayBegan, onFileTime for records, onPlayerTime once a
// second in stream time (seconds; for a local file, its position in ten-thousandths of the file, as
// the file screen reads it), onPlayFinished at the record's end (a cloud record's from the length of
// the HLS playlist at its storage object's address). It pauses, resumes, seeks and
// changes speed in stream time, writes a JPEG on snapPic and a record file on startRecord where asked.
// A record file it writes holds one JSON line with the stream times it covers, so playLocalFile can
// play it back.
package com.lorreno.common.play;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public class PlayWindow extends View {
    private static final long TICK_MS = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IPlayListener mListener;
    private String mContext = "0";
    private int mType;
    private boolean mPlaying;
    private boolean mPaused;
    private boolean mPlayback;
    private double mTime;
    private long mStart;
    private long mEnd;
    private float mSpeed = 1;
    private boolean mAudio;
    private File mRecordFile;
    private long mRecordStart;
    private float mScale = 1;
    private float mTranslateX;
    private float mTranslateY;
    private int mFrameStep;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mPlaying || mPaused) {
                return;
            }
            if (mFrameStep == 0) {
                advance(mPlayback ? mSpeed : (System.currentTimeMillis() / 1000.0 - mTime));
            }
            if (mPlaying && !mPaused) {
                mHandler.postDelayed(this, TICK_MS);
            }
        }
    };

    public PlayWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.BLACK);
    }

    public void setPlayerListener(IPlayListener listener) {
        mListener = listener;
    }

    public void playAsync(String paramJson) {
        final JSONObject param;
        try {
            param = new JSONObject(paramJson);
        } catch (JSONException e) {
            return;
        }
        halt();
        mContext = param.optString("context", "0");
        final String context = mContext;
        final Runnable start = new Runnable() {
            @Override
            public void run() {
                if (context.equals(mContext)) {
                    begin(param);
                }
            }
        };
        if (param.optInt("type") != PlayerParam.TYPE_HLS) {
            mHandler.post(start);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                readPlaylist(param);
                mHandler.post(start);
            }
        }).start();
    }

    /**
     * Gives a cloud record its endTime, in stream seconds from the record's start: the sum of the
     * #EXTINF lengths of the playlist at its storage object's address (url, bucket and path). A
     * stream with no playlist there keeps none and plays on.
     */
    private static void readPlaylist(JSONObject param) {
        try {
            JSONObject object = new JSONObject(param.optString("extraInfo"));
            URL playlist = new URL(object.optString("url") + "/" + object.optString("bucket") + object.optString("path"));
            double length = 0;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(playlist.openStream(), "UTF-8"))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    if (line.startsWith("#EXTINF:")) {
                        length += Double.parseDouble(line.substring(8).split(",")[0]);
                    }
                }
            }
            param.put("endTime", (long) length);
        } catch (IOException | JSONException | NumberFormatException e) {
            // no playlist: no end
        }
    }

    private void begin(JSONObject param) {
        mType = param.optInt("type");
        mPlayback = param.optBoolean("isPlayback");
        mSpeed = (float) param.optDouble("speed", 1);
        long now = System.currentTimeMillis() / 1000;
        String failure = null;
        switch (mType) {
            case PlayerParam.TYPE_HANDLE:
                if (param.optLong("handle") == 0) {
                    failure = "-1";
                }
                mStart = param.optLong("startTime");
                mEnd = param.optLong("endTime");
                break;
            case PlayerParam.TYPE_HANDLE_KEY:
                if (!isOptHandleOK(param.optString("handleKey"))) {
                    failure = "-1";
                }
                break;
            case PlayerParam.TYPE_FILE:
                File file = new File(param.optString("filePath"));
                if (!file.isFile()) {
                    if (mListener != null) {
                        mListener.onBadFile(mContext);
                    }
                    return;
                }
                long[] times = readRecordTimes(file);
                mStart = 0;
                mEnd = times[1] - times[0];
                break;
            default:
                String url = param.optString("url");
                if ((url.isEmpty() && !hasCloudObject(param.optString("extraInfo"))) || url.matches("^-?\\d+$")) {
                    failure = "-1";
                }
                mStart = (long) param.optDouble("startTime", 0);
                mEnd = param.optLong("endTime");
                break;
        }
        if (failure != null) {
            if (mListener != null) {
                mListener.onPlayerResult(mContext, failure, mType);
            }
            return;
        }
        mPlaying = true;
        mPaused = false;
        mTime = mPlayback ? mStart : now;
        if (mListener != null) {
            mListener.onPlayBegan(mContext);
            mListener.onResolutionChanged(mContext, Math.max(getWidth(), 1), Math.max(getHeight(), 1));
            if (mPlayback && mEnd > mStart) {
                mListener.onFileTime(mContext, mStart, mEnd);
            }
        }
        mHandler.postDelayed(mTick, TICK_MS);
    }

    private void advance(double seconds) {
        mTime += seconds;
        if (mPlayback && mEnd > mStart && mTime >= mEnd) {
            mTime = mEnd;
            report();
            finish();
            return;
        }
        report();
    }

    private void report() {
        if (mListener != null) {
            long time = (long) mTime;
            if (mType == PlayerParam.TYPE_FILE) {
                // rounded up, so that the screen's whole seconds (length * time / 10000) come out whole
                time = mEnd > mStart ? (long) Math.ceil((mTime - mStart) * 10000 / (mEnd - mStart)) : 0;
            }
            mListener.onPlayerTime(mContext, time);
            mListener.onReceiveData(mContext, 1024);
        }
    }

    private void finish() {
        String context = mContext;
        halt();
        if (mListener != null) {
            mListener.onPlayFinished(context);
        }
    }

    private void halt() {
        mHandler.removeCallbacks(mTick);
        if (mRecordFile != null) {
            stopRecord();
        }
        mPlaying = false;
        mPaused = false;
        mFrameStep = 0;
    }

    /** A cloud record given as its storage object (host, bucket and path JSON) in place of a URL. */
    private static boolean hasCloudObject(String extraInfo) {
        try {
            JSONObject object = new JSONObject(extraInfo);
            return !object.optString("host").isEmpty() && !object.optString("path").isEmpty();
        } catch (JSONException e) {
            return false;
        }
    }

    private static long[] readRecordTimes(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            JSONObject head = new JSONObject(reader.readLine());
            return new long[]{head.optLong("startTime"), head.optLong("endTime")};
        } catch (IOException | JSONException | NullPointerException e) {
            return new long[]{0, 0};
        }
    }

    public boolean isOptHandleOK(String handleKey) {
        return handleKey != null && handleKey.contains("+");
    }

    public int stop() {
        mContext = "0";
        halt();
        return 0;
    }

    public void stopAsync() {
        stop();
    }

    public void stopAsyncEx(boolean isKeepLastFrame) {
        stop();
    }

    public void uninit() {
        stop();
        mListener = null;
    }

    public int pause() {
        if (!mPlaying) {
            return -1;
        }
        mPaused = true;
        mHandler.removeCallbacks(mTick);
        return 0;
    }

    public void pauseAsync() {
        pause();
    }

    public int resume() {
        if (!mPlaying) {
            return -1;
        }
        mFrameStep = 0;
        if (mPaused) {
            mPaused = false;
            mHandler.postDelayed(mTick, TICK_MS);
        }
        return 0;
    }

    public void resumeAsync() {
        resume();
    }

    /** Moves the stream to time (seconds; for a local file, seconds from its start). */
    public int seek(long time) {
        if (!mPlaying || !mPlayback) {
            return -1;
        }
        mTime = mEnd > mStart ? Math.max(mStart, Math.min(mEnd, time)) : time;
        report();
        return 0;
    }

    public void seekAsync(long time) {
        seek(time);
    }

    public void setPlaySpeed(float speed) {
        mSpeed = speed;
    }

    public float getPlaySpeed() {
        return mSpeed;
    }

    public int playNextFrame() {
        if (!mPlaying) {
            return -1;
        }
        mFrameStep = 1;
        advance(1 / 25.0);
        return 0;
    }

    public int playContinuousFrame() {
        return resume();
    }

    public int playAudio() {
        if (!mPlaying) {
            return -1;
        }
        mAudio = true;
        return 0;
    }

    public int stopAudio() {
        mAudio = false;
        return 0;
    }

    public boolean isAudioPlaying() {
        return mAudio;
    }

    /** Writes the current frame as a JPEG to path: 0 on success, -1 when nothing plays or the file fails. */
    public int snapPic(String path) {
        if (!mPlaying || path == null) {
            return -1;
        }
        Bitmap frame = Bitmap.createBitmap(Math.max(getWidth(), 320), Math.max(getHeight(), 180), Bitmap.Config.ARGB_8888);
        new Canvas(frame).drawColor(Color.DKGRAY);
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public int startRecord(String path, int fileType) {
        if (!mPlaying || path == null || mRecordFile != null) {
            return -1;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            if (!file.exists() && !file.createNewFile()) {
                return -1;
            }
        } catch (IOException e) {
            return -1;
        }
        mRecordFile = file;
        mRecordStart = (long) streamTime();
        return 0;
    }

    public int stopRecord() {
        File file = mRecordFile;
        if (file == null) {
            return -1;
        }
        mRecordFile = null;
        int error = 0;
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("{\"startTime\":" + mRecordStart + ",\"endTime\":" + (long) streamTime() + "}\n");
        } catch (IOException e) {
            error = -1;
        }
        if (mListener != null) {
            mListener.onRecordStop(mContext, error);
        }
        return error;
    }

    /** The stream time now: a live stream's is the clock's, also between two reports. */
    private double streamTime() {
        return mPlayback ? mTime : System.currentTimeMillis() / 1000.0;
    }

    public boolean isRecording() {
        return mRecordFile != null;
    }

    public void showPlayRander() {
        setVisibility(VISIBLE);
    }

    public void hidePlayRander() {
        setVisibility(INVISIBLE);
    }

    public void doEZoomBegin() {
    }

    public void doEZooming(float scale) {
        mScale = Math.max(1, mScale * scale);
    }

    public void doEZoomEnd() {
    }

    public void scale(float scale) {
        mScale = Math.max(1, scale);
    }

    public float getScale() {
        return mScale;
    }

    public void setIdentity() {
        mScale = 1;
        mTranslateX = 0;
        mTranslateY = 0;
    }

    public boolean doTranslateBegin() {
        return mScale > 1;
    }

    /** Moves the zoomed picture, kept inside the area the zoom leaves. */
    public void doTranslating(float dx, float dy) {
        float maxX = (mScale - 1) * getWidth() / 2;
        float maxY = (mScale - 1) * getHeight() / 2;
        mTranslateX = Math.max(-maxX, Math.min(maxX, mTranslateX + dx));
        mTranslateY = Math.max(-maxY, Math.min(maxY, mTranslateY + dy));
    }

    public boolean doTranslateEnd() {
        return mScale > 1;
    }

    public float getTranslateX() {
        return mTranslateX;
    }

    public float getTranslateY() {
        return mTranslateY;
    }
}
