/*
 * Decides whether a junk scan is worth running from the storage state and the time of the last
 * clean.
 */
package clean;

import android.content.Context;
import android.os.Environment;

/**
 * Whether a junk scan can find anything: the storage must be mounted, and the junk must not have
 * been cleaned a moment ago (CleanManager.onOptimized records when it was).
 */
public class StorageChecker {

    static final long CLEAN_COOLDOWN = 5 * 60 * 1000L;

    public static boolean isAvailable(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        // Example: a last clean 120,000 ms ago is under the 300,000 ms cooldown, so false. A
        // missing key reads as 0, so the gap is the whole clock time and the result is true.
        long gap = System.currentTimeMillis() - SpHelper.getLong(context, CleanManager.KEY_LAST_CLEAN, 0L);
        // A negative gap means the clock was set back: scan rather than trust it.
        return gap >= CLEAN_COOLDOWN || gap < 0;
    }
}
