/*
 * Feeds TemperatureSourceFactory sensor files written to a temporary folder and checks the
 * readings its CpuTempService reports. use saves the sensor list through TempConfig.saveAll before
 * each create, so every source is built from the files just written. findCpuZones is checked on a
 * made-up thermal folder of zone directories with type files.
 */
package clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/** How the temperature source reads its sensor files. */
@RunWith(RobolectricTestRunner.class)
public class TemperatureSourceTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void millidegreesBecomeDegreesDegreesStayAndTheHottestSensorCounts() throws Exception {
        // 47000 is read as millidegrees, giving 47, and 38.5 is read as degrees. With both saved,
        // the hotter reading, 47, wins.
        use(write("zone0", "47000"), write("zone1", "38.5"));
        assertEquals(47f, TemperatureSourceFactory.create(app).getCpuTemp(), 0.001f);
        use(write("zone1", "38.5"));
        assertEquals(38.5f, TemperatureSourceFactory.create(app).getCpuTemp(), 0.001f);
        // 38.5 counts as hot but not as overheating.
        assertTrue(TemperatureSourceFactory.create(app).isCpuHot());
        assertFalse(TemperatureSourceFactory.create(app).isOverheating());
    }

    @Test
    public void anUnreadableOrNonNumericSensorGivesNoReading() throws Exception {
        // A path with no file and a non-numeric line both give no reading: 0, unavailable and not
        // hot.
        use(new File(dir.getRoot(), "missing").getPath(), write("zone2", "n/a"));
        CpuTempService source = TemperatureSourceFactory.create(app);
        assertEquals(0f, source.getCpuTemp(), 0f);
        assertFalse(source.isCpuAvailable());
        assertFalse(source.isCpuHot());
    }

    @Test
    public void withoutSavedSensorsTheCpuThermalZoneIsFoundOrElseTheFirstZone() throws Exception {
        File thermal = dir.newFolder("thermal");
        // Only zone1's type names a CPU, so it is the one zone picked, read at its temp file with
        // a unit of 1000. Once that type file is gone, the first zone is taken.
        zone(thermal, "thermal_zone0", "battery");
        zone(thermal, "thermal_zone1", "cpu-0-0-usr");
        List<TempConfig> zones = TemperatureSourceFactory.findCpuZones(thermal);
        assertEquals(1, zones.size());
        assertEquals(new File(thermal, "thermal_zone1/temp").getPath(), zones.get(0).path);
        assertEquals(1000, zones.get(0).unit);

        new File(thermal, "thermal_zone1/type").delete();
        zones = TemperatureSourceFactory.findCpuZones(thermal);
        assertEquals(new File(thermal, "thermal_zone0/temp").getPath(), zones.get(0).path);
    }

    /**
     * Saves one TempConfig per path with interval 0, replacing the sensors saved before.
     */
    void use(String... paths) {
        List<TempConfig> configs = new ArrayList<>();
        for (String path : paths) {
            TempConfig config = new TempConfig();
            config.path = path;
            config.interval = 0;
            configs.add(config);
        }
        TempConfig.saveAll(app, configs);
    }

    /**
     * Ends the line with a newline, as sensor files do, and returns the path to save.
     */
    String write(String name, String line) throws Exception {
        File file = new File(dir.getRoot(), name);
        try (FileWriter out = new FileWriter(file)) {
            out.write(line + "\n");
        }
        return file.getPath();
    }

    /**
     * Writes only the type file; findCpuZones builds the temp path without needing that file to
     * exist.
     */
    void zone(File thermal, String name, String type) throws Exception {
        File zone = new File(thermal, name);
        zone.mkdirs();
        try (FileWriter out = new FileWriter(new File(zone, "type"))) {
            out.write(type + "\n");
        }
    }
}
