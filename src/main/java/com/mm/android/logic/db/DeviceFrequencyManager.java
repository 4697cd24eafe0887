package com.mm.android.logic.db;

/**
 * Counts how often each device is opened for live view (the deviceFrequency table), with the
 * time it was last opened.
 */
public class DeviceFrequencyManager {
    private static DeviceFrequencyManager mInstance;

    public static synchronized DeviceFrequencyManager instance() {
        if (mInstance == null) {
            mInstance = new DeviceFrequencyManager();
        }
        return mInstance;
    }

    public void insertFrequencyBySn(String deviceSN) {
        synchronized (DBHelper.instance()) {
            Object[] args = new Object[]{System.currentTimeMillis(), deviceSN};
            DBHelper.instance().getDatabase().execSQL(
                    "UPDATE deviceFrequency SET frequency = frequency + 1, lastTime = ? WHERE sn = ?", args);
            DBHelper.instance().getDatabase().execSQL(
                    "INSERT OR IGNORE INTO deviceFrequency(lastTime, sn, frequency) VALUES(?, ?, 1)", args);
        }
    }
}
