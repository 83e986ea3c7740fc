/*
 * Gives two independent readings of storage: StatFs figures for the data and system partitions,
 * and a sum of per-package cache bytes from StorageStatsManager. loadSizeStats fills only
 * totalSize, usedSize and systemSize of JunkSizeStats. The other counts stay 0 and the ScanResult
 * fields stay null until something else sets them.
 */
package clean;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;

/**
 * Reads how the storage is used: its total and used bytes, the system's share, and the bytes all
 * apps keep in their caches.
 */
public class JunkScanner {

    /** Byte counts of the storage and of each kind of junk; the *Info fields hold the scan results. */
    public static class JunkSizeStats {
        public long totalSize;
        public long usedSize;
        public long systemSize;
        public long systemCacheSize;
        public long cacheSize;
        public long mediaSize;
        public long bigFileSize;
        public long obsoleteSize;
        public long apkSize;
        public long otherSize;
        public CleanManager.ScanResult apkInfo;
        public CleanManager.ScanResult cacheInfo;
        public CleanManager.ScanResult mediaInfo;
        public CleanManager.ScanResult bigFileInfo;
        public CleanManager.ScanResult obsoleteInfo;
    }

    /** Total and used bytes of the data storage, and the size of the system partition. */
    public JunkSizeStats loadSizeStats(Context context) {
        JunkSizeStats stats = new JunkSizeStats();
        StatFs data = new StatFs(Environment.getDataDirectory().getPath());
        stats.totalSize = data.getTotalBytes();
        // Used bytes are derived as total minus available; for example, 128 GB total with 40 GB
        // available gives 88 GB used. Blocks held back from apps therefore count as used.
        stats.usedSize = stats.totalSize - data.getAvailableBytes();
        // systemSize is the whole size of the root partition, not the space used on it.
        stats.systemSize = new StatFs(Environment.getRootDirectory().getPath()).getTotalBytes();
        return stats;
    }

    /** The cache bytes of every installed app; apps whose stats can't be read (no usage access) add 0. */
    public long getSystemCacheSize(Context context) {
        // StorageStatsManager exists only from API 26, so older devices report 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return 0;
        }
        StorageStatsManager manager = context.getSystemService(StorageStatsManager.class);
        long total = 0;
        // Flag 0 lists every installed app, system apps included. A query that throws only drops
        // that app's bytes, and the loop goes on with the rest.
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            try {
                total += manager.queryStatsForPackage(app.storageUuid, app.packageName,
                        Process.myUserHandle()).getCacheBytes();
            } catch (Exception e) {
                // not readable without usage access
            }
        }
        return total;
    }
}
