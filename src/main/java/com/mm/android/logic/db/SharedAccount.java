/*
 * A plain mutable holder linking one device serial number to one target account, with a getter and
 * setter per field and nothing checked on set.
 */
package com.mm.android.logic.db;

import java.io.Serializable;

/**
 * An account a device is shared to: a row of the sharedDevice table (SharedAccountManager).
 */
public class SharedAccount implements Serializable {
    /**
     * Kept at 1 so serialized accounts stay readable after compatible changes.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private String deviceSN;
    private String toAccount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getToAccount() {
        return toAccount;
    }

    public void setToAccount(String toAccount) {
        this.toAccount = toAccount;
    }
}
