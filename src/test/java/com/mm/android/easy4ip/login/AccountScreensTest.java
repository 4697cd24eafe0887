/*
 * Drives the account screens end to end under Robolectric with a paused main looper: password,
 * social and picture-check login, sign-up, password reset, session loss and push notices. Each
 * test gets its screens from the app's real start path, types into fields, taps through a
 * double-tap guard, then polls the main looper and the shadow application until the expected
 * screen starts or toast shows. Router statics are rebuilt before each test and the login token is
 * cleared after it, so no test inherits another's provider or session. Several helpers are public
 * static so other test classes can reuse them.
 */
package com.mm.android.easy4ip.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.common.utility.UIUtility;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.StartAppTest;
import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.easy4ip.login.ui.RegisterActivity;
import com.mm.android.easy4ip.login.ui.UserLoginActivity;
import com.mm.android.easy4ip.services.MultiLoginListenerService;
import com.mm.android.easy4ip.services.ReceivePhoneIDService;
import com.mm.android.easy4ip.services.ReceivePushMsgService;
import com.mm.android.logic.buss.easy4ipconfig.Easy4ipConfigServer;
import com.mm.android.logic.utility.SharedPreferAppUtility;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The account jobs through the app's own screens, from the start, on the cloud stand-in
 * (stubs/cloud-seed.json holds demo@example.com / demo1234).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AccountScreensTest {

    /**
     * Every test, provider and service here works against this one Application, which the router
     * is re-initialised with before each test.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * A new lookup is made on each call rather than cached, so it always reaches the provider
     * registered by the most recent ARouter.init.
     */
    private static ILoginModule loginModule() {
        return ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class);
    }

    /**
     * A phone starts each run in a new process; here ARouter's statics (init flag, context,
     * providers) outlive a test, so they are made anew for this test's Application.
     */
    @Before
    public void freshRouter() throws Exception {
        // Both the launcher and its inner implementation keep their own init flag, so both are
        // reset; otherwise the init call below could see an already set flag.
        for (String name : new String[]{"com.alibaba.android.arouter.launcher.ARouter",
                "com.alibaba.android.arouter.launcher._ARouter"}) {
            Field hasInit = Class.forName(name).getDeclaredField("hasInit");
            hasInit.setAccessible(true);
            hasInit.set(null, false);
        }
        // Warehouse is cleared by reflection so route tables and cached provider instances from an
        // earlier test's Application are dropped before init runs again.
        Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
        clear.setAccessible(true);
        clear.invoke(null);
        ARouter.init(mApp);
    }

    @After
    public void logOut() {
        // The provider and its token cache outlive a test.
        loginModule().clearUserLoginToken();
    }

    /**
     * The launch gets a 4000 ms limit; with no stored token the app's start path must end on the
     * login screen, or the test fails here.
     */
    public static UserLoginActivity loginScreen() {
        Activity screen = StartAppTest.launch(Duration.ofSeconds(4).toMillis());
        assertTrue(screen instanceof UserLoginActivity);
        return (UserLoginActivity) screen;
    }

    /** A tap well after the previous one, so the double-tap guard lets it through. */
    public static void tap(View view) {
        // The guard is called once here, then the shadow clock moves one second, so the click
        // below lands a full second after that call.
        UIUtility.isFastDoubleClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        // With the looper paused, queued main-thread work from the click only runs when it is
        // idled here.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Text is set directly on the view, so the result depends only on the resulting text, not on
     * typing keys.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Runs the main looper while the cloud answers on its worker thread, until done says so. */
    private static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls up to 1000 times with a 10 ms sleep each, so a condition gets at least about 10
        // seconds; the looper is idled each pass so posted results from the worker thread reach
        // the UI.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so one that turns true on the last
        // pass still passes.
        assertTrue("timed out", done.call());
    }

    public static Intent awaitStarted(final Class<?> screen) throws Exception {
        // A one-slot array carries the match out of the lambda, which can only capture effectively
        // final locals.
        final Intent[] started = new Intent[1];
        await(() -> {
            // Each poll takes the next started intent off the shadow queue, so a start for any
            // other class is consumed and lost while waiting.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(screen.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    private static void awaitToast(final String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Types both fields afresh, so it also works on a screen that already holds earlier input, and
     * returns the intent that would open home.
     */
    public static Intent logIn(UserLoginActivity screen, String user, String password) throws Exception {
        type(screen, R.id.login_username, user);
        type(screen, R.id.login_password, password);
        tap(screen.findViewById(R.id.login_btn));
        return awaitStarted(MainActivity.class);
    }

    @Test
    public void passwordLoginOpensHomeWithServerAddresses() throws Exception {
        Intent home = logIn(loginScreen(), "demo@example.com", "demo1234");
        // The server addresses are handed to home as a string extra that must carry a token entry.
        assertTrue(home.getStringExtra("serviceAddressInfo").contains("Token"));
        assertTrue(loginModule().isLogined());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStaysOut() throws Exception {
        UserLoginActivity screen = loginScreen();
        type(screen, R.id.login_username, "demo@example.com");
        type(screen, R.id.login_password, "wrong-password");
        tap(screen.findViewById(R.id.login_btn));
        // First failure: four tries left.
        awaitToast(screen.getString(R.string.add_devices_setup_hint));
        // No start was queued at all, so the failed login opened neither home nor any other
        // screen.
        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertFalse(loginModule().isLogined());
    }

    @Test
    public void emptyPasswordIsRefusedWithoutRequest() throws Exception {
        UserLoginActivity screen = loginScreen();
        type(screen, R.id.login_username, "demo@example.com");
        // performClick runs the listener even on a disabled view, so the tap still reaches the
        // screen's own empty-field check, which answers with a toast and no await is needed.
        assertFalse(screen.findViewById(R.id.login_btn).isEnabled());
        tap(screen.findViewById(R.id.login_btn));
        assertEquals(screen.getString(R.string.user_login_name_or_pwd_null), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passedPictureCheckGoesOnWithLogin() throws Exception {
        UserLoginActivity screen = loginScreen();
        type(screen, R.id.login_username, "demo@example.com");
        type(screen, R.id.login_password, "demo1234");
        // A failed picture check must not go on with login; the looper is idled so any posted
        // start would show up before the null check.
        screen.onVerifyResult(false);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(mApp).getNextStartedActivity());
        screen.onVerifyResult(true);
        awaitStarted(MainActivity.class);
    }

    /** Opens the register screen from the login screen's link, as the login screen asks for it. */
    private static ActivityController<RegisterActivity> openRegister(UserLoginActivity login, int link) {
        // The link starts the register screen for a result; its intent is taken from the login
        // screen and built into a real activity through create, start and resume.
        tap(login.findViewById(link));
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup();
    }

    /** Email, mailed code and new password steps, shared by sign-up and reset. */
    private void emailCodeAndPassword(final RegisterActivity register, String email, String password) throws Exception {
        type(register, R.id.register_email, email);
        tap(register.findViewById(R.id.register_email_send));
        // Each step's fields are waited for because they only appear after the cloud answers the
        // step before.
        await(() -> register.findViewById(R.id.register_code) != null);
        File mail = new File(mApp.getFilesDir(), "cloud-mail/" + email + ".txt");
        // The mailed code is whatever digits the mail file holds; for example "Code: 4821" gives
        // "4821".
        String code = new String(Files.readAllBytes(mail.toPath()), "UTF-8").replaceAll("[^0-9]", "");
        type(register, R.id.register_code, code);
        tap(register.findViewById(R.id.register_code_next));
        await(() -> register.findViewById(R.id.register_step_pwd) != null);
        type(register, R.id.register_step_pwd, password);
        type(register, R.id.register_step_pwd_confirm, password);
        tap(register.findViewById(R.id.register_step_pwd_next));
    }

    @Test
    public void registeredAccountLogsIn() throws Exception {
        UserLoginActivity login = loginScreen();
        final RegisterActivity register = openRegister(login, R.id.register).get();
        // Sign-up opens with a guide page that has to be passed first; the reset flow below has no
        // such step.
        tap(register.findViewById(R.id.register_guide_start));
        String email = "someone.new@example.com";
        emailCodeAndPassword(register, email, "Secret12");
        tap(register.findViewById(R.id.register));
        await(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

        // Back on the login screen the new account is filled in.
        shadowOf(login).receiveResult(register.getIntent(), Activity.RESULT_OK, null);
        assertEquals(email, login.getUserName());
        type(login, R.id.login_password, "Secret12");
        tap(login.findViewById(R.id.login_btn));
        awaitStarted(MainActivity.class);
    }

    @Test
    public void privacyLinkOfTheSignUpPageLoadsThePolicy() throws Exception {
        UserLoginActivity login = loginScreen();
        tap(openRegister(login, R.id.register).get().findViewById(R.id.easy4ip_privacy_policy));
        Intent web = shadowOf(mApp).getNextStartedActivity();
        assertEquals(com.mm.android.common.customview.CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        // what the page's web view fetches
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(web.getStringExtra("URL")).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(new String(page.getInputStream().readAllBytes(), "UTF-8").contains("Privacy policy"));
    }

    @Test
    public void resetPasswordReplacesTheOldOne() throws Exception {
        UserLoginActivity login = loginScreen();
        final RegisterActivity reset = openRegister(login, R.id.forget_password).get();
        emailCodeAndPassword(reset, "demo@example.com", "Changed99");
        await(reset::isFinishing);

        // The same login screen is reused; the old password must now get the same failure toast as
        // any wrong one.
        type(login, R.id.login_username, "demo@example.com");
        type(login, R.id.login_password, "demo1234");
        tap(login.findViewById(R.id.login_btn));
        awaitToast(login.getString(R.string.add_devices_setup_hint));
        assertNotNull(logIn(login, "demo@example.com", "Changed99"));
    }

    @Test
    public void facebookLoginOpensHome() throws Exception {
        // Only the start of home is recorded here, and no home activity is created, so its account
        // setup is run by hand below.
        tap(loginScreen().findViewById(R.id.login_facebook));
        awaitStarted(MainActivity.class);
        assertTrue(loginModule().isLogined());
        // The home screen sets up the account it was given; the cloud then answers its calls.
        Easy4ipConfigServer.instance().initAppConfigWithLoginSucceed(mApp, false);
        // A device-list call made with the new session must return the result code the cloud gives
        // on success.
        assertTrue(Easy4IpComponentApi.instance().GetDeviceList(0, 20).contains("\"Result\":20000"));
        com.mm.android.easy4ip.api.usermodule.ILocalUserProvider user = ARouterUtil.createProvider(
                "/userModule/provider/LocalUserProvider", com.mm.android.easy4ip.api.usermodule.ILocalUserProvider.class);
        assertTrue(user.getUserName(), user.getUserName().startsWith("facebook-"));
        assertEquals("Facebook User", user.getNickName());
    }

    @Test
    public void storedTokenStartsAtHomeWithItsTabs() throws Exception {
        logIn(loginScreen(), "demo@example.com", "demo1234");
        // The app starts again: its Application sets up the stored account, as Easy4ipApplication.init does.
        Easy4ipConfigServer.instance().initAppConfigWithLoginSucceed(mApp, true);
        Activity home = StartAppTest.launch(Duration.ofSeconds(4).toMillis());
        assertTrue(home instanceof MainActivity);
        TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
        // The tab count is checked first because the indexes used below assume three tabs.
        assertEquals(3, tabs.getTabWidget().getTabCount());
        // A tap on the "me" tab shows its page; a swipe back to the first page selects its tab.
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        // Tab and pager are kept in step both ways: selecting tab 2 moves the pager to item 2, and
        // paging back to item 0 selects tab 0.
        tabs.setCurrentTab(2);
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, tabs.getCurrentTab());
    }

    @Test
    public void sessionEndedElsewhereReturnsToLogin() throws Exception {
        logIn(loginScreen(), "demo@example.com", "demo1234");
        // The listener service has to exist before the session is broken, or there is nothing to
        // react to the lost token.
        Robolectric.buildService(MultiLoginListenerService.class).create();
        // The same account logs in on another phone; this phone's token no longer holds.
        Easy4IpComponentApi.instance().UserLogin("demo@example.com", "demo1234", "{}");
        // The second login leaves this phone's stored token stale; handing that token to the
        // component is what must send the app back to login.
        loginModule().setTokenToComponent("demo@example.com", loginModule().getUserLoginToken());
        Intent back = awaitStarted(UserLoginActivity.class);
        assertEquals(mApp.getString(R.string.user_login_token_invalid), back.getStringExtra("logoutMsg"));
        assertFalse(loginModule().isLogined());
    }

    @Test
    public void pushIdIsSentAndNoticeIsNotified() throws Exception {
        logIn(loginScreen(), "demo@example.com", "demo1234");
        Robolectric.buildService(ReceivePhoneIDService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        await(SharedPreferAppUtility::isSendService);

        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "/topics/notice_ALL").putExtra("title", "Notice").putExtra("content", "Hello");
        Robolectric.buildService(ReceivePushMsgService.class, push).create().startCommand(0, 2);
        // The notification is looked up by the id the push service used, the app name's string
        // resource id.
        Notification shown = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(R.string.app_name);
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // Tapped on a running home screen, the notice opens the message tab.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // A second intent delivered to a running home screen must switch it to tab 1 rather than
        // open a new one.
        home.newIntent(shadowOf(shown.contentIntent).getSavedIntent());
        assertEquals(1, ((TabHost) home.get().findViewById(android.R.id.tabhost)).getCurrentTab());
    }
}
