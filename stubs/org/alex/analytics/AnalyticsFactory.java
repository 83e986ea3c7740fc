// Stand-in for the analytics SDK's factory of per-module loggers (they log locally).
package org.alex.analytics;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsFactory {
    private static final Map<String, AnalyticsLogger> LOGGERS = new HashMap<>();

    private AnalyticsFactory() {
    }

    public static synchronized AnalyticsLogger getLogger(String module) {
        AnalyticsLogger logger = LOGGERS.get(module);
        if (logger == null) {
            logger = new AnalyticsLogger(module);
            LOGGERS.put(module, logger);
        }
        return logger;
    }
}
