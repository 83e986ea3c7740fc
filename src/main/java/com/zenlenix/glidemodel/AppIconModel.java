/*
 * Loads an installed app's icon for Glide, looked up by package name. Glide builds the loader
 * through the factory, which captures the application's PackageManager. Each request then gets a
 * fetcher whose cache id is "app:" plus the package name. When Glide calls that fetcher, it looks
 * the app up, loads its icon and re-encodes it as a PNG stream through GlideUtils.
 */
package com.zenlenix.glidemodel;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

/**
 * Glide model for an installed app's icon, loaded with
 * Glide.with(c).from(AppIconModel.class).load(new AppIconModel(packageName)); AppIconGlideModule
 * registers its loader.
 */
public class AppIconModel {

    final String packageName;

    public AppIconModel(String packageName) {
        this.packageName = packageName;
    }

    static class Factory implements ModelLoaderFactory<AppIconModel, InputStream> {
        @Override
        public ModelLoader<AppIconModel, InputStream> build(Context context, GenericLoaderFactory factories) {
            // Taken from the application context, so the loader, which outlives single requests,
            // keeps no reference to the context Glide passed in.
            final PackageManager pm = context.getApplicationContext().getPackageManager();
            return new StreamModelLoader<AppIconModel>() {
                @Override
                public DataFetcher<InputStream> getResourceFetcher(final AppIconModel model, int width, int height) {
                    // Glide keys its caches by this id, so every request for the same package
                    // shares one cached result.
                    return new StreamFetcher("app:" + model.packageName) {
                        @Override
                        InputStream open() throws Exception {
                            // getApplicationInfo throws NameNotFoundException for a package that
                            // is not installed, and that exception fails the load.
                            return GlideUtils.toStream(pm.getApplicationInfo(model.packageName, 0).loadIcon(pm));
                        }
                    };
                }
            };
        }

        @Override
        public void teardown() {
        }
    }
}
