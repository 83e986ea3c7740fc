/*
 * Converts drawables and bitmaps into in-memory PNG streams that the fetchers hand to Glide, and
 * tells whether a context can still host a load. The Drawable overload reuses a BitmapDrawable's
 * own bitmap when it has one. Otherwise it first paints the drawable onto a new bitmap, and both
 * paths end in the Bitmap overload.
 */
package com.zenlenix.glidemodel;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Glide helpers: whether a context may start a load, and images handed to Glide as streams.
 */
public class GlideUtils {

    /** Glide refuses loads for a screen that is closing or gone. */
    public static boolean isContextValid(Context context) {
        // Unwraps ContextWrapper layers until an Activity is found. If none is found, as with an
        // application or service context, the context counts as valid whenever the innermost base
        // is not null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                return !activity.isFinishing() && !activity.isDestroyed();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context != null;
    }

    static InputStream toStream(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored and icons keep their transparency.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    static InputStream toStream(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return toStream(((BitmapDrawable) drawable).getBitmap());
        }
        // Colour and vector drawables can report -1 as their intrinsic size. Clamping to 1 keeps
        // createBitmap from throwing on a zero or negative size, and gives a 1x1 image in that
        // case.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return toStream(bitmap);
    }
}
