/*
 * Replays the last hour of usage events to find the package most recently moved to the foreground.
 * It then asks the package manager which packages answer the home intent, and the result is true
 * only if the two match. No usage service, no foreground event in the window, or a non-launcher
 * app in front all give false.
 */
package clean;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.zenlenix.utils.UsageAccessUtils;

import java.util.List;

/**
 * Tells whether the home screen is in front: the last app moved to the foreground in the past
 * hour is a launcher. Needs usage access; without it the answer is no.
 */
public class LauncherDetector {

    public boolean isOnLauncher(Context context) {
        if (!UsageAccessUtils.hasUsageAccess(context)) {
            return false;
        }
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        // The window is 3,600,000 ms; an app that has stayed in front for over an hour leaves no
        // event in it, and the result is false.
        UsageEvents events = usm.queryEvents(now - 60 * 60 * 1000L, now);
        String front = null;
        UsageEvents.Event event = new UsageEvents.Event();
        // Events are read in order and one Event object is reused for each read, so the last
        // MOVE_TO_FOREGROUND seen decides the front package.
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                front = event.getPackageName();
            }
        }
        if (front == null) {
            return false;
        }
        // Every package that resolves the home intent counts as a launcher, not only the one set
        // as default.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> launchers = context.getPackageManager()
                .queryIntentActivities(home, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : launchers) {
            if (front.equals(info.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }
}
