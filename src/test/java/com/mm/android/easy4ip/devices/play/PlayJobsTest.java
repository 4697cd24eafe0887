/*
 * Robolectric tests drive the live view, playback, cloud record, share, talk and door-call screens
 * end to end, through the same taps and intents that a user's actions produce. Most tests run one
 * chain: deviceList logs in and fills the device list, open or playing turns a serial into a
 * started PlayActivity, and waitFor polls until a background result shows up on screen. The main
 * looper is paused, so each wait moves looper time on by hand while real threads get short sleeps
 * to finish their work. Private fields are reached by reflection to find cell marks, query tasks
 * and the ring player. The camera and CloudStore JSON is read, and sometimes edited, to check or
 * change what a device reports.
 */
package com.mm.android.easy4ip.devices.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorreno.lcsdk.LCSDK_Talk;
import com.mm.Api.CloudCamera;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.DirectPBCamera;
import com.mm.Api.RTSPCamera;
import com.mm.android.common.baseclass.BaseSubscriber;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.easy4ip.devices.DeviceTabFragment;
import com.mm.android.easy4ip.devices.play.fragment.PlayCloudFragment;
import com.mm.android.easy4ip.devices.play.fragment.PlayDeviceFragment;
import com.mm.android.easy4ip.devices.play.fragment.PlaybackDialogFragment;
import com.mm.android.easy4ip.devices.setting.SettingsJobsTest;
import com.mm.android.easy4ip.devices.videodoor.controller.VideoDoorCallController;
import com.mm.android.easy4ip.devices.videodoor.view.VideoDoorCallActivity;
import com.mm.android.easy4ip.me.localfile.LocalFileManager;
import com.mm.android.easy4ip.services.ReceivePushMsgService;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.buss.easy4ipconfig.Easy4ipConfigServer;
import com.mm.android.logic.buss.talk.TalkOutParam;
import com.mm.android.logic.buss.talk.TalkServer;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.play.control.playback.PlaybackWinCell;
import com.mm.android.logic.utility.SDsolutionUtility;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;
import com.mm.progressbar.timebar.DateSeekBar;
import com.mm.uc.Direction;
import com.mm.uc.PlayWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The play screens opened from the device list, on the cloud, camera and player stand-ins
 * (demo@example.com owns the Front Door camera 4A01234PAZ00001, admin/admin, with cloud records of
 * yesterday and today, the Garage NVR 4B0987PAZ00002 with four channels and the PaaS camera Living
 * Room 4C00PAAS00007).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PlayJobsTest {
    private static final String SN = "4A01234PAZ00001";
    /**
     * Serial of the hub; channel 0 plays live, and the cloud record tests open channel 1, which
     * comes up on its cloud tab.
     */
    private static final String HUB = "7H00HUB000004";
    private static final String PAAS = "4C00PAAS00007";

    /**
     * Runs before each test, so every test starts with recording, microphone and storage access
     * already granted.
     */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the permissions up front, so the talk, snapshot and record paths run without
        // stopping at a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Marks external storage as mounted; the snapshot, record and local file checks write to
        // and read from it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Polls done up to 1500 times, and the final check is made even if the loop ran out. For
     * example, a condition that never holds costs 150 s of looper time and at least 15 s of real
     * time, and then fails.
     */
    private static void waitFor(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500 && !done.call(); i++) {
            // Moves the paused main looper 100 ms forward, so posted callbacks and delayed
            // messages run between checks.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // The real sleep lets background threads, such as network and SDK work, make progress
            // that looper time alone cannot.
            Thread.sleep(10);
        }
        // The failure message carries the latest toast, because the screens report most errors
        // through a toast.
        assertTrue(what + " (last toast: " + toast() + ")", done.call());
    }

    /** Logs in and loads the device list the way the device tab does; returns the tab's activity. */
    private static FragmentActivity deviceList() throws Exception {
        return deviceList("demo@example.com");
    }

    /**
     * The login reply arrives through a subscriber callback, so it is stored in an AtomicReference
     * for the polling lambda to read.
     */
    private static FragmentActivity deviceList(String account) throws Exception {
        final AtomicReference<String> reply = new AtomicReference<>();
        ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class)
                .easy4ipLogin(account, "demo1234", "en", new BaseSubscriber<String>() {
                    @Override
                    public void onResponse(String data) {
                        reply.set(data);
                    }
                });
        // The config init below must run only after the login has answered; waitFor blocks until
        // the reply is set.
        waitFor("login", () -> reply.get() != null);
        Easy4ipConfigServer.instance().initAppConfigWithLoginSucceed(RuntimeEnvironment.getApplication(), false);
        // A bare FragmentActivity is enough to host the tab fragment, and it serves as the context
        // from which the preview intents are started.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DeviceTabFragment tab = new DeviceTabFragment();
        // commitNow adds the fragment at once, so its view exists when the next line looks up the
        // list.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        final RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.device_list);
        // Waits for at least one device row, which also means DeviceManager and ChannelManager
        // hold the account's devices for the lookups that follow.
        waitFor("device list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return home;
    }

    /** Opens a device's live view as a tap on its cover in the device list does. */
    private static PlayActivity open(String sn) throws Exception {
        FragmentActivity home = deviceList();
        // Passes every channel of the device, so a four-channel recorder opens with four windows.
        CommonHelper.gotoPreview(home, DeviceManager.instance().getDeviceBySN(sn), ChannelManager.instance().getChannelsByDSN(sn));
        // gotoPreview only records the intent on the shadow activity; the PlayActivity is built
        // from that intent by hand.
        Intent intent = shadowOf(home).getNextStartedActivity();
        // setup() takes the activity through create, start and resume, so its player exists when
        // this returns.
        return Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
    }

    /** Opens one channel's page of a device's cover in the device list, as a tap on it does. */
    private static PlayActivity open(String sn, int channel) throws Exception {
        return open(deviceList(), sn, channel);
    }

    /**
     * Builds on an existing home activity, so a test can log in another way first, as the replay
     * test does with the login screen.
     */
    private static PlayActivity open(FragmentActivity home, String sn, int channel) {
        CommonHelper.gotoPreview(home, DeviceManager.instance().getDeviceBySN(sn),
                new java.util.ArrayList<>(ChannelManager.instance().getChannelsByDSN(sn).subList(channel, channel + 1)));
        return Robolectric.buildActivity(PlayActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static PlayActivity playing(String sn) throws Exception {
        final PlayActivity activity = open(sn);
        // Window 0 is the first cell, which holds the first channel when all channels are opened.
        waitFor("playing", () -> activity.getPlayer().getPlayWindow().isStreamPlayed(0));
        return activity;
    }

    private static String toast() {
        // Returns an empty string when no toast has been shown, so equals checks and the waitFor
        // message never see null.
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
    }

    private static PopupWindow popup() {
        // Returns null until some popup has been shown, and the callers check for that before
        // using it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The camera stand-in's state of a camera (its JSON), read as the device itself would know it. */
    public static com.google.gson.JsonObject camera(String serial) throws Exception {
        // Reaches the device side's camera list by reflection: the static all() method and each
        // camera's private data field.
        Class<?> camera = Class.forName("com.company.NetSDK.Camera");
        Method all = camera.getDeclaredMethod("all");
        all.setAccessible(true);
        Field data = camera.getDeclaredField("data");
        data.setAccessible(true);
        // Walks every camera and returns the JSON of the first one whose serial matches. Tests add
        // or change fields in the returned object, such as users, rights or password, before
        // opening a device.
        for (Object c : (List<?>) all.invoke(null)) {
            com.google.gson.JsonObject json = (com.google.gson.JsonObject) data.get(c);
            if (serial.equals(json.get("serial").getAsString())) {
                return json;
            }
        }
        // An unknown serial fails the test and names the serial.
        throw new AssertionError(serial);
    }

    public static String day(int daysAgo) {
        // Counts back whole calendar days from now; for example, day(0) is today, day(1) yesterday
        // and day(20) twenty days back, formatted as yyyy-MM-dd in the US locale.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    @Test
    public void liveViewPlaysAndSwitchesLayoutAndStream() throws Exception {
        // The four-channel recorder, opened with all its channels, is expected to start in a
        // four-window layout.
        PlayActivity activity = playing("4B0987PAZ00002");
        PlayWindow window = activity.getPlayer().getPlayWindow();
        assertEquals("four channels, four windows", 4, window.getSplitNumber());
        waitFor("play button", () -> activity.findViewById(R.id.play_btn).isSelected());

        // drawn on a 320 dp screen, the control strip spaces its buttons; Split takes the first tap at its place
        SettingsJobsTest.laidOut(activity, 320).draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 800, android.graphics.Bitmap.Config.ARGB_8888)));
        SettingsJobsTest.tapAt(activity, activity.findViewById(R.id.play_split_btn), 320);
        // Any split other than four passes, because the test only checks that the layout changed.
        assertNotEquals(4, window.getSplitNumber());

        // Reads the selected window's stream type before the stream button is clicked, so the
        // change can be compared.
        int stream = ((DirectBaseCamera) window.getCamera(window.getSelectedWindowIndex())).getStreamType();
        activity.findViewById(R.id.play_stream_btn).performClick();
        assertNotEquals(stream, ((DirectBaseCamera) window.getCamera(window.getSelectedWindowIndex())).getStreamType());
        // Switching streams restarts the selected window, which must play again before the test
        // ends.
        waitFor("replays on the new stream", () -> window.isStreamPlayed(window.getSelectedWindowIndex()));
    }

    @Test
    public void swipingLeftShowsTheNextChannelAndAnUpSwipeThereKeepsItsRecording() throws Exception {
        PlayActivity activity = playing("4B0987PAZ00002");
        PlayWindow window = activity.getPlayer().getPlayWindow();
        // Clicks Split until one window fills the screen; each click moves to the next layout
        // until the split number is 1.
        while (window.getSplitNumber() != 1) {
            activity.findViewById(R.id.play_split_btn).performClick();
        }
        // A 200 px swipe to the left should turn to page 1, the second channel's window.
        swipe(activity, window, -200, 0);
        assertEquals(1, window.getCurrentPage());
        int shown = window.getSelectedWindowIndex();
        // The shown index is captured once, and channel 1 is expected in that cell after the page
        // turn.
        waitFor("second channel plays", () -> window.isStreamPlayed(shown) && ((DirectBaseCamera) window.getCamera(shown)).getChannel() == 1);
        // Registers 2^20 blocks on external storage with 2^19 free and available, so any
        // free-space check on the record path reads a half-empty disk.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        activity.findViewById(R.id.play_record_btn).performClick();
        waitFor("recording", () -> window.isRecording(shown));
        // An upward swipe of 200 px must neither turn the page nor stop the recording in the shown
        // window.
        swipe(activity, window, 0, -200);
        assertEquals(1, window.getCurrentPage());
        assertTrue("still recording", window.isRecording(shown));
    }

    /** A finger's quick swipe over the shown window, by dx and dy px. */
    private static void swipe(PlayActivity activity, PlayWindow window, int dx, int dy) {
        // laidOut gives the screen its size, so the cell's location and dimensions below are real.
        View screen = SettingsJobsTest.laidOut(activity);
        View cell = (View) window.getWindow(window.getSelectedWindowIndex());
        int[] at = new int[2];
        cell.getLocationInWindow(at);
        // The gesture starts at the centre of the selected cell.
        float x = at[0] + cell.getWidth() / 2f, y = at[1] + cell.getHeight() / 2f;
        // Lets a second of looper time pass, so work left over from earlier clicks runs before the
        // gesture starts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        long now = android.os.SystemClock.uptimeMillis();
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
                android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // share is 0, 0.5, 1 and 1 for DOWN, MOVE, MOVE and UP; with dx = -200 the x positions
            // are x, x-100, x-200 and x-200.
            float share = Math.min(i, 2) / 2f;
            // The events are 20 ms apart, so the whole swipe takes 60 ms.
            screen.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + i * 20, actions[i], x + dx * share, y + dy * share, 0));
        }
        // Runs what the gesture posted, such as the page change, before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void hubCameraPlaysLive() throws Exception {
        final PlayActivity activity = open(HUB, 0);
        // Checks the device serial too, so the window has to show the hub's own camera and not
        // just any stream.
        waitFor("hub camera plays", () -> activity.getPlayer().getPlayWindow().isStreamPlayed(0)
                && HUB.equals(((DirectBaseCamera) activity.getPlayer().getPlayWindow().getCamera(0)).getDeviceSn()));
    }

    @Test
    public void tappingAnEmptyWindowOffersTheChannelsAndPlaysThePickedOne() throws Exception {
        final PlayActivity activity = playing(SN);
        final PlayWindow window = activity.getPlayer().getPlayWindow();
        // One click on Split takes the single-camera view to four windows, and windows 1 to 3 stay
        // empty.
        activity.findViewById(R.id.play_split_btn).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(4, window.getSplitNumber());
        // the empty window shows its add mark, and a tap on it offers the channels
        Field add = com.mm.uc.BaseCellWindow.class.getDeclaredField("mAddImg");
        add.setAccessible(true);
        View mark = (View) add.get(window.getWindow(1));
        // Lays out the screen first, so onScreen and tapAt see the mark's real bounds.
        SettingsJobsTest.laidOut(activity);
        assertTrue(SettingsJobsTest.onScreen(mark));
        SettingsJobsTest.tapAt(activity, mark);
        waitFor("channel list", () -> popup() != null && popup().isShowing()
                && popup().getContentView().findViewById(R.id.pop_devicelist) != null);
        android.widget.ListView channels = (android.widget.ListView) popup().getContentView().findViewById(R.id.pop_devicelist);
        int garden = -1;
        // Looks for the channel by its label in the popup's adapter; if more than one item has
        // that label, the last one is kept.
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            if ("Garage NVR_03".equals(channels.getAdapter().getItem(i))) {
                garden = i;
            }
        }
        // Clicks the found row by position, as a tap on the list would.
        channels.performItemClick(null, garden, garden);
        // The assertion pairs the label ending in _03 with getChannel() 2 on the recorder, and the
        // channel must land in window 1, the empty window that was tapped.
        waitFor("picked channel plays", () -> window.isStreamPlayed(1)
                && "4B0987PAZ00002".equals(((DirectBaseCamera) window.getCamera(1)).getDeviceSn())
                && ((DirectBaseCamera) window.getCamera(1)).getChannel() == 2);
    }

    @Test
    public void steeringWheelMovesTheCamera() throws Exception {
        PlayActivity activity = playing(SN);
        activity.findViewById(R.id.play_ptz_btn).performClick();
        waitFor("PTZ panel", () -> activity.findViewById(R.id.play_ptz_btn).isSelected());
        // Left starts the move and Unkown_Value ends it, as releasing the wheel would.
        activity.getPlayControllerManager().getPlayPreviewController().onSteeringWheelChanged(0, Direction.Left);
        activity.getPlayControllerManager().getPlayPreviewController().onSteeringWheelChanged(0, Direction.Unkown_Value);
        // Reads the first PTZ entry of the device-side camera, and the move counts as done once
        // its pan value is above 180.
        waitFor("panned left", () -> camera(SN).getAsJsonArray("ptz").get(0).getAsJsonObject().get("pan").getAsInt() > 180);
        activity.findViewById(R.id.play_ptz_btn).performClick();
    }

    @Test
    public void steeringWheelMovesAPaaSCameraThroughTheCloud() throws Exception {
        // the PaaS camera Living Room
        final PlayActivity activity = playing(PAAS);
        activity.findViewById(R.id.play_ptz_btn).performClick();
        // The PaaS camera's PTZ panel must open straight away on the click, with no rights query
        // to wait for.
        assertTrue("opened without a rights check", activity.findViewById(R.id.play_ptz_btn).isSelected());
        activity.getPlayControllerManager().getPlayPreviewController().onSteeringWheelChanged(0, Direction.Left);
        // The cloud's config for the device gets a ptz/0 entry once the move command arrives.
        waitFor("panned left", () -> com.mm.easy4IpApi.stub.CloudStore.data().getJSONObject("devices").getJSONObject(PAAS)
                .getJSONObject("Config").optJSONObject("ptz/0") != null);
        activity.getPlayControllerManager().getPlayPreviewController().onSteeringWheelChanged(0, Direction.Unkown_Value);
        // A negative horizontal value is what the test takes as a move to the left, and it must
        // still be there after the stop command.
        assertTrue(com.mm.easy4IpApi.stub.CloudStore.data().getJSONObject("devices").getJSONObject(PAAS)
                .getJSONObject("Config").getJSONObject("ptz/0").getDouble("horizontal") < 0);
        activity.findViewById(R.id.play_ptz_btn).performClick();
    }

    @Test
    public void userWithoutPtzRightsIsRefused() throws Exception {
        // Replaces the first user's rights on the device with a one-entry list. The test expects
        // this list to leave the PTZ right out, so the panel is refused.
        com.google.gson.JsonArray rights = new com.google.gson.JsonArray();
        rights.add(7);
        camera(SN).getAsJsonArray("users").get(0).getAsJsonObject().add("rights", rights);
        final PlayActivity activity = playing(SN);
        activity.findViewById(R.id.play_ptz_btn).performClick();
        // The refusal shows as the no-permission toast, and the PTZ button must stay unselected.
        waitFor("refused", () -> activity.getString(R.string.common_msg_no_permission).equals(toast()));
        assertTrue(!activity.findViewById(R.id.play_ptz_btn).isSelected());
    }

    @Test
    public void snapshotIsTaken() throws Exception {
        PlayActivity activity = playing(SN);
        LocalFileManager files = LocalFileManager.get(activity);
        // Reloads the photo list, so the count is taken before the snapshot.
        files.updatePhotoData();
        int photos = files.getPhotoPaths().size();
        activity.findViewById(R.id.play_snapshot_btn).performClick();
        waitFor("snapshot", () -> activity.getString(R.string.snapshot_sucess_tip).equals(toast()));
        files.updatePhotoData();
        // Exactly one new photo is expected, and every listed photo must sit under the snapshot
        // directory.
        assertEquals(photos + 1, files.getPhotoPaths().size());
        for (String photo : files.getPhotoPaths()) {
            assertTrue(photo, photo.startsWith(SDsolutionUtility.getSnapshotPath()));
        }
    }

    @Test
    public void localRecordingLeavesTheFileAndItsThumbnail() throws Exception {
        final PlayActivity activity = playing(SN);
        final PlayWindow window = activity.getPlayer().getPlayWindow();
        // Registers 2^20 blocks on external storage with 2^19 free and available, so the recording
        // is not stopped for lack of space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        LocalFileManager files = LocalFileManager.get(activity);
        files.updateVideoData();
        // Counts clips and clip thumbnails before recording, since each recording should add one
        // of each.
        int videos = files.getVideoPaths().size(), thumbs = files.getVideoPicPaths().size();
        activity.findViewById(R.id.play_record_btn).performClick();
        waitFor("recording", () -> window.isRecording(0));
        // the cell's toolbar flashes the record mark while the recording runs
        ViewGroup toolbar = (ViewGroup) window.getCellWindowManager().getCellWindowByIndex(0).findViewById(0x5F000010);
        ImageView mark = (ImageView) toolbar.getChildAt(toolbar.getChildCount() - 1);
        int shown = mark.getVisibility();
        // Half a second of looper time is enough for the blinking mark to change its visibility at
        // least once.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The mark must have an image, must not start out hidden, and must change visibility while
        // recording runs.
        assertTrue(mark.getDrawable() != null && shown != View.GONE && mark.getVisibility() != shown);
        // A real sleep of 1.1 s makes the clip just over one second long, which the length check
        // at the end relies on.
        Thread.sleep(1100);
        activity.findViewById(R.id.play_record_btn).performClick();
        waitFor("stopped", () -> !window.isRecording(0));
        // Stopping the recording hides the mark.
        assertEquals(View.GONE, mark.getVisibility());
        files.updateVideoData();
        assertEquals(videos + 1, files.getVideoPaths().size());
        assertEquals(thumbs + 1, files.getVideoPicPaths().size());

        // Me -> Local files: the clip opens in the file player, which shows its length
        com.mm.android.easy4ip.me.localfile.LocalFileActivity local = Robolectric.buildActivity(com.mm.android.easy4ip.me.localfile.LocalFileActivity.class).setup().get();
        // Lets the local file screen load its grid before an item is clicked.
        ShadowLooper.idleMainLooper();
        // Calls isFastDoubleClick once and then moves the system clock a second on, so the grid
        // click that follows comes a second after that call.
        com.mm.android.common.utility.UIUtility.isFastDoubleClick();
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        ((android.widget.AdapterView.OnItemClickListener) local.getSupportFragmentManager().findFragmentById(R.id.settings_localfile_fragmentcontent))
                .onItemClick((android.widget.GridView) local.findViewById(R.id.grid), null, 0, 0);
        // The file player is opened by a started intent; the wait holds until that intent is
        // recorded.
        waitFor("player", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        final android.app.Activity player = Robolectric.buildActivity(com.mm.android.common.baseclass.BaseSingleFragmentActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // a clip of one second and a bit
        waitFor("length shown", () -> ((TextView) player.findViewById(R.id.end_time)).getText().toString().matches("00:00:0[12]"));
    }

    @Test
    public void cloudRecordsOfADayAreListedAndPlay() throws Exception {
        final PlayActivity activity = playing(SN);
        // Playback opens on the device records fragment first; the playback mode button switches
        // it to the cloud fragment.
        waitFor("device list", () -> activity.getCurrentFrag() instanceof PlayDeviceFragment);
        activity.findViewById(R.id.playback_mode_btn).performClick();
        waitFor("cloud tab", () -> activity.getCurrentFrag() instanceof PlayCloudFragment && activity.getCurrentFrag().getView() != null);
        // Asks for yesterday's records, the day whose cloud records the test expects to list.
        activity.onDatePrevious(day(1));
        final RecyclerView list = (RecyclerView) activity.getCurrentFrag().getView().findViewById(R.id.play_cloud_list);
        // Waits for the first row to be laid out as well, since a row cannot be clicked until it
        // has a view.
        waitFor("records listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && list.getLayoutManager().findViewByPosition(0) != null);
        // Clicking the first record should swap window 0's camera to a CloudCamera and start it.
        list.getLayoutManager().findViewByPosition(0).performClick();
        final PlayWindow window = activity.getPlayer().getPlayWindow();
        waitFor("cloud record plays", () -> window.getCamera(0) instanceof CloudCamera && window.isStreamPlayed(0));
    }

    @Test
    public void cloudRecordPasswordIsAskedAWrongOneRefusedAndTheRightOneShowsThePictures() throws Exception {
        // the hub's second camera is offline: its page opens on its cloud records, locked with "hub-vault7"
        final PlayActivity activity = open(HUB, 1);
        waitFor("cloud tab", () -> activity.getCurrentFrag() instanceof PlayCloudFragment && activity.getCurrentFrag().getView() != null);
        final PlayCloudFragment cloud = (PlayCloudFragment) activity.getCurrentFrag();
        final RecyclerView list = (RecyclerView) cloud.getView().findViewById(R.id.play_cloud_list);
        waitFor("records listed", () -> list.getLayoutManager() != null && list.getLayoutManager().findViewByPosition(0) != null);
        // This is the placeholder shown when a thumbnail fails to load; a locked record's
        // thumbnail fails until the password is given.
        final android.graphics.Bitmap failed = android.graphics.BitmapFactory.decodeResource(activity.getResources(), R.drawable.playback_body_list_nopicture_bg);
        waitFor("locked thumbnail failed", () -> thumb(list).sameAs(failed));
        final PlayWindow window = activity.getPlayer().getPlayWindow();
        // Tries a wrong password first and then the right one, so a single test covers both the
        // refusal and the unlock.
        for (String password : new String[] {"guess", "hub-vault7"}) {
            // A second of looper time since the last tap keeps this click from being taken as a
            // double tap.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a tap, not a double tap
            list.getLayoutManager().findViewByPosition(0).performClick();
            // The password dialog is a PlaybackDialogFragment in the cloud fragment's child
            // manager, found by its tag.
            waitFor("password asked", () -> cloud.getChildFragmentManager().findFragmentByTag("") instanceof PlaybackDialogFragment);
            View dialog = ((PlaybackDialogFragment) cloud.getChildFragmentManager().findFragmentByTag("")).getView();
            ((TextView) dialog.findViewById(R.id.pwd_edit)).setText(password);
            dialog.findViewById(R.id.pwd_confirm_btn).performClick();
            // The dialog closes after each answer, right or wrong.
            waitFor("answered", () -> cloud.getChildFragmentManager().findFragmentByTag("") == null);
            if (password.equals("guess")) {
                // After a wrong password, an error toast shows and window 0 must not have turned
                // into a cloud player.
                assertEquals(activity.getString(R.string.playback_pwd_error_try_again), toast());
                assertTrue(!(window.getCamera(0) instanceof CloudCamera));
            }
        }
        waitFor("cloud record plays", () -> window.getCamera(0) instanceof CloudCamera && window.isStreamPlayed(0));
        final android.graphics.Bitmap waiting = android.graphics.BitmapFactory.decodeResource(activity.getResources(), R.drawable.play_cloud_thumb_default);
        // Once unlocked, the thumbnail must differ from both the failed placeholder and the
        // default image shown while loading.
        waitFor("record's picture shown", () -> !thumb(list).sameAs(failed) && !thumb(list).sameAs(waiting));
    }

    @Test
    public void cloudRecordPlaysToItsEndAndTheReplayMarkPlaysItAgain() throws Exception {
        // logged in from the login screen, so the home page keeps the cloud's addresses, the record storage's among them
        FragmentActivity home = Robolectric.buildActivity(com.mm.android.easy4ip.MainActivity.class,
                com.mm.android.easy4ip.login.AccountScreensTest.logIn(com.mm.android.easy4ip.login.AccountScreensTest.loginScreen(), "demo@example.com", "demo1234")).setup().get();
        // Waits for both of the hub's channels to be stored, since open with channel 1 takes the
        // second entry of that list.
        waitFor("device list", () -> ChannelManager.instance().getChannelsByDSN(HUB).size() == 2);
        final PlayActivity activity = open(home, HUB, 1);
        waitFor("cloud tab", () -> activity.getCurrentFrag() instanceof PlayCloudFragment && activity.getCurrentFrag().getView() != null);
        final PlayCloudFragment cloud = (PlayCloudFragment) activity.getCurrentFrag();
        final RecyclerView list = (RecyclerView) cloud.getView().findViewById(R.id.play_cloud_list);
        waitFor("records listed", () -> list.getLayoutManager() != null && list.getLayoutManager().findViewByPosition(0) != null);
        // A real tap on the first row's position, rather than performClick, opens the password
        // dialog here.
        SettingsJobsTest.tapAt(activity, list.getLayoutManager().findViewByPosition(0));
        waitFor("password asked", () -> cloud.getChildFragmentManager().findFragmentByTag("") instanceof PlaybackDialogFragment);
        View dialog = ((PlaybackDialogFragment) cloud.getChildFragmentManager().findFragmentByTag("")).getView();
        ((TextView) dialog.findViewById(R.id.pwd_edit)).setText("hub-vault7");
        dialog.findViewById(R.id.pwd_confirm_btn).performClick();
        final PlayWindow window = activity.getPlayer().getPlayWindow();
        waitFor("cloud record plays", () -> window.getCamera(0) instanceof CloudCamera && window.isStreamPlayed(0));
        // the 30 s record ends at the length of its playlist, and the Replay mark shows
        Field replay = com.mm.uc.BaseCellWindow.class.getDeclaredField("mReplayImg");
        replay.setAccessible(true);
        final View mark = (View) replay.get(window.getWindow(0));
        // The end shows as the replay mark becoming visible while the window no longer plays.
        waitFor("ended", () -> mark.getVisibility() == View.VISIBLE && !window.isStreamPlayed(0));
        SettingsJobsTest.laidOut(activity);
        assertTrue(SettingsJobsTest.onScreen(mark));
        SettingsJobsTest.tapAt(activity, mark);
        // Tapping the mark must start playback again and hide the mark.
        waitFor("plays again", () -> window.isStreamPlayed(0) && mark.getVisibility() != View.VISIBLE);
    }

    private static android.graphics.Bitmap thumb(RecyclerView list) {
        // Takes the image of the first row; the cast below fails unless that image is a
        // BitmapDrawable.
        ImageView image = (ImageView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.cloud_item_image);
        return ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void talkStartsAndStops() throws Exception {
        final PlayActivity activity = playing(SN);
        activity.findViewById(R.id.play_talk_btn).performClick();
        // The talk button shows the talk state by being selected, both on start and after the
        // stop.
        waitFor("talking", () -> activity.findViewById(R.id.play_talk_btn).isSelected());
        activity.findViewById(R.id.play_talk_btn).performClick();
        waitFor("talk stopped", () -> !activity.findViewById(R.id.play_talk_btn).isSelected());
    }

    @Test
    public void talkStoppedBeforeItsAddressArrivesDropsTheAddress() throws Exception {
        // Only the login and the device list are needed here, so the door device is known to
        // DeviceManager.
        deviceList("door@example.com");
        // Starts an RTSP talk and stops it at once, before any address has come back.
        TalkServer.instance().startRtspTalk(DeviceManager.instance().getDeviceBySN("6D00VTO000005"), new TalkOutParam(), null);
        TalkServer.instance().stopTalk();
        // LCSDK_Talk's handler is a static field, so it is read with a null target.
        Field field = LCSDK_Talk.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        Handler talk = (Handler) field.get(null);
        // Polls in real time without idling the main looper, so message 0 or 1 stays queued until
        // it is checked; the loop stops after about 15 s.
        for (int i = 0; i < 1500 && !talk.hasMessages(0) && !talk.hasMessages(1); i++) {
            Thread.sleep(10);
        }
        assertTrue("address arrived", talk.hasMessages(0) || talk.hasMessages(1));
        // Lets the queued message run; since the talk was already stopped, it must not start any
        // sound, so playSound returns -1.
        ShadowLooper.idleMainLooper();
        assertEquals("nothing talks", -1, LCSDK_Talk.playSound());
    }

    @Test
    public void dayWithoutSdCardRecordsSaysSo() throws Exception {
        final PlayActivity activity = playing(SN);
        waitFor("device list", () -> activity.getCurrentFrag() instanceof PlayDeviceFragment);
        // Twenty days back is a day the test expects to have no SD card records.
        activity.onDatePrevious(day(20));
        waitFor("no record", () -> {
            // The fragment's view may not exist yet during the switch, so a null view counts as
            // not done.
            View state = activity.getCurrentFrag().getView() == null ? null
                    : activity.getCurrentFrag().getView().findViewById(R.id.state_no_video);
            return state != null && state.getVisibility() == View.VISIBLE;
        });
    }

    @Test
    public void sdCardRecordsOfADayPlayPauseAndSeek() throws Exception {
        final PlayActivity activity = playing(SN);
        waitFor("device list", () -> activity.getCurrentFrag() instanceof PlayDeviceFragment);
        final String date = day(1);
        // on a 320 dp screen the date stands between Prev and Next, Next at the row's right end
        View row = activity.findViewById(R.id.play_cloud_date), title = row.findViewById(R.id.title), next = row.findViewById(R.id.next);
        SettingsJobsTest.laidOut(activity, 320);
        // The title must sit between Prev's right edge and Next's left edge, and Next's right edge
        // must be exactly 320.
        assertTrue(title.getLeft() >= row.findViewById(R.id.previous).getRight() && title.getRight() <= next.getLeft() && next.getRight() == 320);
        // Tapping Prev loads yesterday, the day that date holds.
        SettingsJobsTest.tapAt(activity, row.findViewById(R.id.previous), 320);
        // The records are cached per date; a cell in the cache means the day's record list has
        // arrived.
        waitFor("records listed", () -> activity.getCacheDevice(date) != null && activity.getCacheDevice(date).getCell() != null);
        PlayDeviceFragment frag = (PlayDeviceFragment) activity.getCurrentFrag();
        DateSeekBar bar = (DateSeekBar) frag.getView().findViewById(R.id.dateSeekBar);
        // Noon of that day in epoch seconds, in the device's default time zone.
        long noon = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date + " 12:00:00").getTime() / 1000;
        // A seek bar release at noon starts playback of the records from that time.
        frag.getController().onStopTrackingTouch(bar, noon, 0);
        final PlayWindow window = activity.getPlayer().getPlayWindow();
        waitFor("record plays", () -> window.getCamera(0) instanceof DirectPBCamera && window.isStreamPlayed(0));
        activity.getPlayer().pause();
        // A player status other than 0 counts as paused, and 0 counts as playing again after
        // resume.
        waitFor("paused", () -> window.getPlayerStatus(0) != 0);
        activity.getPlayer().resume();
        waitFor("resumed", () -> window.getPlayerStatus(0) == 0);
        // Seeks three hours, or 10800 s, past noon.
        frag.getController().onStopTrackingTouch(bar, noon + 3 * 3600, 0);
        final PlaybackWinCell cell = (PlaybackWinCell) window.getFlag(0, "winCell");
        // getCurPos is measured from the cell's start date; if the cell started at midnight, it
        // must reach at least 54000 s.
        waitFor("seeked", () -> window.isStreamPlayed(0) && cell.getCurPos() >= noon + 3 * 3600 - cell.getStartDate().getTime() / 1000);
    }

    /** Living Room's SD-card records, asked through the cloud, are its camera's; its card formatted, there are none. */
    @Test
    public void paasCameraSdCardRecordsPlayUntilItsCardIsFormatted() throws Exception {
        final PlayActivity activity = playing(PAAS);
        waitFor("device list", () -> activity.getCurrentFrag() instanceof PlayDeviceFragment);
        // AccountScreensTest.tap presses Prev as a finger would, which loads yesterday.
        com.mm.android.easy4ip.login.AccountScreensTest.tap(activity.findViewById(R.id.previous));
        final String date = day(1);
        waitFor("records listed", () -> activity.getCacheDevice(date) != null && activity.getCacheDevice(date).getCell() != null);
        PlayDeviceFragment frag = (PlayDeviceFragment) activity.getCurrentFrag();
        long noon = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date + " 12:00:00").getTime() / 1000;
        // Seeks to noon, which starts one of the records found through the cloud.
        frag.getController().onStopTrackingTouch((DateSeekBar) frag.getView().findViewById(R.id.dateSeekBar), noon, 0);
        final PlayWindow window = activity.getPlayer().getPlayWindow();
        waitFor("record plays", () -> window.getCamera(0) instanceof DirectPBCamera && window.isStreamPlayed(0));

        // The storage settings screen opens on its own for the PaaS serial, passed in the devSN
        // extra.
        final android.app.Activity storage = Robolectric.buildActivity(com.mm.android.easy4ip.devices.setting.view.StoreStatusActivity.class,
                new Intent().putExtra("devSN", PAAS)).setup().get();
        // The format button is enabled only after the disk state has been read.
        waitFor("disk read", () -> storage.findViewById(R.id.device_settings_format_disk).isEnabled());
        com.mm.android.easy4ip.login.AccountScreensTest.tap(storage.findViewById(R.id.device_settings_format_disk));
        // A formatted-disk toast confirms the format.
        waitFor("formatted", () -> storage.getString(R.string.device_settings_device_formated).equals(toast()));
        // A second tap on Prev moves to the day before yesterday, which after the format must show
        // no records.
        com.mm.android.easy4ip.login.AccountScreensTest.tap(activity.findViewById(R.id.previous));
        waitFor("no record", () -> activity.getCurrentFrag().getView().findViewById(R.id.state_no_video).getVisibility() == View.VISIBLE);
        // The title next to Prev shows the day now in view, two days back.
        assertEquals(day(2), ((TextView) ((View) activity.findViewById(R.id.previous).getParent()).findViewById(R.id.title)).getText().toString());
    }

    /** Living Room's 32 records of yesterday come in two pages; the first, handed on, keeps its 16 while the second is added. */
    @Test
    public void sdRecordPageHandedOnIsNotChangedByTheNextPage() throws Exception {
        deviceList();
        // Midnight of yesterday, parsed in the default time zone.
        java.util.Date day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day(1));
        // Keeps every list handed to the callback, and its size at the time it was handed, so a
        // list changed later can be told apart from its size at delivery.
        final List<List<com.company.NetSDK.NET_RECORDFILE_INFO>> handed = new java.util.concurrent.CopyOnWriteArrayList<>();
        final List<Integer> sizes = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Queries the first channel from midnight to midnight plus 86399000 ms, which is 23:59:59
        // of the same day.
        new com.mm.android.logic.buss.queryrecord.QueryRecordFileTask(0, DeviceManager.instance().getDeviceBySN(PAAS),
                ChannelManager.instance().getChannelsByDSN(PAAS).get(0), com.mm.android.logic.utility.TimeUtils.Date2NetTime(day),
                com.mm.android.logic.utility.TimeUtils.Date2NetTime(new java.util.Date(day.getTime() + 86399000)), -1,
                (error, window, device, channel, files, stream, type, msg) -> {
                    handed.add(files);
                    sizes.add(files.size());
                }, true).execute().get();
        // The first callback reports 16 files and the second reports 32, the whole day.
        assertEquals("[16, 32]", sizes.toString());
        // The first list must still hold 16 files after the second page has been delivered.
        assertEquals(16, handed.get(0).size());
    }

    /**
     * Both pages of the day before yesterday come in before the screen takes the first; each day keeps its own 32 records,
     * also when a late page of that day comes in as the user is back on it, before its new page asks the cache.
     */
    @Test
    public void dayKeepsItsRecordsWhenBothPagesOfTheNextArriveBeforeTheScreenTakesTheFirst() throws Exception {
        final PlayActivity activity = playing(PAAS);
        waitFor("device list", () -> activity.getCurrentFrag() instanceof PlayDeviceFragment);
        // queryRecordFileTask is private in the playback controller, so it is read by reflection.
        final Field task = com.mm.android.easy4ip.devices.play.controller.PlayPlaybackDeviceController.class.getDeclaredField("queryRecordFileTask");
        task.setAccessible(true);
        // Returns the current controller's query task, or null while the fragment has no
        // controller or no task has started.
        final Callable<android.os.AsyncTask<?, ?, ?>> query = () -> {
            Object controller = ((PlayDeviceFragment) activity.getCurrentFrag()).getController();
            return controller == null ? null : (android.os.AsyncTask<?, ?, ?>) task.get(controller);
        };
        com.mm.android.easy4ip.login.AccountScreensTest.tap(activity.findViewById(R.id.previous));
        // Waits for yesterday's query to finish completely before moving to the day before.
        waitFor("yesterday's records", () -> query.call().getStatus() == android.os.AsyncTask.Status.FINISHED);
        ShadowLooper.idleMainLooper();
        // Prev with the main looper held: the screen asks, then takes nothing until the query has delivered all
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        activity.findViewById(R.id.previous).performClick();
        // Runs one main-looper task at a time, at most 100, until the click has started a query.
        // The looper is not idled further, so the screen cannot take a page before the task ends.
        for (int i = 0; i < 100 && query.call() == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
        // Blocks until the background query has delivered both pages, with the screen's handling
        // still queued.
        query.call().get();
        waitFor("records of the day before", () -> query.call().getStatus() == android.os.AsyncTask.Status.FINISHED);
        ShadowLooper.idleMainLooper();
        // Each of the two days must hold 32 records, and the first record must start on that day.
        for (int daysAgo = 1; daysAgo <= 2; daysAgo++) {
            List<com.company.NetSDK.NET_RECORDFILE_INFO> files = activity.getCacheDevice(day(daysAgo)).getCell().getRecordfiles();
            assertEquals(day(daysAgo) + " 32", files.get(0).starttime.toString().split(" ")[0] + " " + files.size());
        }
        // Keeps the controller now in place, to feed it a result after the screen has moved on.
        com.mm.android.easy4ip.devices.play.controller.PlayPlaybackDeviceController late = ((PlayDeviceFragment) activity.getCurrentFrag()).getController();
        com.mm.android.easy4ip.login.AccountScreensTest.tap(activity.findViewById(R.id.next));
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        activity.findViewById(R.id.previous).performClick();
        // Hands the stale controller a copy of the day-before-yesterday records while the view is
        // back on yesterday. Yesterday's cached list must still hold its own 32 records
        // afterwards.
        late.onQueryRecordResult(0, 0, DeviceManager.instance().getDeviceBySN(PAAS), ChannelManager.instance().getChannelsByDSN(PAAS).get(0),
                new java.util.ArrayList<>(activity.getCacheDevice(day(2)).getCell().getRecordfiles()), 0, -1, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<com.company.NetSDK.NET_RECORDFILE_INFO> files = activity.getCacheDevice(day(1)).getCell().getRecordfiles();
        assertEquals(day(1) + " 32", files.get(0).starttime.toString().split(" ")[0] + " " + files.size());
    }

    @Test
    public void liveShareLinkIsMadeCopiedAndSharedOnFacebook() throws Exception {
        final PlayActivity activity = playing(SN);
        activity.findViewById(R.id.play_live_btn).performClick();
        // The first popup asks how long the share should run.
        waitFor("share time asked", () -> popup() != null && popup().getContentView().findViewById(R.id.share_time_sure_btn) != null);
        // the hours offered carry their unit
        View hours = popup().getContentView().findViewById(R.id.share_time_length);
        ViewGroup row = (ViewGroup) hours.getParent();
        // The view right after the hours field in its row must show the unit text.
        assertEquals(activity.getString(R.string.common_share_time_unit), ((TextView) row.getChildAt(row.indexOfChild(hours) + 1)).getText().toString());
        popup().getContentView().findViewById(R.id.share_time_sure_btn).performClick();
        // The link popup replaces the time popup once the share is made.
        waitFor("link made", () -> popup().getContentView().findViewById(R.id.copy_share_link_tv) != null);
        // the share runs for the one hour offered
        String deadline = ((TextView) popup().getContentView().findViewById(R.id.share_deadline_tv)).getText().toString();
        long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(deadline).getTime();
        // The deadline must fall within a minute of one hour from now, which is 3600000 ms.
        assertTrue(deadline, Math.abs(end - System.currentTimeMillis() - 3600000L) < 60000L);
        popup().getContentView().findViewById(R.id.copy_share_link_tv).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the copied link back from the clipboard's first item.
        final String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.startsWith("http"));

        popup().getContentView().findViewById(R.id.share_facebook_tv).performClick();
        // The share is checked through the ShareDialog log tag; a log line ending with the copied
        // link counts as shared.
        waitFor("shared on Facebook", () -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareDialog")) {
                if (item.msg.endsWith(link)) {
                    return true;
                }
            }
            return false;
        });
    }

    /** A share made earlier whose link this phone has not kept: the fetched link shows the share's own deadline. */
    @Test
    public void liveShareMadeEarlierShowsItsDeadlineWithTheFetchedLink() throws Exception {
        PlayActivity first = playing(SN);
        first.findViewById(R.id.play_live_btn).performClick();
        waitFor("share time asked", () -> popup() != null && popup().getContentView().findViewById(R.id.share_time_sure_btn) != null);
        popup().getContentView().findViewById(R.id.share_time_sure_btn).performClick();
        waitFor("link made", () -> popup().getContentView().findViewById(R.id.copy_share_link_tv) != null);
        // Keeps the popup from the first share, so the one shown for the second screen can be told
        // apart from it.
        final PopupWindow made = popup();
        // Deletes the saved link for the camera's first channel, so the next screen has to fetch
        // the share from the server.
        com.mm.android.logic.utility.SharedPreferAppUtility.removeLiveShareUrl(SN, ChannelManager.instance().getChannelsByDSN(SN).get(0).getNum());
        playing(SN).findViewById(R.id.play_live_btn).performClick();
        // The new popup must be another window and must show a deadline.
        waitFor("link fetched", () -> popup() != made && popup().getContentView().findViewById(R.id.share_deadline_tv) != null);
        String deadline = ((TextView) popup().getContentView().findViewById(R.id.share_deadline_tv)).getText().toString();
        long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(deadline).getTime();
        // The fetched share keeps the deadline from its creation, about an hour from now.
        assertTrue(deadline, Math.abs(end - System.currentTimeMillis() - 3600000L) < 60000L);
    }

    /** door@example.com's doorbell pushes a call that no indoor monitor answered; the call screen opens. */
    private static VideoDoorCallActivity doorCall() throws Exception {
        // Every media source reports 2000 ms, so the ringtone player can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        deviceList("door@example.com");
        // Mimics a messaging push whose collapse key is the door device's serial.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "123456789").putExtra("collapse_key", "6D00VTO000005");
        // Creating the service and handing it the push starts the call screen.
        Robolectric.buildService(ReceivePushMsgService.class, push).create().startCommand(0, 1);
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The next started activity must be the call screen.
        assertEquals(VideoDoorCallActivity.class.getName(), call.getComponent().getClassName());
        VideoDoorCallActivity activity = Robolectric.buildActivity(VideoDoorCallActivity.class, call).setup().get();
        // The ring must already be playing when the call screen opens.
        assertTrue("rings", ring(activity).isPlaying());
        return activity;
    }

    @Test
    public void doorCallRingsShowsTheDoorAnswersWithTalkAndHangsUp() throws Exception {
        final VideoDoorCallActivity activity = doorCall();
        assertEquals("Doorbell", ((TextView) activity.findViewById(R.id.video_door_name)).getText().toString());
        final PlayWindow window = (PlayWindow) activity.findViewById(R.id.play_playwindow);
        // The call screen shows the door through an RTSPCamera in its play window.
        waitFor("door camera shown", () -> window.getCamera(0) instanceof RTSPCamera && window.isStreamPlayed(0));

        activity.findViewById(R.id.answer_btn).performClick();
        waitFor("answered with talk", () -> activity.findViewById(R.id.play_talk_land_btn).isSelected());
        // Answering stops the ring, so the ring handler no longer holds a player.
        assertEquals("ring stopped", null, ring(activity));
        activity.findViewById(R.id.hangup_btn).performClick();
        // Hanging up finishes the call screen.
        assertTrue(activity.isFinishing());
    }

    /** The door's main stream, asked for after the first stream came, is shown too. */
    @Test
    public void doorCallSwitchesToTheMainStream() throws Exception {
        final VideoDoorCallActivity activity = doorCall();
        final PlayWindow window = (PlayWindow) activity.findViewById(R.id.play_playwindow);
        waitFor("door camera shown", () -> window.getCamera(0) instanceof RTSPCamera && window.isStreamPlayed(0));
        activity.findViewById(R.id.play_stream_land_btn).performClick();
        // The main stream counts as shown once the URL holds subtype=0 and the window plays again.
        waitFor("main stream shown", () -> window.isStreamPlayed(0) && ((RTSPCamera) window.getCamera(0)).getRtspURL().contains("subtype=0"));
    }

    @Test
    public void doorCallsSixControlsFitAndTakeATapOnA320dpScreen() throws Exception {
        final VideoDoorCallActivity activity = doorCall();
        final PlayWindow window = (PlayWindow) activity.findViewById(R.id.play_playwindow);
        waitFor("door camera shown", () -> window.isStreamPlayed(0));
        SettingsJobsTest.laidOut(activity, 320);
        // Each of the six controls must have a width and lie fully within 0 to 320 px.
        for (int id : new int[]{R.id.left_btn, R.id.play_land_btn, R.id.play_talk_land_btn, R.id.play_stream_land_btn,
                R.id.play_snapshot_land_btn, R.id.play_record_land_btn}) {
            View control = activity.findViewById(id);
            int[] at = new int[2];
            control.getLocationInWindow(at);
            assertTrue(control.getContentDescription() + " at " + at[0], control.getWidth() > 0 && at[0] >= 0 && at[0] + control.getWidth() <= 320);
        }
        // Registers 2^20 blocks on external storage with 2^19 free and available before the tap on
        // record.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        SettingsJobsTest.tapAt(activity, activity.findViewById(R.id.play_record_land_btn), 320);
        waitFor("recording", () -> window.isRecording(0));
        // The left button must close the call screen, even while a recording is running.
        SettingsJobsTest.tapAt(activity, activity.findViewById(R.id.left_btn), 320);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void silenceStopsTheRingAndUnsilencingRingsAgain() throws Exception {
        VideoDoorCallActivity activity = doorCall();
        // Keeps the first player, so its state can be checked after it has been released.
        android.media.MediaPlayer first = ring(activity);
        activity.findViewById(R.id.slience_btn).performClick();
        assertEquals("ring stopped", null, ring(activity));
        // Silencing releases the first player, so its shadow state is END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        activity.findViewById(R.id.slience_btn).performClick();
        // Turning the sound back on starts a new player that plays.
        assertTrue("rings again", ring(activity).isPlaying());
    }

    @Test
    public void unansweredDoorCallHangsUpByItself() throws Exception {
        VideoDoorCallActivity activity = doorCall();
        // At 29 s of looper time the call is still open, and at 31 s it has finished, so the
        // automatic hang-up comes between those two points.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertTrue(!activity.isFinishing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
        assertEquals("ring stopped", null, ring(activity));
    }

    /**
     * Follows the private chain from the activity to its controller, the ring handler and the
     * handler's MediaPlayer; the result is null once the ring has stopped.
     */
    private static android.media.MediaPlayer ring(VideoDoorCallActivity activity) throws Exception {
        Field controller = VideoDoorCallActivity.class.getDeclaredField("mController");
        controller.setAccessible(true);
        Field handler = VideoDoorCallController.class.getDeclaredField("mRingPlayHandler");
        handler.setAccessible(true);
        Object ring = handler.get(controller.get(activity));
        // The ring handler's class is taken from the object itself, so its field is found on the
        // runtime type.
        Field player = ring.getClass().getDeclaredField("mMediaPlayer");
        player.setAccessible(true);
        return (android.media.MediaPlayer) player.get(ring);
    }

    @Test
    public void heatMapIsDrawnOverACapturedFrame() throws Exception {
        PlayActivity activity = playing(SN);
        activity.findViewById(R.id.play_heatmap_btn).performClick();
        // A heat map shows its own success toast once the image has been saved.
        waitFor("heat map", () -> activity.getString(R.string.hot_snapshot_sucess_tip).equals(toast()));
        LocalFileManager files = LocalFileManager.get(activity);
        files.updatePhotoData();
        boolean heat = false;
        // Checks every saved photo, not just the latest one, and one match is enough.
        for (String photo : files.getPhotoPaths()) {
            android.graphics.Bitmap map = android.graphics.BitmapFactory.decodeFile(photo);
            int pixel = map.getPixel(map.getWidth() / 2, map.getHeight() / 2);
            // Counts a photo as heat-coloured when its centre pixel's red is more than 40 above
            // its blue; for example, red 200 with blue 150 passes.
            heat |= android.graphics.Color.red(pixel) > android.graphics.Color.blue(pixel) + 40;
        }
        assertTrue("the heat shows over the grey frame", heat);
    }

    @Test
    public void deviceRefusingLoginShowsItsErrorAndRefresh() throws Exception {
        // Changes the recorder's first user's password, so the stored login is refused.
        com.google.gson.JsonObject admin = camera("4B0987PAZ00002").getAsJsonArray("users").get(0).getAsJsonObject();
        admin.addProperty("password", "changed");
        PlayActivity activity = open("4B0987PAZ00002");
        final PlayWindow window = activity.getPlayer().getPlayWindow();
        final Field refresh = com.mm.uc.BaseCellWindow.class.getDeclaredField("mRefreshImg");
        refresh.setAccessible(true);
        // A refusal shows as window 0's refresh mark becoming visible.
        waitFor("refused", () -> window.getWindow(0) != null
                && ((View) refresh.get(window.getWindow(0))).getVisibility() == View.VISIBLE);
        assertTrue(!window.isStreamPlayed(0));
        // The toast must start with the wrong user or password text.
        assertTrue(toast(), toast().startsWith(RuntimeEnvironment.getApplication().getString(R.string.login_user_or_pwd_error)));
        // the recorder's password is set back; a tap on the first window's refresh mark logs in again
        admin.addProperty("password", "admin");
        View mark = (View) refresh.get(window.getWindow(0));
        SettingsJobsTest.laidOut(activity);
        assertTrue(SettingsJobsTest.onScreen(mark));
        SettingsJobsTest.tapAt(activity, mark);
        // Tapping refresh logs in again, and window 0 must then play.
        waitFor("plays after the retry", () -> window.isStreamPlayed(0));
    }
}
