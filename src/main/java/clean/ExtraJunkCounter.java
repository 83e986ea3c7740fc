/*
 * Counts the APK items in the last scan's result of that type.
 */
package clean;

import android.content.Context;

/**
 * Junk counted beside the junk types: the APK files the last scan found that can go.
 */
public class ExtraJunkCounter {

    public static int count(Context context) {
        // Reads the last scan held by the manager; if no APK scan is stored, the result is null
        // and the count is 0.
        CleanManager.ScanResult apks = CleanManager.getInstance().getByType(CleanManager.TYPE_APK);
        return apks == null ? 0 : apks.items.size();
    }
}
