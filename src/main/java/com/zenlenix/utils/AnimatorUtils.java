/*
 * Thin wrapper that builds an ObjectAnimator animating a View property through the given float
 * values.
 */
package com.zenlenix.utils;

import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;

public class AnimatorUtils {

    public static ObjectAnimator ofFloat(View target, Property<View, Float> property, float... values) {
        return ObjectAnimator.ofFloat(target, property, values);
    }
}
