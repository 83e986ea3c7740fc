/*
 * Sends the user either to the cleaner list or to the access intro, depending on whether
 * NotiLService holds notification-listener access. It also keeps two flags through SpHelper. The
 * on/off flag defaults to off and counts only while access is granted; the first-enter flag stays
 * true until setFirstEnterShown runs. The source passed to start is handed on to whichever screen
 * opens.
 */
package clean;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.service.notification.NotificationListenerService;

import com.notification.nc.NCIntroActivity;
import com.notification.nc.NotificationCleanActivity;
import com.notification.service.NotiLService;

/**
 * Entry of the notification cleaner: the list when notification access is granted, else the
 * intro that asks for it. Also keeps the cleaner's on/off switch.
 */
public class NotificationCleanerLauncher {
    /**
     * These key strings are what the saved values are stored under, so renaming either one loses
     * the value users already saved.
     */
    private static final String KEY_ENABLED = "key_nc_enabled";
    private static final String KEY_FIRST_ENTER = "key_nc_first_enter";

    public static void start(Activity activity, String fromSource) {
        // Access is checked on every call, because the user can revoke it in system settings at
        // any time.
        if (isNlsPermissionEnable(activity)) {
            NotificationCleanActivity.start(activity, fromSource);
        } else {
            NCIntroActivity.launchWithSource(activity, fromSource);
        }
    }

    /** Whether this app's listener service holds notification access. */
    public static boolean isNlsPermissionEnable(Context context) {
        return NotificationPermissionUtil.isNotificationListenerEnabled(context, NotiLService.class.getName());
    }

    /** The cleaner intercepts only with access granted and its switch on. */
    public static boolean isCleanerEnabled(Context context) {
        return isNlsPermissionEnable(context) && SpHelper.getBoolean(context, KEY_ENABLED, false);
    }

    public static void setEnabled(Context context, boolean enabled) {
        SpHelper.putBoolean(context, KEY_ENABLED, enabled);
    }

    /** Access was just granted: asks the system to bind the listener again. */
    public static void onPermissionGranted(Context context) {
        // requestRebind exists from API 24; on older devices the call is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationListenerService.requestRebind(new ComponentName(context, NotiLService.class));
        }
    }

    /** True until the list has been opened once. */
    public static boolean isFirstEnter(Context context) {
        return SpHelper.getBoolean(context, KEY_FIRST_ENTER, true);
    }

    public static void setFirstEnterShown(Context context) {
        SpHelper.putBoolean(context, KEY_FIRST_ENTER, false);
    }

    /** The source the screen was opened from, as its intent tells. */
    public static String getFromSource(Activity activity) {
        // Null when the intent carries no such extra.
        return activity.getIntent().getStringExtra("key_statistic_constants_from_source");
    }
}
