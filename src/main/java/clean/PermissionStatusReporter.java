/*
 * Fills a Bundle supplied by the caller with permission and feature flags, each stored as "1" or
 * "0" under a fixed key, and then hands that same bundle to LockerStatusReporter. Every flag is
 * gated by FeatureSwitch.isEnabled with id 1, and some also need a platform support check, so a
 * key can be missing instead of "0". Any Throwable ends the method with nothing reported; keys
 * written before it stay in the bundle, and the report call is skipped.
 */
package clean;

import android.content.Context;
import android.os.Bundle;

import com.augeapps.locker.sdk.LockerStatusReporter;
import com.lib.accessibility.service.AccessibilityMonitorService;
import com.zenlenix.utils.DensityUtils;
import com.zenlenix.utils.UsageAccessUtils;
import com.zenlenix.utils.FloatWindowUtils;
import com.dranetix.av.lib.helper.AntiVirusHelper;
import com.tbu.lib.permission.PermissionUtils;

public class PermissionStatusReporter {

    /**
     * 上报权限开启情况
     */
    public static void reportPermissionStatus(Context context, Bundle bundle) {
        try {
            // The usage-stats key is written only when the device supports usage access and the
            // switch is on.
            if (UsageAccessUtils.isSupported() && FeatureSwitch.isEnabled(AppContext.getContext(), 1)) {
                if (PermissionUtils.hasUsageStatsPermission(context)) {
                    bundle.putString("android.permission.PACKAGE_USAGE_STATS_s", "1");
                } else {
                    bundle.putString("android.permission.PACKAGE_USAGE_STATS_s", "0");
                }
            }

            // Both notification keys depend on this support check, so on devices without it
            // neither key is written.
            if (DensityUtils.isNotificationAccessSupported(true)) {
                if (FeatureSwitch.isEnabled(AppContext.getContext(), 1)) {
                    bundle.putString("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE_s", NotificationCleanerLauncher.isNlsPermissionEnable(context) ? "1" : "0");
                }

                if (FeatureSwitch.isEnabled(AppContext.getContext(), 1)) {
                    bundle.putString("notification_cleaner_enabled_s", NotificationCleanerLauncher.isCleanerEnabled(context) ? "1" : "0");
                }
            }

            if (FeatureSwitch.isEnabled(AppContext.getContext(), 1)) {
                bundle.putString("anti_virus_rtp_s", AntiVirusHelper.isRtpEnabled(context) ? "1" : "0");
            }

            if (FeatureSwitch.isEnabled(AppContext.getContext(), 1)) {
                bundle.putString("permission_accessility_s", AccessibilityMonitorService.isEnabled(context) ? "1" : "0");
            }

            if (FeatureSwitch.isEnabled(AppContext.getContext(), 1)) {
                bundle.putString("permission_self_start_s", DensityUtils.hasSelfStartPermission(context) ? "1" : "0");
            }

            if (FeatureSwitch.isEnabled(AppContext.getContext(), 1)) {
                bundle.putString("permission_background_start_s", DensityUtils.hasBackgroundStartPermission(context) ? "1" : "0");
            }

            if (FeatureSwitch.isEnabled(AppContext.getContext(), 1)) {
                // The float-window permission counts as granted if either of the two checks
                // reports it.
                bundle.putString("permission_float_window_s", FloatWindowUtils.hasPermission(context) || AdTipManager.hasFloatWindowPermission(context) ? "1" : "0");
            }

            // Called last, so the reporter sees every key written above.
            LockerStatusReporter.report(context, bundle);
        } catch (Throwable e) {
        }
    }
}
