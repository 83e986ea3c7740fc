/*
 * Checks secure settings to see whether one of this app's notification listeners is enabled. Also
 * keeps a user on/off switch for notifications in shared preferences.
 */
package clean;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class NotificationPermissionUtil {
    public static boolean isNotificationListenerEnabled(Context context, String cls) {
        if (context == null) {
            return false;
        }

        boolean isEnabled = false;
        String pkgName = context.getPackageName();
        final String flat = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            // The setting lists component names separated by colons. A match needs exact
            // "package/class" text, ignoring case, so cls must be in the form the setting stores.
            final String[] names = flat.split(":");
            for (int i = 0, size = names.length; i < size; i++) {
                if (names[i].equalsIgnoreCase(pkgName + "/" + cls)) {
                    isEnabled = true;
                    break;
                }
            }
        }
        return isEnabled;
    }

    public static boolean isNotificationSwitchOn(Context context) {
        // Defaults to on when no value has been saved.
        return SpHelper.getBoolean(context, "sp_key_perm_notification_switch", true);
    }

    public static void setNotificationSwitch(Context context,boolean isOn) {
        SpHelper.putBoolean(context, "sp_key_perm_notification_switch", isOn);
    }
}
