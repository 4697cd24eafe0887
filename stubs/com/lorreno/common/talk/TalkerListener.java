// Stand-in for the vendor media SDK's talk callback interface (com.lorreno.common.talk).
package com.lorreno.common.talk;

public interface TalkerListener {
    /** code "0" (device handle, type 3) or "4" (stream URL, type 0) when the talk runs, else an error code. */
    void onTalkResult(String code, int type);

    void onTalkPlayReady();

    /** Progress of the talk set-up as LogEvent JSON. */
    void onTalkLogMessage(String message);
}
