/*
 * Caches the locked packages in one static set, loaded lazily from SpHelper and tied to the
 * application context it was loaded for. A call with another application context reloads the set
 * and drops unsaved changes. addApp and removeApp change only the set and save writes it back.
 * Every method is synchronized on the class, so the monitor thread and the UI share one consistent
 * set.
 */
package com.syvidor.applock.share;

import android.content.Context;
import android.text.TextUtils;

import com.syvidor.applock.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import clean.SpHelper;

/**
 * The packages the user locked. Changes are held in memory until save writes them to the prefs
 * store as one comma-separated value.
 */
public class LockedAppStore {

    private static final String KEY_LOCKED_APPS = "key_applock_locked_apps";
    private static Set<String> apps;
    private static Context loadedFor;

    private static synchronized Set<String> apps(Context context) {
        // Compared by identity: the same application context always matches, so the prefs are read
        // only when the context changes.
        if (apps == null || loadedFor != context.getApplicationContext()) {
            loadedFor = context.getApplicationContext();
            apps = new LinkedHashSet<>();
            String saved = SpHelper.getString(context, KEY_LOCKED_APPS, "");
            if (!TextUtils.isEmpty(saved)) {
                // Example: the stored value "a,b" loads as {a, b}; the LinkedHashSet drops repeats
                // and keeps the saved order.
                apps.addAll(Arrays.asList(saved.split(",")));
            }
        }
        return apps;
    }

    public static synchronized void addApp(Context context, String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            apps(context).add(packageName);
        }
    }

    public static synchronized void removeApp(Context context, String packageName) {
        apps(context).remove(packageName);
    }

    public static synchronized void save(Context context) {
        SpHelper.putString(context, KEY_LOCKED_APPS, StringUtils.join(apps(context), ","));
    }

    public static synchronized List<String> getLockedApps(Context context) {
        // Returns a copy, so callers can iterate it or change it without touching the shared set.
        return new ArrayList<>(apps(context));
    }

    public static synchronized boolean isLocked(Context context, String packageName) {
        return apps(context).contains(packageName);
    }
}
