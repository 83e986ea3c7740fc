/*
 * Runs AvCoreInit.init once per process. The method is synchronized so concurrent first calls
 * initialize only once, and an init that throws is tried again on the next call.
 */
package com.dranetix.av.lib.helper;

import android.content.Context;

import clean.AvCoreInit;

public class AvSdkInitializer {

    private static boolean initialized = false;

    public synchronized static void initSdk(Context ctx) {
        if (initialized) {
            return;
        }

        AvCoreInit.init(ctx);
        initialized = true;
    }

}
