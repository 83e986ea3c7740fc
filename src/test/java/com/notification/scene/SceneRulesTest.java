/*
 * Tests SceneFrequencyLimiter and IntervalChecker directly. The rule helper builds a ShowRecord
 * with one time window, that window's count and a total. The limiter keeps per-scene state under
 * its key, counts shows, and reports when the window count is reached, ignoring shows stamped on
 * earlier days. IntervalChecker compares two timestamps against an interval given in minutes.
 */
package com.notification.scene;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import clean.IntervalChecker;
import clean.ShowRecord;
import clean.SpHelper;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** The frequency limit of scene prompts and the interval rule between them. */
@RunWith(RobolectricTestRunner.class)
public class SceneRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static ShowRecord rule(String window, int windowCount, int total) {
        ShowRecord rule = new ShowRecord();
        rule.time1 = window;
        rule.time1Count = windowCount;
        rule.time2 = "";
        rule.totalCount = total;
        return rule;
    }

    @Test
    public void aSceneStopsAtItsWindowCountAndOnlyInsideItsWindow() {
        // A whole-day window allowing 2: one show stays under the limit, and the second reaches
        // it.
        SceneFrequencyLimiter limiter = new SceneFrequencyLimiter(rule("0-24", 2, 5), "key_a");
        assertTrue(limiter.isInActiveWindow());
        limiter.recordShown(context);
        assertFalse(limiter.hasReachedLimit(context));
        limiter.recordShown(context);
        assertTrue(limiter.hasReachedLimit(context));
        // An empty window string is never active.
        assertFalse(new SceneFrequencyLimiter(rule("", 2, 5), "key_b").isInActiveWindow());
    }

    @Test
    public void yesterdaysShowsDoNotCountToday() {
        ShowRecord yesterday = rule("0-24", 2, 2);
        // The record is stored already at its count of 2, but stamped with yesterday's midnight.
        yesterday.time1Count = 2;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, -1);
        yesterday.todayMillisecond = c.getTimeInMillis();
        // The limiter for key_c reads its saved record from key_c_key, its own key with _key
        // appended.
        SpHelper.putString(context, "key_c_key", new Gson().toJson(yesterday));

        SceneFrequencyLimiter limiter = new SceneFrequencyLimiter(rule("0-24", 2, 2), "key_c");
        // Because the stored day is not today the old count of 2 is ignored, and one new show
        // stays below the limit of 2.
        assertFalse(limiter.hasReachedLimit(context));
        limiter.recordShown(context);
        assertFalse(limiter.hasReachedLimit(context));
    }

    @Test
    public void intervalIsInMinutesAndAClockMovedBackCountsAsPassed() {
        long now = 10 * 60 * 60 * 1000L;
        // With a 30 minute interval, 29 minutes ago (29 * 60000 ms) is not expired and 30 minutes
        // is, while a last time one minute in the future also counts as expired.
        assertFalse(IntervalChecker.isIntervalExpired(now, now - 29 * 60000L, 30));
        assertTrue(IntervalChecker.isIntervalExpired(now, now - 30 * 60000L, 30));
        assertTrue(IntervalChecker.isIntervalExpired(now, now + 60000L, 30));
    }
}
