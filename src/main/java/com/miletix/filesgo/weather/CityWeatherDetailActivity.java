/*
 * Sets the header, then asks WeatherManager for the weather through a listener. A result fills the
 * forecast title, its content and the covered hours; an error puts only the no-weather text into
 * the title line. The screen show is logged with the source the caller passed.
 */
package com.miletix.filesgo.weather;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miletix.filesgo.R;
import com.zenlenix.ui.activity.BaseActivity;

import clean.AnalyticsTracker;
import clean.WeatherInfo;
import clean.WeatherManager;

/**
 * The city's weather from the weather service: the forecast, what it means and the hours it
 * covers; a line saying so when the service has none.
 */
public class CityWeatherDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_weather_detail);
        ((TextView) findViewById(R.id.header_title)).setText(R.string.weather_detail_title);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final TextView titleView = findViewById(R.id.tv_weather_title);
        final TextView contentView = findViewById(R.id.tv_weather_content);
        final TextView hoursView = findViewById(R.id.tv_weather_hours);
        // The views are captured as finals so the listener can fill them whenever the answer
        // comes.
        WeatherManager.getInstance().requestWeather(new WeatherManager.WeatherListener() {
            @Override
            public void onError(String msg) {
                // Only the title changes; the content and hours lines keep whatever the layout
                // holds.
                titleView.setText(R.string.weather_none);
            }

            @Override
            public void onWeatherLoaded(WeatherInfo info) {
                titleView.setText(info.getTitle());
                contentView.setText(info.getContent());
                // The hours string is formatted from the start and end hour in that order.
                hoursView.setText(getString(R.string.weather_hours, info.getStartHour(), info.getEndHour()));
            }
        });
        // The source is read from the "from_source" extra and is null when the caller set none.
        AnalyticsTracker.logShow("Weather Detail", null, getIntent().getStringExtra("from_source"));
    }
}
