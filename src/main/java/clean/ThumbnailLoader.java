/*
 * Static helpers that put icons and thumbnails into image views. Installed app icons come from the
 * package manager, apk icons are read from the archive, and video or picture thumbnails load
 * through Glide. Each helper falls back to a default or error image when its source can't be read.
 * The file and media loaders report the outcome to a ThumbnailLoadCallback.
 */
package clean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import com.miletix.filesgo.R;

/**
 * Loads list icons into image views.
 */
public class ThumbnailLoader {

    /** An installed app's icon; the default app icon when it can't be had. */
    public static void loadPackageIcon(Context context, ImageView view, String packageName) {
        try {
            // getApplicationIcon throws NameNotFoundException for a package that isn't installed,
            // and the catch then shows the default icon.
            view.setImageDrawable(context.getPackageManager().getApplicationIcon(packageName));
        } catch (PackageManager.NameNotFoundException e) {
            view.setImageResource(R.drawable.default_apk_icon);
        }
    }

    /** An .apk file's app icon, read from the archive; the callback, if any, hears how it went. */
    public static void loadFileIcon(Context context, ImageView view, String path, ThumbnailLoadCallback callback) {
        PackageManager pm = context.getPackageManager();
        // Flags 0 asks only for the basic package data; null means the file couldn't be parsed as
        // a package.
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        if (info == null || info.applicationInfo == null) {
            view.setImageResource(R.drawable.default_apk_icon);
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        ApplicationInfo app = info.applicationInfo;
        // The archive's resources are found through its paths.
        app.sourceDir = path;
        app.publicSourceDir = path;
        // Loads on the calling thread; here the callback may be null.
        view.setImageDrawable(app.loadIcon(pm));
        if (callback != null) {
            callback.onLoaded();
        }
    }

    // ---------------------------------------------------------------- media files (file managers)

    /**
     * A video's frame (or a picture) into view, centre-cropped: from the media store's row when
     * mediaId is known, else from the file at path. placeholderRes shows meanwhile, errorRes on
     * failure; the callback hears how it went.
     */
    public static void loadThumbnail(Context context, ImageView view, String path, long mediaId,
                                     final ThumbnailLoadCallback callback, int placeholderRes, int errorRes) {
        // A positive mediaId is taken as a row of the external video table; 0 or a negative id
        // falls back to the file path.
        Object model = mediaId > 0 ? android.content.ContentUris.withAppendedId(
                android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaId) : path;
        com.bumptech.glide.Glide.with(context).load(model).asBitmap()
                .placeholder(placeholderRes).error(errorRes).centerCrop()
                .listener(new com.bumptech.glide.request.RequestListener<Object, android.graphics.Bitmap>() {
                    @Override
                    public boolean onException(Exception e, Object model,
                                               com.bumptech.glide.request.target.Target<android.graphics.Bitmap> target,
                                               boolean isFirstResource) {
                        // The callback must not be null here, because both handlers call it
                        // without a check. Returning false lets Glide go on to show errorRes.
                        callback.onFailed();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(android.graphics.Bitmap resource, Object model,
                                                   com.bumptech.glide.request.target.Target<android.graphics.Bitmap> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        callback.onLoaded();
                        // Returning false lets Glide set the bitmap into the view itself.
                        return false;
                    }
                })
                .into(view);
    }
}
