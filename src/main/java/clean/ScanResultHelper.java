/*
 * deleteFiles passes each entry through delete and deleteTree, adding up the freed bytes and
 * recording the removed paths in a shared set. saveCleanItems and saveCacheItems add paths ahead
 * of a clean. commit then checks which recorded paths no longer exist, removes them from the set
 * and asks the media scanner to rescan them. Every access to the set is synchronized on it, so
 * deleting and committing may run on different threads.
 */
package clean;

import android.app.ActivityManager;
import android.content.Context;
import android.media.MediaScannerConnection;

import com.scanengine.clean.files.ui.listitem.FileListItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Deletes what a scan found, and remembers the paths it removes (or that a clean is about to
 * remove) until commit tells the media store they are gone, so media lists stop showing them.
 */
public class ScanResultHelper {

    /**
     * Keeps insertion order, and a path recorded twice is kept once.
     */
    private static final Set<String> removedPaths = new LinkedHashSet<>();

    /**
     * Deletes the entries: an entry with sub-items loses its checked ones, an app's memory entry
     * has its background processes stopped, any other entry's file or folder is removed. Returns
     * the bytes freed; what could not be deleted is not counted.
     */
    public static long deleteFiles(Context context, List<FileListItem> items) {
        long freed = 0;
        for (FileListItem item : items) {
            // A parent with sub-items is never deleted itself, only its checked children; the
            // parent's own check state is not consulted.
            if (item.subItems != null && !item.subItems.isEmpty()) {
                for (FileListItem sub : item.subItems) {
                    if (sub.isChecked()) {
                        freed += delete(context, sub);
                    }
                }
            } else {
                freed += delete(context, item);
            }
        }
        return freed;
    }

    private static long delete(Context context, FileListItem item) {
        // Memory entries are not files: the package's background processes are stopped, and the
        // listed size is counted as freed.
        if (item.category == CleanManager.TYPE_MEMORY) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            am.killBackgroundProcesses(item.packageName);
            return item.size;
        }
        // An entry without a path frees nothing.
        if (item.path == null) {
            return 0;
        }
        File file = new File(item.path);
        long freed = deleteTree(file);
        // If anything survived, such as a file in a folder that could not be deleted, only the
        // bytes actually deleted are counted and the path is not recorded.
        if (file.exists()) {
            return freed;
        }
        remember(item.path);
        // Once the entry is gone, all it was listed with is free (an empty folder's block too).
        return Math.max(freed, item.size);
    }

    /** Deletes a file, or a folder with all it holds; returns the bytes of the files removed. */
    private static long deleteTree(File file) {
        long freed = 0;
        // listFiles can return null, for example for an unreadable folder; then only the folder
        // itself is tried.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                freed += deleteTree(child);
            }
        }
        // The length is read before the delete, because afterwards the file is gone; folders add
        // 0.
        long length = file.isFile() ? file.length() : 0;
        // A failed delete adds nothing. A folder that still holds files cannot be deleted, so it
        // stays in place.
        if (file.delete()) {
            freed += length;
        }
        return freed;
    }

    /** Remembers the paths of the entries a clean is about to remove. */
    public static void saveCleanItems(Context context, List<FileListItem> items) {
        for (FileListItem item : items) {
            // An entry with a sub-item list, even an empty one, contributes only its sub-items,
            // checked or not, and never its own path.
            if (item.subItems != null) {
                saveCleanItems(context, item.subItems);
            } else if (item.path != null) {
                remember(item.path);
            }
        }
    }

    /** Remembers the system cache entries (path → bytes) a deep clean is about to clear. */
    public static void saveCacheItems(Map<String, Long> items) {
        for (String path : items.keySet()) {
            remember(path);
        }
    }

    private static void remember(String path) {
        synchronized (removedPaths) {
            removedPaths.add(path);
        }
    }

    /**
     * Tells the media store about the remembered paths that are gone, and forgets them; those
     * still there stay remembered until a later commit.
     */
    public static void commit(Context context) {
        List<String> gone = new ArrayList<>();
        // The lock is held only while the set is scanned; the media scanner call runs outside it.
        synchronized (removedPaths) {
            Iterator<String> it = removedPaths.iterator();
            while (it.hasNext()) {
                String path = it.next();
                // A path that still exists, such as one saved before a clean that has not run yet,
                // stays in the set for a later commit.
                if (!new File(path).exists()) {
                    gone.add(path);
                    it.remove();
                }
            }
        }
        if (!gone.isEmpty()) {
            // With null MIME types and a null callback, the scanner works out the types itself and
            // the result is not awaited.
            MediaScannerConnection.scanFile(context.getApplicationContext(),
                    gone.toArray(new String[0]), null, null);
        }
    }
}
