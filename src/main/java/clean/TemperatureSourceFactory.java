/*
 * Builds a CPU temperature service that reads the sensor files listed as TempConfig entries in
 * prefs. When prefs hold none, it finds the kernel's CPU thermal zones and saves them. Every query
 * reads all sensors and takes the hottest, turning millidegree readings into degrees. Monitoring
 * posts a repeating reading task to a background looper whose readings feed the average.
 * startMonitoring clears those readings and stopMonitoring removes the task.
 */
package clean;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zenlenix.utils.HandlerThreads;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The CPU temperature source: it reads the sensor files that TempConfig keeps in its prefs. When
 * the prefs hold none, the kernel's CPU thermal zones are looked up once and saved there.
 */
public class TemperatureSourceFactory {

    static final String THERMAL_DIR = "/sys/class/thermal";
    /** The kernel's thermal zones report millidegrees. */
    static final int THERMAL_UNIT = 1000;
    /** Readings from this value up are taken as millidegrees. */
    static final float MILLIDEGREES_FROM = 1000f;
    /**
     * HOT and OVERHEATING are compared strictly against degrees, so exactly 35 is not hot.
     */
    public static final float HOT = 35f;
    static final float OVERHEATING = 50f;
    /**
     * In milliseconds; used when no sensor sets an interval, and zones found by findCpuZones never
     * do.
     */
    static final long DEFAULT_MONITOR_INTERVAL = 2000;

    public static CpuTempService create(Context context) {
        return new Source(context.getApplicationContext());
    }

    /** The degrees of a reading: millidegrees are turned into degrees, degrees kept. */
    static float toDegrees(float raw) {
        // Example: 45000 becomes 45, while 45 stays 45.
        return raw >= MILLIDEGREES_FROM ? raw / 1000f : raw;
    }

    /** A sensor's reading in degrees, or 0 when its file can't be read or holds no number. */
    static float read(TempConfig config) {
        String line = FileUtils.readFirstLine(config.path);
        if (TextUtils.isEmpty(line)) {
            return 0;
        }
        try {
            float raw = Float.parseFloat(line);
            // Divides by the config's unit first, then applies toDegrees. So 45000 with unit 1000
            // gives 45, and with unit 0 the raw 45000 is still turned into 45 by toDegrees.
            return toDegrees(config.unit > 0 ? raw / config.unit : raw);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The thermal zones whose type names the CPU, or the first zone when none does. */
    static List<TempConfig> findCpuZones(File thermalDir) {
        List<TempConfig> zones = new ArrayList<>();
        File[] dirs = thermalDir.listFiles();
        // listFiles gives null when the directory is missing or unreadable, and the empty list
        // then means no sensors.
        if (dirs == null) {
            return zones;
        }
        TempConfig first = null;
        for (File dir : dirs) {
            if (!dir.getName().startsWith("thermal_zone")) {
                continue;
            }
            LineReader reader = new LineReader(new File(dir, "type").getPath());
            String type;
            try {
                type = reader.readLine();
            } catch (IllegalAccessException e) {
                // A type file that can't be read leaves the zone unnamed, and it can still serve
                // as the fallback zone.
                type = null;
            } finally {
                reader.close();
            }
            TempConfig config = new TempConfig();
            config.path = new File(dir, "temp").getPath();
            // Interval 0 sets no monitoring interval of its own; unit 1000 turns the kernel's
            // millidegrees into degrees.
            config.interval = 0;
            config.unit = THERMAL_UNIT;
            config.sensor = type == null ? "" : type;
            config.date = String.valueOf(System.currentTimeMillis());
            if (type != null && type.toLowerCase(Locale.US).contains("cpu")) {
                zones.add(config);
            } else if (first == null || dir.getName().equals("thermal_zone0")) {
                first = config;
            }
        }
        // Only one fallback zone is added, and only when no zone's type names the CPU.
        if (zones.isEmpty() && first != null) {
            zones.add(first);
        }
        return zones;
    }

    static class Source extends CpuTempService.Stub {
        private final Context context;
        private final Handler handler = new Handler(HandlerThreads.getBackgroundLooper());
        private final List<Float> samples = new ArrayList<>();
        private long monitorInterval;
        /**
         * Reads first and then reposts itself, so readings are spaced by monitorInterval plus the
         * time a reading takes.
         */
        private final Runnable sample = new Runnable() {
            @Override
            public void run() {
                refresh();
                handler.postDelayed(this, monitorInterval);
            }
        };

        Source(Context context) {
            this.context = context;
        }

        private List<TempConfig> configs() {
            // Reads prefs on every call. When the lookup finds no zone, an empty list is saved and
            // the next call looks again.
            List<TempConfig> configs = TempConfig.loadAll(context);
            if (configs.isEmpty()) {
                configs = findCpuZones(new File(THERMAL_DIR));
                TempConfig.saveAll(context, configs);
            }
            return configs;
        }

        @Override
        public float calibrate(float temp) {
            return toDegrees(temp);
        }

        /** The hottest sensor's reading in degrees; 0 when no sensor can be read. */
        @Override
        public float getCpuTemp() {
            // Starting from 0 means failed reads, which give 0, and negative readings lose to any
            // positive one; if all sensors fail the result is 0.
            float hottest = 0;
            for (TempConfig config : configs()) {
                hottest = Math.max(hottest, read(config));
            }
            return hottest;
        }

        /** The mean of the readings taken while monitoring, or the current reading. */
        @Override
        public float getAverageTemp() {
            // The mean covers every positive reading taken since the last startMonitoring.
            synchronized (samples) {
                if (samples.isEmpty()) {
                    return getCpuTemp();
                }
                float sum = 0;
                for (float t : samples) {
                    sum += t;
                }
                return sum / samples.size();
            }
        }

        /** Takes a reading now, for the average. */
        @Override
        public void refresh() {
            float temp = getCpuTemp();
            // Failed reads come back as 0 and are left out, so they don't pull the average down.
            if (temp > 0) {
                synchronized (samples) {
                    samples.add(temp);
                }
            }
        }

        @Override
        public boolean isCpuAvailable() {
            // Does a full read of all sensors and is true when at least one gives a positive
            // reading.
            return getCpuTemp() > 0;
        }

        @Override
        public boolean isCpuHot() {
            return getCpuTemp() > HOT;
        }

        @Override
        public boolean isOverheating() {
            return getCpuTemp() > OVERHEATING;
        }

        /** Reads at the shortest interval the sensors ask for, until stopMonitoring. */
        @Override
        public void startMonitoring() {
            long shortest = Long.MAX_VALUE;
            for (TempConfig config : configs()) {
                if (config.interval > 0) {
                    shortest = Math.min(shortest, config.interval);
                }
            }
            // Example: intervals 0, 3000 and 1000 give 1000 ms, and all 0 gives the 2000 ms
            // default.
            monitorInterval = shortest == Long.MAX_VALUE ? DEFAULT_MONITOR_INTERVAL : shortest;
            synchronized (samples) {
                samples.clear();
            }
            // Removing first keeps a second start from running two reading loops.
            handler.removeCallbacks(sample);
            handler.post(sample);
        }

        @Override
        public void stopMonitoring() {
            handler.removeCallbacks(sample);
        }
    }
}
