/*
 * Shows the lock-out kept by ActivityStateChecker and polls it once a second on the main looper.
 * tick reads the time left, updates the text, enables Retry only at zero and reschedules itself
 * while time remains. The time comes from ActivityStateChecker rather than a local counter, so
 * reopening the dialog picks up a running lock-out where it stands. Callers should call stop or
 * release when the dialog goes; otherwise tick keeps posting until the lock-out ends.
 */
package com.syvidor.applock.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.syvidor.applock.R;

import java.util.Locale;

import clean.ActivityStateChecker;

/**
 * Shown after three wrong tries: input stays locked for 30 seconds, counted down on the dialog;
 * then Retry gives new tries. Exit leaves the lock screen at any time.
 */
public class LockDialog extends Dialog {

    static final long LOCK_OUT_MS = 30 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView countdownView;
    private final View retryButton;
    private LockDialogCallback callback;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = ActivityStateChecker.getLockOutRemaining(getContext());
            retryButton.setEnabled(left == 0);
            if (left > 0) {
                countdownView.setText(String.format(Locale.US,
                        getContext().getString(R.string.applock_lock_dialog_countdown), (left + 999) / 1000));
                handler.postDelayed(this, 1000);
            } else {
                countdownView.setText(R.string.applock_lock_dialog_retry_now);
            }
        }
    };

    public LockDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.applock_lock_dialog);
        // Back and touches outside do not close the dialog; it is left through the Retry or Exit
        // callbacks.
        setCancelable(false);
        countdownView = findViewById(R.id.lock_dialog_countdown);
        retryButton = findViewById(R.id.lock_dialog_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry is enabled only once the time has run out; the stored lock-out is then
                // reset to zero before the caller gets onRetry.
                ActivityStateChecker.setLockOut(getContext(), 0);
                if (callback != null) {
                    callback.onRetry();
                }
            }
        });
        findViewById(R.id.lock_dialog_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onExit();
                }
            }
        });
    }

    public void setCallback(LockDialogCallback callback) {
        this.callback = callback;
    }

    /** Shows the dialog, starting a lock-out unless one is running, and its countdown. */
    public void showDialog() {
        // A lock-out already running is kept, so reopening the dialog does not restart the 30
        // seconds.
        if (!ActivityStateChecker.isLockedOut(getContext())) {
            ActivityStateChecker.setLockOut(getContext(), LOCK_OUT_MS);
        }
        // Any queued tick is removed first, so reopening never leaves two ticks running; the
        // direct run fills the text before the dialog shows.
        handler.removeCallbacks(tick);
        tick.run();
        show();
    }

    /** Stops the countdown; the lock-out itself keeps running. */
    public void stop() {
        handler.removeCallbacks(tick);
    }

    public void release() {
        stop();
        // Dropping the callback keeps later clicks from reaching a screen that has gone.
        callback = null;
    }

    public interface LockDialogCallback {
        void onRetry();

        void onExit();
    }
}
