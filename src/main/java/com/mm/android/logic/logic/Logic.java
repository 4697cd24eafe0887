package com.mm.android.logic.logic;

/**
 * App-wide facts the logic layer shares. This build is the phone client (its database is set up
 * with DBHelper.DB_TYPE.PHONE).
 */
public class Logic {
    public static final int CLIENT_TYPE_PHONE = 0;
    public static final int CLIENT_TYPE_PAD = 1;

    private static Logic mInstance;

    public static synchronized Logic instance() {
        if (mInstance == null) {
            mInstance = new Logic();
        }
        return mInstance;
    }

    public int getClientType() {
        return CLIENT_TYPE_PHONE;
    }
}
