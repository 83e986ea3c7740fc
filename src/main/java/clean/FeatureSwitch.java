/*
 * Starts screens and measures transition lengths in a way that depends on whether activity
 * transitions are on. If the window lacks that feature, screens start without options and the
 * delay is 0. isEnabled reads the same setting from the app theme rather than from a window.
 */
package clean;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.transition.Transition;
import android.view.Window;

/**
 * Window transitions between screens: used only where the window has them turned on.
 */
public class FeatureSwitch {

    /** How long the window's enter (or, for exit, return) transition runs; 0 without one. */
    public static long getTransitionDelay(Window window, boolean exit) {
        // Without the activity transitions feature no transition runs, so callers wait for
        // nothing.
        if (!window.hasFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)) {
            return 0;
        }
        Transition transition = exit ? window.getReturnTransition() : window.getEnterTransition();
        // An unset Transition duration reads as -1, so clamping gives 0 in that case; a transition
        // set to 300 ms gives 300.
        return transition == null ? 0 : Math.max(transition.getDuration(), 0);
    }

    /** Starts the screen with the shared-element options where transitions are on, plainly otherwise. */
    public static void startActivity(Activity activity, Intent intent, Bundle options) {
        if (activity.getWindow().hasFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)) {
            // The options bundle is passed only where the window can run the transitions it
            // describes.
            activity.startActivity(intent, options);
        } else {
            activity.startActivity(intent);
        }
    }

    // ---------------------------------------------------------------- (i6, for the short-video scan)

    /** Whether the app's screens have window transitions: its theme turns them on. */
    public static boolean isEnabled() {
        // Reads the attribute from the application context's theme, so a different theme on an
        // activity is not taken into account.
        TypedArray a = AppContext.getContext().obtainStyledAttributes(
                new int[]{android.R.attr.windowActivityTransitions});
        try {
            return a.getBoolean(0, false);
        } finally {
            // Recycling in finally returns the TypedArray even when reading it throws.
            a.recycle();
        }
    }
}
