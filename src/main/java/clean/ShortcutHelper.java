/*
 * Creates home-screen shortcuts that launch an activity. createLaunchIntent builds the launch
 * intent, and pinShortcut picks a pinning route by API level. API 26+ uses ShortcutManager's pin
 * request, and API 23 to 25 makes the same calls by reflection. Older levels use the legacy
 * launcher INSTALL_SHORTCUT broadcast, as do newer ones when the launcher declines pinning or the
 * reflective call throws.
 */
package clean;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

    public class ShortcutHelper {
        public static Intent createLaunchIntent(Context context, Class<?> target) {
            Intent intent = new Intent(context, target);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            // SINGLE_TOP avoids stacking a second copy when the target is already on top.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            intent.putExtra("key_statistic_constants_from_source", "Shortcut");
            intent.setAction(Intent.ACTION_VIEW);
            return intent;
        }

        public static void pinShortcut(Context context, String id, int icon, String shortLabel, Intent shortcutIntent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ShortcutManager scm = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
                // A launcher on API 26+ may not support pin requests, and those are sent to the
                // broadcast route instead.
                if (scm.isRequestPinShortcutSupported()) {
                    requestPinShortcutApi26(context, id, icon, shortLabel, shortcutIntent);
                } else {
                    installShortcutBroadcast(context, icon, shortLabel, shortcutIntent);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Where ShortcutInfo.Builder or requestPinShortcut does not exist at this API
                // level, the reflective lookup throws, and any exception switches to the
                // broadcast.
                try {
                    requestPinShortcutReflective(context, id, icon, shortLabel, shortcutIntent);
                } catch (Exception ex) {
                    installShortcutBroadcast(context, icon, shortLabel, shortcutIntent);
                }
            } else {
                installShortcutBroadcast(context, icon, shortLabel, shortcutIntent);
            }
        }

        /**
         * The varargs intents become the shortcut's intent stack, and pinShortcut passes just one.
         * The label is used as both the short and the long label.
         */
        @TargetApi(Build.VERSION_CODES.O)
        private static void requestPinShortcutApi26(Context context, String id, int icon, String shortLabel, Intent... shortcutIntent) {
            ShortcutManager scm = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
            ShortcutInfo si = new ShortcutInfo.Builder(context, id)
                    .setIcon(Icon.createWithResource(context, icon))
                    .setShortLabel(shortLabel).setLongLabel(shortLabel)
                    .setIntents(shortcutIntent)
                    .build();
            // The result intent is wrapped in a broadcast PendingIntent, whose sender the system
            // fires once the user accepts the pin.
            Intent pinShortcutInfo = scm.createShortcutResultIntent(si);
            pinShortcutInfo.setAction(Intent.ACTION_MAIN);
            pinShortcutInfo.putExtra("duplicate", false);

            PendingIntent success = PendingIntent.getBroadcast(context, 0, pinShortcutInfo, 0);
            // Exceptions from the request are ignored, so unlike the reflective route, this path
            // never falls back to the broadcast.
            try {
                scm.requestPinShortcut(si, success.getIntentSender());
            } catch (Exception ex) {

            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        private static void requestPinShortcutReflective(Context context, String id, int icon, String shortLabel, Intent shortcutIntent) throws Exception {
            // ShortcutInfo.Builder and requestPinShortcut are reached through reflection below API 26
            Icon iconImpl = Icon.createWithResource(context, icon);
            Object scm = context.getSystemService(Context.SHORTCUT_SERVICE);

            Class<?> shortcutBuilderClass = Class.forName("android.content.pm.ShortcutInfo$Builder");
            Object builder = shortcutBuilderClass.getConstructor(Context.class, String.class).newInstance(context, id);
            shortcutBuilderClass.getDeclaredMethod("setIcon", Icon.class).invoke(builder, iconImpl);
            shortcutBuilderClass.getMethod("setShortLabel", CharSequence.class).invoke(builder, shortLabel);
            shortcutBuilderClass.getMethod("setIntent", Intent.class).invoke(builder, shortcutIntent);
            Object si = shortcutBuilderClass.getMethod("build").invoke(builder);
            // The method is looked up by the built object's runtime class, and no callback sender
            // is passed. An exception here goes to the caller, which falls back to the broadcast.
            scm.getClass().getMethod("requestPinShortcut", si.getClass(), IntentSender.class).invoke(scm, si, null);
        }

        /**
         * Only the first intent is attached, or null if none was passed. "duplicate" set to false
         * asks the launcher not to add a second copy.
         */
        private static void installShortcutBroadcast(Context context, int icon, String shortLabel, Intent... shortcutIntent) {
            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcut.putExtra("duplicate", false);

            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortLabel);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context, icon));
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                    shortcutIntent != null && shortcutIntent.length > 0 ? shortcutIntent[0] : null);
            context.sendBroadcast(shortcut);
        }
    }
