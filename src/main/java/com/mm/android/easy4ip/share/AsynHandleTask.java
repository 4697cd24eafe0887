package com.mm.android.easy4ip.share;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs tasks one after another on a single background thread shared by the app. */
public class AsynHandleTask {
    private static AsynHandleTask sInstance;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static synchronized AsynHandleTask getInstance() {
        if (sInstance == null) {
            sInstance = new AsynHandleTask();
        }
        return sInstance;
    }

    public void handleTask(Runnable task) {
        mExecutor.execute(task);
    }
}
