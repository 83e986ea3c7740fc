/*
 * Static front for the "trade_module" analytics logger, which is created once when the class
 * loads. Both methods pass their arguments on to it and do nothing if the factory returned null.
 */
package clean;

import android.os.Bundle;

import org.alex.analytics.AnalyticsFactory;
import org.alex.analytics.AnalyticsLogger;

/**
 * 用于交易统计分析
 */
public class TradeAnalytics {

    /**
     * Assigned only once, in the static initializer.
     */
    private static AnalyticsLogger tracker;

    static {
        tracker = AnalyticsFactory.getLogger("trade_module");
    }

    public static void logEvent(int eventId, Bundle bundle) {
        if (tracker != null) {
            tracker.logEvent(eventId, bundle);
        }
    }

    public static void logEventFlag(String event, boolean resultFlag, boolean blockFlag) {
        if (tracker != null) {
            tracker.logFlagEvent(event, resultFlag, blockFlag);
        }
    }
}
