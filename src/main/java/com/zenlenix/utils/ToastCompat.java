/*
 * Keeps a single Toast per instance, creating it on the first show and only swapping its text
 * afterwards. Every show is handed to ToastUtils.
 */
package com.zenlenix.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast reused for every message, so a new message replaces the one on screen.
 */
public class ToastCompat {

    private final Context context;
    private final int duration;
    private Toast toast;

    public ToastCompat(Context context, int duration) {
        // Only the application context is stored, so the Toast made from it never holds the
        // calling activity.
        this.context = context.getApplicationContext();
        this.duration = duration;
    }

    public void show(CharSequence text) {
        // duration applies only when the toast is first made; later calls change nothing but its
        // text.
        if (toast == null) {
            toast = Toast.makeText(context, text, duration);
        } else {
            toast.setText(text);
        }
        ToastUtils.show(toast);
    }

    public void show(int resId) {
        show(context.getText(resId));
    }
}
