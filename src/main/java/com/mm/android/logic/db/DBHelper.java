package com.mm.android.logic.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The account's SQLite database (one file per user, named by Easy4ipConfigServer.initDB). The
 * managers lock on this instance and run their SQL on getDatabase(). A new file gets the tables
 * as they stand at DB_VERSION; an older file is brought up to date by the version manager.
 */
public class DBHelper {
    public enum DB_TYPE {
        PHONE, PAD
    }

    /** The version PhoneDBVersionManager's last step sets. */
    public static final int DB_VERSION = 7;

    private static DBHelper mInstance;
    private Context mContext;
    private String mDBName;
    private SQLiteDatabase mDatabase;

    public static synchronized DBHelper instance() {
        if (mInstance == null) {
            mInstance = new DBHelper();
        }
        return mInstance;
    }

    /** Selects the database file; it is opened by open(). */
    public synchronized void init(Context context, String dbName) {
        close();
        mContext = context.getApplicationContext();
        mDBName = dbName;
    }

    public synchronized void open() {
        if (mDatabase == null || !mDatabase.isOpen()) {
            mDatabase = mContext.openOrCreateDatabase(mDBName, Context.MODE_PRIVATE, null);
        }
    }

    public synchronized void close() {
        if (mDatabase != null && mDatabase.isOpen()) {
            mDatabase.close();
        }
        mDatabase = null;
    }

    /** The open database; it is opened on first use after init. */
    public synchronized SQLiteDatabase getDatabase() {
        open();
        return mDatabase;
    }

    /** Creates the tables of a new file, then lets the version manager upgrade an old one. */
    public synchronized void initDataBase(Context context, DB_TYPE type) {
        SQLiteDatabase db = getDatabase();
        if (db.getVersion() == 0 && !hasTable(db, "Devices2")) {
            db.beginTransaction();
            try {
                createTables(db);
                db.setVersion(DB_VERSION);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        if (type == DB_TYPE.PAD) {
            PadDBVersionManager.instance().upgradeDatabase(db, context);
        } else {
            PhoneDBVersionManager.instance().upgradeDatabase(db, context);
        }
    }

    /** The last AUTOINCREMENT id given out in the table, or 0 when it has none. */
    public synchronized int getSequence(String table) {
        int seq = 0;
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery("SELECT seq FROM sqlite_sequence WHERE name = ?", new String[]{table});
            if (cursor.moveToFirst()) {
                seq = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return seq;
    }

    private static boolean hasTable(SQLiteDatabase db, String table) {
        Cursor cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS Devices2 (id INTEGER PRIMARY KEY AUTOINCREMENT, sn TEXT, port TEXT,"
                + " username TEXT, password TEXT, devicename TEXT, devver TEXT, channelcount INTEGER,"
                + " previewType INTEGER, playbackType INTEGER, capacity TEXT, alarmSubscription TEXT, sort INTEGER,"
                + " deviceHasAccounts INTEGER, devcieIsShared INTEGER, deviceFromAccount TEXT, cloudFreePwd VARCHAR,"
                + " devCoverPath TEXT, devCoverMd5 TEXT, isOnline TEXT, devPlatform INTEGER, devCoverMode INTEGER,"
                + " isCoverNeedDown INTEGER, devType INTEGER default 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS channels (id INTEGER PRIMARY KEY AUTOINCREMENT, deviceSn TEXT,"
                + " num INTEGER, name TEXT, alarmTypes TEXT, cloud_state INTEGER, electric INTEGER,"
                + " wifiLinkEnable INTEGER, wifiIntensity INTEGER, wifiSSID TEXT, onlineStatus INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS Events (id INTEGER PRIMARY KEY AUTOINCREMENT, deviceSn TEXT,"
                + " channelNum INTEGER, alarmType TEXT, alarmTime TEXT, checked INTEGER, alarmId VARCHAR,"
                + " alarmFrom INTEGER, deviceName TEXT, alarmImg TEXT, alarmMsgId INTEGER, alarmSubType TEXT,"
                + " remark TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS sharedDevice (id INTEGER PRIMARY KEY AUTOINCREMENT, sn TEXT, toAccount TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS deviceFrequency (sn TEXT PRIMARY KEY, frequency INTEGER, lastTime INTEGER)");
    }
}
