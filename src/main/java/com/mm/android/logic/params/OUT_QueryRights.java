package com.mm.android.logic.params;

/** The answer to IN_QueryRights, or the SDK's error code when the user list could not be read. */
public class OUT_QueryRights {
    public boolean nHasRight;
    public int nErrorCode;
}
