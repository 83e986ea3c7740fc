/*
 * Builds, without starting it, an intent for CityWeatherDetailActivity tagged with "Notification"
 * as its source; the caller adds the report's data and starts it.
 */
package clean;

import android.content.Context;
import android.content.Intent;

import com.miletix.filesgo.weather.CityWeatherDetailActivity;

/**
 * Where the air-quality report (notification 1204005) leads: the city's weather, which the caller
 * hands the report's data.
 */
public class WeatherReportRouter {

    public static Intent createLaunchIntent(Context context) {
        Intent intent = new Intent(context, CityWeatherDetailActivity.class);
        intent.putExtra("key_statistic_constants_from_source", "Notification");
        return intent;
    }
}
