/*
 * Draws its own track and knob from position, which runs from 0 to 1. position drives both the
 * track colour, blended from grey to the tint, and the knob's place along the track. setChecked
 * moves position either at once or through a ValueAnimator whose updates redraw the view.
 * onMeasure asks for 48 by 28 dp plus padding.
 */
package com.zenlenix.ui.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch drawn as a rounded track with a round knob that slides to the right when on.
 * The track takes the tint colour when on and grey when off; the slide takes the animation
 * duration.
 */
public class SwitchButton extends CompoundButton {

    private static final int OFF_COLOR = 0xFFCCCCCC;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int tintColor = 0xFF2196F3;
    private long animationDuration = 250;
    /** Knob position, 0 = off (left) to 1 = on (right). */
    private float position;
    /**
     * setChecked cancels any running animation and starts the next one from the current position,
     * so a quick second toggle reverses from where the knob is.
     */
    private ValueAnimator animator;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        position = isChecked() ? 1f : 0f;
    }

    public void setTintColor(int color) {
        tintColor = color;
        invalidate();
    }

    public void setAnimationDuration(long duration) {
        animationDuration = duration;
    }

    @Override
    public void setChecked(boolean checked) {
        // Read before super.setChecked, which updates isChecked.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (animator != null) {
            animator.cancel();
        }
        float target = checked ? 1f : 0f;
        // Jumps instead of animating when nothing changed, before the first layout, or when the
        // duration is zero or negative.
        if (!changed || !isLaidOut() || animationDuration <= 0) {
            position = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(position, target);
        animator.setDuration(animationDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize fits the wish to the parent's measure spec. At density 2 the wish is 96 by
        // 56 pixels plus padding.
        int width = resolveSize((int) (48 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (28 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        if (right <= left || height <= 0) {
            return;
        }
        rect.set(left, top, right, bottom);
        paint.setColor(blend(OFF_COLOR, tintColor, position));
        canvas.drawRoundRect(rect, height / 2, height / 2, paint);
        float inset = height * 0.1f;
        // The knob sits 10% of the height inside the track: at height 56, its radius is 28 - 5.6 =
        // 22.4.
        float radius = height / 2 - inset;
        // The centre moves from left + height/2 to right - height/2. Example: width 96, height 56,
        // position 0.5 gives cx = 28 + 40 * 0.5 = 48.
        float cx = left + height / 2 + (right - left - height) * position;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + height / 2, radius, paint);
    }

    private static int blend(int from, int to, float t) {
        // Each ARGB channel moves linearly from from to to: t = 0 gives from, and t = 1 gives to.
        int a = Math.round(Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * t);
        int r = Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t);
        int g = Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t);
        int b = Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t);
        return Color.argb(a, r, g, b);
    }
}
