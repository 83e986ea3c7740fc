/*
 * Summarises the junk scan results that CleanManager holds. It counts the entries over all junk
 * types and checks whether every one is an app cache. The clean mode is read from prefs.
 */
package clean;

import android.content.Context;

import com.scanengine.clean.files.ui.listitem.FileListItem;

/**
 * What the last junk scan left to clean, as the home retain popup counts it: the entries of the
 * junk types, and whether app caches are all there is. The clean mode is the user's choice stored
 * in the prefs (0 until one is made).
 */
public class SpecialCleanHelper {

    public static int getCleanMode(Context context) {
        return SpHelper.getInt(context, "key_special_clean_mode", 0);
    }

    /** The entries the last junk scan found, over all junk types. */
    public static int getJunkItemCount() {
        // Types with no result add nothing, so 0 means there was no scan result or only empty
        // ones.
        int count = 0;
        for (int type : CleanManager.JUNK_TYPES) {
            CleanManager.ScanResult result = CleanManager.getInstance().getByType(type);
            if (result != null) {
                count += result.items.size();
            }
        }
        return count;
    }

    /** True when every entry the last junk scan found is an app cache. */
    public static boolean isOnlyAutoCache(Context context) {
        // Types without a result are skipped, so with no entries at all this returns true.
        for (int type : CleanManager.JUNK_TYPES) {
            CleanManager.ScanResult result = CleanManager.getInstance().getByType(type);
            if (result == null) {
                continue;
            }
            for (FileListItem item : result.items) {
                if (item.type != CleanManager.ITEM_CACHE) {
                    return false;
                }
            }
        }
        return true;
    }
}
