/*
 * Robolectric tests that drive the message screens: the alarm tab, a camera's alarm pager by day,
 * one day's paged alarm list with read and delete, the system notice list and detail page, and
 * alarm playback with its clip, pictures and record passwords. The @Before login runs before each
 * test; it waits for the login reply and only then sets up the app config. Each test then either
 * puts the camera straight into the local device manager or loads the device list through the
 * device tab, before it opens a screen. With the main looper paused, work runs only when the test
 * idles it, so until idles the looper while it polls for replies from other threads. The helpers
 * read what a user would see: rows without the footer, drawn bitmaps and picture aspect ratios.
 */
package com.mm.android.easy4ip.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseSubscriber;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.easy4ip.devices.DeviceTabFragment;
import com.mm.android.easy4ip.devices.play.PlayJobsTest;
import com.mm.android.easy4ip.devices.setting.SettingsJobsTest;
import com.mm.android.easy4ip.message.helper.MessageHelper;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.db.MessageManager;
import com.mm.android.logic.db.SystemMessage;
import com.mm.android.logic.utility.JsonUtility;
import com.mm.android.logic.buss.easy4ipconfig.Easy4ipConfigServer;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The message tab's jobs through its own fragments and controllers, on the cloud stand-in's demo
 * account (its camera 4A01234PAZ00001 "Front Door" holds alarms 1001 and 1002 of yesterday and twelve
 * of the day before).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MessageJobsTest {
    /**
     * Serial that addCamera registers and motionAlarm stamps on its alarms; the tests also pass it
     * as the "devSN" extra and to the list fragments.
     */
    private static final String CAMERA = "4A01234PAZ00001";

    /**
     * Polls done for at most 1500 rounds. Each round lets the paused main looper run 100 ms of its
     * clock, then sleeps 10 ms of real time so background threads can post their replies. The real
     * wait is therefore about 15 s. The final call of done is the assertion, so a condition met on
     * the last round still passes, and one never met fails with "timed out".
     */
    private static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    @Before
    public void logIn() throws Exception {
        // The subscriber may set this on another thread, and the atomic reference lets until read
        // it safely from the test thread.
        final AtomicReference<String> reply = new AtomicReference<String>();
        ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class)
                .easy4ipLogin("demo@example.com", "demo1234", "en", new BaseSubscriber<String>() {
                    @Override
                    public void onResponse(String data) {
                        reply.set(data);
                    }
                });
        // The config step runs only after a reply has arrived, because it is the login-succeeded
        // setup.
        until(() -> reply.get() != null);
        Easy4ipConfigServer.instance().initAppConfigWithLoginSucceed(RuntimeEnvironment.getApplication(), false);
    }

    /**
     * Registers one single-channel camera in the local device manager without the cloud device
     * list. Tests that need the cloud's channels and passwords call loadDevices instead.
     */
    private static void addCamera() {
        Device camera = new Device();
        camera.setSN(CAMERA);
        camera.setDeviceName("Front Door");
        camera.setChannelCount(1);
        camera.setDeviceType(AppConstant.IPC_TYPE);
        DeviceManager.instance().addDevices(Collections.singletonList(camera));
    }

    /**
     * setup() takes the activity through create, start and resume. commitNow attaches the fragment
     * synchronously, so its views can be found as soon as this returns.
     */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** The rows the list shows, its load-more footer left out. */
    private static int rows(ListView list) {
        // Returns -1 while no adapter is set, so until(rows == n) cannot pass before the list has
        // data. For example, 11 adapter items with one footer give 10 rows.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** The row at position as the list shows it. */
    private static View row(ListView list, int position) {
        // Binds a fresh view for the position instead of reading an on-screen child, so it works
        // even if the list was never laid out.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void alarmTabShowsEachDevicesLatestAlarm() throws Exception {
        addCamera();
        MessageTabFragment tab = new MessageTabFragment();
        FragmentActivity activity = host(tab);
        final ListView list = (ListView) activity.findViewById(R.id.message_list);
        // The tab shows one row per device, holding that device's latest alarm, so the single
        // camera gives exactly one row.
        until(() -> rows(list) == 1);
        View row = row(list, 0);
        assertEquals("Front Door", ((TextView) row.findViewById(R.id.message_list_item_device)).getText().toString());
        assertEquals("HumanDetect", ((TextView) row.findViewById(R.id.message_list_item_type)).getText().toString());

        row.findViewById(R.id.message_list_item_parent).performClick();
        // Robolectric records the started intent instead of launching it; the test then builds the
        // pager from that same intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlarmViewPagerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CAMERA, next.getStringExtra("devSN"));
        // The row opens the camera's alarms by day: each day picked in the date strip shows that day's page alone.
        AlarmViewPagerActivity days = Robolectric.buildActivity(AlarmViewPagerActivity.class, next).setup().get();
        RecyclerView strip = (RecyclerView) days.findViewById(R.id.date_view_day_list);
        // Strip position 6 is today and earlier positions count back one day each. So 5 is
        // yesterday and 3 is three days ago, as picked - 6 checks below.
        for (int picked : new int[]{5, 3}) {
            // While the looper is paused, the strip's view holders exist only after this idle. The
            // idle after the click runs the page transaction before the fragments are read.
            ShadowLooper.idleMainLooper();
            strip.findViewHolderForAdapterPosition(picked).itemView.performClick();
            ShadowLooper.idleMainLooper();
            List<Fragment> pages = days.getSupportFragmentManager().getFragments();
            // Only one page stays in the fragment manager after each pick, so the earlier day's
            // page is replaced, not kept alongside it.
            assertEquals(1, pages.size());
            java.util.Calendar day = java.util.Calendar.getInstance();
            // For example, picked 5 adds -1 day and expects yesterday's yyyy-MM-dd as the page's
            // alarmTime argument.
            day.add(java.util.Calendar.DATE, picked - 6);
            assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()), pages.get(0).getArguments().getString("alarmTime"));
        }

        // The tab's other side lists the notices.
        activity.findViewById(R.id.message_tab_system).performClick();
        // The tab switch runs on the looper, so this idle must come before selection and hidden
        // state are read.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.message_tab_system).isSelected());
        for (Fragment child : tab.getChildFragmentManager().getFragments()) {
            // The equality checks both directions for each child: the alarm list must be hidden
            // and every other child visible.
            assertEquals(child instanceof AlarmLastListFragment, child.isHidden());
        }
    }

    /** Opens a day's alarm list, waits for its first page of ten and drags a finger on it from fromY to toY. */
    private static ListView dayListDragged(int fromY, int toY) throws Exception {
        addCamera();
        FragmentActivity activity = host(AlarmRangeListFragment.newInstance(CAMERA, PlayJobsTest.day(2)));
        final ListView list = (ListView) activity.findViewById(R.id.message_list);
        // The first page of ten arrives before any drag.
        until(() -> rows(list) == 10);
        View swipe = activity.findViewById(R.id.message_list_refresh_layout);
        // A 480 x 9000 px layout fits every row and the footer inside the refresh layout, and the
        // touch points at y 200 and 600 fall within it.
        swipe.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        swipe.layout(0, 0, 480, 9000);
        // Both events share one down time, and the move follows 20 ms later. Both sit at x 240,
        // the middle of the 480 px width, so callers differ only in the vertical direction and
        // distance.
        long now = android.os.SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 240, fromY, 0));
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 20, android.view.MotionEvent.ACTION_MOVE, 240, toY, 0));
        return list;
    }

    @Test
    public void aDaysAlarmsComeTenAPageAndPullingUpLoadsTheRest() throws Exception {
        // 600 to 200 moves the finger 400 px up at the list's end. That must fetch the remaining
        // two of the day's twelve alarms.
        final ListView list = dayListDragged(600, 200);
        until(() -> rows(list) == 12);
    }

    @Test
    public void pullingDownAtTheListsEndLoadsNoMore() throws Exception {
        // 200 to 600 moves the finger 400 px down, the other way.
        final ListView list = dayListDragged(200, 600);
        // as long as a page takes to come
        for (int i = 0; i < 100; i++) {
            // Over 100 rounds the looper runs 10 s of its clock, after which the count must still
            // be the first page's ten.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals(10, rows(list));
    }

    @Test
    public void oneDaysAlarmsAreMarkedReadAndDeleted() throws Exception {
        addCamera();
        String yesterday = PlayJobsTest.day(1);
        FragmentActivity activity = host(AlarmRangeListFragment.newInstance(CAMERA, yesterday));
        final ListView list = (ListView) activity.findViewById(R.id.message_list);
        // Yesterday holds two unread alarms, and the first row's read tag shows that.
        until(() -> rows(list) == 2);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.message_list_item_read_tag).getVisibility());

        // Edit mode, then "mark all read".
        MessageHelper.postMessage(new Bundle(), "modeChange");
        activity.findViewById(R.id.message_list_snack_check_all).performClick();
        // The snack bar hiding marks the end of the mark-read step; only then is the read tag
        // checked.
        until(() -> activity.findViewById(R.id.message_list_snack).getVisibility() == View.GONE);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.message_list_item_read_tag).getVisibility());

        // Edit mode, check the first row, delete it.
        MessageHelper.postMessage(new Bundle(), "modeChange");
        // Delete stays off until a row is checked. In edit mode a row click checks the row instead
        // of opening the alarm.
        assertTrue(!activity.findViewById(R.id.message_list_snack_delete).isEnabled());
        row(list, 0).findViewById(R.id.message_list_item_parent).performClick();
        assertTrue(activity.findViewById(R.id.message_list_snack_delete).isEnabled());
        activity.findViewById(R.id.message_list_snack_delete).performClick();
        until(() -> rows(list) == 1);
        // The local message store must agree with the list and hold one alarm for that day.
        assertEquals(1, MessageManager.instance().getAlarmMsgsBySN10(CAMERA, yesterday).size());
        // Queries the component API directly for page 1 of 10, from the day's first to its last
        // second, newest first. Because 1001 remains and 1002 is gone, the deleted first row was
        // 1002.
        String cloud = Easy4IpComponentApi.instance().GetRangeAlarm(JsonUtility.makeGetRangeAlarmRequestBody(
                CAMERA, 1, 10, yesterday + " 00:00:00", yesterday + " 23:59:59", "desc").toString());
        assertTrue(cloud, cloud.contains("\"id\":1001") && !cloud.contains("\"id\":1002"));
    }

    /** Front Door's alarm days, opened on today. */
    private static AlarmViewPagerActivity alarmDays() throws Exception {
        // Loads devices through the device tab first, so the pager finds the camera. For a serial
        // it cannot find, the pager finishes, as unknownDeviceClosesTheAlarmPager shows.
        loadDevices();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmViewPagerActivity.class).putExtra("devSN", CAMERA);
        AlarmViewPagerActivity days = Robolectric.buildActivity(AlarmViewPagerActivity.class, intent).setup().get();
        return days;
    }

    @Test
    public void aDaysEditButtonShowsFromTheStartAndLeadsToDeleteOnceItsPageHasAlarms() throws Exception {
        AlarmViewPagerActivity days = alarmDays();
        final View edit = days.findViewById(R.id.title_right);
        // today, with no alarm, it shows and is off
        SettingsJobsTest.laidOut(days, 320);
        // isShown needs every ancestor visible too, and a width above zero shows the button was
        // laid out with room.
        assertTrue(edit.isShown() && edit.getWidth() > 0 && !edit.isEnabled());
        ShadowLooper.idleMainLooper();
        ((RecyclerView) days.findViewById(R.id.date_view_day_list)).findViewHolderForAdapterPosition(5).itemView.performClick();
        // Picking position 5, yesterday, turns Edit on once that day's alarms have arrived.
        until(edit::isEnabled);
        SettingsJobsTest.tapAt(days, edit, 320);
        // On a day with alarms, tapping Edit opens edit mode, so delete and check-all show.
        assertTrue(days.findViewById(R.id.message_list_snack_delete).isShown() && days.findViewById(R.id.message_list_snack_check_all).isShown());
    }

    /** The view as the laid-out 320 dp screen draws it. */
    private static Bitmap look(Activity page, View view) {
        SettingsJobsTest.laidOut(page, 320);
        // The bitmap takes the view's laid-out size, which is why laying out comes first.
        // ARGB_8888 keeps alpha, so a faded button draws different pixels from an enabled one.
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        return shown;
    }

    @Test
    public void aDaysEditLooksDisabledAgainAfterEditMode() throws Exception {
        AlarmViewPagerActivity days = alarmDays();
        final View edit = days.findViewById(R.id.title_right);
        RecyclerView strip = (RecyclerView) days.findViewById(R.id.date_view_day_list);
        // today, with no alarm: off and faded
        Bitmap faded = look(days, edit);
        ShadowLooper.idleMainLooper();
        strip.findViewHolderForAdapterPosition(5).itemView.performClick();
        until(edit::isEnabled);
        // Once yesterday's alarms enable it, Edit must draw differently from the baseline.
        assertFalse(look(days, edit).sameAs(faded));
        // Edit, Edit again to leave edit mode, then today again
        SettingsJobsTest.tapAt(days, edit, 320);
        SettingsJobsTest.tapAt(days, edit, 320);
        strip.findViewHolderForAdapterPosition(6).itemView.performClick();
        until(() -> !edit.isEnabled());
        assertTrue(look(days, edit).sameAs(faded));
    }

    @Test
    public void aDeviceWithNoAlarmsShowsTheEmptyView() throws Exception {
        // This serial has no alarms that day.
        FragmentActivity activity = host(AlarmRangeListFragment.newInstance("4B0987PAZ00002", PlayJobsTest.day(1)));
        final View empty = activity.findViewById(R.id.message_list_no_data);
        until(() -> empty.getVisibility() == View.VISIBLE);
        // The list itself is GONE, rather than shown with zero rows.
        assertEquals(View.GONE, activity.findViewById(R.id.message_list).getVisibility());
    }

    @Test
    public void noticeListShowsTheSystemNoticesAndOpensOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemListActivity.class)
                .putExtra("notifyMsgType", AppConstant.NOTIFY_TYPE_SYS);
        SystemListActivity page = Robolectric.buildActivity(SystemListActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.me_notify_list);
        // Waits for both system notices.
        until(() -> list.getAdapter().getItemCount() == 2);
        // RecyclerView creates view holders only during layout, so without this measure and layout
        // at 480 x 800, findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        String title = ((TextView) row.itemView.findViewById(R.id.notify_list_item_title)).getText().toString();
        // The order of the two notices is not fixed, so either title is accepted; the click must
        // then carry that same notice.
        assertTrue(title, title.equals("Service maintenance") || title.equals("New firmware"));

        row.itemView.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SystemDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail page receives the whole notice as a serializable extra, matched here by its
        // title.
        assertEquals(title, ((SystemMessage) next.getSerializableExtra("notifyMsg")).getNotifyTitle());
    }

    @Test
    public void noticePageShowsTheNotice() {
        SystemMessage notice = new SystemMessage();
        notice.setNotifyType(AppConstant.NOTIFY_TYPE_ADV);
        notice.setNotifyTitle("Winter sale");
        notice.setNotifyContent("Cloud storage half price");
        notice.setNotifyTime("2026-12-01 08:00:00");
        notice.setNotifyImage("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemDetailActivity.class);
        intent.putExtra("notifyMsg", notice);
        SystemDetailActivity page = Robolectric.buildActivity(SystemDetailActivity.class, intent).setup().get();
        assertEquals("Winter sale", ((TextView) page.findViewById(R.id.me_notify_detail_notify_title)).getText().toString());
        assertEquals("Cloud storage half price", ((TextView) page.findViewById(R.id.me_notify_detail_content)).getText().toString());
        // The title bar names the notice's kind, here the advertisement string.
        assertEquals(page.getString(R.string.me_notify_advertisement), ((TextView) page.findViewById(R.id.title_center)).getText().toString());
        // The back arrow finishes the page.
        page.findViewById(R.id.title_left).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void unknownDeviceClosesTheAlarmPager() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmViewPagerActivity.class).putExtra("devSN", "NOSUCHDEVICE");
        AlarmViewPagerActivity pager = Robolectric.buildActivity(AlarmViewPagerActivity.class, intent).setup().get();
        // The pager finishes during setup when the device manager has no device with this serial.
        assertTrue(pager.isFinishing());
        assertNotNull(pager);
    }

    /** Yesterday's alarms of a device, newest first, as its row in the alarm tab and the date strip open them. */
    private static ListView yesterdaysAlarms(String sn) throws Exception {
        loadDevices();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmViewPagerActivity.class).putExtra("devSN", sn);
        AlarmViewPagerActivity days = Robolectric.buildActivity(AlarmViewPagerActivity.class, intent).setup().get();
        // This idle lets the strip lay out its holders before position 5, yesterday, is clicked.
        // The next idle adds that day's page before its list is read.
        ShadowLooper.idleMainLooper();
        ((RecyclerView) days.findViewById(R.id.date_view_day_list)).findViewHolderForAdapterPosition(5).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // After the pick, the only fragment is yesterday's page, and the list lives in that page's
        // view.
        final ListView list = (ListView) days.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.message_list);
        // Waits for data and also for laid-out children, since callers read list.getChildAt
        // instead of binding rows.
        until(() -> rows(list) > 0 && list.getChildCount() > 0);
        return list;
    }

    /** The record's 16:9 picture, not the 96 x 56 failure picture of the list. */
    private static boolean showsRecordPicture(ImageView view) {
        // A drawable that is not a bitmap counts as not showing the picture.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The ratio is checked with integers. 1280 x 720 gives 11520 on both sides, while 96 x 56
        // gives 864 against 896 and fails.
        return view.getVisibility() == View.VISIBLE && shown.getWidth() * 9 == shown.getHeight() * 16;
    }

    /** Taps the open alarm's Pictures button and waits for its one picture to load. */
    private static ImageView picture(Activity days) throws Exception {
        days.findViewById(R.id.message_playback_image).performClick();
        until(() -> {
            ViewPager pager = (ViewPager) days.findViewById(R.id.message_image_viewpager);
            // One page for the one picture, with its progress bar hidden, means loading has ended.
            return pager != null && pager.getChildCount() == 1
                    && pager.getChildAt(0).findViewById(R.id.message_image_playback_pb).getVisibility() == View.GONE;
        });
        return (ImageView) days.findViewById(R.id.message_image_playback_image);
    }

    @Test
    public void aCloudAlarmsThumbnailAndPictureAreItsRecordsPicture() throws Exception {
        // Reports external storage as mounted to the playback and picture screens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final ListView list = yesterdaysAlarms(CAMERA);
        // 08:00, held by cloud record R1
        final View row = list.getChildAt(1);
        // The thumbnail must change to the record's 16:9 picture, not stay on the list's failure
        // picture.
        until(() -> showsRecordPicture((ImageView) row.findViewById(R.id.message_list_item_img)));
        row.findViewById(R.id.message_list_item_parent).performClick();
        // The list's context is the pager activity, where the playback views appear.
        final Activity days = (Activity) list.getContext();
        // The clip opens once the record's password is checked.
        until(() -> days.findViewById(R.id.message_video_menu_content) != null);
        assertTrue(showsRecordPicture(picture(days)));
    }

    @Test
    public void aLockedCloudAlarmsPictureShowsAfterTheRightRecordPasswordOnly() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The hub's offline camera: its alarm of yesterday is held by a record locked with "hub-vault7".
        final ListView list = yesterdaysAlarms("7H00HUB000004");
        final FragmentActivity days = (FragmentActivity) list.getContext();
        // Tries the wrong password first and the right one second. Each round clicks the row
        // again, since the first round's playback is gone after the wrong password.
        for (String password : new String[]{"guess", "hub-vault7"}) {
            list.getChildAt(0).findViewById(R.id.message_list_item_parent).performClick();
            final AtomicReference<Fragment> playback = new AtomicReference<Fragment>();
            until(() -> {
                // The password dialog sits in the playback fragment's child manager under the tag
                // "cloudPwd", so both must exist before the dialog is read.
                playback.set(days.getSupportFragmentManager().findFragmentById(R.id.message_alarm_playback));
                return playback.get() != null && playback.get().getChildFragmentManager().findFragmentByTag("cloudPwd") != null;
            });
            View dialog = playback.get().getChildFragmentManager().findFragmentByTag("cloudPwd").getView();
            ((TextView) dialog.findViewById(R.id.pwd_edit)).setText(password);
            dialog.findViewById(R.id.pwd_confirm_btn).performClick();
            if (password.equals("guess")) {
                // A wrong one is refused and the alarm closes, no picture shown.
                until(() -> !playback.get().isAdded());
                assertEquals(days.getString(R.string.playback_pwd_error_try_again), ShadowToast.getTextOfLatestToast());
            }
        }
        until(() -> days.findViewById(R.id.message_video_menu_content) != null);
        // Its 30 s video plays from the cloud record, though the hub's camera is offline.
        final TextView played = (TextView) days.findViewById(R.id.message_video_progress_time);
        // Progress moving off the zero time shows the clip is playing, not just opened.
        until(() -> !played.getText().toString().equals(days.getString(R.string.message_video_zero_time)));
        // The total time matches the record's 30 s.
        assertEquals("00:30", ((TextView) days.findViewById(R.id.message_video_total_time)).getText().toString());
        assertTrue(showsRecordPicture(picture(days)));
    }

    /** The cloud's device list, as the device tab loads it: devices with their channels and passwords. */
    private static void loadDevices() throws Exception {
        // Hosting the device tab makes it fetch the cloud's device list. Waiting for a non-empty
        // adapter makes sure the devices are in before returning.
        DeviceTabFragment tab = new DeviceTabFragment();
        host(tab);
        final RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.device_list);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    }

    /** A motion alarm of the camera, daysAgo days before its last motion event (one every 3 hours, recorded up to the last full hour). */
    private static com.mm.android.logic.db.Message motionAlarm(int daysAgo) {
        long hour = 3600000L;
        long now = System.currentTimeMillis();
        // now - now % hour is the start of the current hour. Taking 1 ms off lands in the previous
        // hour, which is floored to a multiple of 3 h since the epoch, and then daysAgo whole days
        // are subtracted. For example, at 14:30 UTC this gives 13:59:59.999, which floors to
        // 12:00; daysAgo 5 then gives 12:00 five days earlier.
        long event = (now - now % hour - 1) / (3 * hour) * (3 * hour) - daysAgo * 24 * hour;
        com.mm.android.logic.db.Message alarm = new com.mm.android.logic.db.Message();
        alarm.setDeviceSN(CAMERA);
        alarm.setAlarmId("A1000"); // no cloud record holds it
        alarm.setAlarmMsgId(1001);
        alarm.setChannelNum(0);
        alarm.setAlarmType("VideoMotion");
        // Formatted in the JVM's default time zone, in the same yyyy-MM-dd HH:mm:ss form the
        // day-range queries use.
        alarm.setAlarmTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(event)));
        return alarm;
    }

    @Test
    public void anAlarmOlderThanTheCamerasRecordsHasNoClipAndNoPictures() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        loadDevices();
        // Five days back is older than the camera's records, so no clip is found.
        final AlarmPlaybackFragment playback = AlarmPlaybackFragment.newInstance(motionAlarm(5));
        final FragmentActivity activity = host(playback);
        until(() -> activity.findViewById(R.id.message_video_failed) != null
                && activity.findViewById(R.id.message_video_failed).getVisibility() == View.VISIBLE);
        // The no-record toast comes with the failed view.
        assertEquals(activity.getString(R.string.playback_no_record), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.message_playback_image).performClick();
        final String noImage = activity.getString(R.string.message_playback_no_image);
        // Asking for pictures must toast that there are none and end loading.
        until(() -> noImage.equals(ShadowToast.getTextOfLatestToast())
                && activity.findViewById(R.id.message_image_progress).getVisibility() == View.GONE);
        // Having no pictures is not treated as an error, so the error view stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.message_image_error).getVisibility());
    }

    @Test
    public void anAlarmOpensOnItsClipThenItsPictures() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        loadDevices();
        // daysAgo 0 is the latest motion event, which the camera still records.
        final AlarmPlaybackFragment playback = AlarmPlaybackFragment.newInstance(motionAlarm(0));
        final FragmentActivity activity = host(playback);
        // Playback opens on the clip fragment first.
        until(() -> playback.getChildFragmentManager().findFragmentById(R.id.message_playback_content) instanceof AlarmVideoFragment);
        // The clip plays: the play message shows the pause button.
        until(() -> activity.findViewById(R.id.message_video_menu_content).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.message_video_play_btn).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.message_playback_image).performClick();
        // The switch to pictures is a child fragment transaction, run by this idle.
        ShadowLooper.idleMainLooper();
        assertTrue(playback.getChildFragmentManager().findFragmentById(R.id.message_playback_content) instanceof AlarmImageFragment);
        // The motion snapshot comes from the camera and shows.
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.message_image_viewpager);
        // One pager page for the one motion snapshot, with its progress bar gone.
        until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1 && pager.getChildCount() == 1
                && pager.getChildAt(0).findViewById(R.id.message_image_playback_pb).getVisibility() == View.GONE);
        assertNotNull(((ImageView) pager.getChildAt(0).findViewById(R.id.message_image_playback_image)).getDrawable());
        assertEquals(View.GONE, activity.findViewById(R.id.message_image_error).getVisibility());
    }
}
