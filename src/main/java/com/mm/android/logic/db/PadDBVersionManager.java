/*
 * Supplies a single lazily created instance whose upgrade method takes a database and a context
 * and runs no statements on them.
 */
package com.mm.android.logic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class PadDBVersionManager {
    private static PadDBVersionManager dbVersionManager;

    public static synchronized PadDBVersionManager instance(){
        if(null == dbVersionManager){
            dbVersionManager = new PadDBVersionManager();
        }
        return dbVersionManager;
    }

    public void upgradeDatabase (SQLiteDatabase db , Context context) {

    }
}
