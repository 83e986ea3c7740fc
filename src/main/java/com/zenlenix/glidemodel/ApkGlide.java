/*
 * Supplies Glide with an icon stream for an .apk file on disk. A Model hands over Params holding
 * the application context and the path. Loader turns these into a StreamFetcher, and its open
 * reads the archive's package info, points the source paths at the file and passes the loaded icon
 * to GlideUtils.toStream.
 */
package com.zenlenix.glidemodel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Glide model for an .apk file's icon, read from the package archive itself.
 */
public class ApkGlide {

    public static class Params {
        final Context context;
        final String path;

        public Params(Context context, String path) {
            // The application context is kept, so a fetch does not hold on to an activity.
            this.context = context.getApplicationContext();
            this.path = path;
        }
    }

    public abstract static class Model {
        public abstract Params getParams();
    }

    public static class Loader implements StreamModelLoader<Model> {
        @Override
        public DataFetcher<InputStream> getResourceFetcher(Model model, int width, int height) {
            final Params params = model.getParams();
            // The string combines the path with the file's modified time, so the same path
            // rewritten gives a different string; a missing file gives a time of 0.
            return new StreamFetcher("apk:" + params.path + ":" + new File(params.path).lastModified()) {
                @Override
                InputStream open() throws Exception {
                    PackageManager pm = params.context.getPackageManager();
                    PackageInfo info = pm.getPackageArchiveInfo(params.path, 0);
                    if (info == null || info.applicationInfo == null) {
                        // A missing or unparsable archive makes the fetch fail.
                        throw new FileNotFoundException("not a readable package: " + params.path);
                    }
                    ApplicationInfo app = info.applicationInfo;
                    // The archive's resources are found through its paths.
                    app.sourceDir = params.path;
                    app.publicSourceDir = params.path;
                    return GlideUtils.toStream(app.loadIcon(pm));
                }
            };
        }
    }
}
