/*
 * Drives the "me" tab's screens (settings, feedback, about, user experience, my devices, profile
 * edits, local files and profile photo) as Robolectric activities, with a fresh demo login before
 * each test. until pumps the paused main looper until a condition holds, and click insists that a
 * view is shown before clicking it, so a hidden control fails the test. Local-file tests write
 * recordings and snapshots to disk, then reach the file screens through tap, which moves the fake
 * clock a second so the double-tap filter lets each click through. Launching the whole app and
 * tapping at screen positions go through helpers in StartAppTest, SettingsJobsTest and
 * PlayJobsTest.
 */
package com.mm.android.easy4ip.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseSubscriber;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.play.PlayJobsTest;
import com.mm.android.easy4ip.devices.setting.SettingsJobsTest;
import com.mm.android.easy4ip.message.MessageTabFragment;
import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.easy4ip.api.usermodule.ILocalUserProvider;
import com.mm.android.common.baseclass.BaseSingleFragmentActivity;
import com.mm.android.easy4ip.me.localfile.FilePlaybackFragment;
import com.mm.android.easy4ip.me.localfile.LocalFileActivity;
import com.mm.android.easy4ip.me.localfile.LocalFileManager;
import com.mm.android.easy4ip.me.localfile.LocalFilePicReviewFragment;
import com.mm.android.easy4ip.me.myprofile.ModifyAccPwdActivity;
import com.mm.android.easy4ip.me.myprofile.ModifyCountryActivity;
import com.mm.android.easy4ip.me.myprofile.ModifyNameActivity;
import com.mm.android.easy4ip.me.settings.AboutActivity;
import com.mm.android.easy4ip.me.settings.ExperienceActivity;
import com.mm.android.easy4ip.me.settings.FeedbackActivity;
import com.mm.android.easy4ip.me.settings.MyDevicesActivity;
import com.mm.android.easy4ip.me.settings.SettingsActivity;
import com.mm.android.easy4ip.me.settings.TimePeriodActivity;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.logic.buss.easy4ipconfig.Easy4ipConfigServer;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.SharedPreferAccountUtility;
import com.mm.android.logic.utility.SDsolutionUtility;
import com.mm.android.logic.utility.SharedPreferAppUtility;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The "me" tab's jobs through its own screens and controllers, logged in as the cloud stand-in's
 * demo@example.com.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MeJobsTest {

    /**
     * Up to 1500 rounds of main-looper idle plus a 10 ms sleep, about 15 s. The condition is
     * checked once more at the end, so a change made during the last round still passes.
     */
    static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /** Logs in as the demo user and sets the app up as after a login. */
    static void logIn() throws Exception {
        // The login reply is only waited for, not checked; the app setup afterwards runs whatever
        // the reply was.
        final AtomicReference<String> reply = new AtomicReference<String>();
        ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class)
                .easy4ipLogin("demo@example.com", "demo1234", "en", new BaseSubscriber<String>() {
                    @Override
                    public void onResponse(String data) {
                        reply.set(data);
                    }
                });
        until(() -> reply.get() != null);
        // Runs the app's post-login setup on the test application, as after a real login.
        Easy4ipConfigServer.instance().initAppConfigWithLoginSucceed(RuntimeEnvironment.getApplication(), false);
    }

    @Before
    public void setUp() throws Exception {
        // Every test starts logged in as the demo account.
        logIn();
    }

    /**
     * A missing id makes findViewById return null and this throws instead of failing with the
     * message. isShown needs the view and all its ancestors to be visible.
     */
    private static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("not on screen: " + activity.getResources().getResourceEntryName(id), view.isShown());
        view.performClick();
    }

    @Test
    public void notificationsSwitchOffAndWindowIsSaved() throws Exception {
        final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The icon's selected state shows whether notifications are on.
        final View notify = settings.findViewById(R.id.me_settings_msg_right_icon);
        // The cloud's answer (on, all day) has arrived.
        until(() -> SharedPreferAccountUtility.getMsgNotify() == 1);
        assertTrue(notify.isSelected());

        // Switching off must deselect the icon, hide the period row and store ReceiveAlarm 0 on
        // the server.
        click(settings, R.id.me_settings_msg_right_icon);
        until(() -> !notify.isSelected());
        assertEquals(View.GONE, settings.findViewById(R.id.me_settings_period_layout).getVisibility());
        assertTrue(Easy4IpComponentApi.instance().GetUserReceiveAlarm().contains("\"ReceiveAlarm\":0"));

        // The period screen gets its window through the "fromPeriod" and "toPeriod" extras; saving
        // it finishes with "endTime" in the result intent.
        Intent intent = new Intent(settings, TimePeriodActivity.class)
                .putExtra("fromPeriod", "22:00").putExtra("toPeriod", "06:30");
        final TimePeriodActivity period = Robolectric.buildActivity(TimePeriodActivity.class, intent).setup().get();
        click(period, R.id.title_right);
        until(() -> period.isFinishing());
        assertEquals("06:30", shadowOf(period).getResultIntent().getStringExtra("endTime"));
        // Saving a period turns alarms back on on the server with a range containing "-", and
        // stores the window locally as "22:00-06:30".
        String cloud = Easy4IpComponentApi.instance().GetUserReceiveAlarm();
        assertTrue(cloud, cloud.contains("\"ReceiveAlarm\":1") && cloud.contains("-"));
        assertEquals("22:00-06:30", SharedPreferAccountUtility.getMsgNotifyTime());

        // Log out: the dialog's confirm clears the login.
        click(settings, R.id.me_settings_logout);
        // Idling lets the confirm dialog fragment be added; it is then found under the empty tag.
        ShadowLooper.idleMainLooper();
        android.app.DialogFragment dialog = (android.app.DialogFragment) settings.getFragmentManager().findFragmentByTag("");
        dialog.getDialog().findViewById(R.id.exit_confirm).performClick();
        // Confirming finishes settings and clears the login straight away, with no waiting.
        assertTrue(settings.isFinishing());
        assertFalse(ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class).isLogined());
    }

    @Test
    public void feedbackNeedsTextAndAValidEmail() throws Exception {
        final FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        View send = feedback.findViewById(R.id.title_right);
        // Send stays disabled while the content is empty and becomes enabled once there is text.
        assertFalse(send.isEnabled());

        ((EditText) feedback.findViewById(R.id.me_settings_feedback_content)).setText("Works well");
        assertTrue(send.isEnabled());
        ((EditText) feedback.findViewById(R.id.me_settings_feedback_email)).setText("not-an-email");
        // With a malformed email the send is refused with the error toast and the screen stays
        // open.
        send.performClick();
        assertEquals(feedback.getString(R.string.me_settings_feekback_error_email), ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.me_settings_feedback_email)).setText("demo@example.com");
        // With a valid email the feedback is sent, the screen finishes, and the success toast is
        // the latest one.
        send.performClick();
        until(() -> feedback.isFinishing());
        assertEquals(feedback.getString(R.string.me_settings_feekback_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsVersionAndQuickTapsSwitchLogging() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version label must contain "1.0".
        assertTrue(((TextView) about.findViewById(R.id.me_settings_about_version)).getText().toString().contains("1.0"));
        boolean before = SharedPreferAppUtility.getLogEnable();
        // click never moves the fake clock, so the five taps count as quick ones, and together
        // they must flip the log flag exactly once.
        for (int i = 0; i < 5; i++) {
            click(about, R.id.me_settings_about_icon);
        }
        assertEquals(!before, SharedPreferAppUtility.getLogEnable());
    }

    @Test
    public void experienceSwitchFlipsTheStoredFlag() {
        ExperienceActivity experience = Robolectric.buildActivity(ExperienceActivity.class).setup().get();
        // The checkbox starts in line with the stored flag, and one click must flip the flag and
        // the checkbox together.
        boolean before = SharedPreferAccountUtility.enableFlurry();
        assertEquals(before, experience.findViewById(R.id.me_settings_user_experience_checkbox).isSelected());
        click(experience, R.id.me_settings_user_experience_checkbox);
        assertEquals(!before, SharedPreferAccountUtility.enableFlurry());
        assertEquals(!before, experience.findViewById(R.id.me_settings_user_experience_checkbox).isSelected());
    }

    @Test
    public void myDevicesListsTheHubsChildren() throws Exception {
        // Adds a hub to the local device store with the hub type; its two cameras reach the list
        // only after loading, hence the wait for two children in the first group.
        Device hub = new Device();
        hub.setSN("7H00HUB000004");
        hub.setDeviceName("Battery Hub");
        hub.setDeviceType(AppConstant.HUB_TYPE);
        DeviceManager.instance().addDevices(Collections.singletonList(hub));

        MyDevicesActivity activity = Robolectric.buildActivity(MyDevicesActivity.class).setup().get();
        final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.me_my_devices_list);
        until(() -> list.getExpandableListAdapter().getChildrenCount(0) == 2);
        assertEquals("7H00CAM000041", list.getExpandableListAdapter().getChild(0, 0));

        // Searching a child's serial finds its hub.
        ((EditText) activity.findViewById(R.id.me_my_devices_search)).setText("CAM000042");
        ExpandableListView found = (ExpandableListView) activity.findViewById(R.id.me_my_devices_search_list);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(1, found.getExpandableListAdapter().getGroupCount());
        assertNotNull(found.getExpandableListAdapter().getGroup(0));
    }

    @Test
    public void myDevicesSearchCancelShowsTheWholeListAgain() throws Exception {
        Activity home = com.mm.android.easy4ip.StartAppTest.launch(4000);
        // Launches the app and follows the my-devices entry from the home screen, so the list
        // holds the account's five devices.
        MyDevicesActivity devices = com.mm.android.easy4ip.devices.setting.SettingsJobsTest.follow(home, R.id.me_my_devices, MyDevicesActivity.class);
        EditText search = (EditText) devices.findViewById(R.id.me_my_devices_search);
        search.setText("4a0");
        // Cancel must clear the query, hide the search list and show all five groups again.
        click(devices, R.id.me_my_devices_search_cancel);
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, devices.findViewById(R.id.me_my_devices_search_list).getVisibility());
        ExpandableListView list = (ExpandableListView) devices.findViewById(R.id.me_my_devices_list);
        assertTrue(list.isShown());
        assertEquals(5, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void myDevicesSearchMatchingAHubAndItsCamerasListsTheHubOnce() throws Exception {
        Activity home = com.mm.android.easy4ip.StartAppTest.launch(4000);
        MyDevicesActivity devices = SettingsJobsTest.follow(home, R.id.me_my_devices, MyDevicesActivity.class);
        final ExpandableListView list = (ExpandableListView) devices.findViewById(R.id.me_my_devices_list);
        // the hub, last of the five, has its cameras listed
        until(() -> list.getExpandableListAdapter().getChildrenCount(4) == 2);
        ((EditText) devices.findViewById(R.id.me_my_devices_search)).setText("7h00");
        ExpandableListView found = (ExpandableListView) devices.findViewById(R.id.me_my_devices_search_list);
        assertEquals(1, found.getExpandableListAdapter().getGroupCount());
        assertEquals("Battery Hub", ((Device) found.getExpandableListAdapter().getGroup(0)).getDeviceName());
    }

    /**
     * Resolves the local user provider through its router path on every call.
     */
    private static ILocalUserProvider user() {
        return ARouterUtil.createProvider("/userModule/provider/LocalUserProvider", ILocalUserProvider.class);
    }

    @Test
    public void nicknameAndCountryAreChanged() throws Exception {
        final ModifyNameActivity name = Robolectric.buildActivity(ModifyNameActivity.class).setup().get();
        ((EditText) name.findViewById(R.id.common_edit_text_content)).setText("Holly");
        click(name, R.id.title_right);
        until(() -> name.isFinishing());
        assertEquals("Holly", user().getNickName());

        // The country screen gets its name through "countryName". Saving stores the code "DE" and
        // sends the name back in the result intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyCountryActivity.class).putExtra("countryName", "Germany");
        final ModifyCountryActivity country = Robolectric.buildActivity(ModifyCountryActivity.class, intent).setup().get();
        click(country, R.id.title_right);
        until(() -> country.isFinishing());
        assertEquals("DE", user().getCountry());
        assertEquals("Germany", shadowOf(country).getResultIntent().getStringExtra("countryName"));
    }

    @Test
    public void passwordChangeGoesBackToLoginAndTheOldOneFails() throws Exception {
        final ModifyAccPwdActivity pwd = Robolectric.buildActivity(ModifyAccPwdActivity.class).setup().get();
        ((EditText) pwd.findViewById(R.id.me_myprofile_password_edit_old)).setText("demo1234");
        ((EditText) pwd.findViewById(R.id.me_myprofile_password_edit_new)).setText("short");
        ((EditText) pwd.findViewById(R.id.me_myprofile_password_edit_confirm)).setText("short");
        // A five-character new password is refused with the too-short toast.
        click(pwd, R.id.title_right);
        assertEquals(pwd.getString(R.string.me_myprofile_password_too_short), ShadowToast.getTextOfLatestToast());

        ((EditText) pwd.findViewById(R.id.me_myprofile_password_edit_new)).setText("Newpass#2026");
        ((EditText) pwd.findViewById(R.id.me_myprofile_password_edit_confirm)).setText("Newpass#2026");
        click(pwd, R.id.title_right);
        // Confirms the dialog with its right button; the screen then finishes and the login is
        // cleared.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        until(() -> pwd.isFinishing());
        assertFalse(ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class).isLogined());

        final AtomicReference<String> reply = new AtomicReference<String>();
        ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class)
                .easy4ipLogin("demo@example.com", "demo1234", "en", new BaseSubscriber<String>() {
                    @Override
                    public void onResponse(String data) {
                        reply.set(data);
                    }
                });
        until(() -> reply.get() != null);
        // Logging in with the old password must now be refused with 40001 in the reply.
        assertTrue(reply.get(), reply.get().contains("40001"));
    }

    /**
     * Writes an 8×8 JPEG into the snapshot folder, creating the folder if needed. The name begins
     * with the day digits the photo grid groups by.
     */
    private static File snapshot(String name) throws Exception {
        File dir = new File(SDsolutionUtility.getSnapshotPath());
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        return file;
    }

    /** A tap a while after the last one, so the screens' double-tap filter lets it through. */
    private static void tap(Activity activity, int id) {
        // The filter is called once here and the clock is then moved on by a second, so the click
        // below falls outside its window. Idling afterwards lets the screen's posted work run.
        com.mm.android.common.utility.UIUtility.isFastDoubleClick();
        ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        click(activity, id);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void videoTabSharesTheSelectedRecordingsAsVideos() throws Exception {
        File dir = new File(SDsolutionUtility.getVidoePath());
        dir.mkdirs();
        // Creates an empty recording plus a same-named JPEG, then has the manager rescan before
        // the screen opens.
        new FileOutputStream(new File(dir, "20261201080000.dav")).close();
        FileOutputStream pic = new FileOutputStream(new File(dir, "20261201080000.jpg"));
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, pic);
        pic.close();
        LocalFileManager.get(RuntimeEnvironment.getApplication()).updateVideoData();
        LocalFileActivity files = Robolectric.buildActivity(LocalFileActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        tap(files, R.id.settings_localfile_manage);
        tap(files, R.id.settings_localfile_selectall);
        tap(files, R.id.share);
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("video/*", send.getType());
        assertEquals(1, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void photoTabListsSnapshotsOpensOneAndDeletesTheSelected() throws Exception {
        File first = snapshot("20261201080000.jpg");
        File second = snapshot("20261201090000.jpg");
        final LocalFileActivity files = Robolectric.buildActivity(LocalFileActivity.class).setup().get();
        // Waits until the manager has found both snapshots before switching to the photo tab.
        until(() -> LocalFileManager.get(files).getPhotoPaths().size() == 2);
        tap(files, R.id.settings_localfile_tagphoto);
        android.widget.GridView grid = (android.widget.GridView) files.findViewById(R.id.grid);
        assertEquals(View.VISIBLE, grid.getVisibility());

        // A tap opens the picture viewer on that day's pictures.
        com.mm.android.common.utility.UIUtility.isFastDoubleClick();
        ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        android.support.v4.app.Fragment pics = files.getSupportFragmentManager().findFragmentById(R.id.settings_localfile_fragmentcontent);
        ((android.widget.AdapterView.OnItemClickListener) pics).onItemClick(grid, null, 0, 0);
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The viewer opens as BaseSingleFragmentActivity, naming the picture review fragment in
        // "className" and carrying both same-day paths in "paths".
        assertEquals(BaseSingleFragmentActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(LocalFilePicReviewFragment.class.getName(), viewer.getStringExtra("className"));
        assertEquals(2, viewer.getStringArrayListExtra("paths").size());

        // Edit, select all, share: the system's send sheet gets both files.
        tap(files, R.id.settings_localfile_manage);
        tap(files, R.id.settings_localfile_selectall);
        tap(files, R.id.share);
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Sharing sends both snapshots with ACTION_SEND_MULTIPLE.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // Delete the selected, confirm.
        tap(files, R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        assertFalse(first.exists() || second.exists());
        assertEquals(0, LocalFileManager.get(files).getPhotoPaths().size());
    }

    @Test
    public void eachDaysHeaderStandsAboveItsPhotosAndEditShowsItsPictureAlone() throws Exception {
        // day(0) and day(1) give dashed day strings; dropping the dashes makes them match the
        // file-name form, giving two photos for day 0 and one for day 1.
        String today = PlayJobsTest.day(0).replace("-", "");
        snapshot(today + "080000.jpg");
        snapshot(today + "090000.jpg");
        snapshot(PlayJobsTest.day(1).replace("-", "") + "080000.jpg");
        final LocalFileActivity files = Robolectric.buildActivity(LocalFileActivity.class).setup().get();
        until(() -> LocalFileManager.get(files).getPhotoPaths().size() == 3);
        tap(files, R.id.settings_localfile_tagphoto);
        android.widget.GridView grid = (android.widget.GridView) files.findViewById(R.id.grid);
        // Lays the screen out at the width passed, so the children below have real positions.
        SettingsJobsTest.laidOut(files, 320);
        // three columns: Today's header row, its two photos, Yesterday's header row, its photo
        View header = grid.getChildAt(0), photo = grid.getChildAt(3), nextHeader = grid.getChildAt(6);
        assertEquals(files.getString(R.string.me_localfile_grid_header_today), ((TextView) header).getText().toString());
        // The header has height, the photo sits below it, and the next header sits below the
        // photo.
        assertTrue(header.getHeight() > 0 && photo.getTop() >= header.getBottom() && nextHeader.getTop() >= photo.getBottom());

        Button edit = (Button) files.findViewById(R.id.settings_localfile_manage);
        // The edit button has empty text; tapAt hits it by position, and select all must then be
        // shown.
        assertEquals("", edit.getText().toString());
        SettingsJobsTest.tapAt(files, edit, 320);
        assertTrue(files.findViewById(R.id.settings_localfile_selectall).isShown());
    }

    @Test
    public void homeScreenHoldsTheMessageAndMeTabs() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the tab fragments be attached before they are searched.
        ShadowLooper.idleMainLooper();
        MeTabFragment me = null;
        MessageTabFragment messages = null;
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeTabFragment) {
                me = (MeTabFragment) f;
            } else if (f instanceof MessageTabFragment) {
                messages = (MessageTabFragment) f;
            }
        }
        assertNotNull(messages);
        // The message tab opens with its alarm tab selected, and the me tab shows the nickname
        // "Demo".
        assertTrue(messages.getView().findViewById(R.id.message_tab_alarm).isSelected());
        assertNotNull(me);
        assertEquals("Demo", ((TextView) me.getView().findViewById(R.id.me_nick_name)).getText().toString());
        // The settings entry starts SettingsActivity.
        me.getView().findViewById(R.id.me_settings).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoTabPlaysARecordingAndExportsItToMp4() throws Exception {
        File dir = new File(SDsolutionUtility.getVidoePath());
        dir.mkdirs();
        File dav = new File(dir, "20261201080000.dav");
        FileOutputStream out = new FileOutputStream(dav);
        // 4096 zero bytes stand in for the recording, with a same-named JPEG beside it, and the
        // manager rescans.
        out.write(new byte[4096]);
        out.close();
        FileOutputStream pic = new FileOutputStream(new File(dir, "20261201080000.jpg"));
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, pic);
        pic.close();
        LocalFileManager.get(RuntimeEnvironment.getApplication()).updateVideoData();

        final LocalFileActivity files = Robolectric.buildActivity(LocalFileActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        final android.widget.GridView grid = (android.widget.GridView) files.findViewById(R.id.grid);
        android.support.v4.app.Fragment videos = files.getSupportFragmentManager().findFragmentById(R.id.settings_localfile_fragmentcontent);

        // A tap opens the player on the recording, which plays.
        com.mm.android.common.utility.UIUtility.isFastDoubleClick();
        ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        ((android.widget.AdapterView.OnItemClickListener) videos).onItemClick(grid, null, 0, 0);
        // Peeking waits without consuming the intent, so getNextStartedActivity still returns it.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FilePlaybackFragment.class.getName(), player.getStringExtra("className"));
        // The player opens with FilePlaybackFragment and the recording's absolute path.
        assertEquals(dav.getAbsolutePath(), player.getStringExtra("path"));
        Activity playing = Robolectric.buildActivity(BaseSingleFragmentActivity.class, player).setup().get();
        final com.mm.uc.PlayWindow window = (com.mm.uc.PlayWindow) playing.findViewById(R.id.playback_window);
        // Window 0 must hold a camera and report status 0 before the test goes on.
        until(() -> window.isCameraExist(0) && window.getPlayerStatus(0) == 0);

        // Edit, select all, export.
        tap(files, R.id.settings_localfile_manage);
        tap(files, R.id.settings_localfile_selectall);
        tap(files, R.id.export);
        final File mp4 = new File(SDsolutionUtility.getMp4Path());
        // Waits until the export folder holds exactly one file.
        until(() -> mp4.list() != null && mp4.list().length == 1);
        // The summary shows two seconds after the export ends.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("Exported 1 of 1 videos", ShadowToast.getTextOfLatestToast());
    }

    /** Two equal recordings: the first one's end shows half the export done, not all of it. */
    @Test
    public void exportOfTwoVideosCountsTheFinishedOneOnce() throws Exception {
        File dir = new File(SDsolutionUtility.getVidoePath());
        dir.mkdirs();
        java.util.ArrayList<String> paths = new java.util.ArrayList<String>();
        for (String name : new String[]{"20261201080000.dav", "20261201090000.dav"}) {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            // Two recordings of 16384 bytes each are exported together.
            out.write(new byte[16384]);
            out.close();
            paths.add(new File(dir, name).getAbsolutePath());
        }
        // The list is synchronized, so adding progress and checking its size do not race, whatever
        // thread reports.
        final java.util.List<Float> progress = Collections.synchronizedList(new java.util.ArrayList<Float>());
        new com.mm.android.logic.buss.dav2mp4.ExportVideoTask(paths, SDsolutionUtility.getMp4Path(),
                new com.mm.android.logic.buss.dav2mp4.ExportVideoTask.ExportListener() {
                    @Override
                    public void onExportResult(int result, int totalNum, int failedNum) {
                    }

                    @Override
                    public void onExportProgress(float value) {
                        progress.add(value);
                    }
                }).execute();
        // Waits for three progress reports; sorting makes the check independent of their arrival
        // order, and they must be 25, 50 and 75.
        until(() -> progress.size() == 3);
        java.util.List<Float> seen = new java.util.ArrayList<Float>(progress);
        Collections.sort(seen);
        assertEquals(java.util.Arrays.asList(25f, 50f, 75f), seen);
    }

    /** The result comes once the recording is all in the .mp4, not while it is still converting. */
    @Test
    public void exportReportsItsResultOnceTheRecordingIsConverted() throws Exception {
        File dav = new File(SDsolutionUtility.getVidoePath(), "20261201080000.dav");
        dav.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(dav);
        // 32 << 20 gives a 33,554,432-byte recording, large enough that the conversion takes time.
        out.write(new byte[32 << 20]);
        out.close();
        final File mp4 = new File(SDsolutionUtility.getMp4Path(), "20261201080000.mp4");
        final AtomicReference<Long> converted = new AtomicReference<Long>();
        new com.mm.android.logic.buss.dav2mp4.ExportVideoTask(new java.util.ArrayList<String>(Collections.singletonList(dav.getAbsolutePath())),
                SDsolutionUtility.getMp4Path(), new com.mm.android.logic.buss.dav2mp4.ExportVideoTask.ExportListener() {
                    @Override
                    public void onExportResult(int result, int totalNum, int failedNum) {
                        // Records the .mp4's length at the moment the result arrives, which must
                        // equal the recording's length.
                        converted.set(mp4.length());
                    }

                    @Override
                    public void onExportProgress(float value) {
                    }
                }).execute();
        until(() -> converted.get() != null);
        assertEquals(dav.length(), (long) converted.get());
    }

    @Test
    public void profilePhotoIsPickedCroppedUploadedAndShownAgain() throws Exception {
        // Grants storage and marks external storage mounted, then logs in again so the photo flow
        // starts with both in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        logIn();
        com.mm.android.easy4ip.me.myprofile.MyProfileActivity profile =
                Robolectric.buildActivity(com.mm.android.easy4ip.me.myprofile.MyProfileActivity.class).setup().get();
        click(profile, R.id.me_myprofile_photo_ll);
        // The photo menu is a private PopupWindow field, reached by reflection to click the
        // choose-local-photo entry.
        java.lang.reflect.Field pop = profile.getClass().getDeclaredField("mPopWindow");
        pop.setAccessible(true);
        ((android.widget.PopupWindow) pop.get(profile)).getContentView().findViewById(R.id.choose_local_photo).performClick();

        // The gallery answers with a picture; the crop writes its square where it was told to.
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Robolectric here cannot decode a file URI into an ImageView (setImageURI), so from now on
        // the screens keep their placeholder and the photo is seen as the me tab's fetched bitmap.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The gallery's answer is an 8×8 PNG in the cache dir; the crop intent must then carry
        // that URI as its data.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        FileOutputStream png = new FileOutputStream(picked);
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        png.close();
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        Intent crop = shadowOf(profile).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(android.net.Uri.fromFile(picked), crop.getData());
        // Writes a 16×16 JPEG to the path the crop was given as EXTRA_OUTPUT, then returns
        // RESULT_OK with no data.
        android.net.Uri out = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        FileOutputStream cropped = new FileOutputStream(out.getPath());
        android.graphics.Bitmap.createBitmap(16, 16, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, cropped);
        cropped.close();
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);

        // Uploaded to the cloud and saved as the user's photo.
        final File mine = new File(SDsolutionUtility.getThumbPath(), "demo@example.com.jpg");
        until(() -> profile.getString(R.string.me_my_profile_update_photo_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(mine.isFile());
        // Logging in again loads the new head-image URL, which must point at https on the loopback
        // host.
        logIn();
        String url = user().getHeadImageUrl();
        assertTrue(url, url.startsWith("https://127.0.0.1:"));

        // With the local copy gone, the me tab fetches it from the cloud through the image loader.
        mine.delete();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final android.widget.ImageView photo = (android.widget.ImageView) home.findViewById(R.id.me_user_photo);
        // Waits until the file is saved again and the view shows a bitmap; its width of 16 shows
        // that the cropped square was fetched, not the 8×8 pick.
        until(() -> mine.isFile() && photo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        assertEquals(16, photo.getDrawable().getIntrinsicWidth());
        // After the fetch, the head-image MD5 equals the stored old one.
        assertEquals(user().getHeadImageMD5(), user().getOldImageMD5());
    }
}
