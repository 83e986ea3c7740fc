/*
 * Stores the end of the lock-out as a wall-clock time in the SpHelper prefs, so it outlasts both
 * the screen and the process, and works out the time left from that value on every call.
 */
package clean;

import android.content.Context;

/**
 * The app lock's lock-out after too many wrong tries: while it lasts the lock screen shows its
 * lock dialog, also after the screen is left and opened again.
 */
public class ActivityStateChecker {

    private static final String KEY_LOCKED_OUT_UNTIL = "key_applock_locked_out_until";

    public static boolean isLockedOut(Context context) {
        return getLockOutRemaining(context) > 0;
    }

    /** Milliseconds left of the lock-out, 0 when none. */
    public static long getLockOutRemaining(Context context) {
        long until = SpHelper.getLong(context, KEY_LOCKED_OUT_UNTIL, 0);
        // An end 15000 ms ahead gives 15000. An end already passed, or the stored 0 that means
        // none, goes negative, and Math.max turns it into 0.
        return Math.max(0, until - System.currentTimeMillis());
    }

    /** Starts a lock-out of duration ms; 0 ends it. */
    public static void setLockOut(Context context, long duration) {
        // A duration of 0 or less stores 0, which reads back as no lock-out.
        SpHelper.putLong(context, KEY_LOCKED_OUT_UNTIL, duration > 0 ? System.currentTimeMillis() + duration : 0);
    }
}
