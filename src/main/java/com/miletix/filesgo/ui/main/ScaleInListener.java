/*
 * View-animation listener that acts only when the animation ends, hiding the view it was given.
 */
package com.miletix.filesgo.ui.main;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides a tab's tap ripple once it has grown to full size (ScaleOutListener hides its
 * background the same way once it has shrunk away).
 */
public class ScaleInListener implements Animation.AnimationListener {

    private final View view;

    public ScaleInListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The animation is cleared before the view is hidden. INVISIBLE keeps the view's space in
        // the layout, so neighbours do not shift.
        view.clearAnimation();
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
