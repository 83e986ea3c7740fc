/*
 * Covers the list in the status colour and centres a 24 sp white text line. setCount fills that
 * line with the cleaned count. startAnim slides the text up by a third of the view height over 1.2
 * s and then calls the listener. The distance is kept so getEndY can report where the text
 * stopped.
 */
package com.notification.nc.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lib.notification.R;

import java.util.Locale;

/**
 * The cover shown while the list is cleaned: the count of cleaned notifications rises from the
 * middle towards the top, then the listener hears the end. Every animation type plays this one.
 */
public class NCAnimView extends FrameLayout {
    private final TextView countView;
    /**
     * Written by startAnim and still 0 if getEndY is called before any animation.
     */
    private float endY;

    public interface AnimListener {
        void onAnimEnd();
    }

    public NCAnimView(Context context) {
        this(context, null);
    }

    public NCAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.color_notifi_status));
        countView = new TextView(context);
        countView.setTextColor(getResources().getColor(R.color.white));
        countView.setTextSize(24);
        countView.setGravity(Gravity.CENTER);
        // Full width with centred gravity, so the text starts in the middle of the cover.
        addView(countView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setCount(int count) {
        // Formatted with Locale.US so the count keeps ASCII digits whatever the device language.
        countView.setText(String.format(Locale.US,
                getResources().getString(R.string.string_x_notifications_cleaned), count));
    }

    /**
     * The type argument does not change the animation, and listener may be null.
     */
    public void startAnim(final AnimListener listener, int type) {
        // Negative means upward: for a height of 900 px the text ends 300 px above the centre. It
        // is computed from the current height, so a cover not yet laid out does not move.
        endY = -getHeight() / 3f;
        ObjectAnimator rise = ObjectAnimator.ofFloat(countView, TRANSLATION_Y, 0f, endY);
        rise.setDuration(1200);
        rise.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The end callback also runs if the animator is cancelled, because onAnimationEnd
                // follows cancel.
                if (listener != null) {
                    listener.onAnimEnd();
                }
            }
        });
        rise.start();
    }

    /** Where the count ended, relative to its start. */
    public float getEndY() {
        return endY;
    }
}
