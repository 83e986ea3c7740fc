/*
 * Pulses a text view by scaling it between 1 and 1.05 on both axes until stopRipple is called.
 */
package com.miletix.filesgo.ui.cleaner.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A button text that pulses gently while its ripple runs, to draw the eye.
 */
public class RippledTextView extends AppCompatTextView {
    private ObjectAnimator ripple;

    public RippledTextView(Context context) {
        super(context);
    }

    public RippledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRipple() {
        // Built once on the first start and reused; each step takes 800 ms, and REVERSE with
        // INFINITE repeats makes a full grow-and-shrink cycle take 1.6 s.
        if (ripple == null) {
            ripple = ObjectAnimator.ofPropertyValuesHolder(this,
                    PropertyValuesHolder.ofFloat(SCALE_X, 1f, 1.05f),
                    PropertyValuesHolder.ofFloat(SCALE_Y, 1f, 1.05f));
            ripple.setDuration(800);
            ripple.setRepeatCount(ValueAnimator.INFINITE);
            ripple.setRepeatMode(ValueAnimator.REVERSE);
        }
        // A second startRipple while it runs is ignored instead of restarting the pulse.
        if (!ripple.isStarted()) {
            ripple.start();
        }
    }

    public void stopRipple() {
        if (ripple != null) {
            // Cancel leaves the view at whatever scale it had reached, so the scale is reset to 1
            // below; the reset also runs when the ripple never started.
            ripple.cancel();
        }
        setScaleX(1f);
        setScaleY(1f);
    }
}
