// Stand-in for the weather service's client: with no weather server here, the forecast the service
// would answer is read from the app's local file files/weather/forecast.json (a JSON object with
// title, content, start_hour, end_hour, weather_code and optionally image_url).
package clean;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class WeatherManager {

    public interface WeatherListener {
        void onError(String msg);

        void onWeatherLoaded(WeatherInfo info);
    }

    private static final WeatherManager instance = new WeatherManager();

    public static WeatherManager getInstance() {
        return instance;
    }

    /** The local forecast file the answers come from. */
    public static File getForecastFile() {
        return new File(AppContext.getContext().getFilesDir(), "weather/forecast.json");
    }

    /** Answers on the calling thread: the forecast, or an error when there is none. */
    public void requestWeather(WeatherListener listener) {
        File file = getForecastFile();
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            JSONObject json = new JSONObject(new String(data, 0, read, StandardCharsets.UTF_8));
            listener.onWeatherLoaded(new WeatherInfo(json.getString("title"), json.getString("content"),
                    json.getInt("start_hour"), json.getInt("end_hour"), json.optString("image_url"),
                    json.getInt("weather_code")));
        } catch (IOException | org.json.JSONException e) {
            listener.onError(e.getMessage());
        }
    }
}
