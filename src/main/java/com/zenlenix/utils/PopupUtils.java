/*
 * Wraps PopupWindow show and dismiss so that a null popup, a repeated call, a finishing activity
 * or a runtime failure never throws to the caller.
 */
package com.zenlenix.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Shows and dismisses popups without failing on a missing popup or a closed screen.
 */
public class PopupUtils {

    public static void showAsDropDown(PopupWindow popup, View anchor, int xOff, int yOff) {
        // Calls on a popup that is already showing are ignored rather than shown again.
        if (popup == null || anchor == null || popup.isShowing()) {
            return;
        }
        Context context = anchor.getContext();
        // An activity that is finishing has no window the popup can attach to.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        try {
            // Errors such as a bad window token, which the platform raises as runtime exceptions,
            // are swallowed.
            popup.showAsDropDown(anchor, xOff, yOff);
        } catch (RuntimeException ignored) {
        }
    }

    public static void dismiss(PopupWindow popup) {
        // Dismissing a popup that is not showing is a no-op.
        if (popup == null || !popup.isShowing()) {
            return;
        }
        try {
            popup.dismiss();
        } catch (RuntimeException ignored) {
        }
    }
}
