/*
 * watchInstalls listens for newly added packages and starts this service with the package name in
 * extra_pkg. onStartCommand hands each intent to AvScanHelper, which calls onQueueEmpty when it
 * has nothing left, and the service then stops. notifyThreat and notifySafe report findings as
 * broadcasts limited to this app's own package.
 */
package com.dranetix.av.lib.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.dranetix.av.lib.bean.AvInfo;
import com.dranetix.av.lib.helper.AntiVirusHelper;
import com.dranetix.av.lib.helper.AvScanHelper;
import com.dranetix.av.ui.activity.AntivirusRtpActivity;

import java.util.ArrayList;

/**
 * Real-time protection: each app installed while it is on is scanned through AvScanHelper. A
 * threat opens AntivirusRtpActivity and is broadcast as unsafe; a safe app is broadcast as safe
 * when the user asked to hear about those too. The service stops once its queue is empty.
 */
public class AntivirusRtpService extends Service implements AvScanHelper.ScanListener {

    private AvScanHelper scanHelper;

    /** Starts the service for each app installed from now on while protection is on. */
    public static void watchInstalls(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry a package: URI, so without this scheme the filter matches
        // nothing.
        filter.addDataScheme("package");
        // Registered on the application context so it outlives the caller; each call registers one
        // more receiver.
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Protection is checked on each broadcast, so toggling it in settings takes effect
                // without re-registering.
                if (!AntiVirusHelper.isRtpEnabled(c) || intent.getData() == null) {
                    return;
                }
                String pkg = intent.getData().getSchemeSpecificPart();
                // This app's own install or update is not scanned.
                if (!c.getPackageName().equals(pkg)) {
                    c.startService(new Intent(c, AntivirusRtpService.class).putExtra("extra_pkg", pkg));
                }
            }
        }, filter);
    }

    public static void notifySafe(Context context, AvInfo info) {
        ArrayList<AvInfo> list = new ArrayList<>();
        // A null info still sends the broadcast, with an empty list.
        if (info != null) {
            list.add(info);
        }
        Intent intent = new Intent("com.notification.scene.av_safe_app");
        // Limits delivery to receivers in this app.
        intent.setPackage(context.getPackageName());
        intent.putParcelableArrayListExtra("safe_app_list", list);
        context.sendBroadcast(intent);
    }

    public static void notifyThreat(Context context, AvInfo info) {
        // Only apps are recorded as risk apps; file findings are not stored here.
        if (!info.isFile()) {
            AntiVirusHelper.addRiskApp(context, info.packageName);
        }
        Intent show = new Intent(context, AntivirusRtpActivity.class);
        show.putExtra("extra_display_info", info);
        // Needed because the context may be a service rather than an activity.
        show.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(show);

        Intent intent = new Intent("com.notification.scene.av_unsafe_app");
        intent.setPackage(context.getPackageName());
        intent.putExtra("unsafe_app", info);
        context.sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        scanHelper = new AvScanHelper(this, this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        scanHelper.handleScanIntent(intent);
        // If the process is killed, the service is not restarted with a null intent; queued
        // installs are then not scanned.
        return START_NOT_STICKY;
    }

    @Override
    public void onQueueEmpty() {
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
