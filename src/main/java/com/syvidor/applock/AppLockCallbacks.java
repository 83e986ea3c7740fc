/*
 * Holds the app lock's listener interfaces; PageStateStore reports which button closed a confirm
 * dialog.
 */
package com.syvidor.applock;

/**
 * Callbacks of the app lock's screens and dialogs.
 */
public class AppLockCallbacks {

    /** Hears how a confirm dialog was closed. */
    public interface PageStateStore {
        void onCancel();

        void onConfirm();
    }
}
