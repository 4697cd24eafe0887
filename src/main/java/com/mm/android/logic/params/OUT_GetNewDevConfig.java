package com.mm.android.logic.params;

/** The config structure the SDK parses the answer into, and its error code on failure. */
public class OUT_GetNewDevConfig {
    public Object outData;
    public int nErrorCode;
}
