// Stand-in for the apus ad SDK's request reporter: each step of a position's ad request is logged
// locally.
package com.apusapps.cnlibs.ads;

import android.os.Bundle;
import android.util.Log;

public final class AdReporter {
    private AdReporter() {
    }

    public static Session create(String positionName, Bundle extras) {
        return new Session(positionName);
    }

    public static final class Session {
        private final String positionName;

        Session(String positionName) {
            this.positionName = positionName;
        }

        public Event startLoad() {
            return new Event(positionName, "start_load");
        }

        public Event loaded(String unitId, String source, String sourceUnitId) {
            return new Event(positionName, "loaded " + unitId + " " + source + " " + sourceUnitId);
        }

        public Event closed(String unitId, String source, String sourceUnitId) {
            return new Event(positionName, "closed " + unitId + " " + source + " " + sourceUnitId);
        }

        public Event impression(String unitId, String source, String sourceUnitId) {
            return new Event(positionName, "impression " + unitId + " " + source + " " + sourceUnitId);
        }

        public Event clicked(String unitId, String source, String sourceUnitId) {
            return new Event(positionName, "clicked " + unitId + " " + source + " " + sourceUnitId);
        }

        public Event loadResult(boolean success, String reason) {
            return new Event(positionName, "load_result " + success + " " + reason);
        }
    }

    public static final class Event {
        private final String positionName;
        private final String what;

        Event(String positionName, String what) {
            this.positionName = positionName;
            this.what = what;
        }

        public void send() {
            Log.i("AdReporter", positionName + " " + what);
        }
    }
}
