/*
 * Walks each short-video app's cache folder recursively on the calling thread and adds every file
 * both to a per-app result and to a running total. Apps with no files are left out of subResults.
 * The listener gets one progress call per file and a single finish call at the end with percent
 * 100. Nothing is deleted here; the result only lists paths and byte counts.
 */
package clean;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * The short-video cache scan: the files in the cache folders (Android/data/&lt;package&gt;/cache) of
 * the short-video apps. It runs on the caller's thread and reports each file to the listener, if
 * one is given.
 */
public class JunkScanLauncher {

    /** The short-video apps whose caches are scanned. */
    public static final String[] SHORT_VIDEO_PACKAGES = {"com.ss.android.ugc.aweme",
            "com.ss.android.ugc.aweme.lite", "com.smile.gifmaker", "com.kuaishou.nebula",
            "com.ss.android.ugc.live", "com.ss.android.ugc.livelite", "com.ss.android.article.video"};
    /** sdType of the primary shared storage, the one scanned. */
    public static final int SD_PRIMARY = 0;

    public static JunkScanResult scan(Context context, CleanManager.JunkScanProgressListener listener) {
        JunkScanResult total = new JunkScanResult();
        total.subResults = new ArrayList<>();
        // getExternalStorageDirectory is the primary shared storage, which is why the progress
        // reports pass SD_PRIMARY.
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data");
        for (String pkg : SHORT_VIDEO_PACKAGES) {
            JunkScanResult app = new JunkScanResult();
            app.packageName = pkg;
            collect(new File(new File(data, pkg), "cache"), app, total, listener);
            // An app whose cache folder is missing or unreadable ends with no paths and is
            // skipped.
            if (!app.paths.isEmpty()) {
                total.subResults.add(app);
            }
        }
        if (listener != null) {
            // The finish call receives subResults rather than the total, so the listener sees only
            // the apps that had files.
            listener.onScanFinished(100, total.subResults);
        }
        return total;
    }

    private static void collect(File dir, JunkScanResult app, JunkScanResult total,
                                CleanManager.JunkScanProgressListener listener) {
        // listFiles returns null for a missing path, a non-folder or an unreadable folder, so
        // those are skipped silently.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Folders are recursed into and never counted themselves; only files add to the paths
            // and sizes.
            if (child.isDirectory()) {
                collect(child, app, total, listener);
                continue;
            }
            app.paths.add(child.getPath());
            app.totalSize += child.length();
            total.totalSize += child.length();
            total.paths.add(child.getPath());
            if (listener != null) {
                // The counts passed are cumulative: after files of 10 and 30 bytes, the second
                // call reports 40 bytes and 2 files.
                listener.onScanProgress(child.getPath(), total.totalSize, total.paths.size(), app.packageName, SD_PRIMARY);
            }
        }
    }
}
