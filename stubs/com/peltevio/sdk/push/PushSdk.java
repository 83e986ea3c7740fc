// Stand-in for the push SDK's entry point: its event watcher logs locally.
package com.peltevio.sdk.push;

import org.alex.analytics.AnalyticsFactory;
import org.alex.analytics.AnalyticsLogger;

public final class PushSdk {
    private PushSdk() {
    }

    public static AnalyticsLogger getAlexLogWatcher() {
        return AnalyticsFactory.getLogger("push");
    }
}
