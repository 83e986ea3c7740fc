/*
 * show and dismiss guard each call with the dialog's own state and swallow RuntimeExceptions. show
 * also finds the dialog's activity through activityOf and skips the call when that activity is
 * finishing or destroyed.
 */
package org.uma.graphics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Shows and dismisses dialogs without failing on a missing dialog or a screen that is closing or
 * gone.
 */
public class DialogUtils {

    public static void show(Dialog dialog) {
        // A null dialog, or one already showing, is left as it is.
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        Activity activity = activityOf(dialog.getContext());
        // Showing on a finishing or destroyed activity fails with a bad window token. A context
        // with no activity behind it, such as the application, skips this check.
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }
        try {
            dialog.show();
        } catch (RuntimeException ignored) {
        }
    }

    public static void dismiss(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Unwraps ContextWrapper layers, such as a ContextThemeWrapper around an activity, until it
     * reaches an Activity. A base that isn't a wrapper ends the walk with null.
     */
    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
