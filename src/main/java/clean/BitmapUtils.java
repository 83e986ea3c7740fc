/*
 * Draws a drawable over a copy of a bitmap, stretched across its full bounds.
 */
package clean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Drawing on bitmaps.
 */
public class BitmapUtils {

    /** A copy of bitmap with the drawable overlayRes drawn over its whole area. */
    public static Bitmap addOverlay(Context context, Bitmap bitmap, int overlayRes) {
        // The copy is a mutable ARGB_8888 bitmap because a Canvas draws only into a mutable
        // bitmap; the bitmap passed in stays unchanged.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Drawable overlay = context.getResources().getDrawable(overlayRes);
        // Bounds equal to the bitmap's size stretch the drawable: on a 200 x 100 bitmap the
        // overlay is drawn at 200 x 100, whatever its own size.
        overlay.setBounds(0, 0, result.getWidth(), result.getHeight());
        overlay.draw(new Canvas(result));
        return result;
    }
}
