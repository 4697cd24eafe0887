// Part of the camera SDK stand-in (com.company.NetSDK): the state of one camera on this machine,
// seeded from cameras.json beside this class: users, disks, Wi-Fi, named configs, and the record
// files it writes to its disk while its Record plan asks for it. The state belongs to the app's
// install: a new Application (a fresh install, a new test) finds the cameras as seeded again.
// A camera is on a network when it is cabled or has joined a Wi-Fi around it (wifiScan) with that
// network's key; until then a Wi-Fi camera listens for the phone's sound wave and a doorbell keeps
// its hotspot open. Joining or leaving a network is told to the cloud stand-in, which hands the
// device calls it gets for a camera on to it (of).
package com.company.NetSDK;

import android.app.ActivityThread;
import android.app.Application;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mm.easy4IpApi.stub.CloudStore;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class Camera {
    static final long HOUR = 3600000L;

    /** One file on the camera's disk. */
    public static final class Record {
        int ch;
        public long start;
        public long end;
        public int type;
        boolean picture;
        public String name;
        int sizeKB;
    }

    private static List<Camera> sAll;
    private static Application sApp;

    final JsonObject data;
    final List<Record> records = new ArrayList<>();
    long recordedUntil;

    private Camera(JsonObject data, long now) {
        this.data = data;
        recordedUntil = now - now % HOUR - num("recordDays") * 24 * HOUR;
    }

    static synchronized List<Camera> all() {
        Application app = ActivityThread.currentApplication();
        if (sAll == null || app != sApp) {
            sApp = app;
            List<Camera> all = new ArrayList<>();
            try (InputStream in = Camera.class.getResourceAsStream("cameras.json")) {
                if (in == null) {
                    throw new IllegalStateException("com/company/NetSDK/cameras.json is not on the class path");
                }
                JsonArray a = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonArray("cameras");
                for (JsonElement e : a) {
                    all.add(new Camera(e.getAsJsonObject(), System.currentTimeMillis()));
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            sAll = all;
        }
        return sAll;
    }

    /** The camera of that serial, null if none. */
    public static Camera of(String serial) {
        for (Camera c : all()) {
            if (c.str("serial").equals(serial)) {
                return c;
            }
        }
        return null;
    }

    String str(String key) {
        return data.has(key) ? data.get(key).getAsString() : "";
    }

    int num(String key) {
        return data.has(key) ? data.get(key).getAsInt() : 0;
    }

    public JsonArray list(String key) {
        if (!data.has(key)) {
            data.add(key, new JsonArray());
        }
        return data.getAsJsonArray(key);
    }

    boolean initialised() {
        return list("users").size() > 0;
    }

    /** Its Wi-Fi (bEnable, szSSID, szKeys): the first entry of its WLan config; null if it has none. */
    public JsonObject wlan() {
        JsonElement wlan = config("WLan", -1);
        return wlan == null ? null : wlan.getAsJsonObject().getAsJsonArray("stuWlanInfo").get(0).getAsJsonObject();
    }

    /** The network the camera is on: the Wi-Fi it joined with that network's key, else its cable's; "" if none. */
    public String network() {
        JsonObject w = wlan();
        if (w != null) {
            String ssid = w.get("szSSID").getAsString();
            if (w.get("bEnable").getAsBoolean() && takes(ssid, w.getAsJsonArray("szKeys").get(0).getAsString())) {
                return ssid;
            }
        }
        return str("cable");
    }

    /** Whether the Wi-Fi of that name is around the camera and takes the key (an open one takes any). */
    private boolean takes(String ssid, String key) {
        for (JsonElement e : list("wifiScan")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("szSSID").getAsString().equals(ssid) && (!n.has("key") || n.get("key").getAsString().equals(key))) {
                return true;
            }
        }
        return false;
    }

    /** Reachable by its serial: initialised and on a network (a camera without Wi-Fi hangs on its cable). */
    boolean reachable() {
        return initialised() && (!network().isEmpty() || !data.has("wifiScan"));
    }

    /** On the phone's Wi-Fi network, or the phone is on this camera's hotspot. */
    boolean nearPhone(String phoneSsid) {
        return !phoneSsid.isEmpty() && (phoneSsid.equals(network()) || network().isEmpty() && phoneSsid.equals(str("hotspot")));
    }

    /**
     * A Wi-Fi camera that is on no network hears the sound wave meant for its serial and joins the
     * Wi-Fi it names, if that network is around it and takes the key.
     */
    public static void hearSoundWave(String sn, String ssid, String key) {
        synchronized (INetSDK.class) {
            Camera c = of(sn);
            if (c != null && c.data.has("wifiScan") && c.network().isEmpty()) {
                c.join(ssid, key);
            }
        }
    }

    /** Turns its Wi-Fi on and joins the network of that name, if that is around it and takes the key. */
    public boolean join(String ssid, String key) {
        if (!takes(ssid, key)) {
            return false;
        }
        JsonObject wlan = config("WLan", -1).getAsJsonObject().deepCopy();
        JsonObject w = wlan.getAsJsonArray("stuWlanInfo").get(0).getAsJsonObject();
        w.addProperty("bEnable", true);
        w.addProperty("szSSID", ssid);
        w.getAsJsonArray("szKeys").set(0, new JsonPrimitive(key));
        return setConfig("WLan", -1, wlan);
    }

    JsonObject user(String name) {
        for (JsonElement u : list("users")) {
            if (u.getAsJsonObject().get("name").getAsString().equals(name)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    /** The named config: the whole of it for channel -1, else that channel's entry. Null if absent. */
    JsonElement config(String name, int channel) {
        JsonObject configs = data.getAsJsonObject("configs");
        JsonElement v = configs == null ? null : configs.get(name);
        if (v == null || channel < 0 || !v.isJsonArray()) {
            return v;
        }
        JsonArray a = v.getAsJsonArray();
        return channel < a.size() ? a.get(channel) : null;
    }

    /** Writes the keys of value over the stored config; false if the camera has no such config. */
    boolean setConfig(String name, int channel, JsonElement value) {
        JsonElement old = config(name, channel);
        if (old == null || old.isJsonArray() != value.isJsonArray()) {
            return false;
        }
        if (old.isJsonArray()) {
            data.getAsJsonObject("configs").add(name, value);
        } else {
            for (String key : value.getAsJsonObject().keySet()) {
                old.getAsJsonObject().add(key, value.getAsJsonObject().get(key));
            }
        }
        if ("WLan".equals(name)) {
            CloudStore.setOnline(str("serial"), !network().isEmpty());
        }
        return true;
    }

    /** Used space of the disk in MB: what the record files take. */
    public int usedMB() {
        advance(System.currentTimeMillis());
        long kb = 0;
        for (Record r : records) {
            kb += r.sizeKB;
        }
        return (int) (kb / 1024);
    }

    public void format() {
        advance(System.currentTimeMillis());
        records.clear();
    }

    /**
     * The channel's record files that overlap [from, to], oldest first. Type 0: all videos, 9:
     * pictures, else videos of that type.
     */
    public List<Record> find(int ch, int type, long from, long to) {
        advance(System.currentTimeMillis());
        List<Record> found = new ArrayList<>();
        for (Record r : records) {
            boolean kind = type == 9 ? r.picture : !r.picture && (type == 0 || r.type == type);
            if (r.ch == ch && kind && r.end > from && r.start < to) {
                found.add(r);
            }
        }
        Collections.sort(found, new Comparator<Record>() {
            @Override
            public int compare(Record a, Record b) {
                return Long.compare(a.start, b.start);
            }
        });
        return found;
    }

    /**
     * Writes the files of every full hour since the last call, as the Record plan asks: one file
     * an hour, cut where a motion event (every motionEveryMinutes) gives a 30 s motion file and a
     * snapshot. Files of one channel never overlap.
     */
    void advance(long now) {
        long to = now - now % HOUR;
        long every = num("motionEveryMinutes") * 60000L;
        for (long t = recordedUntil; t < to && list("disks").size() > 0; t += HOUR) {
            for (int ch = 0; ch < num("channels"); ch++) {
                boolean normal = planned(ch, t, 1);
                long cur = t;
                for (long ev = every > 0 ? t + (every - t % every) % every : t + HOUR; ev < t + HOUR; ev += every) {
                    if (planned(ch, ev, 2)) {
                        if (normal && ev > cur) {
                            add(ch, cur, ev, 0, false);
                        }
                        add(ch, ev, ev + 30000, 2, false);
                        add(ch, ev, ev + 1000, 2, true);
                        cur = ev + 30000;
                    }
                }
                if (normal && cur < t + HOUR) {
                    add(ch, cur, t + HOUR, 0, false);
                }
            }
        }
        recordedUntil = Math.max(recordedUntil, to);
    }

    private void add(int ch, long start, long end, int type, boolean picture) {
        Record r = new Record();
        r.ch = ch;
        r.start = start;
        r.end = end;
        r.type = type;
        r.picture = picture;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd/HHmmss", Locale.US);
        r.name = "ch" + (ch + 1) + "/" + f.format(start) + "-" + new SimpleDateFormat("HHmmss", Locale.US).format(end)
                + (picture ? ".jpg" : type == 2 ? "-motion.dav" : ".dav");
        r.sizeKB = picture ? 64 : (int) ((end - start) / 1000) * 8;
        records.add(r);
    }

    /** Whether the channel's Record plan has the mask bit set at time t (local time, Sunday first). */
    private boolean planned(int ch, long t, int bit) {
        JsonElement cfg = config("Record", ch);
        if (cfg == null || !cfg.isJsonObject()) {
            return false;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        int sec = c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
        JsonArray days = cfg.getAsJsonObject().getAsJsonArray("stuTimeSection");
        if (days == null || days.size() < 7) {
            return false;
        }
        for (JsonElement e : days.get(c.get(Calendar.DAY_OF_WEEK) - 1).getAsJsonArray()) {
            JsonObject s = e.getAsJsonObject();
            int begin = get(s, "nBeginHour") * 3600 + get(s, "nBeginMin") * 60 + get(s, "nBeginSec");
            int end = get(s, "nEndHour") * 3600 + get(s, "nEndMin") * 60 + get(s, "nEndSec");
            if ((get(s, "dwRecordMask") & bit) != 0 && begin <= sec && sec < end) {
                return true;
            }
        }
        return false;
    }

    private static int get(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }
}
