/*
 * The static methods read and write the ad-show facts in the SpHelper prefs directly. The
 * singleton instead keeps the last touch time in a field and writes it only on flush, so the
 * stored value trails the field until flush runs.
 */
package clean;

import android.content.Context;

/**
 * How the app is used: when the user last touched the home screen, when the home screen was last
 * open, and how often (and when last) its transition ad was shown. Values live in the prefs; the
 * last touch is kept in memory until flush.
 */
public class AppUsageManager {

    private static final AppUsageManager INSTANCE = new AppUsageManager();
    /**
     * Milliseconds exactly as given to setLastTime; 0 until it is set.
     */
    private long lastTime;

    public static AppUsageManager getInstance() {
        return INSTANCE;
    }

    public static int getShowCount(Context context) {
        // 0 when no count was ever stored.
        return SpHelper.getInt(context, "key_home_ad_show_count", 0);
    }

    public static void setShowCount(Context context, int count) {
        // Stores the count as given; counting up is left to the caller, using getShowCount.
        SpHelper.putInt(context, "key_home_ad_show_count", count);
    }

    /** Notes the time the transition ad was shown. */
    public static void recordShow(Context context) {
        SpHelper.putLong(context, "key_home_ad_last_show_time", System.currentTimeMillis());
    }

    public void setLastTime(long time) {
        lastTime = time;
    }

    /** Notes that the user is on the home screen from now on. */
    public void startMonitor(Context context) {
        // Writes through the application context, so an activity passed in is not held.
        SpHelper.putLong(context.getApplicationContext(), "key_home_monitor_start_time", System.currentTimeMillis());
    }

    /** Stores the last touch time. */
    public void flush() {
        // Nothing is written while no touch time has been set. Repeated calls rewrite the same
        // value.
        if (lastTime > 0) {
            SpHelper.putLong(AppContext.getContext(), "key_home_last_use_time", lastTime);
        }
    }
}
