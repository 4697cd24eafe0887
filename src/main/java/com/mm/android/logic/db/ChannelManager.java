/*
 * Stores, reads and rewrites per-device channel rows in the SQLite "channels" table through one
 * process-wide instance, with rows keyed by device serial and channel number. Every database
 * method locks on the DBHelper instance first, so calls from different threads run one at a time,
 * and nested calls such as updateChannelNames into getChannelCountBySN or insertChannel re-enter
 * the same monitor. Reads turn cursor rows into Channel objects and decode the alarm types column
 * from JSON array text; writes encode it the same way. addAllChannels rebuilds the whole table
 * from a device list, carrying some stored fields over from the old rows before clearing and
 * re-inserting.
 */
package com.mm.android.logic.db;

import android.database.Cursor;

import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelManager {
    private static final String TABLE_NAME = "channels";
    private static final String COLUMN_DEVICE_SN = "deviceSn";
    private static final String COLUMN_NUMBER = "num";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_ONLINE_STATUS = "onlineStatus";
    private static final String COLUMN_ALARM_TYPES = "alarmTypes";
    private static final String COLUMN_CLOUD_STATE = "cloud_state";

    /**
     * Created lazily by instance(); the static synchronized method makes two threads calling it
     * for the first time get the same object.
     */
    private static ChannelManager channelManager;

    public static synchronized ChannelManager instance() {
        if (null == channelManager) {
            channelManager = new ChannelManager();
        }
        return channelManager;
    }

    /**
     * Returns the channel whose serial and number both match, or null when no row matches or the
     * query throws. If several rows match, the loop overwrites the object each time, so the last
     * row wins.
     */
    public Channel getChannelByDeviceSNAndNum(String deviceSN, int num) {
        synchronized (DBHelper.instance()) {
            Cursor cursor = null;
            Channel channel = null;
            String sql = "SELECT * FROM %s where %s = ? and %s = ?";
            // Only the constant table and column names are formatted into the SQL; the serial and
            // number are bound as ? arguments, and the number is passed as text because rawQuery
            // takes only String arguments.
            sql = String.format(Locale.US, sql, TABLE_NAME, COLUMN_DEVICE_SN, COLUMN_NUMBER);
            try {
                cursor = DBHelper.instance().getDatabase()
                        .rawQuery(sql, new String[]{deviceSN, String.valueOf(num)});
                while (cursor.moveToNext()) {
                    channel = new Channel();
                    channel.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    channel.setDeviceSN(cursor.getString(cursor.getColumnIndex(COLUMN_DEVICE_SN)));
                    channel.setNum(cursor.getInt(cursor.getColumnIndex(COLUMN_NUMBER)));
                    channel.setName(cursor.getString(cursor.getColumnIndex("name")));
                    channel.setElectric(cursor.getInt(cursor.getColumnIndex("electric")));
                    channel.setWifiIntensity(cursor.getInt(cursor.getColumnIndex("wifiIntensity")));
                    channel.setWifiLinkEnable(cursor.getInt(cursor.getColumnIndex("wifiLinkEnable")));
                    channel.setWifiSSID(cursor.getString(cursor.getColumnIndex("wifiSSID")));
                    channel.setOnlineStatus(cursor.getInt(cursor.getColumnIndex(COLUMN_ONLINE_STATUS)));
                    List<String> alarmTypes = new ArrayList<String>();
                    // The column holds a JSON array as text, for example ["a","b"], which becomes
                    // a two-element list; a NULL or empty column gives an empty list, never null.
                    String alarmStrs = cursor.getString(cursor.getColumnIndex(COLUMN_ALARM_TYPES));
                    if (null != alarmStrs && alarmStrs.length() > 0) {
                        JSONArray jsonArray = new JSONArray(alarmStrs);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            alarmTypes.add(jsonArray.getString(i));
                        }
                    }
                    channel.setAlarmTypes(alarmTypes);
                    channel.setCloudState(cursor.getInt(cursor.getColumnIndex(COLUMN_CLOUD_STATE)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return channel;
        }
    }

    /**
     * Reads only the name column with the same serial and number filter; null when nothing
     * matches, and the last matching row wins if there are several.
     */
    public String getChannelNameByDeviceSNAndNum(String deviceSN, int num) {
        synchronized (DBHelper.instance()) {
            Cursor cursor = null;
            String channelName = null;
            String sql = "SELECT * FROM %s where %s = ? and %s = ?";
            sql = String.format(Locale.US, sql, TABLE_NAME, COLUMN_DEVICE_SN, COLUMN_NUMBER);
            try {
                cursor = DBHelper.instance().getDatabase()
                        .rawQuery(sql, new String[]{deviceSN, String.valueOf(num)});
                while (cursor.moveToNext()) {
                    channelName = cursor.getString(cursor.getColumnIndex("name"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return channelName;
        }
    }

    /**
     * Inserts every channel as a new row without checking for existing ones, so it relies on
     * callers such as addAllChannels clearing the table first. Errors from execSQL are not caught:
     * rows already inserted stay and the exception reaches the caller, so true is the only value
     * ever returned.
     */
    public boolean addChannels(List<Channel> channels) {
        synchronized (DBHelper.instance()) {
            // Ten columns and ten placeholders; the object array below must list values in exactly
            // this column order, and adding a column means changing the format arguments, the
            // placeholder count and the array together.
            String sql = "INSERT INTO %s(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) VALUES(?,?,?,?,?,?,?,?,?,?)";
            sql = String.format(Locale.US, sql, TABLE_NAME, COLUMN_DEVICE_SN, COLUMN_NUMBER,
                    COLUMN_NAME,
                    COLUMN_ALARM_TYPES, COLUMN_CLOUD_STATE, "electric",
                    "wifiIntensity", "wifiLinkEnable",
                    "wifiSSID", COLUMN_ONLINE_STATUS);
            for (Channel item : channels) {
                // A null alarm list is stored as SQL NULL, which the readers turn back into an
                // empty list.
                DBHelper.instance().getDatabase().execSQL(sql, new Object[]{item.getDeviceSN(),
                        item.getNum(), item.getName(),
                        item.getAlarmTypes() == null ? null : new JSONArray(item.getAlarmTypes()).toString(), item.getCloudState(),
                        item.getElectric(), item.getWifiIntensity(), item.getWifiLinkEnable(),
                        item.getWifiSSID(), item.getOnlineStatus()});
            }
            return true;
        }
    }

    /**
     * Removes every row for the serial, whatever its channel number.
     */
    public void deleteChannelsByDeviceSN(String deviceSN) {
        synchronized (DBHelper.instance()) {
            String sql = String.format("DELETE FROM %s where %s=?", TABLE_NAME, COLUMN_DEVICE_SN);
            DBHelper.instance().getDatabase().execSQL(sql, new String[]{deviceSN});
        }
    }

    /**
     * Deletes the rows whose number is at or above num; with num 3 only channels 0, 1 and 2
     * remain. updateChannelNames uses it to trim a device down to its new channel count.
     */
    public void deleteNotExsitChannelsByDSN(String deviceSN, int num) {
        synchronized (DBHelper.instance()) {
            String sql = String.format("DELETE FROM %s where %s=? and %s>=?", TABLE_NAME, COLUMN_DEVICE_SN, COLUMN_NUMBER);
            DBHelper.instance().getDatabase().execSQL(sql, new String[]{deviceSN, String.valueOf(num)});
        }
    }

    /**
     * Returns every row for the serial, or an empty list when there are none or the read fails.
     * There is no ORDER BY, so list positions follow SQLite's row order; addAllChannels indexes
     * this list by channel number and so depends on that order matching the numbers.
     */
    public List<Channel> getChannelsByDSN(String deviceSN) {
        synchronized (DBHelper.instance()) {
            Cursor cursor = null;
            List<Channel> channels = new ArrayList<>();
            String sql = String.format("SELECT * FROM %s WHERE %s = ?", TABLE_NAME, COLUMN_DEVICE_SN);
            try {
                cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{deviceSN});
                while (cursor.moveToNext()) {
                    Channel channel = new Channel();
                    channel.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    channel.setDeviceSN(cursor.getString(cursor.getColumnIndex(COLUMN_DEVICE_SN)));
                    channel.setNum(cursor.getInt(cursor.getColumnIndex(COLUMN_NUMBER)));
                    channel.setName(cursor.getString(cursor.getColumnIndex("name")));
                    channel.setElectric(cursor.getInt(cursor.getColumnIndex("electric")));
                    channel.setWifiIntensity(cursor.getInt(cursor.getColumnIndex("wifiIntensity")));
                    channel.setWifiLinkEnable(cursor.getInt(cursor.getColumnIndex("wifiLinkEnable")));
                    channel.setWifiSSID(cursor.getString(cursor.getColumnIndex("wifiSSID")));
                    channel.setOnlineStatus(cursor.getInt(cursor.getColumnIndex(COLUMN_ONLINE_STATUS)));
                    List<String> alarmTypes = new ArrayList<String>();
                    String alarmStrs = cursor.getString(cursor.getColumnIndex(COLUMN_ALARM_TYPES));
                    if (null != alarmStrs && alarmStrs.length() > 0) {
                        JSONArray jsonArray = new JSONArray(alarmStrs);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            alarmTypes.add(jsonArray.getString(i));
                        }
                    }
                    channel.setAlarmTypes(alarmTypes);
                    channel.setCloudState(cursor.getInt(cursor.getColumnIndex(COLUMN_CLOUD_STATE)));
                    channels.add(channel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return channels;
        }
    }

    /**
     * Same filter as getChannelsByDSN but collects only the names, in SQLite's row order.
     */
    public List<String> getAllChannelNamesByDid(String deviceSN) {
        synchronized (DBHelper.instance()) {
            Cursor cursor = null;
            List<String> channelNames = new ArrayList<>();
            String sql = String.format("SELECT * FROM %s WHERE %s = ?", TABLE_NAME, COLUMN_DEVICE_SN);
            try {
                cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{deviceSN});
                while (cursor.moveToNext()) {
                    channelNames.add(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return channelNames;
        }

    }

    /**
     * Inserts only serial, number and name; the other columns get the table's defaults. When name
     * is null the default name from OEMMoudle gets a one-based two-digit suffix, so channel 0
     * becomes "<default> 01" and channel 11 becomes "<default> 12".
     */
    public void insertChannel(String name, String deviceSN, int channelNumber) {
        synchronized (DBHelper.instance()) {
            String chnName = name;
            if (null == name) {
                chnName = OEMMoudle.instance().getDefaultChnName();
                chnName = "" + String.format(Locale.US, "%s %02d", chnName, (channelNumber + 1));
            }
            String sql = String.format("INSERT INTO %s(%s,%s,%s) VALUES(?,?,?)", TABLE_NAME, COLUMN_DEVICE_SN, COLUMN_NUMBER, COLUMN_NAME);
            DBHelper.instance().getDatabase().execSQL(sql, new Object[]{deviceSN, channelNumber, chnName});
        }
    }

    /**
     * Builds every device's new channel list first and then replaces the whole table. This method
     * takes no lock of its own; the reads, clearChannels and each addChannels call lock
     * separately. A device with null channel names contributes an empty list, so its rows are gone
     * after the clear.
     */
    public void addAllChannels(List<Device> devices) {
        LinkedList<List<Channel>> allDevices = new LinkedList<List<Channel>>();
        for (Device device : devices) {
            List<String> channelList = device.getChannelNames();
            List<Channel> channels = new ArrayList<Channel>();
            // Read before clearChannels runs, so the stored alarm, cloud, battery and wifi values
            // can still be copied onto the rebuilt channels.
            List<Channel> oldChannels = ChannelManager.instance().getChannelsByDSN(device.getSN());
            if (channelList != null) {
                if (device.getDeviceType() == ParseUtil.HUB_TYPE) {
                    try {
                        String openChannels = device.getOpenChannelsArray();
                        JSONArray ja = new JSONArray(openChannels);
                        if (ja.length() > 0) {
                            for (int i = 0; i < ja.length(); i++) {
                                Channel channel = new Channel();
                                channel.setDeviceSN(device.getSN());
                                JSONObject jo = ja.getJSONObject(i);
                                // optInt and optString return 0 and "" for missing keys, so an
                                // entry without ChannelID is stored as channel 0 and one without
                                // Name gets an empty name.
                                int num = jo.optInt("ChannelID");
                                channel.setNum(num);
                                channel.setName(jo.optString("Name"));
                                channel.setOnlineStatus(jo.optInt("Status"));
                                // The size check keeps get(num) inside the list: with two old
                                // rows, channel 2 copies nothing and keeps Channel's defaults. Hub
                                // channels also carry over battery and wifi fields, while the
                                // non-hub branch below copies only alarm types and cloud state.
                                if (oldChannels.size() > num) {
                                    channel.setAlarmTypes(oldChannels.get(num).getAlarmTypes());
                                    channel.setCloudState(oldChannels.get(num).getCloudState());
                                    channel.setElectric(oldChannels.get(num).getElectric());
                                    channel.setWifiLinkEnable(oldChannels.get(num).getWifiLinkEnable());
                                    channel.setWifiIntensity(oldChannels.get(num).getWifiIntensity());
                                    channel.setWifiSSID(oldChannels.get(num).getWifiSSID());
                                }
                                channels.add(channel);
                            }
                        } else {
                            // A hub with no open channels still gets one row, with online status
                            // -1 and no number or name set. A non-hub device in the same case gets
                            // no rows.
                            Channel channel = new Channel();
                            channel.setDeviceSN(device.getSN());
                            channel.setOnlineStatus(-1);
                            channels.add(channel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // When the open-channels JSON cannot be parsed, the device keeps its
                        // stored rows, which are re-inserted after the clear instead of being
                        // lost.
                        channels = oldChannels;
                    }
                } else {
                    try {
                        String openChannels = device.getOpenChannelsArray();
                        JSONArray ja = new JSONArray(openChannels);
                        if (ja.length() > 0) {
                            for (int i = 0; i < ja.length(); i++) {
                                Channel channel = new Channel();
                                channel.setDeviceSN(device.getSN());
                                JSONObject jo = ja.getJSONObject(i);
                                int num = jo.optInt("ChannelID");
                                channel.setNum(num);
                                channel.setName(jo.optString("Name"));
                                channel.setOnlineStatus(jo.optInt("Status"));
                                if (oldChannels.size() > num) {
                                    channel.setAlarmTypes(oldChannels.get(num).getAlarmTypes());
                                    channel.setCloudState(oldChannels.get(num).getCloudState());
                                }
                                channels.add(channel);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        channels = oldChannels;
                    }
                }

            }
            allDevices.add(channels);
        }
        // Clearing must come after all the lists above are built, because they read the old rows;
        // every device list is then inserted in device order.
        ChannelManager.instance().clearChannels();
        for (List<Channel> channels : allDevices) {
            ChannelManager.instance().addChannels(channels);
        }
    }

    /**
     * Deletes every row of every device. Errors from execSQL are not caught, so true is the only
     * value returned.
     */
    public boolean clearChannels() {
        synchronized (DBHelper.instance()) {
            String sql = "delete from %s";
            sql = String.format(Locale.US, sql, TABLE_NAME);
            DBHelper.instance().getDatabase().execSQL(sql);
            return true;
        }

    }

    /**
     * Makes the stored rows match a new name array: rows numbered at or above the new length are
     * deleted, positions below the old count are renamed, and higher positions are inserted. For
     * example, 4 stored and 2 names deletes channels 2 and 3 and renames 0 and 1; 2 stored and 4
     * names renames 0 and 1 and inserts 2 and 3. It assumes the stored rows are numbered 0 to
     * count-1.
     */
    public void updateChannelNames(String deviceSN, String[] channelNames) {
        synchronized (DBHelper.instance()) {
            try {
                if (channelNames != null) {
                    int curCount = channelNames.length;
                    int preCount = getChannelCountBySN(deviceSN);
                    if (curCount < preCount) {
                        ChannelManager.instance().deleteNotExsitChannelsByDSN(deviceSN, curCount);
                    }

                    for (int j = 0; j < curCount; j++) {
                        if (j < preCount) {
                            // A null entry leaves the stored name unchanged here, while
                            // insertChannel below replaces a null name with the default one.
                            updateChannelName(channelNames[j], deviceSN, j);
                        } else {
                            insertChannel(channelNames[j], deviceSN, j);
                        }
                    }

                    // The device's channel count is updated only after the rows are in place. Any
                    // exception earlier is logged and skips this step, and the row changes already
                    // made stay.
                    DeviceManager.instance().updateChnCountBySN(deviceSN, channelNames.length);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * count(*) returns exactly one row, so the result is 0 for an unknown serial and never
     * negative.
     */
    public int getChannelCountBySN(String deviceSN) {
        synchronized (DBHelper.instance()) {
            int count = 0;
            String maxSql = String.format("SELECT count(*) FROM channels WHERE %s= ?", COLUMN_DEVICE_SN);
            Cursor c = DBHelper.instance().getDatabase().rawQuery(maxSql, new String[]{deviceSN});
            while (c.moveToNext()) {
                count = c.getInt(0);
            }
            c.close();
            return count;
        }

    }

    /**
     * A null name is ignored, and a serial and number with no row changes nothing.
     */
    public void updateChannelName(String channelName, String deviceSN, int num) {
        synchronized (DBHelper.instance()) {
            if (channelName != null) {
                String sql = String.format("UPDATE channels SET %s =?  WHERE %s = ? and %s = ?", COLUMN_NAME,
                        COLUMN_DEVICE_SN, COLUMN_NUMBER);
                DBHelper.instance().getDatabase().execSQL(sql, new Object[]{channelName, deviceSN, num});
            }
        }
    }

    /**
     * Writes only the cloud state, keyed by the channel's serial and number; the channel's id is
     * not used.
     */
    public void updateChannelCloudState(Channel channel) {
        synchronized (DBHelper.instance()) {
            String sql = String.format("UPDATE channels SET %s =?  WHERE %s = ? and %s = ?", COLUMN_CLOUD_STATE,
                    COLUMN_DEVICE_SN, COLUMN_NUMBER);
            DBHelper.instance().getDatabase().execSQL(sql,
                    new Object[]{channel.getCloudState(),
                            channel.getDeviceSN(), channel.getNum()});
        }
    }

    /**
     * Same key as the cloud-state update, but writes only the electric column.
     */
    public void updateChannelElectricity(Channel channel) {
        synchronized (DBHelper.instance()) {
            String sql = String.format("UPDATE channels SET %s =?  WHERE %s = ? and %s = ?", "electric",
                    COLUMN_DEVICE_SN, COLUMN_NUMBER);
            DBHelper.instance().getDatabase().execSQL(sql, new Object[]{channel.getElectric(),
                    channel.getDeviceSN(), channel.getNum()});
        }
    }

    /**
     * Writes the three wifi columns together in one statement, so they change as one unit.
     */
    public void updateChannelWifi(Channel channel) {
        synchronized (DBHelper.instance()) {
            String sql = String.format("UPDATE channels SET %s =?,%s =?,%s =?  WHERE %s = ? and %s = ?", "wifiIntensity",
                    "wifiLinkEnable", "wifiSSID", COLUMN_DEVICE_SN, COLUMN_NUMBER);
            DBHelper.instance().getDatabase().execSQL(sql, new Object[]{channel.getWifiIntensity(),
                    channel.getWifiLinkEnable(), channel.getWifiSSID(),
                    channel.getDeviceSN(), channel.getNum()});
        }
    }

    /**
     * Looks up by the id column rather than by serial and number, and decodes the row exactly as
     * getChannelByDeviceSNAndNum does; null when no row has that id or the read fails.
     */
    public Channel getChannelByChannelID(int channelID) {
        synchronized (DBHelper.instance()) {
            Cursor cursor = null;
            Channel channel = null;
            try {
                cursor = DBHelper.instance().getDatabase()
                        .rawQuery("SELECT * FROM channels where id = ?", new String[]{String
                                .valueOf(channelID)});
                while (cursor.moveToNext()) {
                    channel = new Channel();
                    channel.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    channel.setDeviceSN(cursor.getString(cursor.getColumnIndex(COLUMN_DEVICE_SN)));
                    channel.setNum(cursor.getInt(cursor.getColumnIndex(COLUMN_NUMBER)));
                    channel.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
                    channel.setElectric(cursor.getInt(cursor.getColumnIndex("electric")));
                    channel.setWifiIntensity(cursor.getInt(cursor.getColumnIndex("wifiIntensity")));
                    channel.setWifiLinkEnable(cursor.getInt(cursor.getColumnIndex("wifiLinkEnable")));
                    channel.setWifiSSID(cursor.getString(cursor.getColumnIndex("wifiSSID")));
                    channel.setOnlineStatus(cursor.getInt(cursor.getColumnIndex(COLUMN_ONLINE_STATUS)));
                    List<String> alarmTypes = new ArrayList<String>();
                    String alarmStrs = cursor.getString(cursor.getColumnIndex(COLUMN_ALARM_TYPES));
                    if (null != alarmStrs && alarmStrs.length() > 0) {
                        JSONArray jsonArray = new JSONArray(alarmStrs);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            alarmTypes.add(jsonArray.getString(i));
                        }
                    }
                    channel.setAlarmTypes(alarmTypes);
                    channel.setCloudState(cursor.getInt(cursor.getColumnIndex(COLUMN_CLOUD_STATE)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return channel;
        }
    }

    public void updateChannelAlarm(String deviceSN, int num, List<String> alarmTypes) {
        // The JSON text is built before taking the lock to keep the locked section short. A null
        // list is stored as "[]", which reads back as an empty list, and ["1","2"] is stored as
        // the text ["1","2"].
        JSONArray jsonArray = new JSONArray();
        if (null != alarmTypes) {
            for (String id : alarmTypes) {
                jsonArray.put(id);
            }
        }
        String alarmJson = jsonArray.toString();
        synchronized (DBHelper.instance()) {
            String sql = String.format("UPDATE channels SET %s =?  WHERE %s = ? and %s = ?", COLUMN_ALARM_TYPES,
                    COLUMN_DEVICE_SN, COLUMN_NUMBER);
            DBHelper.instance().getDatabase().execSQL(sql, new Object[]{alarmJson, deviceSN, num});
        }
    }

    /**
     * Deletes a single channel by serial and exact number; other numbers are not renumbered, so
     * later updateChannelNames calls still compare against the row count.
     */
    public void deleteChannelByDeviceSNAndNum(String deviceSN, int num) {
        synchronized (DBHelper.instance()) {
            String sql = String.format("DELETE FROM %s where %s=? and %s=?", TABLE_NAME, COLUMN_DEVICE_SN, COLUMN_NUMBER);
            DBHelper.instance().getDatabase().execSQL(sql, new Object[]{deviceSN, num});
        }
    }
}
