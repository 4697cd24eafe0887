package com.mm.android.logic.params;

/** The SDK's error code when a config write fails. */
public class OUT_SetNewDevConfig {
    public int nErrorCode;
}
