/*
 * Drives account, device and live-stream calls through the app's own login provider, device task
 * server and REST client, under Robolectric's paused main looper. Each asynchronous call hands its
 * answer to an AtomicReference through a subscriber or listener, and await pumps the main looper
 * until that reference is filled. Login replies are parsed into a result code and a LoginInfo, so
 * tests can check remaining attempts, the token and the stream host. Device tests log in first and
 * run the post-login app setup, so bound-device queries are made as the demo account.
 */
package com.mm.android.easy4ip.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorreno.lcsdk.LCSDK_RestApi;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.rest.RestApi;
import com.mm.android.common.baseclass.BaseSubscriber;
import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.easy4ip.login.entity.LoginInfo;
import com.mm.android.easy4ip.login.entity.PicVerifyInfo;
import com.mm.android.easy4ip.login.picverify.model.PicVerifyModel;
import com.mm.android.logic.buss.devices.BindDeviceTask;
import com.mm.android.logic.buss.devices.DeviceTaskServer;
import com.mm.android.logic.buss.devices.GetDeviceFamilyTask;
import com.mm.android.logic.buss.devices.UnBindDeviceTask;
import com.mm.android.logic.buss.easy4ipconfig.Easy4ipConfigServer;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4IpApi.stub.CloudStore;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;
import com.mm.easy4ip.dhcommonlib.utils.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Account, device and stream jobs through the app's own callers, against the cloud stand-in
 * (stubs/cloud-seed.json holds demo@example.com / demo1234 and the unbound camera 5C000UNB0UND03
 * with code H5G4F3E2).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CloudJobsTest {
    /**
     * Serial of the camera that starts unbound to the demo account; the device test binds and then
     * unbinds it, and the stream test expects it to be refused.
     */
    private static final String NEW_CAMERA = "5C000UNB0UND03";

    /**
     * With the looper paused, posted callbacks run only when idled here: up to 1500 rounds of idle
     * plus a 10 ms sleep, about 15 s, before the assertion fails with "no answer". A callback that
     * delivers null looks the same as no answer at all.
     */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 1500 && ref.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNotNull("no answer", ref.get());
        return ref.get();
    }

    /**
     * Only onResponse is overridden, so if an answer arrives through any other callback the
     * reference stays empty and await fails on time-out.
     */
    private static <T> BaseSubscriber<T> into(final AtomicReference<T> ref) {
        return new BaseSubscriber<T>() {
            @Override
            public void onResponse(T data) {
                ref.set(data);
            }
        };
    }

    /**
     * Resolves the login module through its router path on every call.
     */
    private static ILoginModule login() {
        return ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class);
    }

    /**
     * Runs the app's login with language "en" and waits for the raw JSON reply before parsing it.
     */
    private static BaseResponseOf logIn(String user, String password) throws Exception {
        AtomicReference<String> reply = new AtomicReference<String>();
        login().easy4ipLogin(user, password, "en", into(reply));
        return new BaseResponseOf(await(reply));
    }

    /** The login reply as the login screen reads it. */
    private static class BaseResponseOf {
        final int result;
        final LoginInfo info;

        /**
         * Parses with LoginInfo as the data type. info is null when the reply carries no data,
         * which is why the picture-check test asserts it is present.
         */
        BaseResponseOf(String json) {
            com.mm.easy4ip.dhcommonlib.base.BaseResponse<LoginInfo> r = JsonUtil.getResponseFromJson(json, LoginInfo.class);
            result = r.getResult();
            info = r.getData();
        }
    }

    @Test
    public void registeredAccountLogsIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String email = "new.user@example.com";
        AtomicReference<String> check = new AtomicReference<String>();
        login().checkEmail4Register(email, "en", into(check));
        // The address must pass the registration check first; the mail read below is found under
        // this same address.
        assertEquals(20000, JsonUtil.getResponseFromJson(await(check), LoginInfo.class).getResult());

        // Reads the mail written for this address under the app's files directory. Every non-digit
        // is stripped, so a body such as "Code: 4821" gives "4821"; any other digit in the mail
        // would be joined into the code.
        String mail = new String(Files.readAllBytes(new File(app.getFilesDir(), "cloud-mail/" + email + ".txt").toPath()), "UTF-8");
        String code = mail.replaceAll("[^0-9]", "");
        AtomicReference<Integer> wrong = new AtomicReference<Integer>();
        // Prefixing "x" keeps the right digits but makes the code wrong, so this attempt must be
        // refused with 40220 before the real code registers the account.
        login().userRegister(email, "Secret#1", "x" + code, "US", into(wrong));
        assertEquals(40220, (int) await(wrong));
        AtomicReference<Integer> registered = new AtomicReference<Integer>();
        login().userRegister(email, "Secret#1", code, "US", into(registered));
        assertEquals(20000, (int) await(registered));

        BaseResponseOf r = logIn(email, "Secret#1");
        assertEquals(20000, r.result);
        // After the login the module reports a session and returns the same token the reply
        // carried.
        assertTrue(login().isLogined());
        assertEquals(r.info.getToken(), login().getUserLoginToken());
    }

    @Test
    public void badPasswordIsRefusedAndCountsDown() throws Exception {
        BaseResponseOf first = logIn("demo@example.com", "wrong");
        // A wrong password gives 40001 with a remaining-attempt count; the second failure must
        // lower it by exactly one, from 4 to 3.
        assertEquals(40001, first.result);
        assertEquals(4, first.info.getLoginRemainCount());
        assertEquals(3, logIn("demo@example.com", "wrong").info.getLoginRemainCount());
    }

    @Test
    public void repeatedFailuresNeedAPictureCheck() throws Exception {
        // After three wrong passwords, the next login is answered 40050 even though its password
        // is right.
        for (int i = 0; i < 3; i++) {
            assertEquals(40001, logIn("demo@example.com", "wrong").result);
        }
        // The login screen opens the picture check on 40050 only when the reply carries its data.
        BaseResponseOf blocked = logIn("demo@example.com", "demo1234");
        assertEquals(40050, blocked.result);
        assertNotNull(blocked.info);

        // Fetches an image code through the model, and parsePicVerifyInfo fills picture with its
        // id; the expected answer is then read from CloudStore's data under "imageCodes", keyed by
        // that id.
        PicVerifyModel model = new PicVerifyModel();
        PicVerifyInfo picture = new PicVerifyInfo();
        assertEquals(20000, com.mm.android.easy4ip.login.utils.ParseUtil.parsePicVerifyInfo(
                model.getImageValidCode().toBlocking().first(), picture));
        String code = CloudStore.data().getJSONObject("imageCodes").getJSONObject(picture.getCodeId()).getString("Code");
        // The wrong answer is "1111" when the real code is "0000" and "0000" otherwise, so it can
        // never match by chance. It must be refused, and the login after it must still get 40050.
        assertEquals(40220, com.mm.android.easy4ip.login.utils.ParseUtil.parseJSONToResult(
                model.verifyImageValidCode(picture.getCodeId(), code.equals("0000") ? "1111" : "0000", "Login").toBlocking().first()));
        assertEquals(40050, logIn("demo@example.com", "demo1234").result);
        // Only the correct code lifts the block, and after that the right password logs in with
        // 20000.
        assertEquals(20000, com.mm.android.easy4ip.login.utils.ParseUtil.parseJSONToResult(
                model.verifyImageValidCode(picture.getCodeId(), code, "Login").toBlocking().first()));
        assertEquals(20000, logIn("demo@example.com", "demo1234").result);
    }

    /**
     * Binds through the device task server with the given code and returns the listener's result.
     */
    private static int bind(Device device, String code) throws InterruptedException {
        final AtomicReference<Integer> result = new AtomicReference<Integer>();
        DeviceTaskServer.instance().bindDevice(new BindDeviceTask.OnBindDeviceResultListener() {
            @Override
            public void onBindDeviceResult(int r) {
                result.set(r);
            }
        }, code, device);
        return await(result);
    }

    /** The account's cloud answer for the device: 20000 while it is bound to the account. */
    private static int deviceInfo(String sn) throws InterruptedException {
        // The family string passed to the listener is ignored; only the result code is returned.
        final AtomicReference<Integer> result = new AtomicReference<Integer>();
        DeviceTaskServer.instance().getDeviceFamily(new GetDeviceFamilyTask.GetDeviceFamilyTaskListener() {
            @Override
            public void getDeviceInfoResult(int r, String family) {
                result.set(r);
            }
        }, sn);
        return await(result);
    }

    /**
     * Logs in as the demo account, runs the post-login app setup on the test application, and
     * returns the new token.
     */
    private static String logInDemo() throws Exception {
        BaseResponseOf r = logIn("demo@example.com", "demo1234");
        assertEquals(20000, r.result);
        Easy4ipConfigServer.instance().initAppConfigWithLoginSucceed(RuntimeEnvironment.getApplication(), false);
        return r.info.getToken();
    }

    @Test
    public void boundDeviceIsListedAndUnboundOneIsGone() throws Exception {
        String token = logInDemo();
        // The pre-bound camera answers 20000 and the new camera 40101 before anything is bound.
        assertEquals(20000, deviceInfo("4A01234PAZ00001"));
        assertEquals(40101, deviceInfo(NEW_CAMERA));

        Device device = new Device();
        device.setSN(NEW_CAMERA);
        device.setUserName("admin");
        // The camera password is AES-encrypted with the current login token as the key before
        // binding.
        device.setPassWord(Easy4IpComponentApi.instance().AesEncrypt256(token, "admin123"));
        device.setChannelCount(1);
        // A wrong code is refused with 40222; the right one binds, and after that the device query
        // answers 20000.
        assertEquals(40222, bind(device, "WRONG0"));
        assertEquals(20000, bind(device, "H5G4F3E2"));
        assertEquals(20000, deviceInfo(NEW_CAMERA));

        // After a new login (a new token) the listed passwords still decrypt to the cameras' own.
        logInDemo();
        java.util.List<Device> list = new java.util.ArrayList<Device>();
        // Lists devices from index 0, up to 20 of them, and decrypts each password with the token
        // of the second login, not the one used when binding.
        assertEquals(20000, ParseUtil.parseJSONToDevice(Easy4IpComponentApi.instance().GetDeviceList(0, 20), list));
        java.util.Map<String, String> passwords = new java.util.HashMap<String, String>();
        for (Device d : list) {
            passwords.put(d.getSN(), Easy4IpComponentApi.instance().AesDecrypt256(login().getUserLoginToken(), d.getPassWord()));
        }
        // Both the pre-bound camera's "admin" and the newly bound camera's "admin123" must come
        // back.
        assertEquals("admin", passwords.get("4A01234PAZ00001"));
        assertEquals("admin123", passwords.get(NEW_CAMERA));

        final AtomicReference<Integer> unbound = new AtomicReference<Integer>();
        DeviceTaskServer.instance().unBindDevice(new UnBindDeviceTask.OnUnBindDeviceResultListener() {
            @Override
            public void onUnBindDeviceResult(int result) {
                unbound.set(result);
            }
        }, NEW_CAMERA, false);
        assertEquals(20000, (int) await(unbound));
        // After unbinding, the camera answers 40101 again, as it did before the bind.
        assertEquals(40101, deviceInfo(NEW_CAMERA));
    }

    @Test
    public void liveStreamAddressComesFromTheRestServer() throws Exception {
        BaseResponseOf r = logIn("demo@example.com", "demo1234");
        // The REST client is set up with the login reply's stream host, the user key built from
        // the account, and the token.
        String host = r.info.getMTSLB_Addr();
        LCSDK_RestApi.getInstance().init(host, 1, "uuid\\demo@example.com", r.info.getToken());
        // Asks for the pre-bound camera's live address with 0 and 1 as the second and third
        // arguments; the assertion message below shows the URL if it fails.
        URLData url = RestApi.getInstance().GetRealPlayAddress("4A01234PAZ00001", 0, 1, false, 0, 0L, false, "", false, "t1");
        // The address must be rtsp on the loopback host, and its path must end with the serial
        // followed by the same 0 and 1.
        assertTrue(url.getUrl(), url.getUrl().startsWith("rtsp://127.0.0.1:") && url.getUrl().contains("/real/4A01234PAZ00001/0/1"));

        // A device of another account is refused with the platform's code.
        URLData other = RestApi.getInstance().GetRealPlayAddress(NEW_CAMERA, 0, 1, false, 0, 0L, false, "", false, "t2");
        // For a refused device, getUrl carries the error code "3001" instead of an address.
        assertEquals("3001", other.getUrl());
    }
}
