/*
 * Static helpers over SpHelper preferences that hold the antivirus status. The scan state is
 * worked out at read time from the stored last scan time and result. Risky apps are kept as one
 * comma-joined string of package names. They are checked against the installed packages each time
 * they are counted.
 */
package com.dranetix.av.lib.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import clean.AppContext;
import clean.SpHelper;

import com.dranetix.av.lib.bean.AvInfo;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The antivirus status: the last scan's time and result, the risky apps it or real-time
 * protection found, the threats found in files, and whether real-time protection is on.
 *
 * Scan states: 0 never scanned, 1 the last scan found nothing, 3 it found threats, 5 all found
 * threats were removed, 6 no scan for three days.
 */
public class AntiVirusHelper {

    private static final String KEY_RTP = "key_av_rtp_enabled";
    private static final String KEY_LAST_SCAN = "key_av_last_scan_time";
    private static final String KEY_RESULT = "key_av_scan_result";
    private static final String KEY_FILE_THREATS = "key_av_file_threat_count";
    private static final String KEY_RISK_APPS = "key_av_risk_apps";
    /**
     * Three days in milliseconds: 259,200,000.
     */
    private static final long STALE_MILLIS = 3 * 24 * 60 * 60 * 1000L;

    public static boolean isRtpEnabled(Context context) {
        // Defaults to true, so protection is on until the user turns it off.
        return SpHelper.getBoolean(context, KEY_RTP, true);
    }

    public static void setRtpEnabled(Context context, boolean enabled) {
        SpHelper.putBoolean(context, KEY_RTP, enabled);
    }

    /** When this app was first installed. */
    public static long getInstallTime() {
        Context context = AppContext.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // If this app's own package cannot be looked up, the current time is used instead.
            return System.currentTimeMillis();
        }
    }

    public static long getLastScanTime() {
        return SpHelper.getLong(AppContext.getContext(), KEY_LAST_SCAN, 0L);
    }

    /**
     * Checks in order: never scanned, then stale, then the stored result. For example, a last scan
     * four days ago with a stored 3 returns 6.
     */
    public static int getScanState(Context context) {
        long last = SpHelper.getLong(context, KEY_LAST_SCAN, 0L);
        if (last == 0) {
            return 0;
        }
        if (System.currentTimeMillis() - last >= STALE_MILLIS) {
            return 6;
        }
        // Falls back to 1 when a scan time exists but no result was stored.
        return SpHelper.getInt(context, KEY_RESULT, 1);
    }

    /** Threats the last scan found in files (risky apps are counted by getRiskCount). */
    public static int getThreatCount() {
        return SpHelper.getInt(AppContext.getContext(), KEY_FILE_THREATS, 0);
    }

    /** Risky apps found that are still installed. */
    public static int getRiskCount(Context context) {
        // Uninstalled packages are not counted but stay in the stored list.
        int count = 0;
        PackageManager pm = context.getPackageManager();
        for (String pkg : riskApps(context)) {
            try {
                pm.getPackageInfo(pkg, 0);
                count++;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return count;
    }

    /**
     * Stores what is left of the threats: after a scan (fromScan) the result is 1 or 3 and the
     * scan time is kept; after threats were removed on the result screen, none left gives 5.
     */
    public static void saveScanResult(Context context, List<AvInfo> threats, boolean fromScan) {
        // The LinkedHashSet drops duplicate packages and keeps first-seen order.
        Set<String> apps = new LinkedHashSet<>();
        int files = 0;
        for (AvInfo info : threats) {
            if (info.isFile()) {
                files++;
            } else {
                apps.add(info.packageName);
            }
        }
        if (fromScan) {
            SpHelper.putLong(context, KEY_LAST_SCAN, System.currentTimeMillis());
        }
        // Empty after a scan gives 1, empty after removal gives 5, and any remaining threat gives
        // 3. The whole risk-app string is replaced, including apps added earlier by addRiskApp.
        SpHelper.putInt(context, KEY_RESULT, !threats.isEmpty() ? 3 : fromScan ? 1 : 5);
        SpHelper.putInt(context, KEY_FILE_THREATS, files);
        SpHelper.putString(context, KEY_RISK_APPS, TextUtils.join(",", apps));
    }

    /** A risky app that real-time protection found. */
    public static void addRiskApp(Context context, String packageName) {
        // Read, add, write back; a package already present is absorbed by the set.
        Set<String> apps = riskApps(context);
        apps.add(packageName);
        SpHelper.putString(context, KEY_RISK_APPS, TextUtils.join(",", apps));
    }

    private static Set<String> riskApps(Context context) {
        Set<String> apps = new LinkedHashSet<>();
        String stored = SpHelper.getString(context, KEY_RISK_APPS, "");
        // An empty stored string splits into one empty element, which is skipped, so no stored
        // value yields an empty set.
        for (String pkg : stored.split(",")) {
            if (!pkg.isEmpty()) {
                apps.add(pkg);
            }
        }
        return apps;
    }
}
