/*
 * Null toasts are ignored and a failing show is swallowed, so callers needn't check for either.
 */
package com.zenlenix.utils;

import android.widget.Toast;

/**
 * Shows a toast without letting a window failure (a token gone while it shows) reach the caller.
 */
public class ToastUtils {

    public static void show(Toast toast) {
        if (toast == null) {
            return;
        }
        try {
            // Any RuntimeException from show is dropped, and the message is then simply not seen.
            toast.show();
        } catch (RuntimeException ignored) {
        }
    }
}
