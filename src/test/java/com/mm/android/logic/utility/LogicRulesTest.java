/*
 * Checks under Robolectric that the cloud-answer parsers fill the app's model objects and return
 * the answer's Result code. It also checks that DeviceInterfaceManager chooses its device type
 * from the number stored as the device's platform. Each assertion pins one expected field or
 * return value, so a change to a parsing rule fails here.
 */
package com.mm.android.logic.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.mm.android.easy4ip.devicemanager.DeviceInterfaceManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceInfo;
import com.mm.android.logic.db.Message;
import com.mm.android.logic.db.WlanInfo;
import com.mm.android.logic.params.DeviceVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** ParseUtil and JsonUtility on cloud answers, and how a device is reached by its platform. */
@RunWith(RobolectricTestRunner.class)
public class LogicRulesTest {

    @Test
    public void cloudAnswersAreParsed() {
        DeviceInfo info = new DeviceInfo();
        // Fields missing from the answer are expected to come back as defaults: an empty family
        // string and pair mode 0. DevExist and DevCodeMatch are expected to stay text, not
        // booleans.
        assertEquals(20000, ParseUtil.parseDeviceInfo(info, "{\"Result\":20000,\"Msg\":\"Success\",\"DevExist\":\"true\","
                + "\"DevCodeMatch\":\"false\",\"PlatForm\":2,\"On-Off-Line\":1,\"Users\":[\"bob@mail.com\"]}"));
        assertEquals("true", info.getDevExist());
        assertEquals("false", info.getDevCodeMatch());
        assertEquals("", info.getDeviceFamily());
        assertEquals(0, info.getPairMode());
        assertEquals(Arrays.asList("bob@mail.com"), info.getUsers());

        List<DeviceVersion> versions = new ArrayList<DeviceVersion>();
        // The return is expected to be the Result code, with one DeviceVersion appended to the
        // caller's list for each entry of Devices.
        assertEquals(20000, ParseUtil.parseJSONToDeviceVersion("{\"Result\":20000,\"Msg\":\"Success\",\"Devices\":[{\"SN\":\"SN1\","
                + "\"SWVersion\":\"2.1\",\"SoftBuild\":\"2026-01-02\",\"UpgradeVersion\":\"2.2\",\"UpgradeBuild\":\"2026-06-01\"}]}", versions));
        assertEquals("2.1", versions.get(0).getSWVersion());
        assertEquals("2026-06-01", versions.get(0).getUpgradeBuild());

        List<WlanInfo> wifi = new ArrayList<WlanInfo>();
        // The expected array holds the Result code and then the enable flag as 1, taken from the
        // string "true". One WlanInfo is expected for each entry of infos, in order.
        assertArrayEquals(new int[]{20000, 1}, ParseUtil.parseJsonToWifiList("{\"Result\":20000,\"Msg\":\"Success\",\"enable\":\"true\","
                + "\"infos\":[{\"SSID\":\"Home\",\"BSSID\":\"b1\",\"auth\":\"WPA2-PSK\",\"intensity\":4},"
                + "{\"SSID\":\"Cafe\",\"BSSID\":\"b2\",\"auth\":\"OPEN\",\"intensity\":2}]}", wifi));
        // The auth text is expected to map to a mode number: WPA2-PSK gives 1 and OPEN gives 0.
        assertEquals(Arrays.asList(1, 0), Arrays.asList(wifi.get(0).getWlanAuthMode(), wifi.get(1).getWlanAuthMode()));
        // The stored quality is expected to be 40 for intensity 2, so the raw intensity is not
        // kept as it is.
        assertEquals(40, wifi.get(1).getWlanQuality());

        Message message = new Message();
        assertEquals(20000, ParseUtil.parseCloudResourceInfo(message, "{\"Result\":20000,\"Verifier\":\"v\",\"Crypt\":\"c\","
                + "\"Type\":\"motion\",\"ID\":\"a1\",\"Thumbs\":[{\"Host\":\"h\",\"Bucket\":\"b\",\"Path\":\"t.jpg\"}],"
                + "\"Pictures\":[{\"Host\":\"h\",\"Bucket\":\"b\",\"Path\":\"p.jpg\",\"BeginTime\":\"2026-12-01 10:00:00\"}],\"Videos\":[]}"));
        assertEquals("p.jpg", message.getPictures().get(0).getPath());
        // The Verifier sits at the top level of the answer, yet it is expected on each picture
        // entry.
        assertEquals("v", message.getPictures().get(0).getVerifier());
        assertEquals(0, message.getVideos().size());
        // Result 20000 with no Thumbs, Pictures or Videos arrays is expected to give -1, so a
        // success code alone does not make the parse succeed.
        assertEquals(-1, ParseUtil.parseCloudResourceInfo(message, "{\"Result\":20000}"));

        assertEquals("http://pic/1", JsonUtility.parseJsonToURL("{\"Result\":20000,\"Msg\":\"Success\",\"UrlS\":[{\"Url\":\"http://pic/1\"}]}"));
        // A failed answer without UrlS is expected to give an empty string rather than null.
        assertEquals("", JsonUtility.parseJsonToURL("{\"Result\":40001,\"Msg\":\"Failed\"}"));
    }

    @Test
    public void onlyPlatformTwoGoesThroughTheCloud() {
        // Platforms 0 and 1 both give SDK_TYPE, and only 2 gives PAAS_TYPE, the same platform
        // value as in the device-info answer above.
        assertEquals(DeviceInterfaceManager.DeviceType.SDK_TYPE, new DeviceInterfaceManager(platform(0)).getDeviceType());
        assertEquals(DeviceInterfaceManager.DeviceType.SDK_TYPE, new DeviceInterfaceManager(platform(1)).getDeviceType());
        assertEquals(DeviceInterfaceManager.DeviceType.PAAS_TYPE, new DeviceInterfaceManager(platform(2)).getDeviceType());
    }

    /**
     * Builds a bare Device with only its platform set, so in these cases the device type can
     * depend on nothing else.
     */
    private static Device platform(int platform) {
        Device device = new Device();
        device.setDevPlatform(platform);
        return device;
    }
}
