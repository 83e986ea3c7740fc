/*
 * Animator update listener that resizes or rescales a tab icon on every frame of its bounce.
 */
package com.miletix.filesgo.ui.main;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes a tab's icon by the animated factor: its width (and height) is the measured width times
 * the value. Before the icon has been measured (width 0) it is scaled instead.
 */
public class IconBounceListener implements ValueAnimator.AnimatorUpdateListener {

    private final View icon;
    private final int iconWidth;

    public IconBounceListener(View icon, int iconWidth) {
        this.icon = icon;
        this.iconWidth = iconWidth;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        // A width of zero or below gives no pixel size to work from, so the view is scaled around
        // its pivot instead of being laid out again.
        if (iconWidth <= 0) {
            icon.setScaleX(value);
            icon.setScaleY(value);
            return;
        }
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        // Rounded to whole pixels: width 48 and value 1.25 give 60. The height copies the width,
        // so the icon stays square whatever its old height.
        params.width = Math.round(iconWidth * value);
        params.height = params.width;
        icon.setLayoutParams(params);
    }
}
