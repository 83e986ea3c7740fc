/*
 * Plugs the app-icon loader into Glide when Glide sets itself up, and leaves all of Glide's
 * default options as they are.
 */
package com.zenlenix.glidemodel;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * Registers the app-icon model with Glide; named in the manifest's meta-data, which Glide reads.
 */
public class AppIconGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // Maps AppIconModel requests to InputStream data, so Glide builds its loader from this
        // factory.
        glide.register(AppIconModel.class, InputStream.class, new AppIconModel.Factory());
    }
}
