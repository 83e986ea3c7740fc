/*
 * A process-wide singleton that answers two questions from system services: whether audio is in a
 * call or ringing state, and whether the keyguard is locked. Callers use these checks to hold back
 * a prompt while the user is busy.
 */
package clean;

import android.app.KeyguardManager;
import android.content.Context;
import android.media.AudioManager;

/**
 * Whether the user may be interrupted by a prompt: not while on a call (busy) and not while the
 * screen is locked (restricted).
 */
public class DeviceStateChecker {
    private static DeviceStateChecker instance;
    private final Context context;

    /**
     * Stores the application context so the singleton does not keep the caller's activity alive.
     */
    private DeviceStateChecker(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that two threads can't each create an instance; the context of the first
     * call is the one kept.
     */
    public static synchronized DeviceStateChecker getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceStateChecker(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isBusy() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Without an audio service the device counts as not busy, so a prompt is not blocked.
        if (audio == null) {
            return false;
        }
        int mode = audio.getMode();
        // A ringing phone counts as busy as well as an active phone or VoIP call.
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION
                || mode == AudioManager.MODE_RINGTONE;
    }

    public boolean isRestricted() {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isKeyguardLocked();
    }
}
