/*
 * Polls for the current foreground activity on a dedicated background thread and hands each result
 * to ForegroundNotifier. The constructor picks a ForegroundSource once: a usage-events source when
 * UsageAccessUtils reports support, otherwise a running-tasks source. start() creates the thread
 * and handler lazily and posts message 102, which sets the monitoring flag and begins a
 * self-rescheduling chain of message 100. stop() posts message 101, which clears the flag and
 * drops pending polls. Because every flag change happens inside handleMessage, start and stop
 * requests take effect in the order they were posted. Each poll first checks the source's
 * isSupported. For the usage-events source, that check defers to UsagePermissionProvider.
 */
package com.syvidor.applock.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import clean.PropFlagConfig;
import com.zenlenix.utils.UsageAccessUtils;
import clean.AnalyticsTracker;

import java.util.List;

@SuppressWarnings("deprecation")
public class AppMonitor {

    /**
     * Process-wide singleton built by getInstance; it keeps the Context passed by the first
     * caller.
     */
    private static AppMonitor instance;

    /**
     * Chosen in the constructor and never replaced, even if usage access becomes available later.
     */
    private final ForegroundSource source;
    private final Context context;
    /**
     * Written only inside handleMessage, by messages 101 and 102; isMonitoring reads it from any
     * thread.
     */
    private boolean monitoring = false;

    private HandlerThread monitorThread = null;
    private Handler handler = null;

    /**
     * Delay in milliseconds between poll ticks; start() recomputes it on every call.
     */
    private long interval = 200;

    private AppMonitor(Context context) {
        this.context = context;

        if (UsageAccessUtils.isSupported()) {
            this.source = new UsageStatsSource(context);
        } else {
            this.source = new ActivityManagerSource(context);
        }
    }

    /**
     * The instance is created under the class lock; later calls ignore their context argument.
     */
    public static AppMonitor getInstance(Context context) {
        synchronized (AppMonitor.class) {
            if (instance == null) {
                instance = new AppMonitor(context);
            }
        }
        return instance;
    }

