/*
 * Lazily creates and shares one main-thread Handler and one background HandlerThread for the whole
 * process.
 */
package com.zenlenix.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The shared main-thread handler and one shared background thread for work off the main thread.
 */
public class HandlerThreads {

    private static Handler mainHandler;
    private static HandlerThread backgroundThread;

    /**
     * Synchronized so that concurrent first calls create exactly one handler.
     */
    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static synchronized Looper getBackgroundLooper() {
        if (backgroundThread == null) {
            backgroundThread = new HandlerThread("background");
            // The thread must be started before getLooper, which waits until the thread's looper
            // is ready. The thread is never quit here, so it lives as long as the process.
            backgroundThread.start();
        }
        return backgroundThread.getLooper();
    }
}
