package com.lorreno.lcsdk;

/**
 * State of an LCSDK_Download: the download index, a code ("-1" or a service error code on
 * failure) and its source type (99 for a failed URL lookup).
 */
public interface LCSDK_DownloadListener {
    void onDownloadState(int index, String code, int type);
}
