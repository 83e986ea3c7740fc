/*
 * Builds one StorageItem per storage. The primary one comes from the external storage directory,
 * and removable ones come from cutting each app-specific files folder back to its volume root.
 * Every item comes out of item, which fills the root path, the mount point and the free bytes
 * together, so list entries and getPrimaryStorage share one format.
 */
package com.zenlenix.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's storages: the primary (built-in) one and any removable ones, with their free space.
 */
public class StorageUtils {

    public static final int TYPE_PRIMARY = 1;
    public static final int TYPE_REMOVABLE = 2;

    /**
     * One storage: type is TYPE_PRIMARY or TYPE_REMOVABLE, and space holds its free bytes at the
     * time of the call.
     */
    public static class StorageItem {
        /** The storage's root, ending with '/'. */
        public String path;
        public int type;
        public Space space;
    }

    public static class Space {
        /** The mount point, without the trailing '/'. */
        public String path;
        public long freeSize;
    }

    public static StorageItem getPrimaryStorage(Context context) {
        return item(Environment.getExternalStorageDirectory(), TYPE_PRIMARY);
    }

    /** The primary storage first, then each removable one that is mounted. */
    public static List<StorageItem> getStorageList(Context context) {
        List<StorageItem> list = new ArrayList<>();
        list.add(getPrimaryStorage(context));
        // Entry 0 is the primary storage's own app folder, already added above, so the loop starts
        // at 1. An entry is null for a storage that isn't available now, and such entries are
        // skipped.
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] == null) {
                continue;
            }
            // An app's folder is <root>/Android/data/<package>/files.
            String path = dirs[i].getAbsolutePath();
            // For example, /storage/sdcard1/Android/data/com.example/files cuts back to
            // /storage/sdcard1. A path without the marker, or with it at index 0, adds nothing.
            int end = path.indexOf("/Android/data/");
            if (end > 0) {
                list.add(item(new File(path.substring(0, end)), TYPE_REMOVABLE));
            }
        }
        return list;
    }

    private static StorageItem item(File root, int type) {
        StorageItem item = new StorageItem();
        item.type = type;
        item.path = root.getAbsolutePath() + "/";
        item.space = new Space();
        item.space.path = root.getAbsolutePath();
        try {
            // Free bytes are those available to the app. When StatFs rejects the path,
            // File.getUsableSpace gives the figure instead.
            item.space.freeSize = new StatFs(item.space.path).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            item.space.freeSize = root.getUsableSpace();
        }
        return item;
    }
}
