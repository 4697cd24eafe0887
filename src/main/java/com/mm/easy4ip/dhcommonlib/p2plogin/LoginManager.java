package com.mm.easy4ip.dhcommonlib.p2plogin;

import com.company.NetSDK.INetSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps the device logins that are open, so that the tasks working on one device at the same time
 * share a single login. A user takes a login with acquire (or put, for a new one) and gives it
 * back with release; the login is closed when its last user gives it back, or when the device is
 * logged out (remove).
 */
public class LoginManager {
    private static LoginManager mInstance;

    private static class Entry {
        LoginHandle handle;
        int users;
    }

    private final Map<String, Entry> mLogins = new HashMap<String, Entry>();

    public static synchronized LoginManager instance() {
        if (mInstance == null) {
            mInstance = new LoginManager();
        }
        return mInstance;
    }

    /** The open login under key, counted as one more user, or null when there is none. */
    public synchronized LoginHandle acquire(String key) {
        Entry entry = mLogins.get(key);
        if (entry == null || entry.handle.handle == 0) {
            return null;
        }
        entry.users++;
        return entry.handle;
    }

    /** Keeps a new login under key, with its first user. */
    public synchronized void put(String key, LoginHandle handle) {
        Entry entry = new Entry();
        entry.handle = handle;
        entry.users = 1;
        mLogins.put(key, entry);
    }

    /** Gives back one use of the login kept under key, or of the device with that serial number. */
    public synchronized void release(String key) {
        Entry entry = mLogins.get(key);
        if (entry == null) {
            for (Entry e : mLogins.values()) {
                if (key != null && key.equals(e.handle.deviceId)) {
                    entry = e;
                    break;
                }
            }
        }
        if (entry != null && --entry.users <= 0) {
            mLogins.values().remove(entry);
            INetSDK.Logout(entry.handle.handle);
        }
    }

    /** Closes the logins of the device with this serial number, in use or not, and returns them. */
    public synchronized List<LoginHandle> remove(String deviceSN) {
        List<LoginHandle> removed = new ArrayList<LoginHandle>();
        Iterator<Entry> it = mLogins.values().iterator();
        while (it.hasNext()) {
            Entry entry = it.next();
            if (deviceSN != null && deviceSN.equals(entry.handle.deviceId)) {
                removed.add(entry.handle);
                it.remove();
                INetSDK.Logout(entry.handle.handle);
            }
        }
        return removed;
    }
}
