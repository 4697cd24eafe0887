/*
 * Keeps named caches, each made once per name and held in a static map. An entry is a value plus
 * the time it was put. In memory it lives in an access-ordered map limited in size. On disk it
 * lives in one file per key, holding that time and then a serializable form of the value. put
 * converts bitmaps to PNG bytes and JSON to strings before writing. get reads a file back on a
 * memory miss, turns PNG bytes into a Bitmap and checks expiry against the stored time. The typed
 * getters convert whatever get returns.
 */
package com.lorreno.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Entry point of the cache: init once with a context, then createCache gives the named cache, made
 * on first use with the given config. A cache keeps its entries in memory (least recently used
 * dropped beyond getSizeOfMaxEntries, expired after getTimeToLiveExpiration ms when that is above 0)
 * and, when its disk is enabled, also in files under the app's cache dir, so they outlive the process.
 * The memory belongs to the application that init was given, as a process's does.
 */
public class LCCache {

    private static Context sContext;
    private static final Map<String, Cache> sCaches = new HashMap<>();

    public static synchronized void init(Context context) {
        // When getApplicationContext returns null, the given context is kept.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sContext != null && sContext != app) {
            // another application (a new process's): the memory of the old one's caches is gone
            sCaches.clear();
        }
        sContext = app;
    }

    /**
     * The config counts only the first time a name is created; later calls return the existing
     * cache and ignore their config.
     */
    public static synchronized Cache createCache(String name, CacheConfig config) {
        Cache cache = sCaches.get(name);
        if (cache == null) {
            File dir = config.isDiskEnabled() && sContext != null
                    ? new File(new File(sContext.getCacheDir(), "lccache"), name) : null;
            cache = new NamedCache(config, dir);
            sCaches.put(name, cache);
        }
        return cache;
    }

    private static class NamedCache implements Cache {
        private final CacheConfig mConfig;
        private final File mDir;
        /**
         * Each value is {stored object, Long time of the put in ms}.
         */
        private final LinkedHashMap<String, Object[]> mMemory;

        NamedCache(final CacheConfig config, File dir) {
            mConfig = config;
            mDir = dir;
            // With access order on, every get and put moves a key to the end, and
            // removeEldestEntry drops the first key once the size passes the maximum. For example,
            // with a maximum of 2: put a, put b, get a, put c drops b. Only the memory copy is
            // dropped; its file stays and get can load it again.
            mMemory = new LinkedHashMap<String, Object[]>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, Object[]> eldest) {
                    return size() > config.getSizeOfMaxEntries();
                }
            };
            if (mDir != null) {
                mDir.mkdirs();
            }
        }

        private File file(String key) {
            // The name is the hex hashCode, "_", then the key with every character other than
            // letters, digits, ".", "_" and "-" turned into "_". So "a/b" becomes the hash plus
            // "_a_b", and the hash prefix keeps apart keys that are sanitized alike, such as "a/b"
            // and "a?b", unless their hashes match.
            return new File(mDir, Integer.toHexString(key.hashCode()) + "_" + key.replaceAll("[^A-Za-z0-9._-]", "_"));
        }

        private boolean expired(long time) {
            long ttl = mConfig.getTimeToLiveExpiration();
            // A ttl of 0 or less turns expiry off. With a ttl of 1000, an entry put at t is still
            // served at t+1000 and expires at t+1001.
            return ttl > 0 && System.currentTimeMillis() - time > ttl;
        }

        @Override
        public synchronized Object get(String key) {
            Object[] entry = mMemory.get(key);
            if (entry == null && mDir != null) {
                // A reloaded entry keeps its original put time, so expiry still counts from the
                // first write.
                entry = read(key);
                if (entry != null) {
                    mMemory.put(key, entry);
                }
            }
            if (entry == null) {
                return null;
            }
            if (expired((Long) entry[1])) {
                // Removes the memory copy and deletes the file.
                remove(key);
                return null;
            }
            return entry[0];
        }

        private Object[] read(String key) {
            File file = file(key);
            if (!file.isFile()) {
                return null;
            }
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                // The file holds the long time first and the object after it, the order put writes
                // them.
                long time = in.readLong();
                Object value = in.readObject();
                if (value instanceof byte[]) {
                    byte[] png = (byte[]) value;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
                    // Bytes that don't decode as a bitmap are returned as the byte array.
                    if (bitmap != null) {
                        value = bitmap;
                    }
                }
                return new Object[]{value, time};
            } catch (IOException | ClassNotFoundException e) {
                // A file that can't be read counts as missing.
                return null;
            }
        }

        @Override
        public synchronized boolean put(String key, Object value) {
            if (key == null || value == null) {
                return false;
            }
            long now = System.currentTimeMillis();
            // Memory keeps the object as given; only the disk copy is converted. After a reload, a
            // BitmapDrawable comes back as a Bitmap and JSON comes back as a String, and the typed
            // getters accept both.
            mMemory.put(key, new Object[]{value, now});
            if (mDir == null) {
                return true;
            }
            Object stored = value;
            if (value instanceof BitmapDrawable) {
                stored = ((BitmapDrawable) value).getBitmap();
            }
            if (stored instanceof Bitmap) {
                java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
                ((Bitmap) stored).compress(Bitmap.CompressFormat.PNG, 100, png);
                stored = png.toByteArray();
            } else if (stored instanceof JSONObject || stored instanceof JSONArray) {
                stored = stored.toString();
            }
            if (!(stored instanceof Serializable)) {
                // A value that isn't serializable stays in memory only, and put still returns
                // true.
                return true;
            }
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
                out.writeLong(now);
                out.writeObject(stored);
                return true;
            } catch (IOException e) {
                // Returns false, but the memory copy was already put.
                return false;
            }
        }

        @Override
        public synchronized Object remove(String key) {
            Object[] entry = mMemory.remove(key);
            Object value = entry != null ? entry[0] : null;
            if (mDir != null) {
                if (value == null) {
                    // A value dropped from memory is read from disk, so remove can still return
                    // it; the file is deleted in both cases.
                    Object[] stored = read(key);
                    value = stored != null ? stored[0] : null;
                }
                file(key).delete();
            }
            return value;
        }

        @Override
        public synchronized void clear() {
            mMemory.clear();
            if (mDir != null && mDir.listFiles() != null) {
                for (File file : mDir.listFiles()) {
                    file.delete();
                }
            }
        }

        @Override
        public JSONObject getAsJSONObject(String key) {
            Object value = get(key);
            try {
                // Anything else is parsed from its toString; text that isn't valid JSON gives
                // null.
                return value instanceof JSONObject ? (JSONObject) value : value == null ? null : new JSONObject(value.toString());
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        public JSONArray getAsJSONArray(String key) {
            Object value = get(key);
            try {
                return value instanceof JSONArray ? (JSONArray) value : value == null ? null : new JSONArray(value.toString());
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        public String getAsString(String key) {
            Object value = get(key);
            return value == null ? null : value.toString();
        }

        @Override
        public Drawable getAsDrawable(String key) {
            Object value = get(key);
            if (value instanceof Drawable) {
                return (Drawable) value;
            }
            Bitmap bitmap = getAsBitmap(key);
            // Uses the init context's resources, or null resources before init.
            return bitmap == null ? null : new BitmapDrawable(sContext != null ? sContext.getResources() : null, bitmap);
        }

        @Override
        public Bitmap getAsBitmap(String key) {
            Object value = get(key);
            if (value instanceof BitmapDrawable) {
                return ((BitmapDrawable) value).getBitmap();
            }
            return value instanceof Bitmap ? (Bitmap) value : null;
        }
    }
}
