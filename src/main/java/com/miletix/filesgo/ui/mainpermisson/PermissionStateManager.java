/*
 * Keeps one shared record of which permission codes this device shows and answers grant questions
 * about them. The constructor fixes the code list by SDK level and reads the show count and the
 * minimum interval for the feature dialogs from a prop config. The check methods walk that list in
 * order. The two dialog methods throttle a floating-window prompt with a per-feature count and
 * timestamp kept through SpHelper. A separate name-keyed map holds permission groups, each of
 * which can be taken once.
 */
package com.miletix.filesgo.ui.mainpermisson;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import clean.AppContext;
import clean.NotificationCleanerLauncher;
import clean.PropFlagConfig;
import clean.SpHelper;

import com.zenlenix.utils.UsageAccessUtils;
import com.zenlenix.utils.FloatWindowUtils;
import com.tbu.lib.permission.PermissionChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PermissionStateManager {

    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile PermissionStateManager instance;

    // 1、2、4 为分组标题，其余为权限项
    private Integer[] allPermissionTypes = {
            1,
            101,
            102,
            2,
            103,
            104,
            105,
            4,
            108
    };

    /**
     * Fixed once in the constructor and wrapped unmodifiable, so callers such as the adapter
     * cannot change it.
     */
    private List<Integer> enabledPermissions;
    /**
     * Set only by shouldShowOnce and never cleared on this instance.
     */
    private boolean permissionChecked;

    // 按名称临时存储权限组
    private HashMap<String, String[]> permissionGroups = new HashMap<>(5);

    /**
     * Maximum number of times each feature dialog may be shown; a value of zero or below turns
     * both dialogs off.
     */
    private final int showCount;
    /**
     * Minimum gap in milliseconds between two shows of the same feature dialog.
     */
    private final long intervalMillis;

    private PermissionStateManager() {
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and cannot
        // drop entries.
        List<Integer> list = new ArrayList<>(Arrays.asList(allPermissionTypes));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // indexOf returns an int, so remove(int) drops by position. Below M the title 4 and
            // code 108 are removed, leaving 1, 101, 102, 2, 103, 104, 105; the second index is
            // looked up after the first removal.
            list.remove(list.indexOf(4));
            list.remove(list.indexOf(108));
        }
        enabledPermissions = Collections.unmodifiableList(list);

        // Defaults to 2 shows when the key is absent.
        showCount = PropFlagConfig.getInt(AppContext.getContext(),
                "permission_dialog_config.prop",
                "show_count",
                2);

        long tmpIntervalTime = PropFlagConfig.getLong(AppContext.getContext(),
                "permission_dialog_config.prop",
                "interval_time",
                24 * 60 * 60 * 1000L);
        // A negative interval falls back to one day, 24 × 60 × 60 × 1000 = 86,400,000 ms.
        intervalMillis = tmpIntervalTime >= 0 ? tmpIntervalTime : 24 * 60 * 60 * 1000L;
    }

    public static PermissionStateManager getInstance() {
        if (instance == null) {
            synchronized (PermissionStateManager.class) {
                if (instance == null) {
                    instance = new PermissionStateManager();
                }
            }
        }
        return instance;
    }

    public List<Integer> getEnabledPermissions() {
        return enabledPermissions;
    }

    /**
     * Returns false at the first enabled code whose check fails. Title codes 1, 2 and 4 match no
     * case and are skipped. Location is checked as the coarse permission here.
     */
    public boolean hasAllPermissions(Context context) {
        for (Integer permission : enabledPermissions) {
            switch (permission) {
                case 102:
                    if (!NotificationCleanerLauncher.isNlsPermissionEnable(context)) {
                        return false;
                    }
                    break;
                case 104:
                    if (!PermissionChecker.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION")) {
                        return false;
                    }
                    break;
                case 103:
                    if (!PermissionChecker.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                        return false;
                    }
                    break;
                case 101:
                    if (!PermissionChecker.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        return false;
                    }
                    break;
                case 105:
                    if (!UsageAccessUtils.hasUsageAccess(context)) {
                        return false;
                    }
                    break;
                case 108:
                    if (!FloatWindowUtils.hasPermission(context)) {
                        return false;
                    }
                    break;
            }
        }

        return true;
    }

    /**
     * Returns the granted codes in list order; title codes are never added, so an empty list means
     * none are granted.
     */
    public List<Integer> getGrantedPermissions(Context context) {
        List<Integer> list = new ArrayList<>();
        for (Integer permission : enabledPermissions) {
            switch (permission) {
                case 102:
                    if (NotificationCleanerLauncher.isNlsPermissionEnable(context)) {
                        list.add(102);
                    }
                    break;
                case 104:
                    if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                        list.add(104);
                    }
                    break;
                case 103:
                    if (PermissionChecker.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                        list.add(103);
                    }
                    break;
                case 101:
                    if (PermissionChecker.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        list.add(101);
                    }
                    break;
                case 105:
                    if (UsageAccessUtils.hasUsageAccess(context)) {
                        list.add(105);
                    }
                    break;
                case 108:
                    if (FloatWindowUtils.hasPermission(context)) {
                        list.add(108);
                    }
                    break;
            }
        }
        return list;
    }

    /**
     * Returns true at most once per instance. While every permission is granted the flag stays
     * unset, so a later call checks again.
     */
    public boolean shouldShowOnce(Context context) {
        if (permissionChecked) {
            return false;
        }

        if (hasAllPermissions(context)) {
            return false;
        }

        permissionChecked = true;
        return true;
    }

    /**
     * Example with showCount 2 and a one-day interval: the first call finds count 0 and last show
     * 0, shows the dialog and stores count 1; a call within a day returns null; a call after a day
     * stores count 2, and every call after that returns null.
     */
    public String[] getSdInfoDialogPermissions(Activity activity) {
        if (activity == null || showCount <= 0) {
            return null;
        }

        final String countKey = "func_sd_info_count";
        final String timeKey = "func_sd_info_last_show";
        int count  = SpHelper.getInt(activity, countKey, 0);
        boolean hasTimesRemain = count < showCount;

        boolean intervalTimeMatch = false;
        if (hasTimesRemain) {
            long lastShowTime = SpHelper.getLong(activity, timeKey, 0L);
            // The last-show time defaults to 0, so the first check passes whenever the clock reads
            // later than one interval past the epoch.
            intervalTimeMatch = System.currentTimeMillis() - lastShowTime >= intervalMillis;
        }

        if (AppContext.isEnabled() && hasTimesRemain && intervalTimeMatch) {
            // If floating-window permission is already held, null is returned without using up a
            // show.
            if (FloatWindowUtils.hasPermission(activity)) {
                return null;
            }

            // Count and time are saved before the dialog is shown, so a show attempt counts even
            // if the dialog does not appear.
            SpHelper.putInt(activity, countKey, ++count);
            SpHelper.putLong(activity, timeKey, System.currentTimeMillis());
            FuncPermissionDialog dialog = new FuncPermissionDialog(activity,
                    FuncPermissionDialog.PermissionType.JUNK_CLEAR,
                    new String[]{"android:system_alert_window"});
            org.uma.graphics.DialogUtils.show(dialog);

            // Returns the operation name the dialog asks for, so the caller knows a prompt was
            // shown; null means it was not.
            return new String[] {"android:system_alert_window"};
        }
        return null;
    }

    /**
     * Same throttling as getSdInfoDialogPermissions, with its own stored keys, so the two dialogs
     * are counted apart; shows the VIRUS_CLEAR dialog.
     */
    public String[] getVirusDialogPermissions(Activity activity) {
        if (activity == null || showCount <= 0) {
            return null;
        }

        final String countKey = "func_virus_count";
        final String timeKey = "func_virus_last_show";
        int count  = SpHelper.getInt(activity, countKey, 0);
        boolean hasTimesRemain = count < showCount;

        boolean intervalTimeMatch = false;
        if (hasTimesRemain) {
            long lastShowTime = SpHelper.getLong(activity, timeKey, 0L);
            intervalTimeMatch = System.currentTimeMillis() - lastShowTime >= intervalMillis;
        }

        if (AppContext.isEnabled() && hasTimesRemain && intervalTimeMatch) {
            if (FloatWindowUtils.hasPermission(activity)) {
                return null;
            }

            SpHelper.putInt(activity, countKey, ++count);
            SpHelper.putLong(activity, timeKey, System.currentTimeMillis());
            FuncPermissionDialog dialog = new FuncPermissionDialog(activity,
                    FuncPermissionDialog.PermissionType.VIRUS_CLEAR,
                    new String[]{"android:system_alert_window"});
            org.uma.graphics.DialogUtils.show(dialog);

            return new String[] {"android:system_alert_window"};
        }
        return null;
    }

    /**
     * A null name or array is ignored; a name used again replaces its earlier group. The varargs
     * array itself is stored.
     */
    public void putPermissionGroup(String permissionGroupName, String... permissions) {
        if (permissionGroupName != null && permissions != null) {
            permissionGroups.put(permissionGroupName, permissions);
        }
    }

    /**
     * Returns only the entries PermissionChecker reports as granted and removes the group, so a
     * second take returns null. An unknown name gives null; a group with nothing granted gives an
     * empty array.
     */
    public String[] takePermissionGroup(String permissionGroupName) {
        String[] permissions = permissionGroups.get(permissionGroupName);
        if (permissions != null) {
            List<String> list = new ArrayList<>();
            for (String str : permissions) {
                if (str != null && PermissionChecker.hasPermission(AppContext.getContext(), str)) {
                    list.add(str);
                }
            }

            permissionGroups.remove(permissionGroupName);
            return list.toArray(new String[list.size()]);
        } else {
            return null;
        }
    }
}
