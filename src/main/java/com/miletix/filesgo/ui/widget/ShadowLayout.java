/*
 * Paints a white rounded rectangle with a blurred shadow behind the children of a FrameLayout. The
 * corner radius fixes three things: the blur, the inset of the card and the extra padding that
 * keeps children inside it. setmShadowColor rebuilds the paint and redraws.
 */
package com.miletix.filesgo.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame whose child sits on a rounded card with a soft shadow around it, in the shadow colour
 * set (grey by default).
 */
public class ShadowLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int mShadowColor = Color.parseColor("#33000000");
    /**
     * 8 dp in pixels, for example 16 px at density 2, fixed at construction.
     */
    private final float radius;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 8 * getResources().getDisplayMetrics().density;
        // FrameLayout skips its own onDraw by default, and without this call the card would never
        // be painted.
        setWillNotDraw(false);
        // On many Android versions hardware rendering draws a shadow layer only for text, so
        // software rendering is needed for the shadow around the shape.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // Adds half the radius (8 px at density 2) to any padding from the layout, so the children
        // sit inside the card and the shadow has room to spread.
        int pad = (int) (radius / 2);
        setPadding(getPaddingLeft() + pad, getPaddingTop() + pad, getPaddingRight() + pad, getPaddingBottom() + pad);
        updatePaint();
    }

    public void setmShadowColor(int color) {
        mShadowColor = color;
        updatePaint();
        invalidate();
    }

    private void updatePaint() {
        paint.setColor(Color.WHITE);
        // The shadow has no offset, so it spreads evenly on all sides, blurred by half the radius.
        paint.setShadowLayer(radius / 2, 0, 0, mShadowColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = radius / 2;
        // Matches the padding added in the constructor, so the card's edge lines up with the space
        // set aside for the shadow.
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The card is drawn first, and children drawn afterwards in dispatchDraw appear on top of
        // it.
        super.onDraw(canvas);
    }
}
