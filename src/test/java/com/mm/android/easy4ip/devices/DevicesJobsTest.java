/*
 * Drives the device list and the add-device flows from their own screens, against the seeded cloud
 * data and cameras, advancing the paused main looper by hand. waitFor is the one polling helper:
 * the login, the list, each page of an add flow and each stored change are awaited through it. The
 * add flows chain their helpers in order: addBySerial reaches the serial page from the home
 * screen, a guide for each device type follows, then initialiseAndBind or bindWithCode, and
 * reachableWith logs in to the camera with the password set in the flow. Several tests first
 * change the seeded camera data through PlayJobsTest.camera.
 */
package com.mm.android.easy4ip.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.company.NetSDK.INetSDK;
import com.google.zxing.client.android.stub.ShadowScanCamera;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.common.baseclass.BaseSubscriber;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.easy4ip.devices.adddevices.AddDevActivity;
import com.mm.android.easy4ip.devices.adddevices.AddDevResultFragment;
import com.mm.android.easy4ip.devices.adddevices.DevCodeDialogFragment;
import com.mm.android.easy4ip.devices.adddevices.DeviceEditFragment;
import com.mm.android.easy4ip.devices.adddevices.DeviceInitFragment;
import com.mm.android.easy4ip.devices.adddevices.DeviceSNFragment;
import com.mm.android.easy4ip.devices.adddevices.TimeZoneFragment;
import com.mm.android.easy4ip.devices.adddevices.WifiGuideFragment;
import com.mm.android.easy4ip.devices.adddevices.WiredGuideFragment;
import com.mm.android.easy4ip.devices.adddevices.doorbell.DoorbellConnectResultFragment;
import com.mm.android.easy4ip.devices.adddevices.doorbell.DoorbellOpenHotFragment;
import com.mm.android.easy4ip.devices.adddevices.doorbell.DoorbellWiFiConfigFragment;
import com.mm.android.easy4ip.devices.adddevices.doorbell.DoorbellWiFiDetailFragment;
import com.mm.android.easy4ip.devices.adddevices.helper.WifiHelper;
import com.mm.android.easy4ip.devices.adddevices.smartconfig.SmartConfigPwdFragment;
import com.mm.android.easy4ip.devices.adddevices.smartconfig.SmartConfigResultFragment;
import com.mm.android.easy4ip.devices.setting.SettingsJobsTest;
import com.mm.android.easy4ip.devices.hubdevice.view.HubDetailPageActivity;
import com.mm.android.easy4ip.devices.hubdevice.view.HubGuideFragment1;
import com.mm.android.easy4ip.devices.hubdevice.view.HubGuideFragment4;
import com.mm.android.easy4ip.devices.hubdevice.view.HubPairGuideActivity;
import com.mm.android.easy4ip.devices.play.PlayJobsTest;
import com.mm.android.easy4ip.login.AccountScreensTest;
import com.mm.android.logic.buss.easy4ipconfig.Easy4ipConfigServer;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.easy4IpApi.stub.CloudStore;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The device list and the add-device flows, from their own screens, on the cloud stand-in
 * (stubs/cloud-seed.json: demo@example.com owns 4A01234PAZ00001, the NVR 4B0987PAZ00002, the
 * offline 4A01234OFF00007 and the hub 7H00HUB000004, shared with friend@example.com is
 * 4A01234PAZ00001; 5C000UNB0UND03, 5D000WIRED006 and the doorbell 6D00VTONEW007 are unbound) and the
 * camera stand-in (5C000UNB0UND03 and 5D000WIRED006 not initialised yet, 5C000UNB0UND03 and
 * 6D00VTONEW007 on no network yet).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DevicesJobsTest {

    @After
    public void tearDown() {
        // System properties outlive a test, so the scanned text set by the scan test is removed
        // before the next one.
        System.clearProperty(ShadowScanCamera.FRAME_TEXT);
    }

    /**
     * The condition is checked before each step, so one already true costs no time; otherwise each
     * of up to 3000 steps advances the looper 100 ms and sleeps 2 ms of real time for background
     * work, at most 300 s of looper time, and a last check fails with the given message.
     */
    private static void waitFor(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 3000 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(2);
        }
        assertTrue(what, done.call());
    }

    /**
     * Any non-null reply ends the wait, and the reply is not checked for success. The app config
     * is then set up as after a successful login; a second call with another user switches the
     * account, as the refresh test does.
     */
    private static void logIn(String user) throws Exception {
        final AtomicReference<String> reply = new AtomicReference<>();
        ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class)
                .easy4ipLogin(user, "demo1234", "en", new BaseSubscriber<String>() {
                    @Override
                    public void onResponse(String data) {
                        reply.set(data);
                    }
                });
        waitFor("login", () -> reply.get() != null);
        Easy4ipConfigServer.instance().initAppConfigWithLoginSucceed(RuntimeEnvironment.getApplication(), false);
    }

    /**
     * The page shown in the add flow's container, or null before one is added.
     */
    private static Fragment current(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.add_device_setup);
    }

    /**
     * isInstance also accepts subclasses of the page class.
     */
    private static void waitForPage(final FragmentActivity activity, final Class<?> page) throws Exception {
        waitFor(page.getSimpleName(), () -> page.isInstance(current(activity)));
    }

    /**
     * Searches only the current page's views; callers wait for the page first, since a missing
     * page or view throws here.
     */
    private static View view(FragmentActivity activity, int id) {
        return current(activity).getView().findViewById(id);
    }

    /**
     * Opens the add screen directly after login, without the home screen.
     */
    private static AddDevActivity addDevice() throws Exception {
        logIn("demo@example.com");
        return Robolectric.buildActivity(AddDevActivity.class).setup().get();
    }

    /** The device tab of demo@example.com, with its five devices laid out. */
    private static DeviceTabFragment showTab() throws Exception {
        logIn("demo@example.com");
        // The tab is hosted in a plain FragmentActivity, and commitNow makes its view exist at
        // once.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DeviceTabFragment tab = new DeviceTabFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        final RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.device_list);
        waitFor("five devices", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        // Measuring and laying out the list 3000 pixels high makes all five rows child views for
        // row to find; without a layout the RecyclerView has no children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        return tab;
    }

    /**
     * Matches the shown device name among the laid-out children only; a name not on screen throws
     * AssertionError.
     */
    private static View row(DeviceTabFragment tab, String name) {
        RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.device_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.device_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void deviceTabListsTheCloudDevicesAndRefreshesToSharedOnes() throws Exception {
        final DeviceTabFragment tab = showTab();
        assertEquals(4, ChannelManager.instance().getChannelsByDSN("4B0987PAZ00002").size());
        ViewPager nvr = (ViewPager) row(tab, "Garage NVR").findViewById(R.id.cover_pager);
        // The recorder's four channels in ChannelManager plus its cover page give five pages.
        assertEquals("device cover and four channels", 5, nvr.getAdapter().getCount());

        // The second account's login replaces the first before the list is refreshed.
        logIn("friend@example.com");
        // what the swipe-to-refresh gesture calls
        tab.mDeviceTabController.onRefresh();
        waitFor("one shared device", () -> ((RecyclerView) tab.getView().findViewById(R.id.device_list)).getAdapter().getItemCount() == 1);
        // After the refresh the only device left is the one shared with this account, and its
        // local record carries shared = 1.
        assertEquals(1, DeviceManager.instance().getDeviceBySN("4A01234PAZ00001").getIsShared());
    }

    @Test
    public void coverAlarmSwitchIsKeptAndHubRowOpensWifiAndBatteryPopups() throws Exception {
        DeviceTabFragment tab = showTab();
        View hub = row(tab, "Battery Hub");
        hub.findViewById(R.id.wifi_img).performClick();
        // The application's latest popup window is the one the tap opened.
        PopupWindow wifi = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(wifi.isShowing());
        // the cloud's levels of the hub's first camera
        assertEquals("HomeNet", ((TextView) wifi.getContentView().findViewById(R.id.device_wifi_ssid)).getText().toString());
        View signal = wifi.getContentView().findViewById(R.id.device_wifi_intensity);
        assertEquals("4", ((TextView) signal).getText().toString());
        // its word stands above it
        ViewGroup box = (ViewGroup) signal.getParent();
        // The label must be the sibling just before the value in the same parent.
        assertEquals(signal.getContext().getString(R.string.common_wifi_signal), ((TextView) box.getChildAt(box.indexOfChild(signal) - 1)).getText().toString());
        wifi.dismiss();
        hub.findViewById(R.id.electricity_img).performClick();
        PopupWindow battery = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A different popup object shows that the battery tap opened its own popup.
        assertTrue(battery != wifi && battery.isShowing());
        assertEquals("88%", ((TextView) battery.getContentView().findViewById(R.id.device_electricity_value)).getText().toString());
        battery.dismiss();

        ViewPager covers = (ViewPager) row(tab, "Front Door").findViewById(R.id.cover_pager);
        final View alarm = covers.getChildAt(0).findViewById(R.id.alarm_btn);
        // The switch state before the tap decides what to wait for: if it was on, the wait ends
        // when channel 0's alarm types no longer contain VideoMotion; if it was off, when they do.
        // String.valueOf turns null types into "null", which counts as off.
        final boolean wasOn = alarm.isSelected();
        alarm.performClick();
        waitFor("alarm switch stored", () -> wasOn != String.valueOf(ChannelManager.instance()
                .getChannelByDeviceSNAndNum("4A01234PAZ00001", 0).getAlarmTypes()).contains("VideoMotion"));
    }

    @Test
    public void recorderChannelAlarmSwitchIsWrittenToTheRecorder() throws Exception {
        tapFirstRecorderChannelAlarm();
        // The latest toast is part of the message, so a failure shows what the screen said.
        waitFor("alarm switch stored, toast " + ShadowToast.getTextOfLatestToast(), () -> String.valueOf(ChannelManager.instance()
                .getChannelByDeviceSNAndNum("4B0987PAZ00002", 0).getAlarmTypes()).contains("VideoMotion"));
        // The recorder's own push config must now subscribe index 0 to VideoMotion, not only the
        // local channel record.
        String pushed = PlayJobsTest.camera("4B0987PAZ00002").getAsJsonObject("configs").get("MobilePushNotification").toString();
        assertTrue(pushed, pushed.contains("\"Indexs\":[0]") && pushed.contains("VideoMotion"));
    }

    /** Other users' phones whose registrations fill more than one read of the recorder's list keep them. */
    @Test
    public void recorderChannelAlarmSwitchKeepsOtherPhonesRegistrations() throws Exception {
        com.google.gson.JsonArray others = new com.google.gson.JsonArray();
        // Adds registrations until their JSON text passes 30 * 1024 = 30720 characters; each
        // RegisterID is the loop number as 32 hex digits, so no two are equal.
        for (int user = 0; others.toString().length() <= 30 * 1024; user++) {
            others.add(com.google.gson.JsonParser.parseString("{\"RegisterID\":\"" + String.format("%032x", user) + "_Android\",\"Platform\":\"Android\","
                    + "\"AppID\":\"4B0987PAZ00002\",\"DevName\":\"Garage NVR\",\"PeriodOfValidity\":500654080,"
                    + "\"Subscribes\":[{\"Code\":\"VideoMotion\",\"Indexs\":[0,1,2,3]}]}"));
        }
        com.google.gson.JsonObject configs = PlayJobsTest.camera("4B0987PAZ00002").getAsJsonObject("configs");
        // A deep copy goes into the camera's config, so anything the app writes there leaves
        // others unchanged for the comparison.
        configs.add("MobilePushNotification", others.deepCopy());
        tapFirstRecorderChannelAlarm();
        // The wait ends on the failure toast or on any change to the stored list; the assertion
        // then requires the stored list to equal the registrations put in.
        waitFor("subscription failure toasted", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(RuntimeEnvironment
                .getApplication().getString(R.string.preview_subscription_fail)) || !others.equals(configs.get("MobilePushNotification")));
        assertEquals(others, configs.get("MobilePushNotification"));
    }

    private static void tapFirstRecorderChannelAlarm() throws Exception {
        // Shares the tab setup with the tests above before tapping the recorder's first channel
        // alarm.
        DeviceTabFragment tab = showTab();
        ViewPager covers = (ViewPager) row(tab, "Garage NVR").findViewById(R.id.cover_pager);
        View alarm = null;
        for (int i = 0; i < covers.getChildCount(); i++) {
            View button = covers.getChildAt(i).findViewById(R.id.alarm_btn);
            // Integer.valueOf(1).equals is false for a null tag, and the loop keeps the last
            // button that matches.
            alarm = Integer.valueOf(1).equals(button.getTag()) ? button : alarm; // the first channel's page
        }
        alarm.performClick();
    }

    @Test
    public void typedSerialIsCheckedAndScannedCodeOpensTheSerialPage() throws Exception {
        // The property sets the text that the scan camera's frames decode to; it is read again as
        // frames come, so setting it later changes the code seen.
        System.setProperty(ShadowScanCamera.FRAME_TEXT, "https://example.com/");
        AddDevActivity activity = addDevice();
        final int toasts = ShadowToast.shownToastCount();
        SurfaceView preview = (SurfaceView) view(activity, com.zxing.captureview.R.id.capture_preview);
        // Calling each registered surfaceCreated starts the scanner, which the fake surface holder
        // does not do by itself.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // a code that is not a device's is toasted once, however many frames show it; another is read again
        waitFor("refused", () -> ShadowToast.shownToastCount() == toasts + 1);
        // Two more seconds of frames with the same code; the count must still be exactly one more
        // than before.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        System.setProperty(ShadowScanCamera.FRAME_TEXT, "WIFI:S:HomeNet;;");
        waitFor("another code refused", () -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals(activity.getString(R.string.add_device_qrcode_invalid), ShadowToast.getTextOfLatestToast());
        // A serial and a code in this form open the serial page, showing the scanned serial.
        System.setProperty(ShadowScanCamera.FRAME_TEXT, "SN:5C000UNB0UND03,SC:H5G4F3E2");
        waitForPage(activity, DeviceSNFragment.class);
        assertTrue(((TextView) view(activity, R.id.add_device_sn)).getText().toString().endsWith("5C000UNB0UND03"));

        // Back to the scanner page, then down the typed-serial path.
        activity.getSupportFragmentManager().popBackStackImmediate();
        view(activity, R.id.add_device_zxing_input).performClick();
        waitForPage(activity, DeviceSNFragment.class);
        ((TextView) view(activity, R.id.add_device_input_sn)).setText("4a0123");
        // A 6-character serial is refused as not existing.
        view(activity, R.id.add_device_sn_next).performClick();
        assertEquals(activity.getString(R.string.add_device_sn_not_exist), ShadowToast.getTextOfLatestToast());
        ((TextView) view(activity, R.id.add_device_input_sn)).setText("4a01234paz00001");
        // The full serial typed in lower case is accepted, and since the account already owns that
        // device the flow ends on the result page saying so.
        view(activity, R.id.add_device_sn_next).performClick();
        waitForPage(activity, AddDevResultFragment.class);
        assertEquals(activity.getString(R.string.add_device_bound_by_self), ((TextView) view(activity, R.id.add_device_result)).getText().toString());
    }

    /**
     * From the launcher, the phone on the Wi-Fi HomeNet: demo@example.com logs in, taps add on the
     * device tab, "Type the serial number" and types it.
     */
    private static AddDevActivity addBySerial(String sn) throws Exception {
        // Unlike addDevice, this goes through the real login screen and the home screen's title
        // button; the permissions and the HomeNet connection are set first, before the add screens
        // read them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        new WifiHelper(RuntimeEnvironment.getApplication()).connectWifi("HomeNet", "homepass1");
        Intent home = AccountScreensTest.logIn(AccountScreensTest.loginScreen(), "demo@example.com", "demo1234");
        AddDevActivity activity = SettingsJobsTest.follow(Robolectric.buildActivity(MainActivity.class, home).setup().get(),
                R.id.title_right, AddDevActivity.class);
        AccountScreensTest.tap(view(activity, R.id.add_device_zxing_input));
        waitForPage(activity, DeviceSNFragment.class);
        ((TextView) view(activity, R.id.add_device_input_sn)).setText(sn);
        AccountScreensTest.tap(view(activity, R.id.add_device_sn_next));
        return activity;
    }

    /**
     * The bind page asks the code (a wrong one is refused), the time zone page opens the preview and
     * closes the flow; the cloud has the device bound and online.
     */
    private static void bindWithCode(final AddDevActivity activity, String sn, String code) throws Exception {
        // The bind page is matched by its class's simple name only.
        waitFor("bind page", () -> current(activity) != null && current(activity).getClass().getSimpleName().equals("BindDeviceFragment"));
        final Fragment bind = current(activity);
        // The code dialog is the bind page's child fragment with the empty tag.
        waitFor("code asked", () -> bind.getChildFragmentManager().findFragmentByTag("") instanceof DevCodeDialogFragment);
        final DevCodeDialogFragment dialog = (DevCodeDialogFragment) bind.getChildFragmentManager().findFragmentByTag("");
        ((TextView) dialog.getView().findViewById(R.id.add_device_code)).setText("WRONG000");
        AccountScreensTest.tap(dialog.getView().findViewById(R.id.add_device_code_confirm));
        // The wait ends when confirm is enabled again after the wrong code's answer, and a toast
        // must have been shown.
        waitFor("wrong code refused", () -> dialog.getView().findViewById(R.id.add_device_code_confirm).isEnabled());
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
        ((TextView) dialog.getView().findViewById(R.id.add_device_code)).setText(code);
        AccountScreensTest.tap(dialog.getView().findViewById(R.id.add_device_code_confirm));
        waitForPage(activity, TimeZoneFragment.class);
        AccountScreensTest.tap(view(activity, R.id.add_device_time_zone_preview));
        // Tapping preview on the time zone page finishes the add activity.
        waitFor("flow closed", activity::isFinishing);
        assertTrue(DeviceManager.instance().getDeviceBySN(sn) != null);
        JSONObject device = CloudStore.data().getJSONObject("devices").getJSONObject(sn);
        assertEquals("demo@example.com", device.getString("Owner"));
        assertEquals(1, device.getInt("On-Off-Line"));
    }

    /**
     * The init page: the admin password and the reset mail or phone; the camera is then bound with
     * its code and answers by its serial (it is on a network) to that password.
     */
    private static void initialiseAndBind(AddDevActivity activity, String sn, String password, String resetWay, String code) throws Exception {
        // Both password fields get the same value; the reset way is a mail address or a phone
        // number.
        waitForPage(activity, DeviceInitFragment.class);
        ((TextView) view(activity, R.id.add_device_init_new_pwd)).setText(password);
        ((TextView) view(activity, R.id.add_device_init_confirm_pwd)).setText(password);
        ((TextView) view(activity, R.id.add_device_init_reset_way)).setText(resetWay);
        AccountScreensTest.tap(view(activity, R.id.add_device_init_ok));
        bindWithCode(activity, sn, code);
        reachableWith(sn, password);
    }

    /** The camera answers by its serial (it is on a network) to the password set in the flow. */
    private static void reachableWith(String sn, String password) {
        // A non-zero login handle means the camera accepted admin with this password; the handle
        // is logged out at once.
        long login = INetSDK.LoginEx2(sn, 0, "admin", password, 0, null, null, 0);
        assertTrue(sn + " reachable", login != 0);
        INetSDK.Logout(login);
    }

    @Test
    public void wifiCameraJoinsBySoundIsInitialisedAndBound() throws Exception {
        final AddDevActivity activity = addBySerial("5C000UNB0UND03");
        waitForPage(activity, WifiGuideFragment.class);
        AccountScreensTest.tap(view(activity, R.id.add_device_wifi_next));
        waitForPage(activity, SmartConfigPwdFragment.class);
        assertEquals("HomeNet", ((TextView) view(activity, R.id.add_device_wifi_ssid)).getText().toString());
        ((TextView) view(activity, R.id.add_device_wifi_pwd)).setText("not-the-key");
        // The first attempt uses a wrong Wi-Fi key.
        AccountScreensTest.tap(view(activity, R.id.add_device_wifi_next));
        // Advancing 61 seconds of looper time lets the failed attempt end, so the result page
        // appears.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        waitForPage(activity, SmartConfigResultFragment.class);

        // Two back presses lead from the result page back to the password page.
        activity.onBackPressed();
        activity.onBackPressed();
        waitForPage(activity, SmartConfigPwdFragment.class);
        ((TextView) view(activity, R.id.add_device_wifi_pwd)).setText("homepass1");
        AccountScreensTest.tap(view(activity, R.id.add_device_wifi_next));
        initialiseAndBind(activity, "5C000UNB0UND03", "Camera#2026", "demo@example.com", "H5G4F3E2");
    }

    @Test
    public void wiredCameraIsFoundOnThePhonesNetworkInitialisedAndBound() throws Exception {
        AddDevActivity activity = addBySerial("5D000WIRED006");
        waitForPage(activity, WiredGuideFragment.class);
        AccountScreensTest.tap(view(activity, R.id.add_devices_wired_next));
        initialiseAndBind(activity, "5D000WIRED006", "Wired#2026", "5550100", "W6R5D4C3");
    }

    /**
     * The new doorbell's way from its serial through its hotspot (device password admin) to the detail
     * page of the network in the given row of its Wi-Fi list.
     */
    private static AddDevActivity doorbellWifiDetail(int row) throws Exception {
        AddDevActivity activity = addBySerial("6D00VTONEW007");
        waitForPage(activity, DoorbellOpenHotFragment.class);
        AccountScreensTest.tap(view(activity, R.id.step1_next_btn));
        waitForPage(activity, DeviceEditFragment.class);
        // The phone must now be on the doorbell's own hotspot.
        assertTrue(new WifiHelper(activity).isConnectedDoorbellHot("6D00VTONEW007"));
        ((TextView) view(activity, R.id.add_device_edit_password)).setText("admin");
        AccountScreensTest.tap(view(activity, R.id.add_device_edit_next));
        waitForPage(activity, DoorbellWiFiConfigFragment.class);
        final ListView list = (ListView) view(activity, R.id.doorbell_wifi_list);
        // The doorbell's scan list has three networks; row is both the position and the id of the
        // clicked item.
        waitFor("wifi list", () -> list.getAdapter().getCount() == 3);
        list.performItemClick(null, row, row);
        waitForPage(activity, DoorbellWiFiDetailFragment.class);
        return activity;
    }

    @Test
    public void doorbellJoinsWifiThroughItsHotspotAndIsBound() throws Exception {
        AddDevActivity activity = doorbellWifiDetail(0);
        ((TextView) view(activity, R.id.wifi_pwd_edit)).setText("homepass1");
        AccountScreensTest.tap(view(activity, R.id.wifi_connect_btn));
        waitForPage(activity, DoorbellConnectResultFragment.class);
        AccountScreensTest.tap(view(activity, R.id.wifi_success_btn));
        bindWithCode(activity, "6D00VTONEW007", "N7D6B5L4");
        reachableWith("6D00VTONEW007", "admin");
    }

    /** A WPA key may be up to 63 characters long: the doorbell takes one of 40 for HomeNet-5G. */
    @Test
    public void doorbellJoinsAWifiWhoseKeyIsLongerThan32() throws Exception {
        // 40 characters: above 32 and within 63.
        String key = "the-key-of-the-five-gigahertz-home-net-1";
        // Entry 1 of the doorbell's scan list gets this key, so that network takes it.
        PlayJobsTest.camera("6D00VTONEW007").getAsJsonArray("wifiScan").get(1).getAsJsonObject().addProperty("key", key);
        AddDevActivity activity = doorbellWifiDetail(1);
        ((TextView) view(activity, R.id.wifi_pwd_edit)).setText(key);
        AccountScreensTest.tap(view(activity, R.id.wifi_connect_btn));
        waitForPage(activity, DoorbellConnectResultFragment.class);
        // The whole 40-character key must reach the doorbell's WLan config unshortened.
        assertEquals(key, PlayJobsTest.camera("6D00VTONEW007").getAsJsonObject("configs").getAsJsonObject("WLan")
                .getAsJsonArray("stuWlanInfo").get(0).getAsJsonObject().getAsJsonArray("szKeys").get(0).getAsString());
    }

    /** Turning the screen on a later step starts the guide again at step 1. */
    @Test
    public void hubGuideStartsAgainWhenTheScreenTurns() throws Exception {
        ActivityController<HubPairGuideActivity> controller = Robolectric.buildActivity(HubPairGuideActivity.class).setup();
        controller.get().findViewById(R.id.preview_hub_guide_next).performClick();
        // executePendingTransactions makes the step change happen before the activity is
        // recreated.
        controller.get().getSupportFragmentManager().executePendingTransactions();
        // recreate runs the activity through a configuration change, as turning the screen does.
        HubPairGuideActivity guide = controller.recreate().get();
        guide.getSupportFragmentManager().executePendingTransactions();
        assertTrue(guide.getSupportFragmentManager().findFragmentById(R.id.preview_hub_guide_frame) instanceof HubGuideFragment1);
    }

    @Test
    public void hubGuideStepsAndHubDetailListsItsCameras() throws Exception {
        HubPairGuideActivity guide = Robolectric.buildActivity(HubPairGuideActivity.class).setup().get();
        View next = guide.findViewById(R.id.preview_hub_guide_next);
        // Three taps move from step 1 to step 4, where next must be hidden.
        for (int i = 0; i < 3; i++) {
            next.performClick();
            guide.getSupportFragmentManager().executePendingTransactions();
        }
        assertTrue(guide.getSupportFragmentManager().findFragmentById(R.id.preview_hub_guide_frame) instanceof HubGuideFragment4);
        assertEquals(View.GONE, next.getVisibility());

        logIn("demo@example.com");
        // The hub is given by hand as the intent's device extra; its cameras come from the cloud
        // after login.
        Device hub = new Device();
        hub.setSN("7H00HUB000004");
        hub.setDeviceName("Battery Hub");
        hub.setIsOnline("true");
        android.content.Intent intent = new android.content.Intent().putExtra("device", hub).putExtra("isAddDev", true);
        HubDetailPageActivity detail = Robolectric.buildActivity(HubDetailPageActivity.class, intent).setup().get();
        final ListView cameras = (ListView) detail.findViewById(R.id.preview_hub_device_list);
        // The list must come to hold exactly the hub's two cameras.
        waitFor("two hub cameras", () -> cameras.getAdapter().getCount() == 2);
    }
}
