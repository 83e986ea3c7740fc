/*
 * Once construction is done, replaces the typeface set by the style and attributes with the
 * sans-serif-light family, carrying over whatever bold or italic style the inherited typeface had.
 */
package com.zenlenix.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text in the light sans-serif face the app uses for large figures such as sizes, keeping the
 * text's own bold or italic style.
 */
public class CustomFontTextView extends AppCompatTextView {

    public CustomFontTextView(Context context) {
        this(context, null);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Typeface current = getTypeface();
        // A null typeface stands for the default, so the style falls back to NORMAL.
        int style = current == null ? Typeface.NORMAL : current.getStyle();
        setTypeface(Typeface.create("sans-serif-light", style));
    }
}
