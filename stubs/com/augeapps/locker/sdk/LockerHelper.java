// Stand-in for the lock-screen SDK's helper: names the app's locker screen, the first activity in the
// manifest that extends ScreenSaverActivity.
package com.augeapps.locker.sdk;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import clean.AppContext;

public final class LockerHelper {
    private LockerHelper() {
    }

    public static String getLockerActivityName() {
        Context context = AppContext.getContext();
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (info.activities != null) {
                    for (ActivityInfo activity : info.activities) {
                        if (ScreenSaverActivity.class.isAssignableFrom(Class.forName(activity.name))) {
                            return activity.name;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
                // fall through to the SDK's own screen
            }
        }
        return ScreenSaverActivity.class.getName();
    }
}
