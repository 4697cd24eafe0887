package com.mm.android.easy4ip.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseSubscriber;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.easy4ip.api.usermodule.ILocalUserProvider;
import com.mm.android.easy4ip.me.settings.AboutActivity;
import com.mm.android.easy4ip.me.settings.ExperienceActivity;
import com.mm.android.easy4ip.me.settings.FeedbackActivity;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.logic.buss.easy4ipconfig.Easy4ipConfigServer;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.SharedPreferAccountUtility;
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
import org.robolectric.shadows.ShadowToast;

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

    static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /** Logs in as the demo user and sets the app up as after a login. */
    static void logIn() throws Exception {
        final AtomicReference<String> reply = new AtomicReference<String>();
        ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class)
                .easy4ipLogin("demo@example.com", "demo1234", "en", new BaseSubscriber<String>() {
                    @Override
                    public void onResponse(String data) {
                        reply.set(data);
                    }
                });
        until(() -> reply.get() != null);
        Easy4ipConfigServer.instance().initAppConfigWithLoginSucceed(RuntimeEnvironment.getApplication(), false);
    }

    @Before
    public void setUp() throws Exception {
        logIn();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void feedbackNeedsTextAndAValidEmail() throws Exception {
        final FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        View send = feedback.findViewById(R.id.title_right);
        assertFalse(send.isEnabled());

        ((EditText) feedback.findViewById(R.id.me_settings_feedback_content)).setText("Works well");
        assertTrue(send.isEnabled());
        ((EditText) feedback.findViewById(R.id.me_settings_feedback_email)).setText("not-an-email");
        send.performClick();
        assertEquals(feedback.getString(R.string.me_settings_feekback_error_email), ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.me_settings_feedback_email)).setText("demo@example.com");
        send.performClick();
        until(() -> feedback.isFinishing());
        assertEquals(feedback.getString(R.string.me_settings_feekback_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsVersionAndQuickTapsSwitchLogging() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.me_settings_about_version)).getText().toString().contains("1.0"));
        boolean before = SharedPreferAppUtility.getLogEnable();
        for (int i = 0; i < 5; i++) {
            click(about, R.id.me_settings_about_icon);
        }
        assertEquals(!before, SharedPreferAppUtility.getLogEnable());
    }

    @Test
    public void experienceSwitchFlipsTheStoredFlag() {
        ExperienceActivity experience = Robolectric.buildActivity(ExperienceActivity.class).setup().get();
        boolean before = SharedPreferAccountUtility.enableFlurry();
        assertEquals(before, experience.findViewById(R.id.me_settings_user_experience_checkbox).isSelected());
        click(experience, R.id.me_settings_user_experience_checkbox);
        assertEquals(!before, SharedPreferAccountUtility.enableFlurry());
        assertEquals(!before, experience.findViewById(R.id.me_settings_user_experience_checkbox).isSelected());
    }

}
