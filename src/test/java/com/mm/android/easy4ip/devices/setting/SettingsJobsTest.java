/*
 * Robolectric tests that drive device settings screens of the app, in a paused main looper,
 * against cloud data held in CloudStore and the SDK's Camera objects. Before each test, the demo
 * account logs in and the tests wait until the device list has filled the local DeviceManager and
 * ChannelManager. Shared helpers build a page from an intent, follow a click to the activity it
 * starts, lay the window out at a fixed size, and tap at computed screen points. The waiting
 * helpers alternate idling the main looper with short real sleeps, so replies computed on other
 * threads can post back. Tests change the local stores and CloudStore, then usually reopen a page
 * to check what it reads back.
 */
package com.mm.android.easy4ip.devices.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseSubscriber;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.easy4ip.devices.DeviceTabFragment;
import com.mm.android.easy4ip.devices.devicelist.model.DeviceModel;
import com.mm.android.common.customview.CommonWebViewActivity;
import com.mm.android.easy4ip.devices.setting.view.AddShareActivity;
import com.mm.android.easy4ip.devices.setting.view.ChannelListActivity;
import com.mm.android.easy4ip.devices.setting.view.CloudStorageActivity;
import com.mm.android.easy4ip.devices.setting.view.ModifyDevChannelNameActivity;
import com.mm.android.easy4ip.devices.setting.view.SettingActivity;
import com.mm.android.easy4ip.devices.setting.view.ShareListActivity;
import com.mm.android.easy4ip.login.AccountScreensTest;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.buss.easy4ipconfig.Easy4ipConfigServer;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A device's settings pages on the cloud stand-in (stubs/cloud-seed.json: demo@example.com owns
 * the camera 4A01234PAZ00001, platform 1, and the NVR 4B0987PAZ00002, platform 0) and the camera
 * stand-in. PaaS devices are the camera with its platform set to 2.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsJobsTest {
    /**
     * Serial numbers that the tests look up in DeviceManager, ChannelManager and CloudStore; PAAS
     * opens as "Living Room", and DOOR is only looked up after
     * cloudRecordingModeIsReadAndSetOnTheDoorbell logs in with the door account.
     */
    static final String CAMERA = "4A01234PAZ00001";
    static final String NVR = "4B0987PAZ00002";
    static final String PAAS = "4C00PAAS00007";
    static final String HUB = "7H00HUB000004";
    static final String DOOR = "6D00VTO000005";

    /**
     * Polls until the condition holds or 3000 passes have run: each pass moves the paused main
     * looper 100 ms forward and sleeps 2 ms of real time, so at most 300 s of looper time and
     * about 6 s of real sleep. The last call to the condition feeds assertTrue, so a condition
     * that turns true on the final pass still passes. The `what` text is the failure message.
     */
    static void waitFor(String what, Callable<Boolean> done) throws Exception {
        // The condition is called on every pass, so any side effect it has, such as the click in
        // localRecordingScheduleIsSavedAndReadBack, is repeated until it returns true.
        for (int i = 0; i < 3000 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(2);
        }
        assertTrue(what, done.call());
    }

    /**
     * Every test starts logged in as the demo account with its devices loaded. The NVR reaching
     * four channels in ChannelManager is the sign that the device list reply has been stored.
     */
    @Before
    public void logInAndLoadDevices() throws Exception {
        logIn("demo@example.com");
        waitFor("devices", () -> ChannelManager.instance().getChannelsByDSN(NVR).size() == 4);
    }

    /**
     * Logs in, waits for the login reply, sets up the app config and then starts the device list
     * fetch; this order is kept so the fetch runs after the session exists. It returns before any
     * device has arrived, so callers wait on the store themselves.
     */
    static void logIn(String user) throws Exception {
        final AtomicReference<String> reply = new AtomicReference<>();
        // The login module is found through its route path. Only onResponse is overridden, so a
        // reply that never reaches it leaves `reply` null, and waitFor then fails with "login".
        ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class)
                .easy4ipLogin(user, "demo1234", "en", new BaseSubscriber<String>() {
                    @Override
                    public void onResponse(String data) {
                        reply.set(data);
                    }
                });
        waitFor("login", () -> reply.get() != null);
        Easy4ipConfigServer.instance().initAppConfigWithLoginSucceed(RuntimeEnvironment.getApplication(), false);
        // Only starts the request; the devices land in DeviceManager later, on the looper that
        // waitFor drives.
        new DeviceModel().fetchDataFromNet(0, 20);
    }

    /**
     * Changes only the local DeviceManager record, not CloudStore. The device must already be
     * loaded, because a null lookup fails at setDevPlatform.
     */
    static void setPlatform(String sn, int platform) {
        Device device = DeviceManager.instance().getDeviceBySN(sn);
        device.setDevPlatform(platform);
        DeviceManager.instance().updateDevice(device);
    }

    /**
     * Builds SettingActivity straight from an intent carrying the serial in the devSN extra.
     * setup() takes it through create, start and resume before returning.
     */
    static SettingActivity openSettings(String sn) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
        intent.putExtra("devSN", sn);
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /** From the launcher: the me tab's my devices, then the device's row, which opens its settings. */
    static SettingActivity settingsFromLauncher(String sn) throws Exception {
        // The launch result is the home activity; from it the me tab's my-devices entry is
        // followed to MyDevicesActivity.
        Activity home = com.mm.android.easy4ip.StartAppTest.launch(4000);
        Activity devices = follow(home, R.id.me_my_devices, com.mm.android.easy4ip.me.settings.MyDevicesActivity.class);
        android.widget.ExpandableListView list = (android.widget.ExpandableListView) devices.findViewById(R.id.me_my_devices_list);
        // The groups are scanned for the device with the given serial. The loop has no other stop,
        // so the device must be among the listed groups.
        int row = 0;
        while (!sn.equals(((Device) list.getExpandableListAdapter().getGroup(row)).getSN())) row++;
        // The view is null and the group index is passed as both position and id; the row's click
        // handler records the SettingActivity start that is taken next.
        list.performItemClick(null, row, row);
        // The intent that the row click started is taken from Robolectric's record and built into
        // a real SettingActivity, so its extras are those the device row set.
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    /**
     * Reads the shown text of a view that must be a TextView; any other view type throws
     * ClassCastException.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Covers both device kinds on one page: the NVR with its alarm-message row, and the PAAS
     * camera whose extra rows only appear once its capability and firmware answers arrive.
     */
    @Test
    public void settingsPageOpensForSdkAndPaasDevices() throws Exception {
        SettingActivity sdk = openSettings(NVR);
        assertEquals("Garage NVR", text(sdk, R.id.device_settings_device_name));
        assertEquals(View.VISIBLE, sdk.findViewById(R.id.device_settings_alarm_message).getVisibility());

        // Declared final so the waitFor lambda below can read it.
        final SettingActivity paas = openSettings(PAAS);
        assertEquals("Living Room", text(paas, R.id.device_settings_device_name));
        assertEquals(View.VISIBLE, paas.findViewById(R.id.device_settings_local_videos_plan).getVisibility());
        // the rows that the camera's capabilities and its offered firmware open
        waitFor("breathing light, smart tracking and upgrade rows", () -> paas.findViewById(R.id.device_settings_breathing_light_rl).getVisibility() == View.VISIBLE
                && paas.findViewById(R.id.device_settings_intelligent_tracking_layout).getVisibility() == View.VISIBLE
                && paas.findViewById(R.id.device_settings_cloud_upgrade_icon).getVisibility() == View.VISIBLE);
    }

    /** Clicks a view of the page and builds the activity that the click starts. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, int id, Class<T> expected) {
        // The controller is dropped; start keeps it when a test must destroy the page.
        return start(from, id, expected).get();
    }

    /** As follow, keeping the activity's controller, so a test can close the page. */
    static <T extends Activity> org.robolectric.android.controller.ActivityController<T> start(Activity from, int id, Class<T> expected) {
        // the pages drop a tap that comes within a second of the one before
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A real click on the view; the activity it starts is only recorded by Robolectric and
        // never runs by itself.
        from.findViewById(id).performClick();
        // Takes a started intent from the application's record. If the click started nothing, this
        // is null and the next line fails on getComponent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The target class is checked before anything is built, so a click that opened the wrong
        // page fails here with both class names.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // setup() runs the new page up to resume using the intent the click produced, extras
        // included.
        return Robolectric.buildActivity(expected, next).setup();
    }

    /** Lets the page's first answers arrive. */
    static void settle() throws Exception {
        // Thirty passes of 100 ms looper time and 20 ms real sleep, so 3 s of looper time and
        // about 0.6 s of real time. No condition is checked; callers use it when there is no
        // single state to wait on.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Lays the page out on a 480x800 screen. */
    public static View laidOut(Activity page) {
        // 480 is the width that onScreen and drawFrames also assume.
        return laidOut(page, 480);
    }

    /** Lays the page out on a screen of the given width (in px, a dp each) and 800 high. */
    public static View laidOut(Activity page, int width) {
        // The decor view is measured and laid out by hand. Without this, Robolectric views keep
        // zero sizes and zero locations, so taps would miss and onScreen would fail.
        View screen = page.getWindow().getDecorView();
        // Both dimensions are EXACTLY, so the window is forced to this size whatever the content
        // wants. Each call measures again, so positions reflect any visibility change since the
        // last call.
        screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, width, 800);
        return screen;
    }

    /** A finger's tap in the middle of the view's place on the screen, as a user reaches it. */
    public static void tapAt(Activity page, View view) {
        tapAt(page, view, 480, 0.5f);
    }

    /** A tap in the middle of the view on a screen of the given width. */
    public static void tapAt(Activity page, View view, int width) {
        tapAt(page, view, width, 0.5f);
    }

    /** A tap on the view at the given share of its height from its top. */
    static void tapAt(Activity page, View view, float down) {
        tapAt(page, view, 480, down);
    }

    /**
     * Target point: x is the view's left in the window plus half its width, and y is its top plus
     * `down` times its height. For example, a 200x100 view at (20, 300) with down 0.85 is hit at
     * (120, 385).
     */
    private static void tapAt(Activity page, View view, int width, float down) {
        // Layout comes first so getLocationInWindow reports current positions.
        View screen = laidOut(page, width);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Keeps the same one-second gap before a tap that start keeps before a click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Both events share this time as down time and event time, and their meta state is 0.
        long now = android.os.SystemClock.uptimeMillis();
        // Only DOWN then UP is sent, with no MOVE, so the target sees a tap. The events enter at
        // the decor view and pass through every parent's touch handling, which performClick would
        // bypass.
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            screen.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() * down, 0));
        }
        // A View posts its click to the looper when the UP arrives, so the looper must run before
        // the click's effects exist.
        ShadowLooper.idleMainLooper();
    }

    /** Draws the screen for half a second, as the phone does while a picker rolls. */
    static void drawFrames(Activity page) {
        // The bitmap has the 480x800 size of the default layout.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888));
        // Twenty-five frames of 20 ms make 0.5 s of looper time. A picker's scroll advances in
        // computeScroll, which runs during draw, so drawing lets the value a tap started finish
        // changing.
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            laidOut(page).draw(canvas);
        }
    }

    /** Whether the laid-out view has a size and lies inside the 480x800 screen. */
    public static boolean onScreen(View view) {
        // Needs a prior layout. It passes only if the view and all its ancestors are visible, it
        // has a nonzero size, and it lies wholly inside 480x800. For example, a 100 px tall view
        // at y 750 ends at 850 and fails.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= 480 && at[1] + view.getHeight() <= 800;
    }

    /** The intent as the phone hands it on: through a parcel, so the pages share no extras. */
    static Intent parceled(Intent intent) {
        // Write the intent, rewind, and read a new Intent back. Without setDataPosition(0) the
        // read would begin at the end of the written data.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The extras are rebuilt from the parcel, so objects the sending page still holds are not
        // the ones the receiving page gets.
        return Intent.CREATOR.createFromParcel(parcel);
    }

    /**
     * Clicks right_btn on the most recent Dialog that Robolectric saw. It fails with a
     * NullPointerException if no dialog, or no such button, exists.
     */
    static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.right_btn).performClick();
    }

    /**
     * An empty name is refused at once with a toast, while the page stays open. "Porch" is then
     * saved, and the page finishing is the sign of success. A fresh settings page must read the
     * new name back.
     */
    @Test
    public void renamedDeviceShowsWhenTheSettingsPageOpensAgain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyDevChannelNameActivity.class);
        intent.putExtra("devSN", CAMERA).putExtra("modifynametype", 201).putExtra("devName", "Front Door");
        final ModifyDevChannelNameActivity rename = Robolectric.buildActivity(ModifyDevChannelNameActivity.class, intent).setup().get();
        TextView name = (TextView) rename.findViewById(R.id.common_edit_text_content);
        // Cleared before saving, so the first click checks that an empty name is refused.
        name.setText("");
        rename.findViewById(R.id.title_right).performClick();
        assertEquals(rename.getString(R.string.device_settings_disk_input_device_name), ShadowToast.getTextOfLatestToast());
        name.setText("Porch");
        rename.findViewById(R.id.title_right).performClick();
        waitFor("renamed", rename::isFinishing);
        assertEquals("Porch", text(openSettings(CAMERA), R.id.device_settings_device_name));
    }

    /**
     * The seeded share is listed, cancelled and confirmed. Sharing to oneself and to an unknown
     * account are both refused before the friend is shared with again. Reopening the list shows
     * one entry once more.
     */
    @Test
    public void shareIsListedStoppedAndGivenAgain() throws Exception {
        // the seed shares the camera with friend@example.com
        ShareListActivity list = follow(openSettings(CAMERA), R.id.device_settings_share, ShareListActivity.class);
        final ListView shared = (ListView) list.findViewById(R.id.share_list);
        waitFor("listed", () -> shared.getAdapter().getCount() == 1);
        // Layout is needed before getChildAt returns rows and before tapAt can place its touch.
        laidOut(list);
        View row = shared.getChildAt(0);
        assertEquals("friend@example.com", ((TextView) row.findViewById(R.id.share_list_item_to_account)).getText().toString());
        tapAt(list, row.findViewById(R.id.share_list_item_cancel));
        confirmDialog();
        waitFor("unshared", () -> shared.getAdapter().getCount() == 0);

        final AddShareActivity add = follow(list, R.id.share_list_add, AddShareActivity.class);
        TextView account = (TextView) add.findViewById(R.id.add_share_account);
        account.setText("demo@example.com");
        assertTrue(add.findViewById(R.id.title_right).isShown());
        // The toast is asserted straight after the click with no dialog confirmed, so sharing to
        // one's own account is refused before any dialog or cloud call.
        add.findViewById(R.id.title_right).performClick();
        assertEquals(add.getString(R.string.device_settings_share_not_to_self), ShadowToast.getTextOfLatestToast());
        account.setText("nobody@example.com");
        add.findViewById(R.id.title_right).performClick();
        // An unknown account gets past the first check and the confirm dialog; its refusal comes
        // back later as a toast, hence waitFor.
        confirmDialog();
        waitFor("unknown account refused", () -> add.getString(R.string.device_settings_share_user_not_exist).equals(ShadowToast.getTextOfLatestToast()));
        account.setText("friend@example.com");
        add.findViewById(R.id.title_right).performClick();
        confirmDialog();
        waitFor("shared", add::isFinishing);

        // The list's original intent is reused to build a new list page, which must fetch the
        // shares again.
        ShareListActivity again = Robolectric.buildActivity(ShareListActivity.class, list.getIntent()).setup().get();
        final ListView listed = (ListView) again.findViewById(R.id.share_list);
        waitFor("listed again", () -> listed.getAdapter().getCount() == 1);
    }

    /**
     * A confirmed delete must finish the page and remove both the device and its channels from the
     * local stores.
     */
    @Test
    public void deletedDeviceLeavesTheStore() throws Exception {
        SettingActivity page = openSettings(CAMERA);
        page.findViewById(R.id.device_settings_delete_dev).performClick();
        // This confirmation is a platform AlertDialog, so its positive button is used, unlike the
        // custom right_btn that confirmDialog clicks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("deleted", page::isFinishing);
        assertNull(DeviceManager.instance().getDeviceBySN(CAMERA));
        assertEquals(0, ChannelManager.instance().getChannelsByDSN(CAMERA).size());
    }

    /**
     * The delete is made from a page opened on the hub's channel 0. Only one hub channel may
     * remain, and after the device tab reloads, channel 1 must carry cloud state 2 from the plan
     * answer.
     */
    @Test
    public void hubKeepsItsOtherCameraAndItsPlanAfterTheFirstIsDeleted() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("devSN", HUB).putExtra("channelNum", 0);
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        page.findViewById(R.id.device_settings_delete_dev).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait is on ChannelManager, not on the page finishing, because the hub's other
        // channel must stay.
        waitFor("deleted", () -> ChannelManager.instance().getChannelsByDSN(HUB).size() == 1);
        // the list loads again; the cloud names the camera left by its number, 1
        showDeviceTab();
        waitFor("plan learnt", () -> {
            Channel left = ChannelManager.instance().getChannelByDeviceSNAndNum(HUB, 1);
            return left != null && left.getCloudState() == 2;
        });
    }

    /**
     * The camera is marked online locally first, as the comment says the device list would. After
     * the page settles, a confirmed reboot must raise CloudStore's Restarts count for the camera
     * to 1.
     */
    @Test
    public void rebootIsSentAfterTheConfirmation() throws Exception {
        // as the device list marks it after its status query
        Device device = DeviceManager.instance().getDeviceBySN(CAMERA);
        device.setIsOnline("true");
        DeviceManager.instance().updateDevice(device);
        SettingActivity page = openSettings(CAMERA);
        // settle and then a one-second idle let the page's first answers arrive and clear the gap
        // pages keep between taps.
        settle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.findViewById(R.id.device_settings_reboot_dev).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The latest toast is put in the failure text to show why a reboot never reached the
        // cloud.
        waitFor("restarted, toast " + ShadowToast.getTextOfLatestToast(), () -> com.mm.easy4IpApi.stub.CloudStore.data().getJSONObject("devices").getJSONObject(CAMERA).optInt("Restarts") == 1);
    }

    /**
     * The NVR's channels are replaced with a single one numbered 2. Its row sits at position 0, so
     * the result must carry the channel number 2 and not the row position.
     */
    @Test
    public void pickedChannelReturnsItsNumber() throws Exception {
        ChannelManager.instance().deleteChannelsByDeviceSN(NVR);
        com.mm.android.logic.db.Channel third = new com.mm.android.logic.db.Channel();
        third.setDeviceSN(NVR);
        third.setNum(2);
        third.setName("Garage NVR_03");
        java.util.List<com.mm.android.logic.db.Channel> channels = new java.util.ArrayList<>();
        channels.add(third);
        ChannelManager.instance().addChannels(channels);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelListActivity.class);
        intent.putExtra("devSN", NVR).putExtra("selectchanneltype", 203);
        ChannelListActivity pick = Robolectric.buildActivity(ChannelListActivity.class, intent).setup().get();
        ListView list = (ListView) pick.findViewById(R.id.list);
        // getView builds a fresh row for position 0 and passes it as the clicked view; the id
        // argument is 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The default -1 makes a missing channelNum extra fail, as distinct from a wrong number.
        assertEquals(2, shadowOf(pick).getResultIntent().getIntExtra("channelNum", -1));
    }

    /**
     * The NVR is marked online, and its channel list is laid out. The third row's arrow must be on
     * screen, and tapping that row opens the rename page for result; saving "Side Gate" must
     * rename channel number 2 in ChannelManager.
     */
    @Test
    public void nvrChannelIsRenamedFromItsRowInTheChannelList() throws Exception {
        setOnline(NVR);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelListActivity.class);
        intent.putExtra("devSN", NVR).putExtra("selectchanneltype", 202);
        ChannelListActivity channels = Robolectric.buildActivity(ChannelListActivity.class, intent).setup().get();
        ListView list = (ListView) laidOut(channels).findViewById(R.id.list);
        // each row's arrow stands beside the channel's name, on screen
        assertTrue(onScreen(list.getChildAt(2).findViewById(R.id.channel_item_arrow)));
        tapAt(channels, list.getChildAt(2));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The row tap used startActivityForResult, so the intent is taken from the for-result
        // record rather than getNextStartedActivity.
        final ModifyDevChannelNameActivity rename = Robolectric.buildActivity(ModifyDevChannelNameActivity.class,
                shadowOf(channels).getNextStartedActivityForResult().intent).setup().get();
        ((TextView) rename.findViewById(R.id.common_edit_text_content)).setText("Side Gate");
        rename.findViewById(R.id.title_right).performClick();
        waitFor("renamed, toast " + ShadowToast.getTextOfLatestToast(), rename::isFinishing);
        // Row index 2 and channel number 2 are expected to match here, because the NVR's seeded
        // channels are listed in number order.
        assertEquals("Side Gate", ChannelManager.instance().getChannelByDeviceSNAndNum(NVR, 2).getName());
    }

    /** The device tab, whose list, when it arrives, asks each device's cloud plans. */
    static void showDeviceTab() {
        // A bare FragmentActivity hosts the fragment in the platform content view, since only the
        // fragment's device-list loading is needed.
        android.support.v4.app.FragmentActivity home = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its view exists and its loading has
        // started when the method returns.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DeviceTabFragment()).commitNow();
    }

    /**
     * Once the device tab has loaded cloud plans into ChannelManager, the cloud storage page
     * reached from the NVR's storage page lists four rows. Row 0 shows the "using" text and row 1
     * the "none" text, and a click on row 0 opens the web page whose URL carries the device,
     * channel and state.
     */
    @Test
    public void cloudPlanShowsItsStateAndOpensTheBuyPage() throws Exception {
        // The device tab's list arrives and the channels learn their plans from the cloud.
        showDeviceTab();
        waitFor("plans learnt", () -> ChannelManager.instance().getChannelByDeviceSNAndNum(NVR, 0).getCloudState() == 2);
        // storagePage returns only after the disk and record-plan answers arrived, so the cloud
        // storage row can be clicked.
        CloudStorageActivity cloud = follow(storagePage(NVR), R.id.device_settings_cloud_storage, CloudStorageActivity.class);
        ListView list = (ListView) cloud.findViewById(R.id.device_settings_cloud_storage_list);
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(cloud.getString(R.string.settings_cloud_state_using), ((TextView) row.findViewById(R.id.channel_state_value)).getText().toString());
        // the page says what it lists, and the state stands beside the channel's name, on screen
        assertEquals(cloud.getString(R.string.device_settings_cloud_storage), text(cloud, R.id.title_center));
        // Rows from getView are detached, so this one is measured at 480 px wide with unlimited
        // height and laid out by hand before sizes are compared.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 480, row.getMeasuredHeight());
        View state = row.findViewById(R.id.channel_state_value);
        // The state text must have a width and end inside the 480 px row.
        assertTrue("state off the row", state.getWidth() > 0 && state.getRight() <= 480);
        assertEquals(cloud.getString(R.string.settings_cloud_state_none), ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.channel_state_value)).getText().toString());
        list.performItemClick(row, 0, 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("URL").contains("device=" + NVR + "&channel=0&state=02"));
    }

    /**
     * The page gets the NVR's Device object and an empty disk state as extras. A wrong device
     * password is refused at once with the password-error toast; "admin" leads, after the device
     * answers, to the format-success toast.
     */
    @Test
    public void sdCardIsFormattedOnlyWithTheDevicePassword() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.mm.android.easy4ip.devices.setting.view.DiskVerifyActivity.class);
        intent.putExtra("device", DeviceManager.instance().getDeviceBySN(NVR));
        intent.putExtra("devDiskState", new com.company.NetSDK.NET_DEV_DISKSTATE());
        final Activity page = Robolectric.buildActivity(com.mm.android.easy4ip.devices.setting.view.DiskVerifyActivity.class, intent).setup().get();
        ((TextView) page.findViewById(R.id.device_settings_disk_verify_dev_pwd)).setText("not-it");
        page.findViewById(R.id.title_right).performClick();
        // Checked right after the click, so the wrong password is refused before any request
        // completes.
        assertEquals(page.getString(R.string.add_devices_smartconfig_pwd_error), ShadowToast.getTextOfLatestToast());
        ((TextView) page.findViewById(R.id.device_settings_disk_verify_dev_pwd)).setText("admin");
        page.findViewById(R.id.title_right).performClick();
        waitFor("formatted", () -> page.getString(R.string.device_settings_device_format_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Whatever the initial state, one click must flip the switch, and a freshly opened page must
     * read back the flipped state.
     */
    @Test
    public void breathingLightSwitchIsKeptOnThePaasDevice() throws Exception {
        final SettingActivity page = openSettings(PAAS);
        final View light = page.findViewById(R.id.device_settings_breathing_light_icon);
        settle();
        // Read after settle so the value is the one the device reported and not the layout
        // default.
        boolean before = light.isSelected();
        light.performClick();
        waitFor("switched", () -> light.isSelected() != before);
        final View again = openSettings(PAAS).findViewById(R.id.device_settings_breathing_light_icon);
        waitFor("kept", () -> again.isSelected() != before);
    }

    /** Living Room's local recording schedule, and the day's page that a tap on its Monday row opens. */
    private static Activity mondayPage() throws Exception {
        // The week page starts with only devSN. It gets settled before its first row, Monday, is
        // tapped.
        Intent week = new Intent(RuntimeEnvironment.getApplication(), com.mm.android.easy4ip.devices.setting.view.localvideoplan.LocalVideosPlanActivity.class);
        Activity weekPage = Robolectric.buildActivity(com.mm.android.easy4ip.devices.setting.view.localvideoplan.LocalVideosPlanActivity.class, week.putExtra("devSN", PAAS)).setup().get();
        settle();
        tapAt(weekPage, ((ListView) laidOut(weekPage).findViewById(R.id.local_videos_plan_lv)).getChildAt(0));
        // The day page is built from a parcelled copy of the week page's for-result intent, so the
        // two pages share no plan objects.
        return Robolectric.buildActivity(com.mm.android.easy4ip.devices.setting.view.localvideoplan.VideosPlanSettingActivity.class,
                parceled(shadowOf(weekPage).getNextStartedActivityForResult().intent)).setup().get();
    }

    /**
     * A 08:00 to 23:58 period is built with the time pickers and sent back to Monday's page, then
     * saved. A new week page must read it back from the cloud as Monday's only period and draw its
     * bar.
     */
    @Test
    public void localRecordingScheduleIsSavedAndReadBack() throws Exception {
        final Activity edit = mondayPage();
        tapAt(edit, edit.findViewById(R.id.video_plan_setting_add));
        // The same intent object is kept, because receiveResult below matches the result to this
        // request.
        Intent add = shadowOf(edit).getNextStartedActivityForResult().intent;
        Activity period = Robolectric.buildActivity(com.mm.android.easy4ip.devices.setting.view.localvideoplan.AddModifyVideosPlanActivity.class, parceled(add)).setup().get();
        // the Start row opens its picker under it; eight taps below the hour take 00:00 to 08:00
        tapAt(period, period.findViewById(R.id.start_time_layout));
        View hour = period.findViewById(R.id.from_time_picker).findViewById(android.content.res.Resources.getSystem().getIdentifier("hour", "id", "android"));
        assertTrue(onScreen(hour));
        // Each tap at 0.85 of the hour picker's height lands below its middle and so moves it
        // forward one value. drawFrames after each tap lets that scroll finish before the next.
        for (int i = 0; i < 8; i++) {
            tapAt(period, hour, 0.85f);
            drawFrames(period);
        }
        // the End row's picker takes the Start one's place; a tap above its minute gives 23:58
        tapAt(period, period.findViewById(R.id.end_time_layout));
        View minute = period.findViewById(R.id.to_time_picker).findViewById(android.content.res.Resources.getSystem().getIdentifier("minute", "id", "android"));
        // Opening End must both show the minute picker and hide the Start picker's hour.
        assertTrue(onScreen(minute) && !hour.isShown());
        tapAt(period, minute, 0.15f);
        drawFrames(period);
        assertEquals("Start 08:00 End 23:58", "Start " + text(period, R.id.start_time_from_date) + " End " + text(period, R.id.end_time_to_date));
        // Back hands the period to the day's page, which lists it above Add and offers Save
        tapAt(period, period.findViewById(R.id.title_left));
        // The period page's result code and a parcelled copy of its result intent are handed to
        // the day page, as the system would on return.
        shadowOf(edit).receiveResult(add, shadowOf(period).getResultCode(), parceled(shadowOf(period).getResultIntent()));
        ListView listed = (ListView) laidOut(edit).findViewById(R.id.video_plan_setting_lv);
        assertEquals("08:00 - 23:58", ((TextView) listed.getChildAt(0).findViewById(R.id.time_period)).getText().toString());
        // The new row must be on screen, and the repeat-days list must stay hidden until Repeat is
        // opened.
        assertTrue(onScreen(listed.getChildAt(0)) && !edit.findViewById(R.id.duplicate_days_listview).isShown());
        // Repeat opened and closed with no day changed leaves the new period's Save on
        tapAt(edit, edit.findViewById(R.id.plan_setting_duplicate_rl));
        tapAt(edit, edit.findViewById(R.id.title_left));
        // Closing Repeat with no day changed must leave Save enabled and fold the day list away
        // again.
        assertTrue(edit.findViewById(R.id.title_right).isEnabled() && !edit.findViewById(R.id.duplicate_days_listview).isShown());
        drawFrames(edit); // the new row is drawn before the user reaches Save
        tapAt(edit, edit.findViewById(R.id.title_right));
        waitFor("saved", edit::isFinishing);

        Intent show = new Intent(RuntimeEnvironment.getApplication(), com.mm.android.easy4ip.devices.setting.view.localvideoplan.LocalVideosPlanActivity.class);
        show.putExtra("devSN", PAAS);
        Activity schedule = Robolectric.buildActivity(com.mm.android.easy4ip.devices.setting.view.localvideoplan.LocalVideosPlanActivity.class, show).setup().get();
        final ListView days = (ListView) schedule.findViewById(R.id.local_videos_plan_lv);
        // Monday's row opens its periods as read back from the cloud
        waitFor("read back", () -> {
            days.getAdapter().getView(0, null, days).findViewById(R.id.local_videos_plan_item_rl).performClick();
            Intent day = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            java.util.Map<?, ?> read = (java.util.Map<?, ?>) day.getSerializableExtra("videosPlanData");
            java.util.List<?> periods = (java.util.List<?>) read.get("Monday");
            // The expected text is the slice's toString: weekday, then start and end as four
            // digits with no colon.
            return periods != null && periods.size() == 1 && periods.get(0).toString().equals("Monday 0800 - 2358");
        });
        // the week page shows Monday's periods on a bar beside the day
        assertTrue(onScreen(((ListView) laidOut(schedule).findViewById(R.id.local_videos_plan_lv)).getChildAt(0).findViewById(R.id.time_block_bar)));
    }

    /**
     * Only the Start picker is changed, with one tap above its minute. Both times then read 23:59,
     * and Back must show the end-after-start toast and keep the page open.
     */
    @Test
    public void periodEndingWhenItStartsIsRefused() throws Exception {
        Activity edit = mondayPage();
        tapAt(edit, edit.findViewById(R.id.video_plan_setting_add));
        Activity period = Robolectric.buildActivity(com.mm.android.easy4ip.devices.setting.view.localvideoplan.AddModifyVideosPlanActivity.class,
                parceled(shadowOf(edit).getNextStartedActivityForResult().intent)).setup().get();
        // a tap above the Start picker's minute takes 00:00 to 23:59, the End left as it came
        tapAt(period, period.findViewById(R.id.start_time_layout));
        tapAt(period, period.findViewById(R.id.from_time_picker).findViewById(android.content.res.Resources.getSystem().getIdentifier("minute", "id", "android")), 0.15f);
        drawFrames(period);
        assertEquals("Start 23:59 End 23:59", "Start " + text(period, R.id.start_time_from_date) + " End " + text(period, R.id.end_time_to_date));
        tapAt(period, period.findViewById(R.id.title_left));
        // Back is what checks the times here, so the refusal arrives as a toast rather than a
        // dialog.
        assertEquals(period.getString(R.string.video_plan_setting_endTime_greater_startTime), ShadowToast.getTextOfLatestToast());
        assertFalse(period.isFinishing());
    }

    /**
     * Monday starts with six half-hour periods. The first is deleted from its own page, and Add
     * must then start the period page with click position -1.
     */
    @Test
    public void periodIsAddedAgainAfterOneOfSixIsDeleted() throws Exception {
        java.util.ArrayList<com.mm.android.easy4ip.devices.setting.settingevent.LocalVideosPlanSlice> monday = new java.util.ArrayList<>();
        for (int hour = 0; hour < 6; hour++) {
            // For hour 0 to 5 this gives "0000" to "0030", "0100" to "0130", and so on up to
            // "0500" to "0530".
            monday.add(new com.mm.android.easy4ip.devices.setting.settingevent.LocalVideosPlanSlice("Monday", "0" + hour + "00", "0" + hour + "30"));
        }
        java.util.HashMap<String, Object> plan = new java.util.HashMap<>();
        plan.put("Monday", monday);
        Intent day = new Intent(RuntimeEnvironment.getApplication(), com.mm.android.easy4ip.devices.setting.view.localvideoplan.VideosPlanSettingActivity.class);
        day.putExtra("videosPlanData", plan).putExtra("videosPlanSelectedWeekdayPosition", 0).putExtra("devSN", PAAS);
        // The day page is built directly from a parcelled intent carrying the plan map, Monday's
        // weekday position 0 and the PAAS serial.
        Activity edit = Robolectric.buildActivity(com.mm.android.easy4ip.devices.setting.view.localvideoplan.VideosPlanSettingActivity.class, parceled(day)).setup().get();
        // the first period's page deletes it, and Add then opens the period page for a new one
        tapAt(edit, ((ListView) laidOut(edit).findViewById(R.id.video_plan_setting_lv)).getChildAt(0));
        Intent first = shadowOf(edit).getNextStartedActivityForResult().intent;
        Activity period = Robolectric.buildActivity(com.mm.android.easy4ip.devices.setting.view.localvideoplan.AddModifyVideosPlanActivity.class, parceled(first)).setup().get();
        tapAt(period, period.findViewById(R.id.plan_setting_delete));
        // The delete's result goes back to the day page, matched to the request for the first row.
        shadowOf(edit).receiveResult(first, shadowOf(period).getResultCode(), parceled(shadowOf(period).getResultIntent()));
        tapAt(edit, edit.findViewById(R.id.video_plan_setting_add));
        // The default 0 would be the first period's position, so only an explicit -1 passes, which
        // marks the Add as a new period.
        assertEquals(-1, shadowOf(edit).getNextStartedActivityForResult().intent.getIntExtra("videosPlanSelectedWeekdayClickPosition", 0));
    }

    /**
     * The camera is turned into a PAAS device. On a 320-wide layout, the motion switch must end at
     * the screen's right edge and start above the bottom of its label, so both share a row. A tap
     * at that place must flip it.
     */
    @Test
    public void motionAlarmMessagesAreSwitchedPerChannel() throws Exception {
        setPlatform(CAMERA, 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.mm.android.easy4ip.devices.setting.view.AlarmMessageSwitchActivity.class);
        intent.putExtra("devSN", CAMERA);
        final Activity page = Robolectric.buildActivity(com.mm.android.easy4ip.devices.setting.view.AlarmMessageSwitchActivity.class, intent).setup().get();
        settle();
        final View motion = page.findViewById(R.id.device_settings_alarm_message_motion_detecion);
        final boolean before = motion.isSelected();
        // the switch stands on its label's row, at its right end
        View label = page.findViewById(R.id.device_settings_alarm_message_motion_text);
        // `at` holds the switch's window position and `text` the label's, each as x then y.
        int[] at = new int[2], text = new int[2];
        laidOut(page, 320);
        motion.getLocationInWindow(at);
        label.getLocationInWindow(text);
        // For example, a switch 60 px wide must sit at x 260 to end at 320, and its top must lie
        // above the label's top plus the label's height.
        assertTrue(at[0] + "," + at[1], at[0] + motion.getWidth() == 320 && at[1] < text[1] + label.getHeight());
        tapAt(page, motion, 320);
        waitFor("switched, toast " + ShadowToast.getTextOfLatestToast(), () -> motion.isSelected() != before);
    }
    /**
     * The camera's alarm page is opened through the settings row and left unchanged. After it
     * settles, it must lay out exactly one local alarm input named "Alarm input1".
     */
    @Test
    public void cameraAlarmInputIsListedOnTheFirstOpening() throws Exception {
        Activity alarms = follow(openSettings(CAMERA), R.id.device_settings_alarm_message, com.mm.android.easy4ip.devices.setting.view.AlarmMessageSwitchActivity.class);
        settle();
        ListView inputs = (ListView) laidOut(alarms).findViewById(R.id.device_settings_alarm_messgae_alarmlocal_list);
        // getChildCount counts laid-out rows, which is why laidOut runs first.
        assertEquals(1, inputs.getChildCount());
        assertEquals("Alarm input1", ((TextView) inputs.getChildAt(0).findViewById(R.id.alarm_local_item_name)).getText().toString());
    }

    /**
     * Marks the device online only in the local DeviceManager.
     */
    static void setOnline(String sn) throws Exception {
        // A device list reload empties the table for a moment.
        waitFor(sn, () -> DeviceManager.instance().getDeviceBySN(sn) != null);
        // The record is fetched again after the wait, so the update works on the device that now
        // exists.
        Device device = DeviceManager.instance().getDeviceBySN(sn);
        device.setIsOnline("true");
        DeviceManager.instance().updateDevice(device);
    }

    /**
     * From the launcher, the phone on HomeNet: me tab, my devices, the offline 4A01234OFF00007 (its
     * Wi-Fi OldRouter is gone), its Wi-Fi row; the sound wave puts it on HomeNet, a wrong device
     * password is refused, the right one brings it back online.
     */
    @Test
    public void offlineCameraRedoesItsWifiBySoundAndComesBackOnline() throws Exception {
        final String sn = "4A01234OFF00007";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        new com.mm.android.easy4ip.devices.adddevices.helper.WifiHelper(RuntimeEnvironment.getApplication()).connectWifi("HomeNet", "homepass1");
        SettingActivity settings = settingsFromLauncher(sn);
        // start is used instead of follow so the controller stays available for destroy at the
        // end.
        org.robolectric.android.controller.ActivityController<com.mm.android.easy4ip.devices.setting.view.OfflineWifiConfigActivity> page =
                start(settings, R.id.device_settings_wifi_info, com.mm.android.easy4ip.devices.setting.view.OfflineWifiConfigActivity.class);
        final com.mm.android.easy4ip.devices.setting.view.OfflineWifiConfigActivity offline = page.get();
        waitFor("guide", () -> guide(offline) instanceof com.mm.android.easy4ip.devices.adddevices.WifiGuideFragment);
        // The fragment is looked up again for every field, because the setup container swaps
        // fragments between steps.
        AccountScreensTest.tap(guide(offline).getView().findViewById(R.id.add_device_wifi_next));
        ((TextView) guide(offline).getView().findViewById(R.id.add_device_wifi_pwd)).setText("homepass1");
        AccountScreensTest.tap(guide(offline).getView().findViewById(R.id.add_device_wifi_next));
        waitFor("password asked", () -> guide(offline) instanceof com.mm.android.easy4ip.devices.adddevices.DeviceEditFragment);
        ((TextView) guide(offline).getView().findViewById(R.id.add_device_edit_password)).setText("not-it");
        AccountScreensTest.tap(guide(offline).getView().findViewById(R.id.add_device_edit_next));
        // The wrong password is refused with the login error string.
        waitFor("wrong password refused", () -> offline.getString(R.string.login_user_or_pwd_error).equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) guide(offline).getView().findViewById(R.id.add_device_edit_password)).setText("admin");
        AccountScreensTest.tap(guide(offline).getView().findViewById(R.id.add_device_edit_next));
        // The right password ends the flow on MainActivity.
        AccountScreensTest.awaitStarted(com.mm.android.easy4ip.MainActivity.class);
        // The home screen reloads the device list, which empties the table for a moment.
        waitFor("back online", () -> DeviceManager.instance().getDeviceBySN(sn) != null && "true".equals(DeviceManager.instance().getDeviceBySN(sn).getIsOnline()));
        // 1 is the value the cloud record must hold once the camera is back, read from CloudStore
        // directly.
        assertEquals(1, com.mm.easy4IpApi.stub.CloudStore.data().getJSONObject("devices").getJSONObject(sn).getInt("On-Off-Line"));
        page.destroy(); // the page hands back the add-device helper it set up
    }

    /**
     * Returns whichever fragment sits in the add_device_setup container, or null before one is
     * added; instanceof on null is false, so the waits above stay false until the right step
     * shows.
     */
    private static android.support.v4.app.Fragment guide(android.support.v4.app.FragmentActivity page) {
        return page.getSupportFragmentManager().findFragmentById(R.id.add_device_setup);
    }

    /** Living Room's Wi-Fi page lists the networks its camera sees; the one picked is the one the camera joins. */
    @Test
    public void paasCameraJoinsAnotherWifiWithItsKey() throws Exception {
        // After being marked online, the camera's Wi-Fi list must show three networks with HomeNet
        // as current. A wrong key for HomeNet-5G closes the key page. The right one returns
        // RESULT_OK, and a new Wi-Fi page plus the SDK camera must then name HomeNet-5G.
        setOnline(PAAS);
        SettingActivity page = openSettings(PAAS);
        com.mm.android.easy4ip.devices.setting.view.DevWifiListActivity wifi = follow(page, R.id.device_settings_wifi_info, com.mm.android.easy4ip.devices.setting.view.DevWifiListActivity.class);
        final ListView list = (ListView) wifi.findViewById(R.id.device_settings_wifi_list);
        waitFor("listed", () -> list.getAdapter().getCount() == 3);
        assertEquals("HomeNet", text(wifi, R.id.device_settings_wifi_connected_ssid));
        int other = 0;
        while (!"HomeNet-5G".equals(((TextView) list.getAdapter().getView(other, null, list).findViewById(R.id.device_wifi_item_ssid)).getText().toString())) other++;
        list.performItemClick(list.getAdapter().getView(other, null, list), other, 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final Activity pwd = Robolectric.buildActivity(com.mm.android.easy4ip.devices.setting.view.DevWifiPwdActivity.class, next).setup().get();
        ((TextView) pwd.findViewById(R.id.device_settings_wifi_pwd)).setText("not-it");
        pwd.findViewById(R.id.title_right).performClick();
        // The wrong key is shown as refused by the page finishing.
        waitFor("wrong key refused", pwd::isFinishing);
        // The same started intent builds a second key page, as a second pick of the network would.
        final Activity pwd2 = Robolectric.buildActivity(com.mm.android.easy4ip.devices.setting.view.DevWifiPwdActivity.class, next).setup().get();
        ((TextView) pwd2.findViewById(R.id.device_settings_wifi_pwd)).setText("homepass5");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        pwd2.findViewById(R.id.title_right).performClick();
        waitFor("joined", () -> shadowOf(pwd2).getResultCode() == Activity.RESULT_OK);
        com.mm.android.easy4ip.devices.setting.view.DevWifiListActivity again = follow(openSettings(PAAS), R.id.device_settings_wifi_info, com.mm.android.easy4ip.devices.setting.view.DevWifiListActivity.class);
        waitFor("current", () -> "HomeNet-5G".equals(text(again, R.id.device_settings_wifi_connected_ssid)));
        assertEquals("HomeNet-5G", com.company.NetSDK.Camera.of(PAAS).network());
    }
    /**
     * Changes the camera's password with type 0.
     */
    static Activity changePassword(String oldPwd, String newPwd) {
        return changePassword(CAMERA, 0, oldPwd, newPwd);
    }

    /**
     * Fills old, new and confirm, waits out the one-second tap gap, saves and confirms the dialog.
     * It returns without waiting, so callers wait for the page to finish or for its result text.
     */
    static Activity changePassword(String sn, int type, String oldPwd, String newPwd) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.mm.android.easy4ip.devices.setting.view.ModifyDevPwdActivity.class);
        intent.putExtra("devSN", sn).putExtra("modifyPasswordType", type);
        Activity page = Robolectric.buildActivity(com.mm.android.easy4ip.devices.setting.view.ModifyDevPwdActivity.class, intent).setup().get();
        ((TextView) page.findViewById(R.id.device_password_edit_old)).setText(oldPwd);
        ((TextView) page.findViewById(R.id.device_password_edit_new)).setText(newPwd);
        ((TextView) page.findViewById(R.id.device_password_edit_confirm)).setText(newPwd);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.findViewById(R.id.title_right).performClick();
        confirmDialog();
        return page;
    }

    /**
     * After "admin" becomes "Abcd1234", a second change that still gives "admin" must show the
     * failure text and keep the page open. On a 320-wide layout, whichever mark is shown must sit
     * left of the message in the same parent.
     */
    @Test
    public void devicePasswordChangesAndTheOldOneIsRefusedAfter() throws Exception {
        setPlatform(CAMERA, 2);
        final Activity changed = changePassword("admin", "Abcd1234");
        waitFor("changed", changed::isFinishing);
        final Activity again = changePassword("admin", "Wxyz9876");
        waitFor("old refused", () -> again.getString(R.string.common_pwd_mofify_failed).equals(text(again, R.id.device_password_save_result)));
        assertFalse(again.isFinishing());
        // its Failed or Warning mark stands in the message's row, at its left, on a 320 dp screen
        laidOut(again, 320);
        View fail = again.findViewById(R.id.device_password_fail_btn), message = again.findViewById(R.id.device_password_save_result);
        // Either mark is accepted: the fail mark if shown, otherwise the warning mark.
        View mark = fail.isShown() ? fail : again.findViewById(R.id.device_password_warn_btn);
        // Same parent and the mark's right edge at or before the message's left edge mean the mark
        // stands at the message's left in its row.
        assertTrue(mark.isShown() && mark.getWidth() > 0 && mark.getParent() == message.getParent() && mark.getRight() <= message.getLeft());
    }

    /**
     * New and confirm are typed before old, and no password type extra is given. Save must still
     * be enabled once the last field is filled, and the change must succeed.
     */
    @Test
    public void devicePasswordChangesWhenTheOldOneIsTypedLast() throws Exception {
        setPlatform(CAMERA, 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.mm.android.easy4ip.devices.setting.view.ModifyDevPwdActivity.class);
        final Activity page = Robolectric.buildActivity(com.mm.android.easy4ip.devices.setting.view.ModifyDevPwdActivity.class, intent.putExtra("devSN", CAMERA)).setup().get();
        ((TextView) page.findViewById(R.id.device_password_edit_new)).setText("Abcd1234");
        ((TextView) page.findViewById(R.id.device_password_edit_confirm)).setText("Abcd1234");
        ((TextView) page.findViewById(R.id.device_password_edit_old)).setText("admin");
        assertTrue("save offered", page.findViewById(R.id.title_right).isEnabled());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.findViewById(R.id.title_right).performClick();
        confirmDialog();
        waitFor("changed", page::isFinishing);
    }
    /**
     * Opens the motion-region page on the camera and returns only its area view; the page stays
     * reachable through the view.
     */
    static com.mm.android.easy4ip.share.views.motionareaview.MotionAreaView motionArea() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.mm.android.easy4ip.devices.setting.view.SectionConfigActivity.class);
        intent.putExtra("devSN", CAMERA);
        Activity page = Robolectric.buildActivity(com.mm.android.easy4ip.devices.setting.view.SectionConfigActivity.class, intent).setup().get();
        return (com.mm.android.easy4ip.share.views.motionareaview.MotionAreaView) page.findViewById(R.id.motion_areaView);
    }

    /**
     * The grid must read 18 rows. Two cells are set, row 0 column 21 and row 17 column 0, and
     * saved. A new page must read both back, with column 20 of row 0 still 0, so only the chosen
     * cells changed.
     */
    @Test
    public void motionRegionIsSavedAndDrawnAgain() throws Exception {
        setPlatform(CAMERA, 2);
        final com.mm.android.easy4ip.share.views.motionareaview.MotionAreaView area = motionArea();
        waitFor("drawn", () -> area.getAreas().length == 18);
        byte[][] cells = area.getAreas();
        cells[0][21] = 1;
        cells[17][0] = 1;
        // setAreas is called with the edited array, so the view takes the change even if getAreas
        // returned a copy.
        area.setAreas(cells);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((View) area.getParent()).getRootView().findViewById(R.id.motion_edit).performClick();
        waitFor("saved", () -> area.getContext().getString(R.string.common_msg_save_cfg_success).equals(ShadowToast.getTextOfLatestToast()));
        final com.mm.android.easy4ip.share.views.motionareaview.MotionAreaView again = motionArea();
        waitFor("drawn again", () -> again.getAreas().length == 18 && again.getAreas()[0][21] == 1 && again.getAreas()[17][0] == 1 && again.getAreas()[0][20] == 0);
    }
    /**
     * Opens the camera's time-zone page, without waiting for the device's answer.
     */
    static Activity timeZonePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.mm.android.easy4ip.devices.setting.view.TimeZoneConfigActivity.class);
        intent.putExtra("devSN", CAMERA);
        return Robolectric.buildActivity(com.mm.android.easy4ip.devices.setting.view.TimeZoneConfigActivity.class, intent).setup().get();
    }

    /**
     * A zone other than the current one is picked, summer time is turned on, and its end is moved
     * back to 10-25 00:00; then the page saves. A new page must read back the chosen zone, the
     * switch on, start 03-01 00:00 and end 10-25 00:00.
     */
    @Test
    public void timeZoneAndSummerTimeAreSavedAndShownAgain() throws Exception {
        final Activity page = timeZonePage();
        // The UTC text starting with "(" is the sign that the device's zone has been read.
        waitFor("read", () -> text(page, R.id.device_settings_timezone_utc).startsWith("("));
        assertFalse(page.findViewById(R.id.summer_time_switch).isSelected());
        String before = text(page, R.id.device_settings_timezone_utc);
        tapAt(page, page.findViewById(R.id.device_settings_time_zone));
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        Activity zones = Robolectric.buildActivity(com.mm.android.easy4ip.devices.setting.view.SelectTimeZoneActivity.class, pick).setup().get();
        ListView list = (ListView) laidOut(zones).findViewById(R.id.time_zone_list);
        // the current zone's row, shown first, carries its mark on screen
        assertTrue(onScreen(list.getChildAt(0).findViewById(R.id.time_zone_select)));
        // Row 9 is taken only to get a zone other than the current one, which the next assertion
        // checks.
        list.performItemClick(list.getAdapter().getView(9, null, list), 9, 0);
        // RESULT_OK is passed explicitly, with the zone page's result intent as the data.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, shadowOf(zones).getResultIntent());
        String chosen = text(page, R.id.device_settings_timezone_utc);
        assertFalse(before.equals(chosen));
        page.findViewById(R.id.summer_time_switch).performClick();
        tapAt(page, page.findViewById(R.id.summer_time_select));
        Intent dates = shadowOf(page).getNextStartedActivityForResult().intent;
        Activity summer = Robolectric.buildActivity(com.mm.android.easy4ip.devices.setting.view.SummerTimeActivity.class, dates).setup().get();
        // the End row opens its pickers; seven taps above the day take 11-01 back to 10-25
        tapAt(summer, summer.findViewById(R.id.summer_time_to_layout));
        // The day field of the date picker is found by the platform's "day" id.
        View day = summer.findViewById(R.id.to_date_picker).findViewById(android.content.res.Resources.getSystem().getIdentifier("day", "id", "android"));
        assertTrue(onScreen(day) && onScreen(summer.findViewById(R.id.to_time_picker)));
        for (int i = 0; i < 7; i++) {
            tapAt(summer, day, 0.15f);
            drawFrames(summer);
        }
        // The time part stays 00:00, as only the day picker was touched.
        assertEquals("10-25 00:00", text(summer, R.id.summer_time_to_date));
        tapAt(summer, summer.findViewById(R.id.title_left));
        shadowOf(page).receiveResult(dates, Activity.RESULT_OK, shadowOf(summer).getResultIntent());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.findViewById(R.id.title_right).performClick();
        waitFor("saved", page::isFinishing);
        final Activity again = timeZonePage();
        waitFor("read again", () -> chosen.equals(text(again, R.id.device_settings_timezone_utc)));
        assertTrue(again.findViewById(R.id.summer_time_switch).isSelected());
        assertEquals("03-01 00:00", text(again, R.id.date_time_from));
        assertEquals("10-25 00:00", text(again, R.id.date_time_to));
    }
    /**
     * Opens the device's storage page and returns once the free size ends in "GB" and the
     * record-plan text is nonempty, that is, once the disk and plan answers have arrived.
     */
    static Activity storagePage(String sn) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.mm.android.easy4ip.devices.setting.view.StoreStatusActivity.class);
        intent.putExtra("devSN", sn);
        final Activity page = Robolectric.buildActivity(com.mm.android.easy4ip.devices.setting.view.StoreStatusActivity.class, intent).setup().get();
        waitFor("disk read, toast " + ShadowToast.getTextOfLatestToast(), () -> text(page, R.id.device_setting_disk_free).endsWith("GB")
                && text(page, R.id.device_settings_device_record_plan_state).length() > 0);
        return page;
    }

    /**
     * The device-storage row must unfold the recording switch and remain visible, with the
     * switch's label on screen. One click must flip the switch, and a fresh storage page must show
     * the flipped value.
     */
    @Test
    public void storageStatusShowsAndLocalRecordingIsSwitched() throws Exception {
        final Activity page = storagePage(NVR);
        final View recording = page.findViewById(R.id.device_settings_device_storage_cb);
        final boolean before = recording.isSelected();
        // the device-storage row unfolds the panel that holds the switch, and stays to fold it again
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.findViewById(R.id.device_settings_device_storage).performClick();
        assertTrue(recording.isShown() && page.findViewById(R.id.device_settings_device_storage).isShown());
        laidOut(page);
        // The label is taken as the first child of the switch's parent.
        assertTrue("Recording label", onScreen(((android.view.ViewGroup) recording.getParent()).getChildAt(0)));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        recording.performClick();
        waitFor("switched", () -> recording.isSelected() != before);
        // storagePage waits for the disk read, so the switch shows the stored value here.
        assertEquals(!before, storagePage(NVR).findViewById(R.id.device_settings_device_storage_cb).isSelected());
    }
    /** Living Room's storage page shows its camera's card, which Format empties. */
    @Test
    public void paasCameraStorageShowsItsCardAndRecordPlanAndFormatEmptiesIt() throws Exception {
        final Activity page = storagePage(PAAS);
        assertEquals(page.getString(R.string.device_setting_cloud_on), text(page, R.id.device_settings_device_record_plan_state));
        // The cast binds before the shift, so megabytes turn into bytes as a long. For example,
        // 4096 MB << 20 is 4294967296, which an int could not hold.
        String used = com.mm.android.common.utility.MathUtils.getSizeGB((long) com.company.NetSDK.Camera.of(PAAS).usedMB() << 20) + "GB";
        // A used size of 0.00GB would make the later check after formatting prove nothing.
        assertFalse(used.equals("0.00GB"));
        assertEquals(used, text(page, R.id.device_setting_disk_used));
        tapAt(page, page.findViewById(R.id.device_settings_format_disk));
        waitFor("formatted", () -> page.getString(R.string.device_settings_device_formated).equals(ShadowToast.getTextOfLatestToast()));
        Activity again = storagePage(PAAS);
        assertEquals("0.00GB", text(again, R.id.device_setting_disk_used));
        assertEquals("32.00GB", text(again, R.id.device_setting_disk_free));
    }
    /**
     * From the launcher: my devices, Living Room, its storage page. Format, tapped while the camera
     * is off the cloud, fails; tapped again on the same page once it is back, it empties the card.
     */
    @Test
    public void paasFormatThatFailedOnceFormatsWhenTappedAgain() throws Exception {
        SettingActivity settings = settingsFromLauncher(PAAS);
        final Activity page = follow(settings, R.id.device_settings_storage_state, com.mm.android.easy4ip.devices.setting.view.StoreStatusActivity.class);
        final View format = page.findViewById(R.id.device_settings_format_disk);
        waitFor("disk read, toast " + ShadowToast.getTextOfLatestToast(), () -> text(page, R.id.device_setting_disk_free).endsWith("GB")
                && text(page, R.id.device_settings_device_record_plan_state).length() > 0);
        com.mm.easy4IpApi.stub.CloudStore.setOnline(PAAS, false);
        tapAt(page, format);
        waitFor("format failed", () -> page.getString(R.string.device_settings_device_format_error).equals(ShadowToast.getTextOfLatestToast()));
        com.mm.easy4IpApi.stub.CloudStore.setOnline(PAAS, true);
        tapAt(page, format);
        // format.isEnabled is required too, so the failed first attempt has not left the button
        // disabled.
        waitFor("formatted", () -> page.getString(R.string.device_settings_device_formated).equals(ShadowToast.getTextOfLatestToast()) && format.isEnabled());
        assertEquals(0, com.company.NetSDK.Camera.of(PAAS).usedMB());
    }
    /**
     * The PAAS upgrade page must name the offered firmware. After a confirmed upgrade, the
     * progress texts must include download 50%, the page must end on success showing the new
     * current version, and CloudStore's DevVer must become that version.
     */
    @Test
    public void firmwareUpgradeShowsItsProgressToTheEnd() throws Exception {
        SettingActivity page = openSettings(PAAS);
        settle();
        final Activity upgrade = follow(page, R.id.device_settings_cloud_upgrade, com.mm.android.easy4ip.devices.setting.view.CloudUpgradeActivity.class);
        assertEquals("2.440.0000000.2.R", text(upgrade, R.id.latest_version));
        upgrade.findViewById(R.id.upgrade).performClick();
        confirmDialog();
        final java.util.Set<String> shown = new java.util.HashSet<>();
        // progress is asked for every 2 s of real time
        for (int i = 0; i < 200 && !upgrade.getString(R.string.device_settings_cloud_upgrade_success).equals(text(upgrade, R.id.upgrade_msg)); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Every distinct progress text seen is kept, so a short-lived 50% step is still
            // caught.
            shown.add(text(upgrade, R.id.progress_text));
            Thread.sleep(100);
        }
        assertEquals("toast " + ShadowToast.getTextOfLatestToast(), upgrade.getString(R.string.device_settings_cloud_upgrade_success), text(upgrade, R.id.upgrade_msg));
        assertTrue(shown.toString(), shown.contains(upgrade.getString(R.string.device_settings_cloud_upgrade_download) + "50%"));
        assertEquals("2.440.0000000.2.R", text(upgrade, R.id.current_version));
        // the app stops asking at "upgrading 100"; the camera finishes by itself and the cloud knows its new version
        waitFor("new version in the cloud", () -> "2.440.0000000.2.R".equals(com.mm.easy4IpApi.stub.CloudStore.data()
                .getJSONObject("devices").getJSONObject(PAAS).getString("DevVer")));
    }
    /**
     * The first change, from the serial to Cloud1234, succeeds. Giving the serial again must be
     * refused with the old-password error. A change from Cloud1234 must then succeed.
     */
    @Test
    public void cloudStoragePasswordChangesAndTheOldOneIsRefusedAfter() throws Exception {
        // with no key set yet the serial number stands for it
        final Activity changed = changePassword(NVR, 1, NVR, "Cloud1234");
        waitFor("changed", changed::isFinishing);
        final Activity again = changePassword(NVR, 1, NVR, "Cloud5678");
        waitFor("old refused", () -> again.getString(R.string.device_settings_cloud_oldpwd_error).equals(text(again, R.id.device_password_save_wrong)));
        // changePassword runs once, when the method reference is made, and waitFor then polls
        // isFinishing on the page it returned.
        waitFor("changed again", changePassword(NVR, 1, "Cloud1234", "Cloud5678")::isFinishing);
    }
    /**
     * The camera is made a PAAS device and marked online. After the page settles and the tap gap
     * passes, one click must flip the image-flip switch, and a new settings page must read the
     * flipped state back.
     */
    @Test
    public void imageFlipIsKeptOnThePaasCamera() throws Exception {
        setPlatform(CAMERA, 2);
        setOnline(CAMERA);
        final SettingActivity page = openSettings(CAMERA);
        final View flip = page.findViewById(R.id.device_settings_video_flip_icon);
        settle();
        final boolean before = flip.isSelected();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        flip.performClick();
        waitFor("flipped, toast " + ShadowToast.getTextOfLatestToast(), () -> flip.isSelected() != before);
        final View again = openSettings(CAMERA).findViewById(R.id.device_settings_video_flip_icon);
        waitFor("kept", () -> again.isSelected() != before);
    }
    /**
     * The online NVR's alarm-channel page must turn on its first local input with a tap. The
     * settings page's flip row must then open VideoFlipActivity, where a tap must turn on the
     * second channel's flip.
     */
    @Test
    public void nvrAlarmInputsAndChannelFlipsSwitchByATap() throws Exception {
        setOnline(NVR);
        SettingActivity settings = openSettings(NVR);
        settle();
        final Activity alarms = follow(settings, R.id.device_settings_alarm_message, com.mm.android.easy4ip.devices.setting.view.AlarmMessageChannelsActivity.class);
        settle();
        final ListView inputs = (ListView) laidOut(alarms).findViewById(R.id.device_settings_alarm_messgae_alarmlocal_list);
        tapAt(alarms, inputs.getChildAt(0).findViewById(R.id.alarm_local_item_switch));
        // getDecorView always gives the window's decor, so the laidOut check is true; calling it
        // lays the list out again on each pass, so getChildAt reads rows rebuilt after the answer.
        waitFor("input switched", () -> laidOut(alarms) != null && inputs.getChildAt(0).findViewById(R.id.alarm_local_item_switch).isSelected());

        settings.findViewById(R.id.device_settings_video_flip_layout).performClick();
        // The flip page's intent is taken from AccountScreensTest.awaitStarted, which returns the
        // started intent for that class.
        final Activity flips = Robolectric.buildActivity(com.mm.android.easy4ip.devices.setting.view.VideoFlipActivity.class,
                AccountScreensTest.awaitStarted(com.mm.android.easy4ip.devices.setting.view.VideoFlipActivity.class)).setup().get();
        final ListView channels = (ListView) laidOut(flips).findViewById(R.id.device_settings_video_flip_list);
        tapAt(flips, channels.getChildAt(1).findViewById(R.id.device_settings_video_flip_icon));
        waitFor("channel flipped", () -> laidOut(flips) != null && channels.getChildAt(1).findViewById(R.id.device_settings_video_flip_icon).isSelected());
    }
    /**
     * A second login, on top of the one in the Before method, brings in the door account's
     * devices. The doorbell's storage page must show the stored video mode, hide the Recording
     * label, and switch to pictures with one click, with video then off and the cloud's storage
     * config naming picture.
     */
    @Test
    public void cloudRecordingModeIsReadAndSetOnTheDoorbell() throws Exception {
        logIn("door@example.com");
        waitFor("doorbell", () -> DeviceManager.instance().getDeviceBySN(DOOR) != null);
        final Activity page = storagePage(DOOR);
        // the mode the cloud keeps, read back after the card answered
        waitFor("stored mode read", () -> page.findViewById(R.id.video_storage_switch).isSelected());
        // the unfolded panel has no Recording row: its label goes with the switch the page hides
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.findViewById(R.id.device_settings_device_storage).performClick();
        View recording = page.findViewById(R.id.device_settings_device_storage_cb);
        laidOut(page);
        assertTrue(onScreen(page.findViewById(R.id.device_setting_disk_free)));
        // The label is found the same way as in the NVR storage test, and here it must not be on
        // screen.
        assertFalse(onScreen(((android.view.ViewGroup) recording.getParent()).getChildAt(0)));
        final View pictures = page.findViewById(R.id.image_storage_switch);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        pictures.performClick();
        waitFor("set, toast " + ShadowToast.getTextOfLatestToast(), pictures::isSelected);
        assertFalse(page.findViewById(R.id.video_storage_switch).isSelected());
        // The stored config is read from CloudStore's devices, Config, storage path and passed in
        // as the failure message.
        String stored = com.mm.easy4IpApi.stub.CloudStore.data().getJSONObject("devices").getJSONObject(DOOR).getJSONObject("Config").getJSONObject("storage").toString();
        assertTrue(stored, stored.contains("picture"));
    }
    /**
     * Opens the cover page for the camera.
     */
    static Activity coverPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.mm.android.easy4ip.devices.setting.view.CoverSettingActivity.class);
        intent.putExtra("devSN", CAMERA);
        return Robolectric.buildActivity(com.mm.android.easy4ip.devices.setting.view.CoverSettingActivity.class, intent).setup().get();
    }

    /**
     * With a cover path already set locally, choosing the custom cover must finish the page, store
     * DEV_PHOTO_MODE for the camera, and show the custom mark on a new cover page.
     */
    @Test
    public void savedPictureBecomesTheCover() throws Exception {
        // a picture uploaded before as the camera's cover
        Device camera = DeviceManager.instance().getDeviceBySN(CAMERA);
        camera.setDevCoverPath("https://127.0.0.1/cover/" + CAMERA + ".jpg");
        DeviceManager.instance().updateDevice(camera);
        final Activity page = coverPage();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.findViewById(R.id.cover_custom_layout).performClick();
        waitFor("set, toast " + ShadowToast.getTextOfLatestToast(), page::isFinishing);
        assertEquals(com.mm.android.easy4ip.share.AppConstant.DEV_PHOTO_MODE, DeviceManager.instance().getDeviceBySN(CAMERA).getDevCoverMode());
        assertEquals(View.VISIBLE, coverPage().findViewById(R.id.cover_custom_select).getVisibility());
    }
    /**
     * Storage is granted and mounted. The pick is answered with an 8x8 PNG in the cache, and the
     * crop with a 16x9 JPEG written where the crop intent asked. The page must then upload,
     * finish, set photo mode and store an ImageUrl naming the device, and a fresh device list must
     * keep that mode and path.
     */
    @Test
    public void albumPictureIsCroppedUploadedAndBecomesTheCover() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        final Activity page = coverPage();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.findViewById(R.id.device_settings_cover_photo).performClick();
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        java.io.File picked = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "garden.png");
        try (java.io.FileOutputStream png = new java.io.FileOutputStream(picked)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        }
        // The pick result is a file Uri to the written PNG, as a gallery would return it.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        Intent crop = shadowOf(page).getNextStartedActivity();
        // The crop is started as a plain intent with the crop action, checked before answering.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The output Uri comes from the page's crop intent, so the test writes the cropped JPEG
        // exactly where the page will read it.
        android.net.Uri out = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        new java.io.File(out.getPath()).getParentFile().mkdirs(); // made at login when storage is mounted
        try (java.io.FileOutputStream cropped = new java.io.FileOutputStream(out.getPath())) {
            android.graphics.Bitmap.createBitmap(16, 9, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, cropped);
        }
        // The crop answer carries no data; the page reads the picture from its own output path.
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, null);
        waitFor("uploaded, toast " + ShadowToast.getTextOfLatestToast(), page::isFinishing);
        assertEquals(com.mm.android.easy4ip.share.AppConstant.DEV_PHOTO_MODE, DeviceManager.instance().getDeviceBySN(CAMERA).getDevCoverMode());
        String cover = com.mm.easy4IpApi.stub.CloudStore.data().getJSONObject("devices").getJSONObject(CAMERA).getString("ImageUrl");
        assertTrue(cover, cover.contains("device-" + CAMERA));
        // the device list, refreshed, keeps showing the picture
        new DeviceModel().fetchDataFromNet(0, 20);
        settle();
        assertEquals(com.mm.android.easy4ip.share.AppConstant.DEV_PHOTO_MODE, DeviceManager.instance().getDeviceBySN(CAMERA).getDevCoverMode());
        assertEquals(cover, DeviceManager.instance().getDeviceBySN(CAMERA).getDevCoverPath());
    }

    /**
     * Opens the PIR motion page on the camera and settles so its first answers arrive.
     */
    static Activity pirPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.mm.android.easy4ip.devices.setting.view.VTOMotionActivity.class);
        intent.putExtra("devSN", CAMERA);
        Activity page = Robolectric.buildActivity(com.mm.android.easy4ip.devices.setting.view.VTOMotionActivity.class, intent).setup().get();
        settle();
        return page;
    }

    /**
     * The camera is made a PAAS device. Only zone 2 of 0 to 5 is turned on and the range set to
     * 60, then saved. A new page must read zone 2 on, zone 1 off and range 60.
     */
    @Test
    public void doorbellPirZonesAndRadiusAreKept() throws Exception {
        setPlatform(CAMERA, 2);
        final Activity page = pirPage();
        com.mm.android.easy4ip.share.views.VTOMotionView zones = (com.mm.android.easy4ip.share.views.VTOMotionView) page.findViewById(R.id.motion_view);
        // The view's states are cloned and edited, then handed back through setStates.
        android.util.SparseArray<Boolean> on = zones.getStates().clone();
        for (int i = 0; i < 6; i++) on.put(i, i == 2);
        zones.setStates(on);
        ((android.widget.SeekBar) page.findViewById(R.id.motion_range)).setProgress(60);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.findViewById(R.id.vto_motion_save).performClick();
        waitFor("saved, toast " + ShadowToast.getTextOfLatestToast(), page::isFinishing);
        Activity again = pirPage();
        android.util.SparseArray<Boolean> read = ((com.mm.android.easy4ip.share.views.VTOMotionView) again.findViewById(R.id.motion_view)).getStates();
        assertTrue(read.get(2));
        assertFalse(read.get(1));
        assertEquals(60, ((android.widget.SeekBar) again.findViewById(R.id.motion_range)).getProgress());
    }

    /**
     * After a layout and a few frames so the view has its size, a single touch on the upper part
     * of the Zone5 label must flip zone 5 (index 4) and leave zone 4 (index 3) unchanged.
     */
    @Test
    public void doorbellPirZoneTappedOnItsLabelIsTheOneSwitched() throws Exception {
        setPlatform(CAMERA, 2);
        Activity page = pirPage();
        drawFrames(page);
        com.mm.android.easy4ip.share.views.VTOMotionView zones = (com.mm.android.easy4ip.share.views.VTOMotionView) page.findViewById(R.id.motion_view);
        boolean four = zones.getStates().get(3), five = zones.getStates().get(4);
        // a tap on the upper part of the "Zone5" label, inside zone 5's sector (the half-disc's radius is half the width)
        int radius = zones.getWidth() / 2, at[] = new int[2];
        zones.getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        // Only a DOWN event is sent, and the assertion right after it shows that the down alone
        // flips the zone.
        laidOut(page).dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, at[0] + radius * 23 / 14f, at[1] + radius * 9 / 14f, 0));
        assertEquals(!five, zones.getStates().get(4));
        assertEquals(four, zones.getStates().get(3));
    }

    /** The doorbell was taken off the account on another phone: its zones cannot be read, and the page says so. */
    @Test
    public void doorbellPirZonesThatCannotBeReadAreToldOf() throws Exception {
        setPlatform(CAMERA, 2);
        com.mm.easy4IpApi.stub.CloudStore.data().getJSONObject("devices").getJSONObject(CAMERA).put("Owner", "");
        // Cast to BaseFragmentActivity for isProgressDialogShowing, used as the sign that the read
        // has ended.
        com.mm.android.common.baseclass.BaseFragmentActivity page = (com.mm.android.common.baseclass.BaseFragmentActivity) pirPage();
        waitFor("progress dialog closed", () -> !page.isProgressDialogShowing());
        assertEquals(page.getString(R.string.common_msg_get_cfg_failed) + "(40101)", ShadowToast.getTextOfLatestToast());
    }
}
