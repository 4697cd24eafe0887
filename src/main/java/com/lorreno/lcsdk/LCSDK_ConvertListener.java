package com.lorreno.lcsdk;

/**
 * Progress (0 to 100) and errors of an LCSDK_Convert conversion.
 */
public interface LCSDK_ConvertListener {
    void onConvertProgress(int progress);

    void onConvertError(int error);
}
