/*
 * Chooses, from a list of installed apps, the ones to offer for uninstall. findLongUnused keeps
 * apps whose later of last-use and install time is older than UNUSED_SPAN, then removeExcluded
 * drops this app and the default home app. filter runs the two in that order and builds new lists
 * rather than changing the input.
 */
package clean;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.miletix.filesgo.ui.cleaner.appmanager.uninstall.AppListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the apps the uninstall list offers: those not used for over four weeks. An app counts as
 * used when it was installed too, so one installed in the last four weeks is never offered, and an
 * app never used since long ago (such as a pre-installed one) is. This app and the home screen
 * app are never offered.
 */
public class UnusedAppFilter {

    /**
     * Twenty-eight days in milliseconds, 2,419,200,000; the long literal keeps the product from
     * overflowing int, whose maximum is 2,147,483,647.
     */
    static final long UNUSED_SPAN = 28L * 24 * 3600 * 1000;

    public static List<AppListItem> filter(Context context, List<AppListItem> apps) {
        return removeExcluded(context, apps, findLongUnused(context, apps));
    }

    public static List<AppListItem> findLongUnused(Context context, List<AppListItem> apps) {
        long since = System.currentTimeMillis() - UNUSED_SPAN;
        List<AppListItem> unused = new ArrayList<>();
        for (AppListItem app : apps) {
            // Taking the later time means an app installed 10 days ago but never opened (last use
            // 0) is newer than the cutoff and stays out.
            if (Math.max(app.lastUsedTime, app.installTime) < since) {
                unused.add(app);
            }
        }
        return unused;
    }

    /** The unused apps less those never offered. */
    public static List<AppListItem> removeExcluded(Context context, List<AppListItem> apps, List<AppListItem> unused) {
        // Resolves the activity that answers the home intent; with no match home is null, and only
        // this app is excluded.
        ResolveInfo home = context.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);
        String homePackage = home == null || home.activityInfo == null ? null : home.activityInfo.packageName;
        List<AppListItem> shown = new ArrayList<>();
        for (AppListItem app : unused) {
            if (!app.packageName.equals(context.getPackageName())
                    && !app.packageName.equals(homePackage)) {
                shown.add(app);
            }
        }
        return shown;
    }
}
