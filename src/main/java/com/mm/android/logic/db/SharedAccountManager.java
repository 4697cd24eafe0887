/*
 * Manages the sharedDevice table, which pairs a device serial (sn) with an account it is shared to
 * (toAccount). Reads build SharedAccount objects from matching rows, and writes insert one or many
 * pairs or delete by serial, by account, or by both. Every method locks on the DBHelper instance,
 * the same lock MessageManager takes. Writes return true unless execSQL throws, in which case the
 * exception reaches the caller.
 */
package com.mm.android.logic.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SharedAccountManager {
    private static SharedAccountManager accountManager;

    public static synchronized SharedAccountManager instance(){
        if(accountManager == null){
        	accountManager = new SharedAccountManager();
        }
        return accountManager;
    }

    public List<SharedAccount> getAccountsBySN(String deviceSN) {
    	synchronized (DBHelper.instance()) {
    		List<SharedAccount> list = new ArrayList<>();

    		// The format only fills in the table and column names while the serial is bound; an
    		// empty list comes back when nothing matches or the query throws.
    		String sql = String.format("SELECT * FROM %s where %s = ?", "sharedDevice", "sn");
    		Cursor cursor = null;
    		try {
    			cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[] { deviceSN });
    			while (cursor.moveToNext()) {
    				SharedAccount sharedAccount = new SharedAccount();
    				sharedAccount.setId(cursor.getInt(cursor.getColumnIndex("id")));
    				sharedAccount.setDeviceSN(cursor.getString(cursor
    						.getColumnIndex("sn")));
    				sharedAccount.setToAccount(cursor.getString(cursor
    						.getColumnIndex("toAccount")));
    				list.add(sharedAccount);
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		} finally {
    			if (cursor != null) {
    				cursor.close();
    			}
    		}
    		return list;
    	}
    }

    /**
     * Removes every share of the given device, whichever account it went to.
     */
    public boolean delAccountsBySN(String deviceSN) {
    	synchronized (DBHelper.instance()) {
    		String sql = "delete from %s where %s=?";
    		sql = String.format(Locale.US, sql, "sharedDevice", "sn");
    		DBHelper.instance().getDatabase()
    				.execSQL(sql, new String[] { deviceSN });
    		return true;
    	}
    }

    /**
     * Removes the account from every device it was shared with.
     */
    public boolean delAccount(String account) {
    	synchronized (DBHelper.instance()) {
    		String sql = "DELETE FROM %s where %s=?";
    		sql = String.format(Locale.US, sql, "sharedDevice", "toAccount");
    		DBHelper.instance().getDatabase()
    				.execSQL(sql, new String[] { account });
    		return true;
    	}
    }

    /** Removes one account from one device's shares; its shares of other devices stay. */
    public boolean delAccount(String deviceSN, String account) {
        synchronized (DBHelper.instance()) {
            DBHelper.instance().getDatabase().execSQL("DELETE FROM sharedDevice WHERE sn = ? AND toAccount = ?",
                    new String[]{deviceSN, account});
            return true;
        }
    }

    /**
     * There is no check for an existing pair here, so adding the same sn and account twice adds a
     * second row unless the table itself forbids it.
     */
    public boolean addAccount(SharedAccount account) {
    	synchronized (DBHelper.instance()) {
    		String sql = "INSERT INTO sharedDevice(%s,%s) VALUES(?,?)";
    		sql = String.format(Locale.US, sql, "sn", "toAccount");
    		DBHelper.instance().getDatabase()
    				.execSQL(sql, new Object[] { account.getDeviceSN(),
    						account.getToAccount() });
    		return true;
    	}
    }

	/**
	 * Runs one insert per element with no transaction opened in this method; if one throws, the
	 * rows before it have already been executed and the rest are skipped. A null list throws
	 * NullPointerException at the loop, and an empty one inserts nothing and returns true.
	 */
	public boolean addAccounts(List<SharedAccount> list) {
		synchronized (DBHelper.instance()) {
			String sql = "INSERT INTO sharedDevice(%s,%s) VALUES(?,?)";
			sql = String.format(Locale.US, sql, "sn", "toAccount");
			for (SharedAccount account : list) {
				DBHelper.instance().getDatabase()
						.execSQL(sql, new Object[]{account.getDeviceSN(),
								account.getToAccount()});
			}
			return true;
		}
	}
}
