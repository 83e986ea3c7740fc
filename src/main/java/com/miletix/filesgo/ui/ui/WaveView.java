/*
 * Draws a translucent white sine wave whose flat level is set through setSizeHeight and whose
 * phase a repeating ValueAnimator advances. setSizeHeight clamps the level, starts the animator if
 * it is idle and asks for a redraw. Each animation frame stores the new phase and invalidates, and
 * onDraw rebuilds the wave path from the current size, level and phase. Detaching the view cancels
 * the animator, and the next setSizeHeight or startWave call creates a fresh one.
 */
package com.miletix.filesgo.ui.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The water behind the junk size on the home card: a wave whose level rises with the size level
 * set (1 to 5 fifths of the height), moving while its animator runs.
 */
public class WaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Starts at 1 so a view never given a level still draws a fifth of its height of water.
     */
    private int sizeHeight = 1;
    /**
     * Radians in 0 to 2π, written only by the animator's update listener and read by onDraw.
     */
    private float phase;
    private ValueAnimator valueAnimator;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#66FFFFFF"));
    }

    /** The water level in fifths of the height, 1 to 5; the wave starts moving. */
    public void setSizeHeight(int level) {
        // Clamped so the water is never empty or overflowing: 0 becomes 1 and 7 becomes 5.
        sizeHeight = Math.max(1, Math.min(5, level));
        startWave();
        invalidate();
    }

    public ValueAnimator getValueAnimator() {
        return valueAnimator;
    }

    public void startWave() {
        // Keeps repeated level changes from stacking animators that would all update the phase and
        // invalidate.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            return;
        }
        // One full sine period every 2 seconds at constant speed, repeated forever, so the wave
        // scrolls smoothly without a jump at the wrap.
        valueAnimator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        valueAnimator.setDuration(2000);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.start();
    }

    public void stopWave() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopWave();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Before layout the size is zero, and x / w in the loop would divide by zero.
        if (w == 0 || h == 0) {
            return;
        }
        // The y of the calm surface, counted from the top: with h = 100 and level 2 it is 100 - 40
        // = 60.
        float level = h - h * sizeHeight / 5f;
        // Crest height is a twentieth of the view, for example 5 px when h = 100.
        float amplitude = h / 20f;
        path.reset();
        path.moveTo(0, h);
        // Samples every 4 px, and the 2π·x / w term fits exactly one wavelength across the width
        // whatever its size.
        for (int x = 0; x <= w; x += 4) {
            path.lineTo(x, level + amplitude * (float) Math.sin(phase + 2 * Math.PI * x / w));
        }
        // Drops to the bottom right corner so that closing the path fills everything below the
        // wave.
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
