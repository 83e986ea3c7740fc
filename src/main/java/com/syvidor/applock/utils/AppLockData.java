/*
 * Scans installed apps on the calling thread, builds the new lists locally and assigns the four
 * public fields only at the end. Each field therefore switches from one complete list to another.
 * Each app goes into appList and into one of recommendApps or otherApps, all sorted by label, and
 * lockedApps is the checked subset. loadApps is synchronized, so two loads cannot interleave.
 */
package com.syvidor.applock.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.syvidor.applock.share.LockedAppStore;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import clean.CleanFile;
import clean.LockableApp;

/**
 * The installed apps that can be locked (those with a launcher entry, this app aside), as loaded
 * by the last loadApps: social and photo apps are recommended for locking, the rest are other
 * apps; appList holds them all and lockedApps those in LockedAppStore.
 */
public class AppLockData {

    public static volatile List<CleanFile> recommendApps = new ArrayList<>();
    public static volatile List<CleanFile> otherApps = new ArrayList<>();
    public static volatile List<LockableApp> appList = new ArrayList<>();
    public static volatile List<LockableApp> lockedApps = new ArrayList<>();

    public static synchronized void loadApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Keyed by package, so an app with several launcher activities appears once; this app's
        // own package is left out so it cannot be locked.
        Map<String, ApplicationInfo> infos = new LinkedHashMap<>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            ApplicationInfo app = info.activityInfo.applicationInfo;
            if (!context.getPackageName().equals(app.packageName)) {
                infos.put(app.packageName, app);
            }
        }
        List<LockableApp> all = new ArrayList<>();
        List<CleanFile> recommend = new ArrayList<>();
        List<CleanFile> other = new ArrayList<>();
        List<LockableApp> locked = new ArrayList<>();
        for (ApplicationInfo app : infos.values()) {
            LockableApp item = new LockableApp(app.packageName, String.valueOf(app.loadLabel(pm)));
            // The lock state is read from LockedAppStore at load time; later switch changes update
            // the item itself.
            item.checked = LockedAppStore.isLocked(context, app.packageName);
            all.add(item);
        }
        // Collator compares labels by the device locale's rules instead of raw char codes, so
        // lowercase or accented labels sort among their letters.
        final Collator collator = Collator.getInstance();
        Collections.sort(all, new Comparator<LockableApp>() {
            @Override
            public int compare(LockableApp a, LockableApp b) {
                return collator.compare(a.name, b.name);
            }
        });
        for (LockableApp item : all) {
            (isRecommended(infos.get(item.getPackageName())) ? recommend : other).add(item);
            if (item.checked) {
                locked.add(item);
            }
        }
        appList = all;
        recommendApps = recommend;
        otherApps = other;
        lockedApps = locked;
    }

    private static boolean isRecommended(ApplicationInfo app) {
        // ApplicationInfo.category exists from API 26 (O); on older systems every app goes to
        // otherApps.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && (app.category == ApplicationInfo.CATEGORY_SOCIAL || app.category == ApplicationInfo.CATEGORY_IMAGE);
    }
}
