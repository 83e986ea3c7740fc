/*
 * Simulates finger input on a LockView in Robolectric tests. drawPattern turns cell indices of a
 * 3×3 grid into touch points at each cell's centre and sends them as one down/move/up gesture.
 * typePin clicks every keypad key whose text matches each PIN character in turn, and prompt reads
 * the lock view's content text. Both input methods idle the main looper, so work the view posts
 * runs before a test asserts.
 */
package com.syvidor.applock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Draws patterns and types PINs on a screen's LockView the way a finger does. */
public class LockInput {

    public static void drawPattern(Activity activity, int... cells) {
        // Runs pending main-thread work first, so the pattern view's width and height are settled
        // before the cell centres are computed from them.
        shadowOf(Looper.getMainLooper()).idle();
        View pattern = activity.findViewById(R.id.lockview_pattern);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Cell 5 gives column 5 % 3 = 2, so x = width × 5/6, and row 5 / 3 = 1, so y = height
            // × 3/6, the centre of that cell.
            float x = pattern.getWidth() * (cells[i] % 3 * 2 + 1) / 6f;
            float y = pattern.getHeight() * (cells[i] / 3 * 2 + 1) / 6f;
            // The first cell starts the gesture and every later cell extends it; all events share
            // one timestamp. With no cells, nothing is dispatched at all.
            pattern.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == cells.length - 1) {
                pattern.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void typePin(Activity activity, String pin) {
        ViewGroup keypad = activity.findViewById(R.id.lockview_keypad);
        for (char c : pin.toCharArray()) {
            for (int i = 0; i < keypad.getChildCount(); i++) {
                TextView key = (TextView) keypad.getChildAt(i);
                // Every child whose text equals the character is clicked; the cast above assumes
                // each keypad child is a TextView.
                if (key.getText().toString().equals(String.valueOf(c))) {
                    key.performClick();
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String prompt(Activity activity) {
        return ((TextView) activity.findViewById(R.id.lockview_content)).getText().toString();
    }
}
