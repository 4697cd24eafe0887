// Stand-in for the vendor media SDK's dav-to-mp4 converter (com.lorreno.common.convert, native remuxing
// that can't be had): startConvert copies the source to the .mp4 path asked for on a thread of its own,
// reporting progress 0..100 through onConvertProgress, or onConvertError(5) when the source can't be
// read and (7) when the target can't be written.
package com.lorreno.common.convert;

import com.lorreno.lcsdk.LCSDK_ConvertListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class MediaConvert {
    private static final int ERROR_FILE_OPEN = 5;
    private static final int ERROR_FILE_WRITE = 7;
    private static long sNext = 1;
    private static final Map<Long, LCSDK_ConvertListener> sListeners = new HashMap<>();
    private static final Map<Long, Thread> sRunning = new HashMap<>();

    public static synchronized long createObject() {
        return sNext++;
    }

    public static synchronized void destroyObject(long handle) {
        stopConvert(handle);
        sListeners.remove(handle);
    }

    public static synchronized void setListener(LCSDK_ConvertListener listener, long handle) {
        sListeners.put(handle, listener);
    }

    /** 0 when the conversion starts, 1 for an unknown handle, 4 for a missing path. */
    public static synchronized int startConvert(final String src, final String dst, int convertType, final long handle) {
        if (handle <= 0 || handle >= sNext) {
            return 1;
        }
        if (src == null || dst == null) {
            return 4;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                convert(src, dst, handle);
            }
        });
        sRunning.put(handle, thread);
        thread.start();
        return 0;
    }

    private static void convert(String src, String dst, long handle) {
        File in = new File(src);
        long total = Math.max(1, in.length());
        long done = 0;
        int reported = -1;
        int error = 0;
        try (InputStream input = new FileInputStream(in)) {
            File out = new File(dst);
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            try (OutputStream output = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = input.read(buf)) > 0) {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    output.write(buf, 0, n);
                    done += n;
                    int progress = (int) (done * 100 / total);
                    if (progress != reported) {
                        reported = progress;
                        LCSDK_ConvertListener listener = listener(handle);
                        if (listener != null) {
                            listener.onConvertProgress(progress);
                        }
                    }
                }
            } catch (IOException e) {
                error = ERROR_FILE_WRITE;
            }
        } catch (FileNotFoundException e) {
            error = ERROR_FILE_OPEN;
        } catch (IOException e) {
            error = ERROR_FILE_OPEN;
        }
        LCSDK_ConvertListener listener = listener(handle);
        if (listener != null) {
            if (error != 0) {
                listener.onConvertError(error);
            } else if (reported != 100) {
                listener.onConvertProgress(100);
            }
        }
        synchronized (MediaConvert.class) {
            sRunning.remove(handle);
        }
    }

    private static synchronized LCSDK_ConvertListener listener(long handle) {
        return sListeners.get(handle);
    }

    public static synchronized int stopConvert(long handle) {
        Thread thread = sRunning.remove(handle);
        if (thread != null) {
            thread.interrupt();
        }
        return 0;
    }
}
