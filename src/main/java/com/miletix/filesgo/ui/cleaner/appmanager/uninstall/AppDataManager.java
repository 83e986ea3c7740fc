/*
 * Loads the installed user apps once per reload and serves the result to the app manager's tabs.
 * reload tells the listeners onReset, runs load on the shared background looper, then on the main
 * thread stores the list in appInfos and calls onLoaded, so listeners always find appInfos already
 * set. appInfos is swapped whole and never changed in place. shownInfos is a separate list changed
 * under its own lock, and removeByPackage trims both lists.
 */
package com.miletix.filesgo.ui.cleaner.appmanager.uninstall;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.os.storage.StorageManager;

import com.zenlenix.utils.AppUtils;
import com.zenlenix.utils.HandlerThreads;
import com.zenlenix.utils.UsageAccessUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import clean.AppContext;

/**
 * The installed apps of the app manager: each user app (not system apps, not this app) with its
 * sizes (StorageStats, which needs usage access; else the size of its APK), its install time and
 * its last use over the past year (UsageStats). reload reads them on the background thread and
 * tells the listeners on the main thread. The uninstall list keeps the apps it shows with
 * saveAppInfos; an app that goes away is dropped from both lists.
 */
public class AppDataManager {

    /**
     * One year in milliseconds: 365 × 86,400,000 = 31,536,000,000, the window for usage stats.
     */
    private static final long USAGE_SPAN = 365L * 24 * 3600 * 1000;
    private static final AppDataManager instance = new AppDataManager();

    /**
     * Copy-on-write, so a listener can unregister itself during onReset or onLoaded without
     * breaking the loop.
     */
    private final List<DataListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = HandlerThreads.getMainHandler();
    /**
     * Replaced whole by reload and removeByPackage and never edited, so a reader holding the old
     * reference keeps a consistent list.
     */
    private volatile List<AppListItem> appInfos;
    private final List<AppListItem> shownInfos = new ArrayList<>();

    public interface DataListener {
        void onReset();

        void onLoaded(List<AppListItem> list);
    }

    public static AppDataManager getInstance() {
        return instance;
    }

    public void registerListener(DataListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(DataListener listener) {
        listeners.remove(listener);
    }

    public void reload() {
        // onReset runs on the caller's thread before any work starts.
        for (DataListener listener : listeners) {
            listener.onReset();
        }
        // Loads are posted to the background looper's queue, so two reloads run one after the
        // other and each posts its own onLoaded.
        new Handler(HandlerThreads.getBackgroundLooper()).post(new Runnable() {
            @Override
            public void run() {
                final List<AppListItem> list = load(AppContext.getContext());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        appInfos = list;
                        for (DataListener listener : listeners) {
                            listener.onLoaded(list);
                        }
                    }
                });
            }
        });
    }

    /** Every app of the last load (a copy), or null before the first load ends. */
    public List<AppListItem> getAppInfos() {
        List<AppListItem> list = appInfos;
        return list == null ? null : new ArrayList<>(list);
    }

    /**
     * Replaces the contents, so holders of getMutableAppInfos see the new apps in the same list
     * object.
     */
    public void saveAppInfos(List<AppListItem> list) {
        synchronized (shownInfos) {
            shownInfos.clear();
            shownInfos.addAll(list);
        }
    }

    /** The apps the uninstall list shows, the list itself. */
    public List<AppListItem> getMutableAppInfos() {
        return shownInfos;
    }

    public void removeByPackage(String packageName) {
        List<AppListItem> list = appInfos;
        if (list != null) {
            // Builds a new list instead of removing in place, so copies handed out by getAppInfos
            // and readers of the old reference are untouched.
            List<AppListItem> left = new ArrayList<>();
            for (AppListItem item : list) {
                if (!packageName.equals(item.packageName)) {
                    left.add(item);
                }
            }
            appInfos = left;
        }
        synchronized (shownInfos) {
            // Walks backward so a removal shifts only rows already checked: for a, b, b, removing
            // b drops index 2 and then index 1.
            for (int i = shownInfos.size() - 1; i >= 0; i--) {
                if (packageName.equals(shownInfos.get(i).packageName)) {
                    shownInfos.remove(i);
                }
            }
        }
    }

    static List<AppListItem> load(Context context) {
        PackageManager pm = context.getPackageManager();
        // Usage times are gathered once for all packages; without usage access the map is empty
        // and every lastUsedTime is 0.
        Map<String, Long> lastUsed = lastUsedTimes(context);
        List<AppListItem> list = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            ApplicationInfo app = info.applicationInfo;
            // Skips entries without application info, apps flagged as system, and this app itself.
            if (app == null || (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || info.packageName.equals(context.getPackageName())) {
                continue;
            }
            AppListItem item = new AppListItem();
            item.packageName = info.packageName;
            item.label = AppUtils.getAppName(context, info.packageName);
            item.installTime = info.firstInstallTime;
            Long used = lastUsed.get(info.packageName);
            item.lastUsedTime = used == null ? 0 : used;
            readSizes(context, app, item);
            list.add(item);
        }
        return list;
    }

    private static Map<String, Long> lastUsedTimes(Context context) {
        Map<String, Long> times = new HashMap<>();
        if (!UsageAccessUtils.hasUsageAccess(context)) {
            return times;
        }
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        List<UsageStats> stats = usm == null ? null : usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, now - USAGE_SPAN, now);
        if (stats != null) {
            for (UsageStats s : stats) {
                Long seen = times.get(s.getPackageName());
                // A query over the past year can return several entries per package, and the
                // latest use is kept: entries at 100 and 250 give 250.
                if (seen == null || s.getLastTimeUsed() > seen) {
                    times.put(s.getPackageName(), s.getLastTimeUsed());
                }
            }
        }
        return times;
    }

    private static void readSizes(Context context, ApplicationInfo app, AppListItem item) {
        // StorageStats exists from API 26 and needs usage access; otherwise, or when the query
        // throws, appSize falls back to the APK file size and dataSize stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && UsageAccessUtils.hasUsageAccess(context)) {
            StorageStatsManager ssm = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
            try {
                // A null storageUuid stands for the default volume.
                StorageStats stats = ssm.queryStatsForPackage(app.storageUuid == null ? StorageManager.UUID_DEFAULT : app.storageUuid,
                        app.packageName, Process.myUserHandle());
                item.appSize = stats.getAppBytes();
                item.dataSize = stats.getDataBytes();
            } catch (Exception e) {
                item.appSize = apkSize(app);
            }
        } else {
            item.appSize = apkSize(app);
        }
        // Example: appSize 40,000,000 and dataSize 10,000,000 give a totalSize of 50,000,000
        // bytes.
        item.totalSize = item.appSize + item.dataSize;
    }

    private static long apkSize(ApplicationInfo app) {
        // A null path gives 0, and File.length also returns 0 for a file that does not exist.
        return app.sourceDir == null ? 0 : new File(app.sourceDir).length();
    }
}
