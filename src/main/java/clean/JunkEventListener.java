/*
 * NotificationManagerHelper calls onCancel alone when no guide is due; otherwise it calls onStart,
 * then onConfirm or onCancel, then onFinish.
 */
package clean;

/**
 * Hears how a guide shown to the user goes: shown, taken, declined, gone.
 */
public interface JunkEventListener {
    void onStart();

    void onConfirm();

    void onCancel();

    void onFinish();
}
