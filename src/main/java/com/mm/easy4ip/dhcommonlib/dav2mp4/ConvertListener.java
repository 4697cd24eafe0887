/*
 * Adapts the SDK conversion listener to two abstract hooks, passing progress to notifyPosition and
 * error codes to notifyError unchanged.
 */
package com.mm.easy4ip.dhcommonlib.dav2mp4;

import com.lorreno.lcsdk.LCSDK_ConvertListener;

public abstract class ConvertListener implements LCSDK_ConvertListener {

    @Override
    public void onConvertProgress(int process) {
            notifyPosition(process);
    }

    @Override
    public void onConvertError(int error) {
            notifyError(error);
    }

    public abstract void notifyPosition(int progress);

    public abstract void notifyError(int errorCode);
}
