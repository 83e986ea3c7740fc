/*
 * Looks up installed apps' labels and category titles and opens the uninstall prompt. Labels are
 * cached by package name. init must run once for the cache to be cleared on package add, change or
 * remove broadcasts; without it, stale labels stay cached.
 */
package com.zenlenix.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Installed apps' labels, category labels and uninstalling. Labels are kept once looked up (app
 * lists sort by them); init drops a package's label when that package changes or goes away.
 */
public class AppUtils {

    /**
     * ConcurrentHashMap lets the broadcast receiver remove entries while other threads read or add
     * labels.
     */
    private static final Map<String, String> labels = new ConcurrentHashMap<>();
    /**
     * Set under the class lock so that only one receiver is ever registered, however often init is
     * called.
     */
    private static boolean watching;

    public static synchronized void init(Context context) {
        if (watching) {
            return;
        }
        watching = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a "package:" data URI. A filter without this scheme would match
        // none of them.
        filter.addDataScheme("package");
        // Registered on the application context so the receiver is not tied to the lifetime of any
        // one activity.
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                Uri data = intent.getData();
                if (data != null) {
                    // For a URI such as "package:com.example.app", the scheme-specific part is
                    // "com.example.app", the cache key.
                    labels.remove(data.getSchemeSpecificPart());
                }
            }
        }, filter);
    }

    /** The app's label, or the package name when the package is not installed. */
    public static String getAppName(Context context, String packageName) {
        if (packageName == null) {
            return "";
        }
        String label = labels.get(packageName);
        if (label != null) {
            return label;
        }
        try {
            PackageManager pm = context.getPackageManager();
            label = pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // The fallback is not cached, so a package installed later is looked up again.
            return packageName;
        }
        labels.put(packageName, label);
        return label;
    }

    /** The label of the app's category (game, audio, social …), or "" when it has none. */
    public static CharSequence getAppGroupLabel(Context context, String packageName) {
        // Category and getCategoryTitle exist from API 26, so older systems always get "".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || packageName == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            CharSequence title = ApplicationInfo.getCategoryTitle(context, info.category);
            // getCategoryTitle gives null for a category it has no title for, such as an undefined
            // one.
            return title == null ? "" : title;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Opens the system's uninstall prompt for the package. */
    @SuppressWarnings("deprecation")
    public static void uninstallApp(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, Uri.parse("package:" + packageName));
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // Failures to start, such as no activity handling the intent, are swallowed, and the
            // prompt simply does not appear.
            context.startActivity(intent);
        } catch (RuntimeException ignored) {
        }
    }
}
