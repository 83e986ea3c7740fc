/*
 * Builds a list of package entries, each stamped with the current time, for process clearing, and
 * picks the source by whether usage-stats access is granted. With access, getRunningProcesses
 * reads usage stats from about the last two hours and keeps each entry's last-used time. Without
 * it, it walks the installed packages and sets lastUsedTime to -1. Both paths drop packages whose
 * application flags carry FLAG_STOPPED, and both return null rather than throwing when the query
 * fails.
 */
package com.miletix.filesgo.taskmanager.processclear;

import android.annotation.TargetApi;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.miletix.filesgo.taskmanager.PackageHelper;
import com.tbu.lib.permission.PermissionUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RunningProcessHelper {

  private static Field sCachedField;

  @SuppressWarnings({"deprecation", "TargetApi"})
  public static boolean isLollipopOrLater() {
    return Build.VERSION.SDK_INT >= 21;
  }

  @SuppressWarnings({"deprecation", "TargetApi"})
  public static boolean isOreoOrLater() {
    return Build.VERSION.SDK_INT >= 26;
  }

  /**
   * Permission is checked again on every call, so granting usage access between calls switches the
   * source. Callers must handle null from either path.
   */
  public static List<ProcessRunningInfo> getRunningProcesses(Context context) {
    boolean hasUsagePermission = PermissionUtils.hasUsageStatsPermission(context);
    if (hasUsagePermission) {
      return getProcessesFromUsageStats(context);
    } else {
      return getProcessesFromInstalledPackages(context);
    }
  }


  //使用统计信息
  public static List<ProcessRunningInfo> getProcessesFromUsageStats(Context context) {
    // Returns null, not an empty list, when the query gives nothing or fails as a whole; a failing
    // lookup for one package leaves that package in the list, since isSys stays false.
    try {
      List<UsageStats> stats = queryUsageStats(context);
      if (stats != null && !stats.isEmpty()) {
        long time = System.currentTimeMillis();
        ArrayList<ProcessRunningInfo> list = new ArrayList<>();
        for (UsageStats usage : stats) {
          ProcessRunningInfo s = new ProcessRunningInfo();
          s.packageName = usage.getPackageName();
          s.lastUsedTime = usage.getLastTimeUsed();
          s.snapshotTime = time;
          boolean isSys = false;
          try {
            PackageInfo info = PackageHelper.getPackageInfo(context, s.packageName);
            if (info != null) {
              // Entries are dropped when FLAG_STOPPED is set; a package whose info is null is
              // kept.
              isSys = (info.applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0;
            }
          } catch (Exception e) {
          }

          if (!isSys) {
            list.add(s);
          }
        }
        return list;
      }
    } catch (Exception ignored) {
    }
    return null;
  }

  //使用已安装的app,lastused无法使用
  public static List<ProcessRunningInfo> getProcessesFromInstalledPackages(Context context) {
    try {
      List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
      long time = System.currentTimeMillis();
      ArrayList<ProcessRunningInfo> list = new ArrayList<>();
      for (PackageInfo packageInfo : packages) {
        if (PackageHelper.isIgnoredPackage(context, packageInfo.packageName)) {
          continue;
        }
        int type = ProcessTypeChecker.getType(packageInfo);
        // Only packages for which ProcessTypeChecker returns 1 are considered, and the first value
        // given to isSysApp is overwritten at once by the flag test.
        if (type == 1) {
          boolean isSysApp = true;
          isSysApp = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0;
          if (!isSysApp) {
            ProcessRunningInfo s = new ProcessRunningInfo();
            s.packageName = packageInfo.packageName;
            // -1 marks that no last-used time is known on this path.
            s.lastUsedTime = -1;
            s.snapshotTime = time;
            list.add(s);
          }
        }
      }
      return list;
    } catch (Exception ignored) {
    }
    return null;
  }

  //使用获得的最近使用的应用列表，《Usage Access API 方式》
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public static List<UsageStats> queryUsageStats(Context context) {
    List<UsageStats> stats = null;
    // Below API 21 the service is not queried and null is returned.
    if (isLollipopOrLater()) {
      UsageStatsManager usageStatsManager =
          (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);

      try {
        stats = null;
        if (usageStatsManager != null) {
          // The window ends 3 s ahead of now and starts 7,200,000 ms (2 h) before that end; for
          // example, now = 10,000,000 gives the range 2,803,000 to 10,003,000.
          long time = 3000 + System.currentTimeMillis();
          stats = usageStatsManager.queryUsageStats(
            UsageStatsManager.INTERVAL_BEST, time - 1000 * 3600 * 2, time);
        }
      } catch (Exception e) {
        stats = null;
      }

    }
    return stats;
  }
}
