/*
 * Classifies a package as user, system or unknown from its application flags.
 */
package com.miletix.filesgo.taskmanager.processclear;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

/**
 * Sorts installed packages for the lists of running apps: only apps the user installed
 * (TYPE_USER) are offered for stopping.
 */
public class ProcessTypeChecker {
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_USER = 1;
    public static final int TYPE_SYSTEM = 2;

    public static int getType(PackageInfo info) {
        if (info == null || info.applicationInfo == null) {
            return TYPE_UNKNOWN;
        }
        // An updated system app carries FLAG_UPDATED_SYSTEM_APP and so still counts as
        // TYPE_SYSTEM; any other set of flags gives TYPE_USER.
        int system = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
        return (info.applicationInfo.flags & system) != 0 ? TYPE_SYSTEM : TYPE_USER;
    }
}
