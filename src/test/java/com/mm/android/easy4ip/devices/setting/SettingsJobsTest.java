package com.mm.android.easy4ip.devices.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseSubscriber;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.easy4ip.devices.devicelist.model.DeviceModel;
import com.mm.android.easy4ip.devices.setting.view.SettingActivity;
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
import org.robolectric.shadows.ShadowLooper;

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
    static final String CAMERA = "4A01234PAZ00001";
    static final String NVR = "4B0987PAZ00002";

    static void waitFor(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 3000 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(2);
        }
        assertTrue(what, done.call());
    }

    @Before
    public void logInAndLoadDevices() throws Exception {
        final AtomicReference<String> reply = new AtomicReference<>();
        ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class)
                .easy4ipLogin("demo@example.com", "demo1234", "en", new BaseSubscriber<String>() {
                    @Override
                    public void onResponse(String data) {
                        reply.set(data);
                    }
                });
        waitFor("login", () -> reply.get() != null);
        Easy4ipConfigServer.instance().initAppConfigWithLoginSucceed(RuntimeEnvironment.getApplication(), false);
        new DeviceModel().fetchDataFromNet(0, 20);
        waitFor("devices", () -> DeviceManager.instance().getDeviceBySN(NVR) != null);
    }

    static void setPlatform(String sn, int platform) {
        Device device = DeviceManager.instance().getDeviceBySN(sn);
        device.setDevPlatform(platform);
        DeviceManager.instance().updateDevice(device);
    }

    static SettingActivity openSettings(String sn) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
        intent.putExtra("devSN", sn);
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsPageOpensForSdkAndPaasDevices() throws Exception {
        SettingActivity sdk = openSettings(NVR);
        assertEquals("Garage NVR", text(sdk, R.id.device_settings_device_name));
        assertEquals(View.VISIBLE, sdk.findViewById(R.id.device_settings_alarm_message).getVisibility());

        setPlatform(CAMERA, 2);
        SettingActivity paas = openSettings(CAMERA);
        assertEquals("Front Door", text(paas, R.id.device_settings_device_name));
        assertEquals(View.VISIBLE, paas.findViewById(R.id.device_settings_local_videos_plan).getVisibility());
    }
}
