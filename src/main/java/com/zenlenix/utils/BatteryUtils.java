/*
 * Reads the battery charge from the sticky battery-changed broadcast, scaled to a percentage.
 */
package com.zenlenix.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * The battery's state from the system's last battery broadcast.
 */
public class BatteryUtils {

    public static class BatteryInfo {
        /** Charge in percent, 0 to 100. */
        public int level;
    }

    /** Never null; with no battery broadcast yet the level reads 100. */
    public static BatteryInfo getBatteryInfo(Context context) {
        BatteryInfo info = new BatteryInfo();
        info.level = 100;
        // Registering a null receiver for a sticky broadcast returns its last intent without
        // leaving a registration behind.
        Intent battery = context.getApplicationContext()
                .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            if (level >= 0 && scale > 0) {
                // The raw level is relative to EXTRA_SCALE, so level 45 with scale 50 gives 45 ×
                // 100 / 50 = 90. A missing level or a zero scale keeps the default of 100.
                info.level = level * 100 / scale;
            }
        }
        return info;
    }
}
