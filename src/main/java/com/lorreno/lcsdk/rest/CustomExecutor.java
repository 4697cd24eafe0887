/*
 * Runs submitted Callables on one shared thread pool with 8 core threads, 12 maximum threads and a
 * 12-slot queue. When the pool and the queue are both full, the oldest queued task is cancelled to
 * make room for the new one.
 */
package com.lorreno.lcsdk.rest;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CustomExecutor {
    private static volatile CustomExecutor sInstance;
    private ExecutorService mThreadPool;

    private CustomExecutor(int corePoolSize, int threadSize) {
        mThreadPool = new ThreadPoolExecutor(corePoolSize, threadSize, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(threadSize),
                new ThreadPoolExecutor.DiscardOldestPolicy() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                        if (!e.isShutdown()) {
                            Runnable oldest = e.getQueue().poll();
                            // submit wraps each task in a FutureTask, so cancelling here marks the
                            // evicted task's Future as cancelled for whoever holds it.
                            if (oldest instanceof Future) {
                                ((Future<?>) oldest).cancel(false);
                            }
                            e.execute(r);
                        }
                    }
                });
    }

    public static CustomExecutor getInstance() {
        if (null == sInstance) {
            synchronized (CustomExecutor.class) {
                if (null == sInstance) {
                    sInstance = new CustomExecutor(8, 12);
                }
            }
        }
        return sInstance;
    }

    public Future<? extends Object> sumbit(Callable<? extends Object> task) {
        return mThreadPool.submit(task);
    }
}
