/*
 * Keeps the current progress and max in fields, so values given before onCreate are applied once
 * the views exist. setProgress either reports a value at once or runs a ValueAnimator from the
 * current progress to the value. Each animation frame updates the views and the listener, and a
 * finished run reports the target once more through report, which fires onComplete at max. The
 * cancel button and dismissal both stop any running animation, and dismissal also resets progress
 * to 0.
 */
package clean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dranetix.av.R;

/**
 * A titled progress bar with a cancel button. The bar moves to each value it is given; the
 * listener hears each value and, at the maximum, onComplete.
 */
public class ProgressDialog extends Dialog {

    public interface Listener {
        void onCancel();

        void onDismiss();

        void onProgress(long progress);

        void onComplete();
    }

    /**
     * The time for a run across the whole range; shorter runs take a proportional share of it.
     */
    private static final long FULL_RUN_MILLIS = 1500;

    private final CharSequence title;
    private Listener listener;
    private ProgressBar bar;
    private TextView percentView;
    /**
     * onCreate reads this into the bar only once, so setMax must be called before the dialog is
     * first shown.
     */
    private int max = 100;
    private int progress;
    private ValueAnimator animator;

    public ProgressDialog(Activity activity, CharSequence title) {
        super(activity);
        this.title = title;
        // Back presses and outside taps are ignored, so closing is left to the caller, for example
        // from onCancel.
        setCancelable(false);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The next showing runs the bar from the start again.
                if (animator != null) {
                    animator.cancel();
                }
                progress = 0;
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        this.max = max;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_av_progress);
        ((TextView) findViewById(R.id.av_progress_title)).setText(title);
        bar = (ProgressBar) findViewById(R.id.av_progress_bar);
        bar.setMax(max);
        percentView = (TextView) findViewById(R.id.av_progress_percent);
        findViewById(R.id.av_progress_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (animator != null) {
                    animator.cancel();
                }
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        // Applies any value that was set before the views existed.
        updateProgress(progress);
    }

    /** Shows the value, without telling the listener. */
    public void updateProgress(int value) {
        // Caps the value at max. The percent uses integer division with max floored at 1: 37 of 50
        // shows 74%, and a max of 0 cannot divide by zero.
        progress = Math.min(value, max);
        // Before onCreate there are no views, so only the field is kept.
        if (bar != null) {
            bar.setProgress(progress);
            percentView.setText(progress * 100 / Math.max(max, 1) + "%");
        }
    }

    /** Moves the bar to the value, at once or step by step, telling the listener each value. */
    public void setProgress(int value, boolean animate) {
        // While a run is in progress, a value at or below the animated position is dropped, so the
        // bar never steps back. A higher value cancels the run and starts a new one from the
        // position the last frame reached.
        if (animator != null && animator.isRunning()) {
            if (value <= (Integer) animator.getAnimatedValue()) {
                return;
            }
            animator.cancel();
        }
        final int target = Math.min(value, max);
        // Without animation the value goes straight through report, so onComplete can fire from
        // here too.
        if (!animate) {
            report(target);
            return;
        }
        animator = ValueAnimator.ofInt(progress, target);
        // The duration scales with the distance: going from 20 to 80 of 100 takes 1500 * 60 / 100
        // = 900 ms, and a target at or below the current value takes 0 ms.
        animator.setDuration(FULL_RUN_MILLIS * Math.max(target - progress, 0) / Math.max(max, 1));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                updateProgress(value);
                if (listener != null) {
                    listener.onProgress(value);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // A flag for this run only. Cancelling is followed by an end callback, and only an end
            // without a cancel may report.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    // The final report repeats the target to the listener, and it is the call that
                    // fires onComplete when the target equals max.
                    report(target);
                }
            }
        });
        animator.start();
    }

    private void report(int value) {
        updateProgress(value);
        if (listener != null) {
            listener.onProgress(value);
            // Values are already capped at max, so reaching max marks completion; this is only
            // reached when a listener is set.
            if (value >= max) {
                listener.onComplete();
            }
        }
    }
}
