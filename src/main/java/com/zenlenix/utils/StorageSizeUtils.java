/*
 * Reads total capacity through StatFs or StorageStatsManager, falling back to File's own size
 * query when the first choice fails. getTotalStorageSize ends up in getTotalSize whenever the
 * system service can't answer.
 */
package com.zenlenix.utils;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.StatFs;
import android.os.storage.StorageManager;

import java.io.File;
import java.io.IOException;

/**
 * Storage capacity in bytes.
 */
public class StorageSizeUtils {

    /** The capacity of the file system holding path. */
    public static long getTotalSize(String path) {
        try {
            // StatFs throws IllegalArgumentException for a path it can't query. File.getTotalSpace
            // then answers, and it gives 0 when the path names no partition.
            return new StatFs(path).getTotalBytes();
        } catch (IllegalArgumentException e) {
            return new File(path).getTotalSpace();
        }
    }

    /** The built-in storage's capacity as the system reports it (Android 8.0 on). */
    public static long getTotalStorageSize(Context context) {
        // StorageStatsManager exists only from API 26. Older systems, a missing service and any
        // failure below all measure the data partition instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StorageStatsManager stats = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
            if (stats != null) {
                try {
                    // UUID_DEFAULT names the built-in volume. An IOException or runtime failure
                    // here drops through to the StatFs reading.
                    return stats.getTotalBytes(StorageManager.UUID_DEFAULT);
                } catch (IOException | RuntimeException ignored) {
                }
            }
        }
        return getTotalSize(android.os.Environment.getDataDirectory().getPath());
    }
}
