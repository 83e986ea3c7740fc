// Stand-in for the analytics SDK's event logger: events are written to the local log, not uploaded.
package org.alex.analytics;

import android.os.Bundle;
import android.util.Log;

public class AnalyticsLogger {
    private static final AnalyticsLogger DEFAULT = new AnalyticsLogger("default");

    private final String module;

    AnalyticsLogger(String module) {
        this.module = module;
    }

    public static AnalyticsLogger getInstance() {
        return DEFAULT;
    }

    public void log(int eventId, Bundle bundle) {
        Log.i("Analytics", module + " " + eventId + " " + bundle);
    }

    public void logEvent(int eventId, Bundle bundle) {
        log(eventId, bundle);
    }

    public void logFlagEvent(String event, boolean resultFlag, boolean blockFlag) {
        Log.i("Analytics", module + " " + event + " result=" + resultFlag + " block=" + blockFlag);
    }

    public Event newEvent() {
        return new Event(this);
    }

    /** One event carrying a track id, logged with its payload. */
    public static class Event {
        private final AnalyticsLogger logger;
        private String trackId;

        Event(AnalyticsLogger logger) {
            this.logger = logger;
        }

        public Event setTrackId(String trackId) {
            this.trackId = trackId;
            return this;
        }

        public void log(int eventId, Bundle bundle) {
            Bundle b = bundle == null ? new Bundle() : new Bundle(bundle);
            if (trackId != null) {
                b.putString("track_id_s", trackId);
            }
            logger.log(eventId, b);
        }
    }
}
