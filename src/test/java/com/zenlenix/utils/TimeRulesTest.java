/*
 * Checks DurationFormatter's mm:ss and h:mm:ss output and that DateUtils.daysBetween counts whole
 * days rounded down.
 */
package com.zenlenix.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeRulesTest {

    @Test
    public void durationShowsMinutesAndSecondsAndHoursFromAnHour() {
        assertEquals("00:00", DurationFormatter.format(-5));
        assertEquals("01:05", DurationFormatter.format(65));
        assertEquals("59:59", DurationFormatter.format(3599));
        // 3661 s is 1 h, 1 min and 1 s; the hours field appears only from one hour up.
        assertEquals("1:01:01", DurationFormatter.format(3661));
    }

    @Test
    public void daysBetweenCountsWholeDaysRoundedDown() {
        long hour = 60 * 60 * 1000L;
        assertEquals(0, DateUtils.daysBetween(0, 20 * hour));
        // 36 hours is 1.5 days, rounded down to 1; the start time does not matter, as 72 hours
        // from 5 h still gives 3.
        assertEquals(1, DateUtils.daysBetween(0, 36 * hour));
        assertEquals(3, DateUtils.daysBetween(5 * hour, 5 * hour + 72 * hour));
    }
}
