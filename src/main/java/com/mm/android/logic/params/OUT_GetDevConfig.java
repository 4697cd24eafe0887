package com.mm.android.logic.params;

/** The config structure(s) the SDK fills in outData[0], and its error code on failure. */
public class OUT_GetDevConfig {
    public Object[] outData;
    public int nErrorCode;
}
