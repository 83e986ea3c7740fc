// Stand-in for the analytics SDK's centre: its timer measures how long a tracked task took and logs
// the duration locally with the closing event.
package org.alex.analytics;

import android.os.Bundle;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsCenter {
    private static final AnalyticsCenter INSTANCE = new AnalyticsCenter();
    private final Timer timer = new Timer();

    public static AnalyticsCenter getInstance() {
        return INSTANCE;
    }

    public Timer getTimer() {
        return timer;
    }

    public static final class Timer {
        private final Map<String, Long> starts = new HashMap<>();

        public synchronized void start(String trackId) {
            starts.put(trackId, SystemClock.elapsedRealtime());
        }

        /** Closes the timer; the returned event carries the duration (0 when it was never started). */
        public synchronized Timed end(String trackId) {
            Long start = starts.remove(trackId);
            long took = start == null ? 0L : SystemClock.elapsedRealtime() - start;
            return new Timed(trackId, took);
        }
    }

    public static final class Timed {
        private final String trackId;
        private final long durationMs;

        Timed(String trackId, long durationMs) {
            this.trackId = trackId;
            this.durationMs = durationMs;
        }

        public void log(int eventId, Bundle bundle) {
            Bundle b = bundle == null ? new Bundle() : new Bundle(bundle);
            b.putLong("duration_l", durationMs);
            AnalyticsLogger.getInstance().newEvent().setTrackId(trackId).log(eventId, b);
        }
    }
}
