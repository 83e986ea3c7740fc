/*
 * Parcelable holder of a city's air reading, so it can travel as an Intent extra. writeToParcel
 * writes city, pm25 and quality in that order, and the Parcel constructor, reached through
 * CREATOR, reads them back in the same order.
 */
package com.reminder.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A city's air quality, carried by the air-quality reminder's tap to the weather report.
 */
public class WeatherPM25Bean implements Parcelable {
    public String city;
    public int pm25;
    public String quality;

    public WeatherPM25Bean(String city, int pm25, String quality) {
        this.city = city;
        this.pm25 = pm25;
        this.quality = quality;
    }

    /**
     * The reads must mirror writeToParcel exactly; a new field has to be added at the same
     * position in both, or every later value is read wrongly.
     */
    protected WeatherPM25Bean(Parcel in) {
        city = in.readString();
        pm25 = in.readInt();
        quality = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(city);
        dest.writeInt(pm25);
        dest.writeString(quality);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public static final Creator<WeatherPM25Bean> CREATOR = new Creator<WeatherPM25Bean>() {
        @Override
        public WeatherPM25Bean createFromParcel(Parcel in) {
            return new WeatherPM25Bean(in);
        }

        @Override
        public WeatherPM25Bean[] newArray(int size) {
            return new WeatherPM25Bean[size];
        }
    };
}
