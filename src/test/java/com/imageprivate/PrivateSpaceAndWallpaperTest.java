package com.imageprivate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.imageprivate.ui.activity.PrivatePasswordActivity;
import com.miletix.filesgo.R;
import com.miletix.filesgo.db.wallpaper.WallpaperInfo;
import com.miletix.filesgo.db.wallpaper.WallpaperRepository;
import com.miletix.filesgo.ui.lock_wallpaper.LockSelectWallpaperActivity;
import com.syvidor.applock.LockInput;
import com.zenlenix.utils.HandlerThreads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PrivateSpaceAndWallpaperTest {

    private static Activity open(Class<? extends Activity> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    @Test
    public void privateSpaceSetsItsOwnPasswordThenOpensOnlyWithIt() {
        Activity first = open(PrivatePasswordActivity.class);
        LockInput.drawPattern(first, 0, 1, 2, 5);
        LockInput.drawPattern(first, 0, 1, 2, 5);
        assertNotNull(first.findViewById(R.id.private_space_list));

        Activity again = open(PrivatePasswordActivity.class);
        LockInput.drawPattern(again, 0, 1, 2, 4);
        assertNull(again.findViewById(R.id.private_space_list));
        LockInput.drawPattern(again, 0, 1, 2, 5);
        ListView list = again.findViewById(R.id.private_space_list);
        assertEquals(0, list.getCount());
    }

    @Test
    public void wallpaperTileSetsThePickedPictureOnTheLockScreen() throws Exception {
        final File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sea.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        new Handler(HandlerThreads.getBackgroundLooper()).post(new Runnable() {
            @Override
            public void run() {
                WallpaperRepository.getInstance().insertList(new WallpaperInfo(picture.getPath()));
            }
        });
        Activity screen = open(LockSelectWallpaperActivity.class);
        idleAll();
        RecyclerView grid = screen.findViewById(R.id.wallpaper_grid);
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        idleAll();
        assertEquals(40, shadowOf(WallpaperManager.getInstance(screen)).getBitmap(WallpaperManager.FLAG_LOCK).getWidth());
    }

    private static void idleAll() {
        shadowOf(HandlerThreads.getBackgroundLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
