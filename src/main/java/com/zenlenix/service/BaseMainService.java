/*
 * Lets any component start the app's main service by action alone, without naming its class.
 * startWithAction limits the intent to this package and starts it only when some service in the
 * package resolves it. The service returns no binder, so it cannot be bound.
 */
package com.zenlenix.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's long-running main service. Other parts reach it by action: the service that
 * extends this declares the actions it handles in the manifest.
 */
public abstract class BaseMainService extends Service {

    /** Starts the app's service that handles action; nothing happens when none declares it. */
    public static void startWithAction(Context context, String action) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        if (context.getPackageManager().resolveService(intent, 0) == null) {
            return;
        }
        try {
            // Any RuntimeException is swallowed, so callers cannot tell whether the service
            // started.
            context.startService(intent);
        } catch (RuntimeException ignored) {
            // background start refused (Android 8.0 on)
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
