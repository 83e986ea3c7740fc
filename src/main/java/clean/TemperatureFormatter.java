/*
 * Formats a Celsius reading as rounded whole degrees in the chosen unit.
 */
package clean;

import android.content.Context;

import com.miletix.filesgo.R;

/**
 * A temperature in whole degrees with its sign: Celsius (CELSIUS), or Fahrenheit for any other
 * unit.
 */
public class TemperatureFormatter {
    public static final int CELSIUS = 1;
    public static final int FAHRENHEIT = 2;

    public static String format(Context context, float celsius, int unit) {
        if (unit == CELSIUS) {
            return context.getString(R.string.temperature_celsius, Math.round(celsius));
        }
        // Example: 25.4 gives 25.4 × 9 / 5 + 32 = 77.72, rounded to 78.
        return context.getString(R.string.temperature_fahrenheit, Math.round(celsius * 9 / 5 + 32));
    }
}
