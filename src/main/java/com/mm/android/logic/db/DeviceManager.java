/*
 * Stores and reads device records in the local SQLite table Devices2, turning each row into a
 * Device object and writing Device values back as rows. Most methods build their SQL with
 * String.format and run it inside a block synchronized on DBHelper.instance(). Row-to-Device
 * mapping is repeated in six readers, and the same column lists appear in addDevice, addDevices
 * and updateDevice, so adding a column means editing each copy in step. restoreDevice moves rows
 * from the older devices table into Devices2. It does this by reading the old rows, clearing
 * Devices2 and inserting the saved rows, in that order.
 */
package com.mm.android.logic.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds no per-instance state; the only field is the lazily created shared instance, so all data
 * lives in the database.
 */
public class DeviceManager {
    /**
     * Created on first call to instance() and kept for the life of the process.
     */
    private static DeviceManager deviceManager = null;

    /**
     * The method is static synchronized, so two threads calling it at the same time cannot both
     * see null and create two managers.
     */
    public synchronized static DeviceManager instance() {
        if (deviceManager == null) {
            deviceManager = new DeviceManager();
        }
        return deviceManager;
    }

    /**
     * Removes every row from Devices2 but leaves rows in other tables, such as channels,
     * untouched, unlike delDeviceBySN. Returns true whenever execSQL returns normally; a failure
     * is thrown, not reported as false.
     */
    public boolean clearDevices(){
        synchronized (DBHelper.instance()) {
            String sql = "delete from %s";
            sql = String.format(Locale.US, sql, "Devices2");
            DBHelper.instance().getDatabase().execSQL(sql);
            return true;
        }
    }

