/*
 * Tracks two packages shared by the monitor thread and the lock screen: lockedPackage while the
 * lock screen is up, and unlockedPackage after it was passed. startSession sets the first,
 * unlockSession moves it into the second and clears the first, and isLetThrough reads and clears
 * the second. The fields are volatile, so each thread sees the other's writes. Also shows the
 * password-reset confirm dialog.
 */
package com.syvidor.applock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The lock session: while the lock screen is up over a locked app, that app's package. The
 * session ends when the user unlocks (the app is then let through until another app comes to
 * the front) or backs out.
 */
public class AppLockSessionManager {

    private static AppLockSessionManager instance;

    private volatile String lockedPackage;
    private volatile String unlockedPackage;

    private AppLockSessionManager() {
    }

    /**
     * The context is not used; one instance serves the whole process and is created on first call
     * under the class lock.
     */
    public static synchronized AppLockSessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppLockSessionManager();
        }
        return instance;
    }

    /** The lock screen comes up over packageName. */
    public void startSession(String packageName) {
        lockedPackage = packageName;
    }

    /** The user unlocked: the app the session was for may stay in front. */
    public void unlockSession() {
        // The copy must come before endSession clears lockedPackage, or unlockedPackage would
        // always be null. Example: startSession("a") then unlockSession leaves unlockedPackage "a"
        // and lockedPackage null.
        unlockedPackage = lockedPackage;
        endSession();
    }

    public void endSession() {
        lockedPackage = null;
    }

    /**
     * Whether packageName, now in front, was let through by an unlock. Any other app coming to
     * the front ends that, so the app locks again when it comes back.
     */
    public boolean isLetThrough(String packageName) {
        // Example: after unlocking "a", a call with "a" returns true and keeps it; a call with "b"
        // returns false and forgets "a", so the next "a" locks again. packageName must not be
        // null.
        if (packageName.equals(unlockedPackage)) {
            return true;
        }
        unlockedPackage = null;
        return false;
    }

    /** Asks the user to confirm a password reset. */
    public void showResetDialog(Activity activity, String title, String message, String cancelText,
                                String confirmText, final AppLockCallbacks.PageStateStore listener) {
        // listener must not be null, because each button calls it without a check.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                })
                .show();
    }
}