    /**
     * Calling this while already running reuses the thread and handler and only posts 102 again,
     * which restarts the poll chain rather than adding a second one.
     */
    public void start() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            interval = 100;
        } else {
            interval = 200;
        }

        // The prop config can override the SDK-based interval. "time" is read only when "enable"
        // is exactly 1, with 200 passed as its default. For example, enable=1 and time=500 give a
        // 500 ms poll.
        int enabled = PropFlagConfig.getInt(context, "app_monitor.prop",
                "enable", 0);
        if (enabled == 1) {
            interval = PropFlagConfig.getLong(context, "app_monitor.prop", "time", 200L);
        }

        // The thread is created once and never quit, so a start() after stop() reuses it.
        if (monitorThread == null) {
            monitorThread = new HandlerThread("app-monitor");
            monitorThread.start();
        }

        if (handler == null) {
            handler = new Handler(monitorThread.getLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // Poll tick. Once 101 has cleared the flag, a leftover tick returns
                        // without rescheduling, which ends the chain.
                        case 100: {
                            if (!monitoring) {
                                return;
                            }
                            // When the source stops being supported, such as when usage access is
                            // revoked, monitoring ends through stop(), which posts 101 instead of
                            // clearing the flag here.
                            if (!source.isSupported()) {
                                stop();
                                break;
                            }
                            // The result may be null when the source finds nothing. The notifier
                            // ignores null, so a failed poll neither fires listeners nor forgets
                            // the last component.
                            ComponentName cn = source.getForegroundActivity();
                            ForegroundNotifier.getInstance(context)
                                    .onForegroundChanged(cn);
                            // interval is read on each tick, so a later start() changes the rate
                            // from the next delay onward.
                            sendEmptyMessageDelayed(100, interval);
                            break;
                        }
                        case 101: {
                            // Removing the queued tick ends the chain at once instead of waiting
                            // for the next tick to see the flag.
                            monitoring = false;
                            removeMessages(100);
                            break;
                        }
                        case 102: {
                            monitoring = true;
                            // Clearing queued ticks before posting a fresh one keeps exactly one
                            // poll chain alive, even when 102 arrives while already monitoring.
                            removeMessages(100);
                            sendEmptyMessage(100);
                            break;
                        }
                    }
                }
            };
        }

        // Posting instead of setting the flag here keeps flag changes on the monitor thread,
        // ordered after any 101 still queued.
        handler.sendEmptyMessage(102);
    }

    public void stop() {
        // Before the first start() there is no handler, so stop does nothing.
        if (handler == null) {
            return;
        }
        handler.sendEmptyMessage(101);
    }

    public boolean isMonitoring() {
        return monitoring;
    }

    /**
     * isSupported is checked before every getForegroundActivity call in the poll loop; false makes
     * the loop stop monitoring.
     */
    public interface ForegroundSource {
        ComponentName getForegroundActivity();

        boolean isSupported();
    }

    /**
     * Reads the top task of the running-task list. isSupported always returns true, so this source
     * never ends the loop by itself.
     */
    public static class ActivityManagerSource implements ForegroundSource {

        private final ActivityManager activityManager;

        public ActivityManagerSource(Context context) {
            activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
        }

        @Override
        public ComponentName getForegroundActivity() {
            List<ActivityManager.RunningTaskInfo> taskInfo = null;
            try {
                // Asks for only the top task. Any exception leaves taskInfo null, and the method
                // then returns null.
                taskInfo = activityManager.getRunningTasks(1);
            } catch (Exception e) {
                // do nothing
            }
            ActivityManager.RunningTaskInfo task;
            if (taskInfo != null && !taskInfo.isEmpty()) {
                task = taskInfo.get(0);
            } else {
                return null;
            }
            if (task == null) {
                return null;
            }
            ComponentName componentName = task.topActivity;
            return componentName;
        }

        @Override
        public boolean isSupported() {
            return true;
        }
    }

    /**
     * Scans usage events for MOVE_TO_FOREGROUND entries and returns the newest one's package and
     * class. It carries lastTimestamp and the reusable event buffer across polls.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static class UsageStatsSource implements ForegroundSource {
        private final Context context;
        UsageStatsManager usageStatsManager;
        UsageEvents.Event event = new UsageEvents.Event();
        UsageEvents.Event lastEvent = null;

        public UsageStatsSource(Context context) {
            this.context = context;
            usageStatsManager = (UsageStatsManager) context
                    .getSystemService(Context.USAGE_STATS_SERVICE);
        }

        /**
         * Timestamp of the newest foreground event seen so far, or -1 until one has been seen. The
         * next query starts at this moment, so the same event is found again on quiet polls and
         * the result stays stable.
         */
        private long lastTimestamp = -1;

        @Override
        public ComponentName getForegroundActivity() {
            try {
                // Reset on every poll so a result from an earlier poll is never returned.
                lastEvent = null;
                long now = System.currentTimeMillis();
                long start;
                // On the first poll, or if the clock moved behind the stored stamp, the window
                // starts 10 s back; otherwise it starts at the last foreground event. For example,
                // lastTimestamp=-1 and now=1,000,000 give a query from 990,000 to 1,003,000, since
                // the end runs 3 s past now.
                if (lastTimestamp == -1 || lastTimestamp > now) {
                    start = now - 10 * 1000;
                } else {
                    start = lastTimestamp;
                }
                if (usageStatsManager == null) {
                    return null;
                }
                UsageEvents events = usageStatsManager.queryEvents(start,
                        now + 3000);
                if (events == null) {
                    return null;
                }
                // Events arrive in order, so after the loop lastEvent holds the newest foreground
                // move in the window.
                while (events.hasNextEvent() == true) {
                    events.getNextEvent(event);
                    if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        lastEvent = event;
                        lastTimestamp = event.getTimeStamp();
                        // keep the stored foreground event from being overwritten by later events
                        event = new UsageEvents.Event();
                    }
                }
                // An event with an empty class name yields null rather than a package-only
                // component.
                if (lastEvent != null) {
                    String clz = lastEvent.getClassName();
                    if (!TextUtils.isEmpty(clz)) {
                        return new ComponentName(lastEvent.getPackageName(),
                                clz);
                    }
                }
            } catch (Throwable e) {
                // Any Throwable is printed and turned into a null result, so one failed query
                // never breaks the handler loop.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public boolean isSupported() {
            // Ties the poll loop to usage access: once this reports not granted, the loop stops
            // monitoring.
            return UsagePermissionProvider.getPermission(context).isGranted();
        }
    }

    public interface UsagePermission {
        boolean isGranted();

        void requestPermission();
    }

    /**
     * Chooses the permission object once: app-ops-backed where usage access applies, otherwise
     * always-granted. The first caller's Context is kept.
     */
    public static class UsagePermissionProvider {
        private static UsagePermission instance;

        @SuppressLint("NewApi")
        public static UsagePermission getPermission(Context context) {
            synchronized (UsagePermissionProvider.class) {
                if (instance == null) {
                    if (UsageAccessUtils.isSupported()) {
                        instance = new AppOpsUsagePermission(context);
                    } else {
                        instance = new FixedUsagePermission();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * Caches the usage-access state. The cache stays current only after requestPermission() has
     * started watching the app op; until then it holds the value read at construction.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static class AppOpsUsagePermission implements UsagePermission {

        private final Context context;
        /**
         * Updated only by the op-change listener; isGranted returns it without querying again.
         */
        private boolean granted;

        @SuppressLint("NewApi")
        AppOpsManager appOps;

        @SuppressLint("NewApi")
        private final AppOpsManager.OnOpChangedListener opListener;

        private boolean watching = false;

        public AppOpsUsagePermission(Context context) {
            this.context = context;
            appOps = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);
            granted = UsageAccessUtils.hasUsageAccess(this.context);
            opListener = new AppOpsManager.OnOpChangedListener() {

                @Override
                public void onOpChanged(String op, String packageName) {
                    boolean allowed = UsageAccessUtils.hasUsageAccess(
                            AppOpsUsagePermission.this.context);
                    Intent intent = new Intent();
                    intent.setPackage(AppOpsUsagePermission.this.context
                            .getPackageName());
                    if (granted != allowed) {
                        granted = allowed;
                        if (granted) {
                            intent.setAction("usagestats_activate");
                            AnalyticsTracker
                                    .report(1040);
                        } else {
                            intent.setAction("usagestats_deactivate");
                        }
                        intent.setPackage(AppOpsUsagePermission.this.context
                                .getPackageName());
                        AppOpsUsagePermission.this.context
                                .sendBroadcast(intent);
                    }
                }
            };
        }

        @Override
        public boolean isGranted() {
            return granted;
        }

        @Override
        public void requestPermission() {
            // Watching starts at most once per instance, so the listener is never registered
            // twice.
            if (watching) {
                return;
            }
            watching = true;
            appOps.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    context.getPackageName(), opListener);
        }
    }

    /**
     * Used where usage access does not apply. Because it always reports granted, UsageStatsSource
     * never stops the loop through it.
     */
    public static class FixedUsagePermission implements UsagePermission {
        @Override
        public boolean isGranted() {
            return true;
        }

        @Override
        public void requestPermission() {
            // do nothing
        }
    }

}
