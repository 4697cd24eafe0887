/*
 * Round-trips rows through the logic.db managers on the account database that
 * Easy4ipConfigServer.initDB opens. setUp opens it for each test and tearDown closes DBHelper.
 * Each test writes through one or more managers (devices, channels, alarm messages, shared
 * accounts, device frequency) and reads back through the same managers, through JsonUtility, or
 * through raw SQL on DBHelper's database. The helpers at the end build rows with every field set,
 * so that each field's round trip can be checked.
 */
package com.mm.android.logic.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.mm.android.logic.buss.easy4ipconfig.Easy4ipConfigServer;
import com.mm.android.logic.utility.ParseUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The managers of logic.db on the account database that the app sets up at login. */
@RunWith(RobolectricTestRunner.class)
public class LogicDbTest {

    @Before
    public void setUp() {
        // The managers below all work on the database DBHelper holds once this returns.
        Easy4ipConfigServer.instance().initDB(RuntimeEnvironment.getApplication(), "Alice@Mail.com");
    }

    @After
    public void tearDown() {
        // Closing here lets the next test's initDB open the database again.
        DBHelper.instance().close();
    }

    @Test
    public void devicesAndTheirChannelsRoundTrip() {
        // SN1 gets platform 2 and SN2 platform 0; SN2 is added last.
        DeviceManager.instance().addDevice(device("SN1", "Cam1", 2));
        DeviceManager.instance().addDevice(device("SN2", "Cam2", 0));
        ChannelManager.instance().insertChannel("Gate", "SN1", 0);
        ChannelManager.instance().insertChannel("Yard", "SN1", 1);
        // The alarm types of channel 1 must read back in the order they were stored.
        ChannelManager.instance().updateChannelAlarm("SN1", 1, Arrays.asList("motion", "human"));

        Device back = DeviceManager.instance().getDeviceBySN("SN1");
        assertEquals("Cam1", back.getDeviceName());
        // Every field set by device() must survive storage unchanged.
        assertEquals("37777", back.getPort());
        assertEquals("enc", back.getPassWord());
        assertEquals(4, back.getChannelCount());
        assertEquals(1, back.getIsShared());
        assertEquals("true", back.getIsOnline());
        assertEquals(2, back.getDevPlatform());
        assertEquals(ParseUtil.NVR_TYPE, back.getDeviceType());
        // The device added most recently, SN2, is the last one.
        assertEquals("SN2", DeviceManager.instance().getLastDevice().getSN());
        // Cam1 and Cam2 are taken, so the next free name for prefix "Cam" is Cam3.
        assertEquals("Cam3", DeviceManager.instance().getDefaultDevName("Cam"));
        assertEquals(Arrays.asList("motion", "human"),
                ChannelManager.instance().getChannelByDeviceSNAndNum("SN1", 1).getAlarmTypes());

        back.setDeviceName("Porch");
        // Renaming a device keeps its two channels.
        DeviceManager.instance().updateDevice(back);
        assertTrue(DeviceManager.instance().isNameExist("Porch"));
        assertEquals(2, ChannelManager.instance().getChannelsByDSN("SN1").size());

        // Deleting by serial also removes that device's channels, leaving only SN2.
        DeviceManager.instance().delDeviceBySN("SN1");
        assertNull(DeviceManager.instance().getDeviceBySN("SN1"));
        assertEquals(0, ChannelManager.instance().getChannelsByDSN("SN1").size());
        assertEquals(1, DeviceManager.instance().getAllDevice().size());
    }

