/*
 * Adds no behaviour: each constructor passes its arguments straight to the library
 * RoundedImageView, so all drawing and attributes come from that class.
 */
package com.zenlenix.ui.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's rounded-corner image view: the makeramen RoundedImageView under the name the layouts
 * and code use (corner radius in pixels through setCornerRadius).
 */
public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
