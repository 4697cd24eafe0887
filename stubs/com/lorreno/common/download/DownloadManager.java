// Stand-in for the vendor media SDK's cloud-record downloader (com.lorreno.common.download, native HLS
// fetching that can't be had): it copies the record URL (http(s) or file) to the file asked for on a
// thread of its own, and reports onDownloadState(index, "1", 0) when done or (index, "-1", 0) on failure.
package com.lorreno.common.download;

import com.lorreno.lcsdk.LCSDK_DownloadListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager {
    private static LCSDK_DownloadListener sListener;
    private static final Map<Integer, Thread> sRunning = new HashMap<>();

    public static boolean startDownload(final int index, final String filePath, final String url, String host,
                                        int hlsType, boolean isEncrypt, String psk, int mode, final int timeout,
                                        String extraInfo, final String token) {
        if (filePath == null || url == null) {
            return false;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String state = "1";
                try {
                    URLConnection connection = new URL(url).openConnection();
                    connection.setConnectTimeout(timeout);
                    if (token != null && !token.isEmpty()) {
                        connection.setRequestProperty("token", token);
                    }
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(filePath)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            if (Thread.currentThread().isInterrupted()) {
                                return;
                            }
                            out.write(buf, 0, n);
                        }
                    }
                } catch (IOException e) {
                    state = "-1";
                }
                synchronized (sRunning) {
                    sRunning.remove(index);
                }
                LCSDK_DownloadListener listener = sListener;
                if (listener != null) {
                    listener.onDownloadState(index, state, 0);
                }
            }
        });
        synchronized (sRunning) {
            sRunning.put(index, thread);
        }
        thread.start();
        return true;
    }

    public static boolean stopDownload(int index) {
        Thread thread;
        synchronized (sRunning) {
            thread = sRunning.remove(index);
        }
        if (thread == null) {
            return false;
        }
        thread.interrupt();
        return true;
    }

    public static boolean setListener(LCSDK_DownloadListener listener) {
        sListener = listener;
        return true;
    }

    public static void destroyListener() {
        sListener = null;
    }
}
