/*
 * Limits how often a named scene shows each day, using two hour windows from a ShowRecord config
 * and per-day counters saved as JSON through SpHelper under sceneName + "_key". The constructor
 * parses the "start-end" hour strings. isInActiveWindow tests the current hour, and
 * hasReachedLimit compares stored counts with the config's caps. recordShown increments the counts
 * and starts over when the stored day is not today.
 */
package com.notification.scene;

import android.content.Context;
import android.text.TextUtils;

import clean.SpHelper;
import clean.ShowRecord;

import com.google.gson.Gson;

import java.util.Calendar;

public class SceneFrequencyLimiter {
    private ShowRecord config;

    private String sceneName;

    /**
     * Hour bounds, start inclusive and end exclusive. They stay 0 when a slot string is missing or
     * not two parts, and 0-0 matches no hour.
     */
    private int slotAStart;
    private int slotAEnd;
    private int slotBStart;
    private int slotBEnd;

    public SceneFrequencyLimiter(ShowRecord config, String sceneName) {
        this.config = config;
        this.sceneName = sceneName;
        parseRanges(config);
    }

    /**
     * E.g. time1 "8-12" covers hours 8 to 11. A non-numeric part makes parseInt throw
     * NumberFormatException out of the constructor.
     */
    private void parseRanges(ShowRecord config) {
        if (!TextUtils.isEmpty(config.time1)) {
            String[] arr = config.time1.split("-");
            if (arr.length == 2) {
                slotAStart = Integer.parseInt(arr[0]);
                slotAEnd = Integer.parseInt(arr[1]);
            }
        }

        if (!TextUtils.isEmpty(config.time2)) {
            String[] arr = config.time2.split("-");
            if (arr.length == 2) {
                slotBStart = Integer.parseInt(arr[0]);
                slotBEnd = Integer.parseInt(arr[1]);
            }
        }
    }

    public boolean isInActiveWindow() {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);

        boolean isInRangeA = (hour >= slotAStart && hour < slotAEnd);
        boolean isInRangeB = (hour >= slotBStart && hour < slotBEnd);

        return isInRangeA || isInRangeB;
    }

    public boolean hasReachedLimit(Context context) {
        String showRecordJson = SpHelper.getString(context, buildKey(sceneName), null);
        if (TextUtils.isEmpty(showRecordJson)) {
            return false;
        }
        Gson gson = new Gson();
        ShowRecord record = gson.fromJson(showRecordJson, ShowRecord.class);
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);

        // Limited only when the record is from today and the current hour lies in a window whose
        // own count, or the day total, has hit its cap. E.g. with caps time1Count 2 and totalCount
        // 5, at 9 o'clock in an 8-12 window a stored time1Count of 2 gives true. Outside both
        // windows the result is false even past the total.
        boolean isInRangeA = (record.todayMillisecond == todayStartMillis()) && (hour >= slotAStart && hour < slotAEnd) && (record.time1Count >= config.time1Count || record.totalCount >= config.totalCount);
        boolean isInRangeB = (record.todayMillisecond == todayStartMillis()) && (hour >= slotBStart && hour < slotBEnd) && (record.time2Count >= config.time2Count || record.totalCount >= config.totalCount);

        return isInRangeA || isInRangeB;
    }

    private long todayStartMillis() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public void recordShown(Context context) {
        String showRecordJson = SpHelper.getString(context, buildKey(sceneName), null);
        ShowRecord record;
        if (TextUtils.isEmpty(showRecordJson)) {
            record = new ShowRecord();
        } else {
            Gson gson = new Gson();
            record = gson.fromJson(showRecordJson, ShowRecord.class);
        }
        // A record from an earlier day is dropped, so the counts reset at local midnight.
        if (record.todayMillisecond != todayStartMillis()) {
            record = new ShowRecord();
        }
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);

        // An hour inside both overlapping windows raises both window counters, but totalCount only
        // once.
        if ((hour >= slotAStart && hour < slotAEnd)) {
            record.time1Count++;
        }

        if ((hour >= slotBStart && hour < slotBEnd)) {
            record.time2Count++;
        }
        record.totalCount++;
        record.todayMillisecond = todayStartMillis();
        String json = new Gson().toJson(record);
        SpHelper.putString(context, buildKey(sceneName), json);
    }

    private String buildKey(String sceneName) {
        return sceneName + "_key";
    }
}
