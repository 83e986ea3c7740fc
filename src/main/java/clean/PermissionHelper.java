/*
 * Keeps a one-time flag in preferences: shouldShowTip returns true until markTipShown stores the
 * flag.
 */
package clean;

import android.content.Context;

/**
 * The delete dialogs' tip (deleted pictures and videos go to the recycle bin) is shown the first
 * time only.
 */
public class PermissionHelper {

    private static final String KEY_TIP_SHOWN = "sp_key_file_manager_delete_tip_shown";

    public static boolean shouldShowTip(Context context) {
        // A missing key reads as false, so a fresh install shows the tip.
        return !SpHelper.getBoolean(context, KEY_TIP_SHOWN, false);
    }

    public static void markTipShown(Context context) {
        SpHelper.putBoolean(context, KEY_TIP_SHOWN, true);
    }
}