    /**
     * Looks up the devPlatform column for one serial number. Returns -1 when no row matches or
     * when the query throws, because the exception is caught and the starting value is returned.
     */
    public int getCloudSupportCloudServer(String DevSN) {
        int devicePlatForm = -1;

        Cursor cursor = null;
        synchronized (DBHelper.instance()) {
            String sql = "SELECT * FROM %s where %s = ?";
            sql = String.format(Locale.US, sql, "Devices2", "sn");
            try {
                cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{DevSN});
                // If several rows share the serial number, each pass overwrites the value, so the
                // last row read wins.
                while (cursor.moveToNext()) {
                    devicePlatForm = cursor.getInt(cursor.getColumnIndex("devPlatform"));
                }
            } catch (Exception e) {
                // Swallowing the exception here is what makes -1 the result on a database error as
                // well as on a missing row.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return devicePlatForm;
    }

    /**
     * Returns the cloudFreePwd of the device with this serial number. Returns an empty string when
     * no row matches or the query fails.
     */
    public String getCloudFreePwdBySN(String devSN) {
        String freePwd = "";
        Cursor cursor = null;
        synchronized (DBHelper.instance()) {
            String sql = "SELECT * FROM %s where %s = ?";
            sql = String.format(Locale.US, sql, "Devices2", "sn");
            try {
                cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{devSN});
                while (cursor.moveToNext()) {
                    // Cursor.getString returns null for an SQL NULL, so a matching row with no
                    // stored value yields null rather than the empty default.
                    freePwd = cursor.getString(cursor.getColumnIndex("cloudFreePwd"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return freePwd;
    }

    /**
     * The first argument is the new value and the second is the serial number, matching the SET
     * placeholder then the WHERE placeholder. If no row has that serial number, nothing changes
     * and no error is raised.
     */
    public void updateCloudFreePwd(String CloudFreePwd, String DevSN) {
        synchronized (DBHelper.instance()) {
            String sql = "UPDATE %s SET %s = ? where %s = ?";
            sql = String.format(Locale.US, sql, "Devices2", "cloudFreePwd",
                "sn");
            DBHelper.instance().getDatabase().execSQL(sql, new String[]{CloudFreePwd, DevSN});
        }
    }

    /**
     * Same pattern as updateCloudFreePwd, but it writes the password column. The new value binds
     * to the first placeholder and the serial number to the second.
     */
    public void updateDevicePwd(String devicePwd, String DevSN) {
        synchronized (DBHelper.instance()) {
            String sql = "UPDATE %s SET %s = ? where %s = ?";
            sql = String.format(Locale.US, sql, "Devices2", "password",
                    "sn");
            DBHelper.instance().getDatabase().execSQL(sql, new String[]{devicePwd, DevSN});
        }
    }

    /**
     * Returns every device whose serial number starts with the given text, in a list that is empty
     * rather than null when nothing matches or the query fails.
     */
    public List<Device> getDevicesByStr(String DevSn) {
        List<Device> devices = new ArrayList<Device>();

        Cursor cursor = null;
        synchronized (DBHelper.instance()) {
            String sql = "select * from Devices2 where sn like ?";
            try {
                // The appended % turns the argument into a prefix pattern. For example, "AB"
                // becomes "AB%" and matches serial numbers such as "AB123" and "AB".
                cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{DevSn + "%"});
                while (cursor.moveToNext()) {
                    Device device = new Device();
                    // This block of setters is one of six copies of the row mapping; a column
                    // added to Devices2 has to be read in each copy or Device objects from that
                    // reader will miss it.
                    device.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    device.setSN(cursor.getString(cursor.getColumnIndex("sn")));
                    device.setPort(cursor.getString(cursor.getColumnIndex("port")));
                    device.setUserName(cursor.getString(cursor.getColumnIndex("username")));
                    device.setPassWord(cursor.getString(cursor.getColumnIndex("password")));
                    device.setDeviceName(cursor.getString(cursor.getColumnIndex("devicename")));
                    device.setDevVer(cursor.getString(cursor.getColumnIndex("devver")));
                    device.setChannelCount(cursor.getInt(cursor.getColumnIndex("channelcount")));
                    device.setPreviewType(cursor.getInt(cursor.getColumnIndex("previewType")));
                    device.setPlaybackType(cursor.getInt(cursor.getColumnIndex("playbackType")));
                    device.setCapacity(cursor.getString(cursor.getColumnIndex("capacity")));
                    device.setAlarmSunscription(cursor.getString(cursor.getColumnIndex("alarmSubscription")));
                    device.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
                    device.setHasAccounts(cursor.getInt(cursor.getColumnIndex("deviceHasAccounts")));
                    device.setFromAccount(cursor.getString(cursor.getColumnIndex("deviceFromAccount")));
                    device.setIsShared(cursor.getInt(cursor.getColumnIndex("devcieIsShared")));
                    device.setCloudFreePwd(cursor.getString(cursor.getColumnIndex("cloudFreePwd")));
                    device.setDevCoverPath(cursor.getString(cursor.getColumnIndex("devCoverPath")));
                    device.setDevCoverMd5(cursor.getString(cursor.getColumnIndex("devCoverMd5")));
                    device.setIsOnline(cursor.getString(cursor.getColumnIndex("isOnline")));
                    device.setDevPlatform(cursor.getInt(cursor.getColumnIndex("devPlatform")));
                    device.setDevCoverMode(cursor.getInt(cursor.getColumnIndex("devCoverMode")));
                    device.setIsCoverNeedDown(cursor.getInt(cursor.getColumnIndex("isCoverNeedDown")));
                    device.setDeviceType(cursor.getInt(cursor.getColumnIndex("devType")));
                    devices.add(device);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return devices;
    }

    /**
     * Reads every row of Devices2 into Device objects, in whatever order SQLite returns them; no
     * ORDER BY is applied, so the sort column is only loaded, not used for ordering.
     */
    public List<Device> getAllDevice() {
		List<Device> devices = new ArrayList<Device>();
		Cursor cursor = null;
		synchronized (DBHelper.instance()) {
			try {
				// SQLite table names are not case-sensitive, so "devices2" here names the same
				// table as "Devices2" elsewhere.
				cursor = DBHelper.instance().getDatabase()
						.rawQuery("SELECT * FROM devices2", new String[]{});
				while (cursor.moveToNext()) {
					Device device = new Device();
					device.setId(cursor.getInt(cursor.getColumnIndex("id")));
					device.setSN(cursor.getString(cursor.getColumnIndex("sn")));
					device.setPort(cursor.getString(cursor.getColumnIndex("port")));
					device.setUserName(cursor.getString(cursor.getColumnIndex("username")));
					device.setPassWord(cursor.getString(cursor.getColumnIndex("password")));
					device.setDeviceName(cursor.getString(cursor.getColumnIndex("devicename")));
					device.setDevVer(cursor.getString(cursor.getColumnIndex("devver")));
					device.setChannelCount(cursor.getInt(cursor.getColumnIndex("channelcount")));
					device.setPreviewType(cursor.getInt(cursor.getColumnIndex("previewType")));
					device.setPlaybackType(cursor.getInt(cursor.getColumnIndex("playbackType")));
					device.setCapacity(cursor.getString(cursor.getColumnIndex("capacity")));
					device.setAlarmSunscription(cursor.getString(cursor.getColumnIndex("alarmSubscription")));
					device.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
					device.setHasAccounts(cursor.getInt(cursor.getColumnIndex("deviceHasAccounts")));
					device.setFromAccount(cursor.getString(cursor.getColumnIndex("deviceFromAccount")));
					device.setIsShared(cursor.getInt(cursor.getColumnIndex("devcieIsShared")));
					device.setCloudFreePwd(cursor.getString(cursor.getColumnIndex("cloudFreePwd")));
                    device.setDevCoverPath(cursor.getString(cursor.getColumnIndex("devCoverPath")));
                    device.setDevCoverMd5(cursor.getString(cursor.getColumnIndex("devCoverMd5")));
					device.setIsOnline(cursor.getString(cursor.getColumnIndex("isOnline")));
					device.setDevPlatform(cursor.getInt(cursor.getColumnIndex("devPlatform")));
                    device.setDevCoverMode(cursor.getInt(cursor.getColumnIndex("devCoverMode")));
                    device.setIsCoverNeedDown(cursor.getInt(cursor.getColumnIndex("isCoverNeedDown")));
                    device.setDeviceType(cursor.getInt(cursor.getColumnIndex("devType")));
					devices.add(device);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return devices;
	}

    /**
     * Returns the devices whose devcieIsShared column equals the given value, with the same full
     * row mapping as getAllDevice.
     */
    public List<Device> getDeviceByType(int isShared) {
        List<Device> devices = new ArrayList<Device>();
        Cursor cursor = null;
        synchronized (DBHelper.instance()) {
            // The integer is written into the SQL text inside quotes, so an argument of 1 produces
            // WHERE devcieIsShared='1'.
            String sql = "SELECT * FROM devices2 WHERE devcieIsShared='" + isShared + "'";
            try {
                cursor = DBHelper.instance().getDatabase()
                    .rawQuery(sql, new String[]{});
                while (cursor.moveToNext()) {
                    Device device = new Device();
                    device.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    device.setSN(cursor.getString(cursor.getColumnIndex("sn")));
                    device.setPort(cursor.getString(cursor.getColumnIndex("port")));
                    device.setUserName(cursor.getString(cursor.getColumnIndex("username")));
                    device.setPassWord(cursor.getString(cursor.getColumnIndex("password")));
                    device.setDeviceName(cursor.getString(cursor.getColumnIndex("devicename")));
                    device.setDevVer(cursor.getString(cursor.getColumnIndex("devver")));
                    device.setChannelCount(cursor.getInt(cursor.getColumnIndex("channelcount")));
                    device.setPreviewType(cursor.getInt(cursor.getColumnIndex("previewType")));
                    device.setPlaybackType(cursor.getInt(cursor.getColumnIndex("playbackType")));
                    device.setCapacity(cursor.getString(cursor.getColumnIndex("capacity")));
                    device.setAlarmSunscription(cursor.getString(cursor.getColumnIndex("alarmSubscription")));
                    device.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
                    device.setHasAccounts(cursor.getInt(cursor.getColumnIndex("deviceHasAccounts")));
                    device.setFromAccount(cursor.getString(cursor.getColumnIndex("deviceFromAccount")));
                    device.setIsShared(cursor.getInt(cursor.getColumnIndex("devcieIsShared")));
                    device.setCloudFreePwd(cursor.getString(cursor.getColumnIndex("cloudFreePwd")));
                    device.setDevCoverPath(cursor.getString(cursor.getColumnIndex("devCoverPath")));
                    device.setDevCoverMd5(cursor.getString(cursor.getColumnIndex("devCoverMd5")));
                    device.setIsOnline(cursor.getString(cursor.getColumnIndex("isOnline")));
                    device.setDevPlatform(cursor.getInt(cursor.getColumnIndex("devPlatform")));
                    device.setDevCoverMode(cursor.getInt(cursor.getColumnIndex("devCoverMode")));
                    device.setIsCoverNeedDown(cursor.getInt(cursor.getColumnIndex("isCoverNeedDown")));
                    device.setDeviceType(cursor.getInt(cursor.getColumnIndex("devType")));
                    devices.add(device);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return devices;
    }

    /**
     * Inserts one row built from every stored field of the Device except id. Returns true once
     * execSQL succeeds; an insert error propagates as an exception.
     */
    public boolean addDevice(final Device device) {
		synchronized (DBHelper.instance()) {
			// Twenty-three column placeholders are filled by the format call below, and
			// twenty-three ? markers take the values; the two counts and the value array length
			// must stay equal.
			String sql = "INSERT INTO devices2(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s)"
					+ " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			sql = String.format(Locale.US, sql, "sn",
                    "port",
                    "username",
                    "password",
                    "devicename",
                    "devver",
                    "channelcount",
                    "previewType",
                    "playbackType",
                    "capacity",
                    "alarmSubscription",
                    "sort",
                    "deviceHasAccounts",
                    "devcieIsShared",
                    "deviceFromAccount",
                    "cloudFreePwd",
                    "devCoverPath",
                    "devCoverMd5",
                    "isOnline",
                    "devPlatform",
                    "devCoverMode",
                    "isCoverNeedDown",
                    "devType");
			// Values are bound by position, so this array must list getters in exactly the column
			// order of the format call; note getIsShared comes before getFromAccount to match
			// devcieIsShared before deviceFromAccount.
			DBHelper.instance().getDatabase().execSQL(sql, new Object[]{device.getSN(), device.getPort(), device.getUserName(), device.getPassWord(), device.getDeviceName(), device.getDevVer(), device.getChannelCount(), device.getPreviewType(), device.getPlaybackType(), device.getCapacity(), device.getAlarmSunscription(), device.getSort(), device.getHasAccounts(), device.getIsShared(), device.getFromAccount(), device.getCloudFreePwd(), device.getDevCoverPath(), device.getDevCoverMd5(), device.getIsOnline(), device.getDevPlatform(), device.getDevCoverMode(), device.getIsCoverNeedDown(), device.getDeviceType()});
			return true;
		}
	}

    /**
     * Inserts each device in the list with the same statement as addDevice, formatting the SQL
     * once and reusing it for every row. An empty list inserts nothing and still returns true.
     */
    public boolean addDevices(final List<Device> devices) {
        synchronized (DBHelper.instance()) {
            String sql = "INSERT INTO devices2(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s)"
                + " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            sql = String.format(Locale.US, sql, "sn",
                "port",
                "username",
                "password",
                "devicename",
                "devver",
                "channelcount",
                "previewType",
                "playbackType",
                "capacity",
                "alarmSubscription",
                "sort",
                "deviceHasAccounts",
                "devcieIsShared",
                "deviceFromAccount",
                "cloudFreePwd",
                "devCoverPath",
                "devCoverMd5",
                "isOnline",
                "devPlatform",
                "devCoverMode",
                "isCoverNeedDown",
                "devType");
            // Each row is its own execSQL call with no surrounding transaction here. If one insert
            // throws, the rows before it stay in the table and the rest are not written.
            for ( Device device : devices){
                DBHelper.instance().getDatabase().execSQL(sql, new Object[]{device.getSN(), device.getPort(), device.getUserName(), device.getPassWord(), device.getDeviceName(), device.getDevVer(), device.getChannelCount(), device.getPreviewType(), device.getPlaybackType(), device.getCapacity(), device.getAlarmSunscription(), device.getSort(), device.getHasAccounts(), device.getIsShared(), device.getFromAccount(), device.getCloudFreePwd(), device.getDevCoverPath(), device.getDevCoverMd5(), device.getIsOnline(), device.getDevPlatform(), device.getDevCoverMode(), device.getIsCoverNeedDown(), device.getDeviceType()});
            }
            return true;
        }
    }
	/**
	 * Removes the device row with this serial number and then its channels. Both steps run while
	 * holding the DBHelper lock.
	 */
	public boolean delDeviceBySN(final String deviceSN) {
		synchronized (DBHelper.instance()) {
			String sql = "DELETE FROM %s where %s=?";
			sql = String.format(Locale.US, sql, "Devices2", "sn");
			DBHelper.instance().getDatabase().execSQL(sql, new String[]{deviceSN});
			// Channel rows are removed here by serial number, so callers deleting a device do not
			// need a separate ChannelManager call.
			ChannelManager.instance().deleteChannelsByDeviceSN(deviceSN);
			return true;
		}
	}

	/**
	 * Rewrites the row whose sn matches device.getSN() with the Device's current field values. The
	 * sn itself and the id are not changed.
	 */
	public boolean updateDevice(final Device device) {
		synchronized (DBHelper.instance()) {
			// Twenty-one columns are set and sn is the key; sort is not in the list, so an update
			// keeps the row's existing sort value whatever the Device holds.
			String sql = "UPDATE devices2 SET %s=?, %s=?, %s=?, %s=?, %s=?, %s=?,%s=?, %s=?, %s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=? where %s=?";
			sql = String.format(Locale.US, sql, "port",
                    "username",
                    "password",
                    "devicename",
                    "devver",
                    "channelcount",
                    "previewType",
                    "playbackType",
                    "capacity",
                    "alarmSubscription",
                    "deviceHasAccounts",
                    "devcieIsShared",
                    "deviceFromAccount",
                    "cloudFreePwd",
                    "devCoverPath",
                    "devCoverMd5",
                    "isOnline",
                    "devPlatform",
                    "devCoverMode",
                    "isCoverNeedDown",
                    "devType",
                    "sn");
			// Positional binding again: the twenty-one values follow the SET column order and
			// getSN() comes last for the WHERE placeholder.
			DBHelper.instance().getDatabase().execSQL(sql, new Object[]{device.getPort(), device.getUserName(), device.getPassWord(), device.getDeviceName(), device.getDevVer(), device.getChannelCount(), device.getPreviewType(), device.getPlaybackType(), device.getCapacity(), device.getAlarmSunscription(), device.getHasAccounts(), device.getIsShared(), device.getFromAccount(), device.getCloudFreePwd(), device.getDevCoverPath(), device.getDevCoverMd5(),
                    device.getIsOnline(), device.getDevPlatform(), device.getDevCoverMode(), device.getIsCoverNeedDown(), device.getDeviceType(), device.getSN()});
			return true;
		}
	}

    /**
     * Writes a new channel count for one device identified by serial number.
     */
    public void updateChnCountBySN(String deviceSN, int chnCount) {
        synchronized (DBHelper.instance()) {
            String sql = "UPDATE %s SET %s = ? WHERE %s = ?";
            sql = String.format(Locale.US, sql, "Devices2", "channelcount", "sn");
            // The count is passed as its decimal string, for example 16 becomes "16", because this
            // execSQL call receives a String array.
            DBHelper.instance().getDatabase().execSQL(sql, new String[]{String.valueOf(chnCount), deviceSN});
        }
    }

    /**
     * Replaces the alarmSubscription text of one device identified by serial number.
     */
    public void updateSubStateBySN(String deviceSN, String subState) {
        synchronized (DBHelper.instance()) {
            String sql = "UPDATE %s SET %s = ? WHERE %s = ?";
            sql = String.format(Locale.US, sql, "Devices2", "alarmSubscription", "sn");
            DBHelper.instance().getDatabase().execSQL(sql, new String[]{subState, deviceSN});
        }
    }

	/**
	 * Returns the device with this serial number, or null when none matches or the query throws.
	 */
	public Device getDeviceBySN(String deviceSN) {
		Device device = null;
		Cursor cursor = null;
		synchronized (DBHelper.instance()) {
			String sql = String.format("SELECT * FROM %s where %s = ?", "Devices2", "sn");
			try {
				cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{deviceSN});
				// A new Device is made for each row, so with duplicate serial numbers the returned
				// object holds the last row read.
				while (cursor.moveToNext()) {
					device = new Device();
					device.setId(cursor.getInt(cursor.getColumnIndex("id")));
					device.setSN(cursor.getString(cursor.getColumnIndex("sn")));
					device.setPort(cursor.getString(cursor.getColumnIndex("port")));
					device.setUserName(cursor.getString(cursor.getColumnIndex("username")));
					device.setPassWord(cursor.getString(cursor.getColumnIndex("password")));
					device.setDeviceName(cursor.getString(cursor.getColumnIndex("devicename")));
					device.setDevVer(cursor.getString(cursor.getColumnIndex("devver")));
					device.setChannelCount(cursor.getInt(cursor.getColumnIndex("channelcount")));
					device.setPreviewType(cursor.getInt(cursor.getColumnIndex("previewType")));
					device.setPlaybackType(cursor.getInt(cursor.getColumnIndex("playbackType")));
					device.setCapacity(cursor.getString(cursor.getColumnIndex("capacity")));
					device.setAlarmSunscription(cursor.getString(cursor.getColumnIndex("alarmSubscription")));
					device.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
					device.setHasAccounts(cursor.getInt(cursor.getColumnIndex("deviceHasAccounts")));
					device.setFromAccount(cursor.getString(cursor.getColumnIndex("deviceFromAccount")));
					device.setIsShared(cursor.getInt(cursor.getColumnIndex("devcieIsShared")));
					device.setCloudFreePwd(cursor.getString(cursor.getColumnIndex("cloudFreePwd")));
                    device.setDevCoverPath(cursor.getString(cursor.getColumnIndex("devCoverPath")));
                    device.setDevCoverMd5(cursor.getString(cursor.getColumnIndex("devCoverMd5")));
					device.setIsOnline(cursor.getString(cursor.getColumnIndex("isOnline")));
					device.setDevPlatform(cursor.getInt(cursor.getColumnIndex("devPlatform")));
                    device.setDevCoverMode(cursor.getInt(cursor.getColumnIndex("devCoverMode")));
                    device.setIsCoverNeedDown(cursor.getInt(cursor.getColumnIndex("isCoverNeedDown")));
                    device.setDeviceType(cursor.getInt(cursor.getColumnIndex("devType")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return device;
	}

	/**
	 * Loads one row by its id column, with the same mapping and null result as getDeviceBySN; used
	 * by getLastDevice.
	 */
	private Device getDeviceByID(int deviceID) {
		Device device = null;
		Cursor cursor = null;
		synchronized (DBHelper.instance()) {
			String sql = String.format("SELECT * FROM %s where %s = ?", "Devices2", "id");
			try {
				// The id is bound as text, for example 7 becomes "7".
				cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{String.valueOf(deviceID)});
				while (cursor.moveToNext()) {
					device = new Device();
					device.setId(cursor.getInt(cursor.getColumnIndex("id")));
					device.setSN(cursor.getString(cursor.getColumnIndex("sn")));
					device.setPort(cursor.getString(cursor.getColumnIndex("port")));
					device.setUserName(cursor.getString(cursor.getColumnIndex("username")));
					device.setPassWord(cursor.getString(cursor.getColumnIndex("password")));
					device.setDeviceName(cursor.getString(cursor.getColumnIndex("devicename")));
					device.setDevVer(cursor.getString(cursor.getColumnIndex("devver")));
					device.setChannelCount(cursor.getInt(cursor.getColumnIndex("channelcount")));
					device.setPreviewType(cursor.getInt(cursor.getColumnIndex("previewType")));
					device.setPlaybackType(cursor.getInt(cursor.getColumnIndex("playbackType")));
					device.setCapacity(cursor.getString(cursor.getColumnIndex("capacity")));
					device.setAlarmSunscription(cursor.getString(cursor.getColumnIndex("alarmSubscription")));
					device.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
					device.setHasAccounts(cursor.getInt(cursor.getColumnIndex("deviceHasAccounts")));
					device.setFromAccount(cursor.getString(cursor.getColumnIndex("deviceFromAccount")));
					device.setIsShared(cursor.getInt(cursor.getColumnIndex("devcieIsShared")));
					device.setCloudFreePwd(cursor.getString(cursor.getColumnIndex("cloudFreePwd")));
                    device.setDevCoverPath(cursor.getString(cursor.getColumnIndex("devCoverPath")));
                    device.setDevCoverMd5(cursor.getString(cursor.getColumnIndex("devCoverMd5")));
					device.setIsOnline(cursor.getString(cursor.getColumnIndex("isOnline")));
					device.setDevPlatform(cursor.getInt(cursor.getColumnIndex("devPlatform")));
                    device.setDevCoverMode(cursor.getInt(cursor.getColumnIndex("devCoverMode")));
                    device.setIsCoverNeedDown(cursor.getInt(cursor.getColumnIndex("isCoverNeedDown")));
                    device.setDeviceType(cursor.getInt(cursor.getColumnIndex("devType")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return device;
	}

	/***
	 * 查询该设备名是否存在
	 */
	public boolean isNameExist(String deviceName) {
		// Answers whether any row already uses this exact device name.
		boolean result = false;
		synchronized (DBHelper.instance()) {
			String sql = String.format("SELECT count(*) FROM %s WHERE %s = ?", "Devices2", "devicename");
			Cursor cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{deviceName});
			// A count(*) query yields one row, so the loop reads that single count and stops;
			// result is true exactly when the count is above zero.
			while (cursor.moveToNext()) {
				if (cursor.getInt(0) > 0) {
					result = true;
					break;
				} else {
					result = false;
					break;
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			return result;
		}
	}

	/**
	 * 根据关键字查找设备
	 */
	public List<Device> getDevByKeyword(String keyname) {
		// Returns devices whose name begins with the keyword, using the same full row mapping as
		// the other list readers.
		List<Device> devices = new ArrayList<Device>();
		Cursor cursor = null;
		synchronized (DBHelper.instance()) {
			String sql = "select * from Devices2 where devicename like ?";
			try {
				// This string is not passed through String.format, so "%%" stays as two LIKE
				// wildcards, which match the same as one; "cam" becomes "cam%%" and matches
				// "camera" and "cam".
				cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{keyname + "%%"});
				while (cursor.moveToNext()) {
					Device device = new Device();
					device.setId(cursor.getInt(cursor.getColumnIndex("id")));
					device.setSN(cursor.getString(cursor.getColumnIndex("sn")));
					device.setPort(cursor.getString(cursor.getColumnIndex("port")));
					device.setUserName(cursor.getString(cursor.getColumnIndex("username")));
					device.setPassWord(cursor.getString(cursor.getColumnIndex("password")));
					device.setDeviceName(cursor.getString(cursor.getColumnIndex("devicename")));
					device.setDevVer(cursor.getString(cursor.getColumnIndex("devver")));
					device.setChannelCount(cursor.getInt(cursor.getColumnIndex("channelcount")));
					device.setPreviewType(cursor.getInt(cursor.getColumnIndex("previewType")));
					device.setPlaybackType(cursor.getInt(cursor.getColumnIndex("playbackType")));
					device.setCapacity(cursor.getString(cursor.getColumnIndex("capacity")));
					device.setAlarmSunscription(cursor.getString(cursor.getColumnIndex("alarmSubscription")));
					device.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
					device.setHasAccounts(cursor.getInt(cursor.getColumnIndex("deviceHasAccounts")));
					device.setFromAccount(cursor.getString(cursor.getColumnIndex("deviceFromAccount")));
					device.setIsShared(cursor.getInt(cursor.getColumnIndex("devcieIsShared")));
					device.setCloudFreePwd(cursor.getString(cursor.getColumnIndex("cloudFreePwd")));
                    device.setDevCoverPath(cursor.getString(cursor.getColumnIndex("devCoverPath")));
                    device.setDevCoverMd5(cursor.getString(cursor.getColumnIndex("devCoverMd5")));
					device.setIsOnline(cursor.getString(cursor.getColumnIndex("isOnline")));
					device.setDevPlatform(cursor.getInt(cursor.getColumnIndex("devPlatform")));
                    device.setDevCoverMode(cursor.getInt(cursor.getColumnIndex("devCoverMode")));
                    device.setIsCoverNeedDown(cursor.getInt(cursor.getColumnIndex("isCoverNeedDown")));
                    device.setDeviceType(cursor.getInt(cursor.getColumnIndex("devType")));
					devices.add(device);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// The list is returned from inside the synchronized block, which releases the lock on
			// exit as usual.
			return devices;
		}
	}

	/**
	 * Reports whether a row with exactly this serial number exists, using the same single-row
	 * count check as isNameExist.
	 */
	public boolean isDevExist(String DevSN) {
		boolean result = false;
		synchronized (DBHelper.instance()) {
			String sql = String.format("SELECT count(*) FROM %s WHERE %s = ?", "Devices2", "sn");
			Cursor cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{DevSN});
			while (cursor.moveToNext()) {
				if (cursor.getInt(0) > 0) {
					result = true;
					break;
				} else {
					result = false;
					break;
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Suggests a device name made of the given base followed by the smallest positive number not
	 * already taken. It reads candidate names without taking the DBHelper lock, unlike most
	 * methods here. Returns null if the query throws.
	 */
	public String getDefaultDevName(String deviceName) {
		String result = null;
		List<String> devNames = new ArrayList<String>();
		Cursor cursor = null;
		String sql = "SELECT %s FROM %s where %s like ?";
		sql = String.format(sql, "devicename", "Devices2", "devicename");
		try {
			// Only names beginning with the base are fetched, which narrows the candidates checked
			// by exact match below.
			cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{deviceName + "%"});
			while (cursor.moveToNext()) {
				String tempName = cursor.getString(cursor.getColumnIndex("devicename"));
				devNames.add(tempName);

			}

			// first free name of the form deviceName + number, counting from 1
			int i =1;
			// Tries 1, 2, 3 and so on. With base "Cam" and stored names "Cam", "Cam1", "Cam2" and
			// "Cam10", 1 and 2 are found and 3 is not, so the result is "Cam3".
			while (true){
				String tempName = deviceName + i;
				boolean hasVaild = false;
				// Every fetched name is compared with String.equals, so only an exact,
				// case-sensitive match marks the current number as used.
				for (String name : devNames){
					tempName = deviceName + i;
					if (name.equals(tempName)){
						hasVaild =true;
					}
				}
				if (hasVaild == true){
					i++;
					continue;
				}else {
					result = tempName;
					break;
				}
			}
		} catch (Exception e) {
			// Reached if the query or a comparison throws; result is still null at that point, so
			// null is returned.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Returns the device whose id equals the value DBHelper.getSequence reports for Devices2, or
	 * null if no row has that id.
	 */
	public Device getLastDevice() {
		// The sequence value is read before getDeviceByID runs, and neither call here takes the
		// DBHelper lock around both steps together.
		int deviceID = DBHelper.instance().getSequence("Devices2");
		return getDeviceByID(deviceID);
	}

	/**
	 * Sets devPlatform for several devices in one call; each map key is a serial number and each
	 * value is the platform number to store.
	 */
	public void updateDevicesState(HashMap<String, Integer> devices) {
		synchronized (DBHelper.instance()) {
			Iterator iter = devices.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String sql = "UPDATE %s SET %s = ? WHERE %s = ?";
				sql = String.format(Locale.US, sql, "Devices2", "devPlatform", "sn");
				// The entry value binds to the SET placeholder and the key to the WHERE
				// placeholder, one UPDATE per entry. An empty map runs no statements.
				DBHelper.instance().getDatabase().execSQL(sql, new Object[]{entry.getValue(), entry.getKey()});
			}

		}
	}

    /**
     * Reads every row of the older devices table, taking only the columns listed below; it is the
     * first step of restoreDevice.
     */
    public List<Device> getAllDeviceFromOld() {
        List<Device> devices = new ArrayList<Device>();
        Cursor cursor = null;
        synchronized (DBHelper.instance()) {
            try {
                // Unlike the other readers, this queries the table named devices, not devices2.
                cursor = DBHelper.instance().getDatabase()
                        .rawQuery("SELECT * FROM devices", new String[]{});
                while (cursor.moveToNext()) {
                    Device device = new Device();
                    device.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    device.setSN(cursor.getString(cursor.getColumnIndex("sn")));
                    device.setPort(cursor.getString(cursor.getColumnIndex("port")));
                    device.setUserName(cursor.getString(cursor.getColumnIndex("username")));
                    device.setPassWord(cursor.getString(cursor.getColumnIndex("password")));
                    device.setDeviceName(cursor.getString(cursor.getColumnIndex("devicename")));
                    // devver and the fields from deviceHasAccounts onward are not read from the
                    // old table, so those Device fields keep whatever values a new Device starts
                    // with.
                    device.setChannelCount(cursor.getInt(cursor.getColumnIndex("channelcount")));
                    device.setPreviewType(cursor.getInt(cursor.getColumnIndex("previewType")));
                    device.setPlaybackType(cursor.getInt(cursor.getColumnIndex("playbackType")));
                    device.setCapacity(cursor.getString(cursor.getColumnIndex("capacity")));
                    device.setAlarmSunscription(cursor.getString(cursor.getColumnIndex("alarmSubscription")));
                    device.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
                    devices.add(device);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return devices;
    }

    /**
     * Inserts devices read from the old table into Devices2, writing only fifteen columns. The
     * remaining columns get whatever the table definition supplies.
     */
    public boolean addOldDevices(final List<Device> devices) {
        synchronized (DBHelper.instance()) {
            // Fifteen column placeholders, fifteen ? markers and fifteen values in the array below
            // must stay equal and in the same order.
            String sql = "INSERT INTO devices2(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s)"
                    + " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            sql = String.format(Locale.US, sql, "sn",
                    "port",
                    "username",
                    "password",
                    "devicename",
                    "devver",
                    "channelcount",
                    "previewType",
                    "playbackType",
                    "capacity",
                    "alarmSubscription",
                    "sort",
                    "deviceHasAccounts",
                    "devcieIsShared",
                    "deviceFromAccount");
            for ( Device device : devices) {
                DBHelper.instance().getDatabase().execSQL(sql, new Object[]{device.getSN(), device.getPort(), device.getUserName(), device.getPassWord(), device.getDeviceName(), device.getDevVer(), device.getChannelCount(), device.getPreviewType(), device.getPlaybackType(), device.getCapacity(), device.getAlarmSunscription(), device.getSort(), device.getHasAccounts(), device.getIsShared(), device.getFromAccount()});
            }
            return true;
        }
    }

    /**
     * Replaces the contents of Devices2 with the rows of the older devices table. Each of the
     * three calls takes the DBHelper lock separately.
     */
    public void restoreDevice() {
        List<Device> devices = getAllDeviceFromOld();
        // The old rows are already in memory before Devices2 is cleared, and clearing comes before
        // inserting so existing Devices2 rows are not kept alongside the copied ones.
        clearDevices();
        addOldDevices(devices);
    }
}
