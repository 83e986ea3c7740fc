/*
 * Caches one Properties object per file name in a static map. The file method loads each file from
 * assets on first use, and every getter and setConfig goes through it. The typed getters parse the
 * trimmed string and fall back to the default when parsing fails. setConfig edits only the cached
 * copy, and update drops the copy so the next read loads the file from assets again.
 */
package clean;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The app's remote configuration: named .prop files of key=value lines. A file the app ships in
 * its assets is read once and kept; a key it lacks, a value that doesn't parse, or a file the app
 * doesn't ship gives the caller's default.
 */
public class PropFlagConfig {

    /**
     * Keyed by file name and guarded by the class lock, since file, setConfig and update are all
     * synchronized.
     */
    private static final Map<String, Properties> FILES = new HashMap<>();

    private static synchronized Properties file(Context context, String name) {
        Properties props = FILES.get(name);
        if (props == null) {
            props = new Properties();
            try (InputStream in = context.getAssets().open(name)) {
                props.load(in);
            } catch (IOException e) {
                // not shipped: every key answers its default
            }
            // An empty Properties object is cached for a missing asset too, so the failed open is
            // not retried until update is called.
            FILES.put(name, props);
        }
        return props;
    }

    public static String getString(Context context, String file, String key, String defValue) {
        String value = file(context, file).getProperty(key);
        // Values are trimmed, so a line "enable=1  " reads as "1".
        return value == null ? defValue : value.trim();
    }

    public static int getInt(Context context, String file, String key, int defValue) {
        try {
            // For a missing key, the default is passed through as a string and parses back to
            // itself; a bad value such as "abc" lands in the catch and returns the default.
            return Integer.parseInt(getString(context, file, key, String.valueOf(defValue)));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static long getLong(Context context, String file, String key, long defValue) {
        try {
            return Long.parseLong(getString(context, file, key, String.valueOf(defValue)));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static float getFloat(Context context, String file, String key, float defValue) {
        try {
            return Float.parseFloat(getString(context, file, key, String.valueOf(defValue)));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /** Sets a value in this run's copy of the file; later reads see it. */
    public static synchronized void setConfig(Context context, String file, String key, String value) {
        if (value == null) {
            // A null value removes the key, so later reads return their default again.
            file(context, file).remove(key);
        } else {
            file(context, file).setProperty(key, value);
        }
    }

    /** The file changed: the next read loads it again. */
    public static synchronized void update(Context context, String file) {
        // Only the cached entry is dropped. The asset is read again on the next access, which also
        // discards any setConfig changes for that file.
        FILES.remove(file);
    }

    /** True when each of the files is shipped with its enable flag set to 1. */
    public static boolean isEnabled(Context context, String[] files) {
        for (String file : files) {
            // Missing files and keys read as 0, so one file that is not shipped or lacks the flag
            // disables the whole set; an empty array returns true.
            if (getInt(context, file, "enable", 0) != 1) {
                return false;
            }
        }
        return true;
    }
}
