/*
 * Static get and put helpers over SharedPreferences that use the app_prefs file unless a file name
 * is passed. Every call opens the file through the application context in private mode, so callers
 * may pass any Context. Writes use apply, so a read right after a put sees the new value while the
 * disk write happens later.
 */
package clean;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one SharedPreferences store: the settings, switches, counters and times that the
 * screens, scenes and services read and write under their keys. The forms that take a file name
 * keep a group of values in a file of their own.
 */
public class SpHelper {

    private static final String FILE = "app_prefs";

    private static SharedPreferences prefs(Context context, String file) {
        return context.getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context, FILE).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply returns at once and reports no failed disk write.
        prefs(context, FILE).edit().putBoolean(key, value).apply();
    }

    /**
     * Reading a key that was stored with another type throws ClassCastException, as
     * SharedPreferences does, so each key must keep one type.
     */
    public static int getInt(Context context, String key, int defValue) {
        return getInt(context, FILE, key, defValue);
    }

    public static int getInt(Context context, String file, String key, int defValue) {
        return prefs(context, file).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        putInt(context, FILE, key, value);
    }

    public static void putInt(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context, FILE).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context, FILE).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getString(context, FILE, key, defValue);
    }

    public static String getString(Context context, String file, String key, String defValue) {
        return prefs(context, file).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        putString(context, FILE, key, value);
    }

    public static void putString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }
}
