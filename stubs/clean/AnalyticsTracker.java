package clean;

import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the analytics server the app reports its events to (page views, clicks, ad
 * events, clean results, scan timings, the notification cleaner's session). Nothing is uploaded:
 * each call writes its kind and fields to the local log, tag "Analytics". flush has nothing
 * pending, since every event is written when it is logged.
 */
public final class AnalyticsTracker {

    private static final String TAG = "Analytics";

    private AnalyticsTracker() {
    }

    private static void log(String kind, Object[] fields) {
        Log.i(TAG, kind + " " + Arrays.deepToString(fields));
    }

    public static void logAction(Object... fields) {
        log("logAction", fields);
    }

    public static void logAdClick(Object... fields) {
        log("logAdClick", fields);
    }

    public static void logAdEvent(Object... fields) {
        log("logAdEvent", fields);
    }

    public static void logCard(Object... fields) {
        log("logCard", fields);
    }

    public static void logCardClick(Object... fields) {
        log("logCardClick", fields);
    }

    public static void logCleanEvent(Object... fields) {
        log("logCleanEvent", fields);
    }

    public static void logClick(Object... fields) {
        log("logClick", fields);
    }

    public static void logClickEvent(Object... fields) {
        log("logClickEvent", fields);
    }

    public static void logDetailEvent(Object... fields) {
        log("logDetailEvent", fields);
    }

    public static void logDuration(Object... fields) {
        log("logDuration", fields);
    }

    public static void logEvent(Object... fields) {
        log("logEvent", fields);
    }

    public static void logEventWithDetails(Object... fields) {
        log("logEventWithDetails", fields);
    }

    public static void logEventWithParams(Object... fields) {
        log("logEventWithParams", fields);
    }

    public static void logEventWithValue(Object... fields) {
        log("logEventWithValue", fields);
    }

    public static void logFeatureShow(Object... fields) {
        log("logFeatureShow", fields);
    }

    public static void logNotificationEvent(Object... fields) {
        log("logNotificationEvent", fields);
    }

    public static void logNotifyEvent(Object... fields) {
        log("logNotifyEvent", fields);
    }

    public static void logOperation(Object... fields) {
        log("logOperation", fields);
    }

    public static void logPageEvent(Object... fields) {
        log("logPageEvent", fields);
    }

    public static void logPageShow(Object... fields) {
        log("logPageShow", fields);
    }

    public static void logPageView(Object... fields) {
        log("logPageView", fields);
    }

    public static void logResult(Object... fields) {
        log("logResult", fields);
    }

    public static void logScreenEvent(Object... fields) {
        log("logScreenEvent", fields);
    }

    public static void logShow(Object... fields) {
        log("logShow", fields);
    }

    public static void logShowEvent(Object... fields) {
        log("logShowEvent", fields);
    }

    public static void logStatus(Object... fields) {
        log("logStatus", fields);
    }

    public static void logValue(Object... fields) {
        log("logValue", fields);
    }

    public static void logValueEvent(Object... fields) {
        log("logValueEvent", fields);
    }

    public static void report(Object... fields) {
        log("report", fields);
    }

    public static void start(Object... fields) {
        log("start", fields);
    }

    public static void trackEvent(Object... fields) {
        log("trackEvent", fields);
    }

    public static void trackNotification(Object... fields) {
        log("trackNotification", fields);
    }

    public static void trackPage(Object... fields) {
        log("trackPage", fields);
    }

    public static void trackScreen(Object... fields) {
        log("trackScreen", fields);
    }

    public static void trackView(Object... fields) {
        log("trackView", fields);
    }

    public static void flush(Object... fields) {
        log("flush", fields);
    }
}
