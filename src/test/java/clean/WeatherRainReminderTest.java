/*
 * Writes a forecast JSON file to the place WeatherManager reports, runs
 * WeatherRainReminder.loadWeatherInfo, then checks whether a notification appears. The reminder
 * works off the main thread, so the tests poll or sleep and then drain the main looper before
 * asserting. The first test follows the notification tap through MainActivity's intent to the city
 * weather screen. The second checks that a window not covering the current hour, or a missing
 * file, posts nothing and leaves the stored key at zero.
 */
package clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.miletix.filesgo.R;
import com.miletix.filesgo.weather.CityWeatherDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class WeatherRainReminderTest {

    @Test
    public void rainForecastPostsTheReminderAndItsTapLeadsToTheCityWeather() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File forecast = WeatherManager.getForecastFile();
        // The forecast's directory may not exist yet in a fresh sandbox, so it is created first.
        forecast.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(forecast)) {
            // Hours 0 to 23 cover the whole day, so the reminder's hour window includes the
            // current hour whenever the test runs.
            out.write("{\"title\":\"Rain this afternoon\",\"content\":\"Take an umbrella\","
                    + "\"start_hour\":0,\"end_hour\":23,\"weather_code\":7}");
        }

        new WeatherRainReminder().loadWeatherInfo(app);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The notification is posted asynchronously. This polls up to 100 times, 20 ms apart
        // (about 2 s), idling the main looper each time so posted callbacks can run.
        for (int i = 0; i < 100 && shadowOf(manager).getNotification(1204004) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Notification notification = shadowOf(manager).getNotification(1204004);
        assertNotNull(notification);
        assertEquals("Rain this afternoon", shadowOf(notification).getContentTitle().toString());

        // Under Robolectric, sending the content intent records the activity start on the shadow
        // application instead of launching it.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        // The tap goes first to MainActivity, carrying the notification id as the key_notification
        // extra, not straight to the weather screen.
        assertEquals("com.miletix.filesgo.ui.main.MainActivity", tapped.getComponent().getClassName());
        assertEquals(1204004, tapped.getIntExtra("key_notification", -1));

        // MainActivity routes 1204004 to the rain reminder's launch intent.
        CityWeatherDetailActivity detail = Robolectric.buildActivity(CityWeatherDetailActivity.class,
                WeatherRainReminder.createLaunchIntent(app)).setup().get();
        // The detail screen's title comes from the same forecast file written above.
        assertEquals("Rain this afternoon", ((TextView) detail.findViewById(R.id.tv_weather_title)).getText().toString());
    }

    @Test
    public void outsideTheForecastHoursOrWithoutAForecastNothingIsPosted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The window is built as hour+1 to hour+2, so the current hour always lies before its
        // start. At 23:00 it becomes 24 to 25, which HOUR_OF_DAY never reaches.
        int hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
        File forecast = WeatherManager.getForecastFile();
        forecast.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(forecast)) {
            out.write("{\"title\":\"Rain tonight\",\"content\":\"\",\"start_hour\":" + (hour + 1)
                    + ",\"end_hour\":" + (hour + 2) + ",\"weather_code\":7}");
        }
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        new WeatherRainReminder().loadWeatherInfo(app);
        // Nothing should appear here, so there is nothing to poll for; a fixed 300 ms wait gives
        // the background work time to finish.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(manager).size());

        // Deleting the file covers the run with no forecast at all.
        forecast.delete();
        new WeatherRainReminder().loadWeatherInfo(app);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(manager).size());
        // After both runs the key still reads the default zero that is passed in.
        assertEquals(0L, SpHelper.getLong(app, "k_l_w_w_r_t", 0L));
    }
}
