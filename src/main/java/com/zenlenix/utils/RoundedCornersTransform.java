/*
 * Draws a bitmap through a shader into a same-sized ARGB_8888 bitmap with rounded corners, for
 * Glide to apply while loading images. The constructor fixes the radius, and setCorners picks
 * which corners are rounded. transform reads both settings on every call. getId folds both into
 * Glide's cache key, so two instances with different settings never share cached results.
 */
package com.zenlenix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rounds a bitmap's corners by a radius in pixels. All four corners are
 * rounded unless setCorners switches some off.
 */
public class RoundedCornersTransform extends BitmapTransformation {

    /**
     * Stored as a float, so getId writes it with a decimal: 12 becomes "12.0".
     */
    private final float radius;
    private boolean topLeft = true, topRight = true, bottomLeft = true, bottomRight = true;

    public RoundedCornersTransform(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    /** Which corners are rounded; a corner switched off stays square. */
    public void setCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        // Reuses a pooled bitmap of the source's size when Glide has one. The pool answers null
        // when it has none, and then a new bitmap is made.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP on a rect exactly the bitmap's size maps source pixels one to one and never
        // repeats them. The corner patches below reuse this paint, so they show the image itself
        // rather than a fill color.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // Corners switched off are painted square over the rounded shape.
        float r = Math.min(radius, Math.min(width, height) / 2f);
        // Patches are r wide, which is the radius cut to half the shorter side. A 100x40 bitmap
        // with radius 30 gets 20x20 patches, so patches on opposite corners never overlap.
        if (!topLeft) {
            canvas.drawRect(0, 0, r, r, paint);
        }
        if (!topRight) {
            canvas.drawRect(width - r, 0, width, r, paint);
        }
        if (!bottomLeft) {
            canvas.drawRect(0, height - r, r, height, paint);
        }
        if (!bottomRight) {
            canvas.drawRect(width - r, height - r, width, height, paint);
        }
        return result;
    }

    @Override
    public String getId() {
        // Glide keys cached results by this string, so it holds every setting. Radius 12 with only
        // the top corners rounded gives "RoundedCornersTransform12.0truetruefalsefalse".
        return "RoundedCornersTransform" + radius + topLeft + topRight + bottomLeft + bottomRight;
    }
}
