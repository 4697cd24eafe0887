/*
 * Runs logic.buss device jobs against a 4-channel NVR and a single camera, with the main looper
 * paused so main-thread callbacks run only when a test idles it. setUp pins the default time zone
 * to UTC and logs the NVR in as device id 20, keeping the native handle in mNvr for the motion,
 * config and record tests; tearDown releases that login by the same id and restores the zone.
 * Devices are built as the app stores them, with passwords encrypted under the account's login
 * token. The disk test goes through QueryDiskInfoTask and reads its result from fields the
 * listener fills.
 */
package com.mm.android.logic.buss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.CFG_NETAPP_WLAN;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.logic.buss.commonconfig.CommonConfigServer;
import com.mm.android.logic.buss.devices.QueryDiskInfoTask;
import com.mm.android.logic.buss.login.LoginModule;
import com.mm.android.logic.buss.motiondetect.MotionDetectServer;
import com.mm.android.logic.buss.queryrecord.QueryRecodServer;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.params.IN_GetNewDevConfig;
import com.mm.android.logic.params.OUT_GetNewDevConfig;
import com.mm.android.logic.utility.TimeUtils;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginManager;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Device jobs of logic.buss on the camera stand-in's cameras (user admin, password admin): the
 * Front Door camera (4A01234PAZ00001) and the 4-channel NVR (4B0987PAZ00002).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DeviceSdkJobsTest {
    /**
     * The result code the disk query must report for the wrong password.
     */
    private static final int PASSWORD_ERROR = 0x80000064;

    /**
     * One-element arrays let the anonymous disk listener hand back its result and disk state.
     */
    private final int[] mResult = new int[1];
    private final SDK_HARDDISK_STATE[] mDisk = new SDK_HARDDISK_STATE[1];
    /**
     * The default zone is saved here so tearDown can put it back.
     */
    private TimeZone mZone;
    /**
     * Native login handle of the NVR; setUp requires it to be non-zero.
     */
    private long mNvr;

    @Before
    public void setUp() {
        mZone = TimeZone.getDefault();
        // Calendar.getInstance in yesterday() uses the default zone, so this fixes record times to
        // UTC whatever zone the machine runs in.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Id 20 must match the key "20" released in tearDown.
        mNvr = LoginModule.instance().getLoginHandle(device(20, "4B0987PAZ00002", "admin")).handle;
        assertNotEquals(0, mNvr);
    }

    @After
    public void tearDown() {
        LoginManager.instance().release("20");
        TimeZone.setDefault(mZone);
    }

    @Test
    public void aWrongDevicePasswordIsRefused() throws Exception {
        // Wrong and right passwords go out under different device ids, 7 and 8; the right one
        // yields result 0 and one disk.
        queryDisk(device(7, "4A01234PAZ00001", "wrong"));
        assertEquals(PASSWORD_ERROR, mResult[0]);

        queryDisk(device(8, "4A01234PAZ00001", "admin"));
        assertEquals(0, mResult[0]);
        assertEquals(1, mDisk[0].dwDiskNum);
    }

    @Test
    public void motionRegionSetIsReadBack() {
        CFG_MOTION_INFO info = new CFG_MOTION_INFO();
        // Channel 2 starts with region cell [3][4] set.
        assertEquals(0, MotionDetectServer.instance().getMotionDetectConfig(mNvr, 2, info));
        assertEquals(1, info.byRegion[3][4]);
        // One cell is cleared and the whole config is written back.
        info.byRegion[3][4] = 0;
        assertEquals(0, MotionDetectServer.instance().setMotionDetectConfig(mNvr, 2, info));

        CFG_MOTION_INFO again = new CFG_MOTION_INFO();
        assertEquals(0, MotionDetectServer.instance().getMotionDetectConfig(mNvr, 2, again));
        // Only the cleared cell changed; its neighbour [3][5] is still 1.
        assertEquals(0, again.byRegion[3][4]);
        assertEquals(1, again.byRegion[3][5]);
        CFG_MOTION_INFO other = new CFG_MOTION_INFO();
        // Channel 1 still has [3][4] set, so the write touched channel 2 alone.
        MotionDetectServer.instance().getMotionDetectConfig(mNvr, 1, other);
        assertEquals(1, other.byRegion[3][4]);
    }

    @Test
    public void configTheDeviceLacksFailsWithSdkError() {
        IN_GetNewDevConfig in = new IN_GetNewDevConfig();
        in.nStrCommand = "WLan";
        // Channel -1 with the "WLan" command asks for a config this NVR does not have.
        in.nChannelID = -1;
        OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
        out.outData = new CFG_NETAPP_WLAN();
        assertFalse(CommonConfigServer.instance().getNewDevConfig(mNvr, in, out));
        // On failure the server copies the SDK's last error into the output, and it must be
        // non-zero.
        assertEquals(INetSDK.GetLastError(), out.nErrorCode);
        assertNotEquals(0, out.nErrorCode);
    }

    @Test
    public void recordFilesAreClampedToTheRangeAndNothingOutsideIsListed() {
        List<NET_RECORDFILE_INFO> files = new ArrayList<>();
        // Channel 0 from 10:30 to 12:30 yesterday, type 0: three files come back, the first
        // starting exactly at 10:30 and the last ending at 12:30, so files crossing the edges are
        // cut to the range.
        assertTrue(QueryRecodServer.instance().queryRecordFiles(files, mNvr, 0, yesterday(10, 30), yesterday(12, 30),
                0, null, false));
        assertEquals(3, files.size());
        assertEquals(TimeUtils.NetTimeToSecode(yesterday(10, 30)), TimeUtils.NetTimeToSecode(files.get(0).starttime));
        assertEquals(TimeUtils.NetTimeToSecode(yesterday(12, 30)), TimeUtils.NetTimeToSecode(files.get(2).endtime));

        files.clear();
        // Channel 3 over the whole day still returns true but lists nothing.
        assertTrue(QueryRecodServer.instance().queryRecordFiles(files, mNvr, 3, yesterday(0, 0), yesterday(23, 59),
                -1, null, false));
        assertEquals(0, files.size());
    }

    @Test
    public void aDayOfFilesIsPagedWithoutGapsOrRepeats() {
        List<NET_RECORDFILE_INFO> files = new ArrayList<>();
        assertTrue(QueryRecodServer.instance().queryRecordFiles(files, mNvr, 1, yesterday(0, 0), yesterday(23, 59),
                -1, null, false));
        // More files than MAX_RECORDS_SIZE means the query had to page; each end matching the next
        // start shows no gap or repeat at page joins.
        assertTrue(files.size() > QueryRecodServer.MAX_RECORDS_SIZE);
        for (int i = 1; i < files.size(); i++) {
            assertEquals(TimeUtils.NetTimeToSecode(files.get(i - 1).endtime),
                    TimeUtils.NetTimeToSecode(files.get(i).starttime));
        }
        List<NET_RECORDFILE_INFO> motion = new ArrayList<>();
        // Type 2 on the same channel and day narrows the list to 8 files; the return value is not
        // checked.
        QueryRecodServer.instance().queryRecordFiles(motion, mNvr, 1, yesterday(0, 0), yesterday(23, 59), 2, null, false);
        assertEquals(8, motion.size());
    }

    private void queryDisk(Device device) throws Exception {
        // Reset to -1 so a result left over from the previous query is not read.
        mResult[0] = -1;
        new QueryDiskInfoTask(device, new QueryDiskInfoTask.OnQueryDiskListener() {
            @Override
            public void OnDiskInfo(int result, SDK_HARDDISK_STATE state) {
                mResult[0] = result;
                mDisk[0] = state;
            }
        }).execute().get(10, TimeUnit.SECONDS);
        // After the task has finished, this runs any listener call posted to the paused main
        // looper, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device as the app keeps it: its password encrypted with the account's login token. */
    private static Device device(int id, String sn, String password) {
        // The key is whatever token the login module provider returns, so the code that logs in
        // must read the same token to decrypt.
        String token = ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class)
                .getUserLoginToken();
        Device device = new Device();
        device.setId(id);
        device.setSN(sn);
        device.setUserName("admin");
        device.setPassWord(Easy4IpComponentApi.instance().AesEncrypt256(token, password));
        return device;
    }

    /**
     * Previous day at hour:minute:00 in the default zone, UTC here; e.g. (10, 30) gives yesterday
     * 10:30:00.
     */
    private static NET_TIME yesterday(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return TimeUtils.Date2NetTime(c.getTime());
    }
}
