/*
 * Covers two flows. The private space password page takes a pattern twice on first open to set it,
 * and on later opens unlocks only with that pattern. The lock-screen wallpaper picker lists
 * pictures from MediaStore, loads them on a background looper and sets the tapped one as the lock
 * wallpaper. idleAll drains both loopers, so loading and setting can finish between steps.
 */
package com.imageprivate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.imageprivate.ui.activity.PrivatePasswordActivity;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.lock_wallpaper.LockSelectWallpaperActivity;
import com.syvidor.applock.LockInput;
import com.zenlenix.utils.HandlerThreads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class PrivateSpaceAndWallpaperTest {

    /**
     * Every screen is opened with an explicit intent naming itself.
     */
    private static Activity open(Class<? extends Activity> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    @Test
    public void privateSpaceSetsItsOwnPasswordThenOpensOnlyWithIt() {
        Activity first = open(PrivatePasswordActivity.class);
        // Two identical draws set the password, after which the private list is shown.
        LockInput.drawPattern(first, 0, 1, 2, 5);
        LockInput.drawPattern(first, 0, 1, 2, 5);
        assertNotNull(first.findViewById(R.id.private_space_list));

        Activity again = open(PrivatePasswordActivity.class);
        // a picture picked before the page was recreated comes back while it is locked
        ReflectionHelpers.callInstanceMethod(again, "onActivityResult", ClassParameter.from(int.class, 1),
                ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, new Intent().setData(Uri.parse("content://media/picked.jpg"))));
        // A wrong pattern keeps the list hidden. The right one opens it empty, so the picture
        // returned while the page was locked was not added.
        LockInput.drawPattern(again, 0, 1, 2, 4);
        assertNull(again.findViewById(R.id.private_space_list));
        LockInput.drawPattern(again, 0, 1, 2, 5);
        ListView list = again.findViewById(R.id.private_space_list);
        assertEquals(0, list.getCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wallpaperTileSetsThePickedPictureOnTheLockScreen() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Three pictures, 40, 50 and 60 pixels wide and 30 high, so a cell's bitmap width shows
        // which picture it holds.
        for (int width = 40; width <= 60; width += 10) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DISPLAY_NAME, width + ".jpg");
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            try (OutputStream out = resolver.openOutputStream(uri)) {
                // The method runs in native graphics mode, so these bitmaps encode to JPEG and
                // decode back with their real sizes.
                Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        Activity screen = open(LockSelectWallpaperActivity.class);
        idleAll();
        RecyclerView grid = screen.findViewById(R.id.wallpaper_grid);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Measuring and laying out in a 480 by 800 area makes the RecyclerView bind view holders;
        // without it findViewHolderForAdapterPosition finds none.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        idleAll();
        ImageView cell = (ImageView) grid.findViewHolderForAdapterPosition(1).itemView;
        int shown = ((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth();
        // The grid's order is not asserted, only that cell 1 shows one of the three widths.
        assertTrue(shown >= 40 && shown <= 60);
        cell.performClick();
        idleAll();
        // The lock wallpaper's width must equal the tapped cell's, which ties the wallpaper to
        // that picture.
        assertEquals(shown, shadowOf(WallpaperManager.getInstance(screen)).getBitmap(WallpaperManager.FLAG_LOCK).getWidth());
        assertEquals("Lock screen wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    private static void idleAll() {
        // The background looper goes first, so loads finished there can post to the main looper,
        // which is drained next.
        shadowOf(HandlerThreads.getBackgroundLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
