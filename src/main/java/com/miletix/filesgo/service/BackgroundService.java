/*
 * Unbound started service that calls NCUtils start3 on every start command and stop when it is
 * destroyed; START_STICKY asks the system to recreate it after it is killed.
 */
package com.miletix.filesgo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.notification.utils.NCUtils;

/**
 * Runs the app's own reminder loop (NCUtils: a junk check every 15 minutes) while the app lives.
 */
public class BackgroundService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NCUtils.getInstance().start3();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        NCUtils.getInstance().stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
