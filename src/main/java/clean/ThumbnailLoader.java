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
            view.setImageDrawable(context.getPackageManager().getApplicationIcon(packageName));
        } catch (PackageManager.NameNotFoundException e) {
            view.setImageResource(R.drawable.default_apk_icon);
        }
    }

    /** An .apk file's app icon, read from the archive; the callback, if any, hears how it went. */
    public static void loadFileIcon(Context context, ImageView view, String path, ThumbnailLoadCallback callback) {
        PackageManager pm = context.getPackageManager();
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
        view.setImageDrawable(app.loadIcon(pm));
        if (callback != null) {
            callback.onLoaded();
        }
    }
}
