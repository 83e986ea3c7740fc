/*
 * Spins the image one full turn every TURN_MILLIS, using a linear, endlessly repeating animator
 * created on the first startRotate. stopRotate cancels the animator and sets the image upright
 * again. Leaving the window calls stopRotate, so the animation ends with the view.
 */
package com.zenlenix.ui.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that turns round steadily while a scan runs.
 */
public class RotationView extends AppCompatImageView {

    private static final long TURN_MILLIS = 1500;
    private ObjectAnimator rotation;

    public RotationView(Context context) {
        super(context);
    }

    public RotationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startRotate() {
        if (rotation == null) {
            rotation = ObjectAnimator.ofFloat(this, View.ROTATION, 0f, 360f);
            rotation.setDuration(TURN_MILLIS);
            rotation.setInterpolator(new LinearInterpolator());
            rotation.setRepeatCount(ValueAnimator.INFINITE);
        }
        // Calling startRotate while already spinning does nothing, so the turn does not restart
        // from 0 degrees.
        if (!rotation.isStarted()) {
            rotation.start();
        }
    }

    public void stopRotate() {
        if (rotation != null) {
            rotation.cancel();
        }
        // Resets the angle even if the animator never ran, because cancel leaves the rotation
        // wherever it stopped.
        setRotation(0f);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRotate();
        super.onDetachedFromWindow();
    }
}
