/*
 * Stand-in for the vendor cloud's account and device database (GUIDE.md: the cloud is a server
 * that commands cameras, so it gets a plain stand-in). One JSON document under the app's files dir,
 * seeded from stubs/cloud-seed.json, read and written by ShadowEasy4IpComponentApi and
 * CloudRestServer. The seed's dates are relative to the day the store is made: "{today-N}" is the
 * date N days before it (yyyy-MM-dd), "{unix:today-N HH:mm:ss}" that moment in seconds since 1970.
 * Mails the cloud would send (sign-up and reset codes) are written to files/cloud-mail/<address>.txt.
 */
package com.mm.easy4IpApi.stub;

import android.app.ActivityThread;
import android.app.Application;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CloudStore {
    private static File sFile;
    private static JSONObject sData;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final java.lang.reflect.Field INITIAL_APPLICATION = initialApplicationField();

    private CloudStore() {
    }

    /** The store of the running application, loaded once per files dir. */
    public static JSONObject data() {
        // Read before the store's lock: a new Application is made on the main thread under
        // Robolectric's lock, and its start waits for this lock.
        File dir = filesDir();
        synchronized (CloudStore.class) {
            File file = new File(dir, "cloud/store.json");
            if (sData == null || !file.equals(sFile)) {
                sFile = file;
                try {
                    sData = new JSONObject(file.exists() ? read(new FileInputStream(file)) : seed());
                } catch (Exception e) {
                    throw new IllegalStateException("cloud store unreadable: " + file, e);
                }
                ShadowEasy4IpComponentApi.resetSession();
            }
            return sData;
        }
    }

    public static synchronized void save() {
        try {
            sFile.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(sFile);
            out.write(sData.toString(1).getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            throw new IllegalStateException("cloud store not written", e);
        }
    }

    static File filesDir() {
        // While a new Application is being made (the next test's) the activity thread has none yet,
        // and asking for it waits for it: a call left running from the test before, holding a lock
        // that the new Application's start needs, keeps to the store it has instead.
        Application app = initialApplication();
        if (app == null && sFile != null) {
            return sFile.getParentFile().getParentFile();
        }
        if (app == null) {
            app = ActivityThread.currentApplication();
        }
        return app != null ? app.getFilesDir() : new File(System.getProperty("java.io.tmpdir"), "cloud-files");
    }

    private static java.lang.reflect.Field initialApplicationField() {
        try {
            java.lang.reflect.Field f = ActivityThread.class.getDeclaredField("mInitialApplication");
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Application initialApplication() {
        Object thread = ActivityThread.currentActivityThread();
        try {
            return thread == null ? null : (Application) INITIAL_APPLICATION.get(thread);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String seed() throws IOException {
        InputStream in = CloudStore.class.getClassLoader().getResourceAsStream("cloud-seed.json");
        if (in == null) {
            File f = new File(System.getProperty("cloud.seed", "stubs/cloud-seed.json"));
            in = new FileInputStream(f);
        }
        return dated(read(in));
    }

    /** The seed with its relative dates written out, in local time of the clock the app reads (Calendar). */
    static String dated(String seed) {
        Matcher m = Pattern.compile("\\{(unix:)?today(-\\d+)?( \\d\\d:\\d\\d:\\d\\d)?\\}").matcher(seed);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, m.group(2) == null ? 0 : Integer.parseInt(m.group(2)));
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
            try {
                m.appendReplacement(out, m.group(1) == null ? date : String.valueOf(new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss", Locale.US).parse(date + m.group(3)).getTime() / 1000));
            } catch (ParseException e) {
                throw new IllegalStateException("seed date " + m.group(), e);
            }
        }
        m.appendTail(out);
        return out.toString();
    }

    static String read(InputStream in) throws IOException {
        return new String(readBytes(in), "UTF-8");
    }

    static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Writes a mail that the cloud sends to an address, e.g. a verification code. */
    static void mail(String address, String text) {
        File dir = new File(filesDir(), "cloud-mail");
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, address.toLowerCase() + ".txt"));
            out.write(text.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject section(String name) {
        JSONObject d = data();
        JSONObject s = d.optJSONObject(name);
        if (s == null) {
            s = new JSONObject();
            put(d, name, s);
        }
        return s;
    }

    static JSONObject account(String email) {
        return email == null ? null : section("accounts").optJSONObject(email.toLowerCase());
    }

    static JSONObject device(String sn) {
        return sn == null ? null : section("devices").optJSONObject(sn);
    }

    /** A camera that comes onto a network or leaves it tells the cloud (the camera stand-in calls this). */
    public static void setOnline(String sn, boolean online) {
        synchronized (CloudStore.class) {
            JSONObject dev = device(sn);
            if (dev != null) {
                put(dev, "On-Off-Line", online ? 1 : 0);
                save();
            }
        }
    }

    static JSONArray array(JSONObject o, String key) {
        JSONArray a = o.optJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            put(o, key, a);
        }
        return a;
    }

    static JSONObject object(JSONObject o, String key) {
        JSONObject a = o.optJSONObject(key);
        if (a == null) {
            a = new JSONObject();
            put(o, key, a);
        }
        return a;
    }

    static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static JSONObject parse(String s) {
        try {
            return s == null || s.trim().isEmpty() ? new JSONObject() : new JSONObject(s);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** Copies every key of from into to. */
    static void merge(JSONObject to, JSONObject from) {
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String k = it.next();
            put(to, k, from.opt(k));
        }
    }

    static boolean contains(JSONArray a, String value) {
        for (int i = 0; i < a.length(); i++) {
            if (value.equalsIgnoreCase(a.optString(i))) {
                return true;
            }
        }
        return false;
    }

    static void remove(JSONArray a, String value) {
        for (int i = a.length() - 1; i >= 0; i--) {
            if (value.equalsIgnoreCase(a.optString(i))) {
                a.remove(i);
            }
        }
    }

    public static String md5(String s) {
        return hex("MD5", s);
    }

    static String hex(String algorithm, String s) {
        try {
            byte[] d = MessageDigest.getInstance(algorithm).digest(s.getBytes("UTF-8"));
            return String.format("%0" + (d.length * 2) + "x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextInt();
        RANDOM.nextBytes(b);
        return String.format("%0" + (bytes * 2) + "x", new BigInteger(1, b));
    }

    static String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
