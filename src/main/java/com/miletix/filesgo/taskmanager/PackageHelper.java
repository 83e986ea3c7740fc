/*
 * Two static PackageManager look-ups used when listing running apps: one fetches a package's
 * PackageInfo, the other tells whether a package is this app or the default home app.
 */
package com.miletix.filesgo.taskmanager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/**
 * Package look-ups for the lists of running apps.
 */
public class PackageHelper {

    /** The installed package's info, or null when it is not installed. */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Packages that are never stopped: this app and the home screen. */
    public static boolean isIgnoredPackage(Context context, String packageName) {
        if (context.getPackageName().equals(packageName)) {
            return true;
        }
        // The home app is found by resolving a MAIN/HOME intent with MATCH_DEFAULT_ONLY; a null
        // result or a missing activityInfo means no package counts as home.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null && packageName.equals(info.activityInfo.packageName);
    }
}
