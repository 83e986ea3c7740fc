/*
 * Stores a list of temperature-source entries in the "cpu_shared_prefs" preferences. Each field
 * sits under a key suffixed with the entry's index, and a separate key holds the count. saveAll
 * writes valid entries into consecutive slots and writes the count last. loadAll reads that many
 * slots and drops entries with an empty path or a negative interval or unit. threshold is never
 * saved or loaded.
 */
package clean;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TempConfig {
    public int index = 0;
    public String path;
    public int interval = -1;
    public int unit = 1;
    public String sensor = "";
    public String date = "0";
    public float threshold = -1;

    public TempConfig() {
    }

    public static List<TempConfig> loadAll(final Context context) {
        // A missing count reads as 0, which yields an empty list.
        final int count = SpHelper.getInt(context, "cpu_shared_prefs", "temp_config_count", 0);
        if (count <= 0) {
            return new ArrayList<TempConfig>();
        }
        final List<TempConfig> list = new ArrayList<TempConfig>();
        for (int i = 0; i < count; ++i) {
            final TempConfig config = new TempConfig();
            config.load(context, i);
            // Slots whose keys are missing load as an empty path and -1 values, so this filter
            // drops them.
            if (!TextUtils.isEmpty(config.path) && config.interval >= 0 && config.unit >= 0) {
                list.add(config);
            }
        }
        return list;
    }

    public static boolean saveAll(final Context context, final List<TempConfig> list) {
        if (list == null) {
            return false;
        }
        final String prefsName = "cpu_shared_prefs";
        final String countKey = "temp_config_count";
        // The count is zeroed before any slot is written, so a save that stops partway leaves the
        // count at 0 rather than pointing at half-written slots.
        SpHelper.putInt(context, prefsName, countKey, 0);
        int count = 0;
        for (final TempConfig tempConfig : list) {
            if (!TextUtils.isEmpty(tempConfig.path) && tempConfig.interval >= 0 && tempConfig.unit >= 0) {
                // Renumbers each passed entry in place. For example, [valid, invalid, valid] goes
                // to slots 0 and 1 with a count of 2. Old slots beyond the new count remain stored
                // but are never read.
                tempConfig.index = count;
                tempConfig.save(context);
                ++count;
            }
        }
        SpHelper.putInt(context, prefsName, countKey, count);
        return true;
    }

    /**
     * Writes this entry to the slot given by its current index. It does not change the count key,
     * so loadAll ignores slots at or above the count.
     */
    public boolean save(final Context context) {
        final String pathKey;
        final String prefsName = "cpu_shared_prefs";
        pathKey =  "c_temp_path_" + index;
        SpHelper.putString(context, prefsName, pathKey, path);
        SpHelper.putInt(context, prefsName,  "c_temp_wi_"+index, interval);
        SpHelper.putInt(context, prefsName,  "c_temp_unit_"+index, unit);
        SpHelper.putString(context, prefsName,  "c_temp_sensor_"+index, sensor);
        SpHelper.putString(context, prefsName,  "c_temp_date_"+index, date);
        return true;
    }

    /**
     * Overwrites the fields from the given slot and adopts that index. A missing unit loads as -1,
     * unlike the field default of 1, so loadAll filters the entry out.
     */
    public boolean load(final Context context, final int index) {
        final String prefsName = "cpu_shared_prefs";
        path = SpHelper.getString(context, prefsName, "c_temp_path_"+index, "");
        interval = SpHelper.getInt(context, prefsName,  "c_temp_wi_"+index, -1);
        unit = SpHelper.getInt(context, prefsName,  "c_temp_unit_"+index, -1);
        sensor = SpHelper.getString(context, prefsName,  "c_temp_sensor_"+index, "");
        date = SpHelper.getString(context, prefsName,  "c_temp_date_"+index, "0");
        this.index = index;
        return true;
    }
}
