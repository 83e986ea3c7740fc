/*
 * Reads metadata from an APK file on disk into an ApkFileInfo. getArchiveInfo parses the archive,
 * loadApkInfo copies its package name, version name, label and optional icon and then compares it
 * with any installed copy, and loadApkResources builds a Resources object over the archive so that
 * resource ids from the APK can be resolved. A default icon is cached in a static field that every
 * call shares.
 */
package com.dranetix.av.lib.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dranetix.av.R;
import com.dranetix.av.lib.bean.ApkFileInfo;

import java.lang.reflect.Method;

public class ApkInfoUtils {

    /**
     * Loaded on first need from this app's own resources, then reused for every APK whose icon
     * could not be read.
     */
    private static Drawable defaultApkIcon;

    /**
     * Returns null for an empty path or when parsing throws anything at all; flags 0 ask for no
     * extra sections of PackageInfo.
     */
    public static PackageInfo getArchiveInfo(PackageManager pm, String filePath) {
        PackageInfo pkgInfo = null;
        try {
            if (TextUtils.isEmpty(filePath)) {
                return null;
            }
            pkgInfo = pm.getPackageArchiveInfo(filePath, 0);
        } catch (Exception ignore) {

        } catch (Throwable ignore) {

        }
        return pkgInfo;
    }

    public static void loadApkInfo(Context ctx, ApkFileInfo apkFileInfo, boolean getIcon) {
        if (apkFileInfo == null) {
            return;
        }
        int versionCode = -1;
        PackageManager pm = ctx.getPackageManager();
        PackageInfo pkgInfo = ApkInfoUtils.getArchiveInfo(pm, apkFileInfo.filePath);
        if (pkgInfo == null) {
            return;
        }
        try {
            apkFileInfo.packageName = pkgInfo.packageName;
            apkFileInfo.versionName = pkgInfo.versionName;
            versionCode = pkgInfo.versionCode;
            // A labelRes of 0 means the label is not a resource id, so the package manager
            // supplies it; any other value is an id into the APK's own resource table, which this
            // app's resources cannot resolve.
            int stringId = pkgInfo.applicationInfo.labelRes;
            if (stringId == 0) {
                apkFileInfo.appName = String.valueOf(pm.getApplicationLabel(pkgInfo.applicationInfo));
                if (getIcon) {
                    apkFileInfo.icon = pkgInfo.applicationInfo.loadIcon(pm);
                }
            } else {
                Resources resources = ApkInfoUtils.loadApkResources(ctx, apkFileInfo.filePath);
                if (resources != null) {
                    apkFileInfo.appName = resources.getString(stringId);
                    if (getIcon) {
                        try {
                            apkFileInfo.icon = resources.getDrawable(pkgInfo.applicationInfo.icon);
                        } catch (Throwable ignore) {

                        }
                    }
                }
            }

        } catch (Exception ignore) {

        }
        // Reached only after the archive parsed, so from here a caller that asked for an icon gets
        // the default one if the APK's icon failed to load.
        if (apkFileInfo.icon == null && getIcon) {
            if (defaultApkIcon == null) {
                defaultApkIcon = ctx.getResources().getDrawable(R.drawable.default_apk_icon);
            }
            apkFileInfo.icon = defaultApkIcon;
        }

        if (TextUtils.isEmpty(apkFileInfo.packageName)) {
            return;
        }
        // getPackageInfo throws when the package is not installed, and the catch leaves installed
        // unchanged. For example, installed versionCode 5 against an archive with 7 sets
        // installedVersionOlder to true.
        try {
            // Check if the apk is already installed
            PackageInfo installedAppInfo = pm.getPackageInfo(apkFileInfo.packageName, 0);
            apkFileInfo.installed = (installedAppInfo != null);
            if (installedAppInfo != null) {
                apkFileInfo.installedVersionOlder = (installedAppInfo.versionCode < versionCode);
            }
            apkFileInfo.sourceDir = installedAppInfo.applicationInfo.sourceDir;
        } catch (Exception ignore) {

        }
    }

    /**
     * Creates a new AssetManager by reflection and attaches the APK through its hidden
     * addAssetPath, then adds this context's display metrics and configuration so strings and
     * drawables resolve for the current screen and locale; any failure returns null.
     */
    public static Resources loadApkResources(Context ctx, String apkPath) {
        Resources apkResources = null;
        try {
            AssetManager assetManager1 = AssetManager.class.newInstance();
            Method acquatic = AssetManager.class.getMethod("addAssetPath", String.class);
            acquatic.invoke(assetManager1, apkPath);
            Resources res = ctx.getResources();
            apkResources = new Resources(assetManager1, res.getDisplayMetrics(), res.getConfiguration());
        } catch (Throwable ignore) {

        }
        return apkResources;
    }
}
