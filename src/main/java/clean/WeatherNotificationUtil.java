/*
 * Stores whether the weather notification is on, under a fixed preference key, through SpHelper.
 */
package clean;

import android.content.Context;

/**
 * The weather notification's switch.
 */
public class WeatherNotificationUtil {

    public static void setEnabled(Context context, boolean enabled) {
        SpHelper.putBoolean(context, "key_weather_notification_switch", enabled);
    }
}