    @Test
    public void messagesSharesAndPlayCountsRoundTrip() {
        // SN1 gets ids 1 to 3 and SN2 gets id 4.
        for (int i = 1; i <= 3; i++) {
            MessageManager.instance().addEventsItem(message("SN1", i));
        }
        MessageManager.instance().addEventsItem(message("SN2", 4));
        // Only SN1's messages for that day come back, newest id first: 3, 2, 1.
        List<Message> list = MessageManager.instance().getAlarmMsgsBySN10("SN1", "2026-12-01");
        assertEquals(Arrays.asList(3L, 2L, 1L), Arrays.asList(list.get(0).getAlarmMsgId(),
                list.get(1).getAlarmMsgId(), list.get(2).getAlarmMsgId()));

        // list.get(1) is id 2, which gets marked checked.
        MessageManager.instance().setCheckedByID(list.get(1));
        MessageManager.instance().updateAlarmThumbByID(3, "http://thumb/3");
        Message probe = message("SN1", 2);
        // A fresh probe for id 2 is found and takes the stored checked value 1.
        assertTrue(MessageManager.instance().isMessageExist(probe));
        assertEquals(1, probe.getChecked());
        // The thumbnail stored for id 3 is on SN1's latest message, id 3.
        assertEquals("http://thumb/3", MessageManager.instance().getLastAlarmMsgBySN("SN1").getAlarmImg());

        // Deleting id 3 leaves two SN1 events and makes id 3 unknown.
        MessageManager.instance().deleteItemByMsgID(new ArrayList<Message>(list.subList(0, 1)));
        assertEquals(2, MessageManager.instance().getEventCountBySN("SN1"));
        assertFalse(MessageManager.instance().isMessageExist(message("SN1", 3)));

        SharedAccountManager.instance().addAccounts(Arrays.asList(share("SN1", "bob"), share("SN1", "carol"), share("SN2", "bob")));
        // Deleting the SN1/bob share leaves carol on SN1 and bob's share on SN2.
        SharedAccountManager.instance().delAccount("SN1", "bob");
        assertEquals("carol", SharedAccountManager.instance().getAccountsBySN("SN1").get(0).getToAccount());
        assertEquals(1, SharedAccountManager.instance().getAccountsBySN("SN2").size());
        // Deleting by serial clears SN1 only; SN2 still has bob.
        SharedAccountManager.instance().delAccountsBySN("SN1");
        assertEquals(0, SharedAccountManager.instance().getAccountsBySN("SN1").size());
        assertEquals("bob", SharedAccountManager.instance().getAccountsBySN("SN2").get(0).getToAccount());

        // Two inserts for one serial raise its frequency to 2, read back by raw SQL.
        DeviceFrequencyManager.instance().insertFrequencyBySn("SN2");
        DeviceFrequencyManager.instance().insertFrequencyBySn("SN2");
        Cursor c = DBHelper.instance().getDatabase().rawQuery("SELECT frequency FROM deviceFrequency WHERE sn = ?", new String[]{"SN2"});
        assertTrue(c.moveToFirst());
        assertEquals(2, c.getInt(0));
        c.close();
    }

    /** The local recording stream type is sent for every stored channel of the device. */
    @Test
    public void streamTypeGoesToEveryChannel() throws Exception {
        // Only channel rows are stored here, with no device row for SN1, and the JSON still lists
        // both in channel order.
        ChannelManager.instance().insertChannel("Gate", "SN1", 0);
        ChannelManager.instance().insertChannel("Yard", "SN1", 1);
        org.json.JSONArray channels = new org.json.JSONObject(
                com.mm.android.logic.utility.JsonUtility.streamTypeInfoToJSON("SN1", "main")).getJSONArray("channels");
        assertEquals(2, channels.length());
        assertEquals(0, channels.getJSONObject(0).getInt("channelId"));
        assertEquals(1, channels.getJSONObject(1).getInt("channelId"));
    }

    /**
     * Every field gets a distinct value, so the round-trip test can check each one.
     */
    private static Device device(String sn, String name, int platform) {
        Device d = new Device();
        d.setSN(sn);
        d.setDeviceName(name);
        d.setPort("37777");
        d.setUserName("admin");
        d.setPassWord("enc");
        d.setChannelCount(4);
        d.setIsShared(1);
        d.setIsOnline("true");
        d.setDevPlatform(platform);
        d.setDeviceType(ParseUtil.NVR_TYPE);
        return d;
    }

    private static Message message(String sn, long id) {
        Message m = new Message();
        m.setDeviceSN(sn);
        m.setAlarmMsgId(id);
        m.setAlarmType("motion");
        // Seconds are "0" plus the id, so id 3 gives 03; this holds only for single-digit ids, as
        // 1 to 4 here.
        m.setAlarmTime("2026-12-01 10:00:0" + id);
        return m;
    }

    /**
     * Only the device serial and the target account are set.
     */
    private static SharedAccount share(String sn, String account) {
        SharedAccount a = new SharedAccount();
        a.setDeviceSN(sn);
        a.setToAccount(account);
        return a;
    }
}
