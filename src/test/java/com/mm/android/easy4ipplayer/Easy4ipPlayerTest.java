/*
 * Drives Easy4ipPlayer under Robolectric by putting cameras into slot 0 of a PlayWindow that the
 * player was built around. setUp opens the phone database, initialises the login SDK and registers
 * a main-looper Handler that records each Message.what it receives in mMessages. The play tests
 * start async play and then poll, sleeping and idling the main looper, until an awaited message or
 * played state shows up. The talk test goes straight to TalkServer after handing the login SDK a
 * device list.
 */
package com.mm.android.easy4ipplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorreno.lcsdk.LCSDK_Login;
import com.mm.Api.DirectPBCamera;
import com.mm.Api.DirectRTCamera;
import com.mm.Api.LoginParam;
import com.mm.android.logic.buss.talk.TalkInParam;
import com.mm.android.logic.buss.talk.TalkModule;
import com.mm.android.logic.buss.talk.TalkOutParam;
import com.mm.android.logic.buss.talk.TalkServer;
import com.mm.android.logic.db.DBHelper;
import com.mm.android.logic.play.control.playback.PlaybackWinCell;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginHandle;
import com.mm.uc.PlayWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Play jobs through Easy4ipPlayer's managers on the renderer stand-in and the camera stand-in's
 * Front Door camera (4A01234PAZ00001, admin/admin), the camera put in a window as the play
 * screens do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Easy4ipPlayerTest {
    /**
     * Used as device ID, device sequence and talk device ID, so every job addresses the same
     * camera.
     */
    private static final String SN = "4A01234PAZ00001";

    /**
     * Filled only by the registered handler on the main looper, in arrival order, so it grows only
     * while a test idles that looper.
     */
    private final List<Integer> mMessages = new ArrayList<>();
    private Easy4ipPlayer mPlayer;
    private PlayWindow mWindow;
    private Activity mActivity;

    @Before
    public void setUp() {
        // A fully set-up Activity supplies the context for the database, the window and the
        // player.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mActivity = activity;
        // init must run before initDataBase, which builds the phone database on the helper just
        // initialised.
        DBHelper.instance().init(activity, "video_test.db");
        DBHelper.instance().initDataBase(activity, DBHelper.DB_TYPE.PHONE);
        // The login SDK is initialised before any camera is played or talked to.
        LCSDK_Login.getInstance().init("p2p.invalid", 1, "report.invalid", 2, "user", "token", false);
        mWindow = new PlayWindow(activity);
        // The player shares mWindow, so play on the window reports through the handler registered
        // next.
        mPlayer = new Easy4ipPlayer(activity, mWindow);
        mPlayer.registerPlayer(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                mMessages.add(msg.what);
            }
        });
    }

    /**
     * Only the password varies between callers; user and both serial fields are fixed.
     */
    private static LoginParam login(String password) {
        LoginParam param = new LoginParam();
        param.deviceID = SN;
        param.deviceSequence = SN;
        param.user = "admin";
        param.passWord = password;
        return param;
    }

    /**
     * Polls at most 100 rounds of 50 ms, about 5 s; the failure text lists every message seen so
     * far.
     */
    private void waitFor(int what) throws InterruptedException {
        // The condition is checked before sleeping, so an already recorded message returns at
        // once.
        for (int i = 0; i < 100 && !mMessages.contains(what); i++) {
            Thread.sleep(50);
            // Runs messages already posted to the main looper so the handler can record them.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("message " + what + " in " + mMessages, mMessages.contains(what));
    }

    /**
     * Puts a real-time camera for channel 0 into window slot 0 and starts play without blocking.
     */
    private void playLive(String password) {
        DirectRTCamera camera = new DirectRTCamera(SN, 0);
        camera.setLoginParam(login(password));
        mWindow.addCamera(0, camera);
        mWindow.playAsync(0);
    }

    @Test
    public void liveChannelPlaysAndSnapshotIsWritten() throws Exception {
        playLive("admin");
        waitFor(102);
        assertTrue(mWindow.isStreamPlayed(0));

        // Storage is set to mounted before the snapshot call reads the storage state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File snap = new File(mActivity.getFilesDir(), "snap.jpg");
        // The snapshot of slot 0 must both report true and leave a non-empty file behind.
        assertTrue(mPlayer.getLiveManager().snapShot(0, snap.getPath(), true));
        assertTrue(snap.length() > 0);
    }

    @Test
    public void wrongPasswordFails() throws Exception {
        playLive("wrong");
        waitFor(103);
        // Besides 103 arriving, 102, which the live test waits for, must never have been recorded.
        assertTrue(!mMessages.contains(102));
    }

    @Test
    public void deviceTalkStarts() throws Exception {
        // The JSON list gives the login SDK this serial with port 37777 and admin/admin, so the
        // talk login can find it by device ID.
        LCSDK_Login.getInstance().addDevices("[{\"Sn\":\"" + SN + "\",\"Type\":0,\"Port\":37777,\"User\":\"admin\",\"Pwd\":\"admin\"}]");
        TalkInParam in = new TalkInParam();
        in.loginHandle = new LoginHandle();
        in.loginHandle.deviceId = SN;
        // Starts at 1 and stays there until the callback writes its code; the array lets the
        // anonymous callback write it, and 0 counts as success.
        final int[] result = {1};
        TalkServer.instance().startTalk(in, new TalkOutParam(), 0, new TalkModule.StartTalkCallBack() {
            @Override
            public void onStartTalkResult(int code, TalkOutParam out) {
                result[0] = code;
            }
        });
        // No looper idling here, so the callback has to arrive without the main looper being run.
        for (int i = 0; i < 100 && result[0] == 1; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, result[0]);
        assertTrue(TalkServer.instance().stopTalk());
    }

    @Test
    public void playbackSeekMovesReportedTime() throws Exception {
        // The mode is switched to device playback before the playback camera is added.
        mPlayer.changeModeToDevicePlayback();
        // Seconds since the epoch one hour ago, e.g. now 10000 s gives begin 6400.
        long begin = new Date().getTime() / 1000 - 3600;
        PlaybackWinCell cell = new PlaybackWinCell();
        cell.setStartDate(new Date(begin * 1000));
        // The cell, keyed "winCell", holds the start date that the reported position is measured
        // from.
        mWindow.addFlag(0, "winCell", cell);
        DirectPBCamera camera = new DirectPBCamera();
        camera.loginParam = login("admin");
        camera.channel = 0;
        camera.beginTime = begin;
        // The camera covers a 600-second span from begin.
        camera.endTime = begin + 600;
        mWindow.addCamera(0, camera);
        mWindow.playAsync(0);
        for (int i = 0; i < 100 && !mWindow.isStreamPlayed(0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(mWindow.isStreamPlayed(0));

        // Seeking to begin + 300 should leave the cell at 300 s after its start date once the main
        // looper has run.
        mPlayer.getPlaybackDeviceManager().seek(0, begin + 300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(300f, cell.getCurPos(), 0.01f);
    }
}
