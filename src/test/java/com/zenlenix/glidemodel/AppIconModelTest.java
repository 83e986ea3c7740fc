/*
 * Checks that Glide can build a stream model loader for AppIconModel, which the test name ties to
 * a module declared in the manifest. It also checks that the loader's fetcher yields image bytes
 * that decode into a non-empty bitmap for the test app's own icon.
 */
package com.zenlenix.glidemodel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class AppIconModelTest {

    @Test
    public void manifestModuleRegistersTheLoaderThatYieldsTheAppsIcon() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ModelLoader<AppIconModel, InputStream> loader = Glide.buildStreamModelLoader(AppIconModel.class, context);
        assertNotNull(loader);
        // The model is this app's own package, so an icon is sure to exist; 48×48 is the requested
        // size.
        DataFetcher<InputStream> fetcher = loader.getResourceFetcher(new AppIconModel(context.getPackageName()), 48, 48);
        Bitmap icon = BitmapFactory.decodeStream(fetcher.loadData(Priority.NORMAL));
        fetcher.cleanup();
        // decodeStream gives null for bytes it cannot decode, so a bad stream fails here with an
        // exception instead of an assertion.
        assertTrue(icon.getWidth() > 0 && icon.getHeight() > 0);
    }
}
