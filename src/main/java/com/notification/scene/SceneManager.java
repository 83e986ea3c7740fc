/*
 * Routes notification scenes through one shared SceneManager created at class load; the static
 * helpers all forward to it. setBridge has to run before any scene is shown or isShowAllowed runs,
 * because getBridge and bridge are dereferenced without a null check. queueScene and removeScene
 * add to and remove from the pending set, which keeps models ordered by priority.
 */
package com.notification.scene;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import clean.IntervalChecker;
import clean.NotifyModel;
import clean.PropFlagConfig;
import clean.AnalyticsTracker;

import com.notification.utils.NCUtils;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * Singleton holding the bridge and the scene sets. dispatchScene shows scenes directly through
 * NCUtils and never reads the sets.
 */
public class SceneManager {

    private static SceneManager instance = new SceneManager();

    /**
     * The comparator looks only at priority, so two models with equal priority count as the same
     * element: adding a second model with priority 5 leaves the set unchanged.
     */
    private final TreeSet<NotifyModel> activeScenes;
    private final TreeSet<NotifyModel> pendingScenes;
    private final SparseArray<List<NotifyModel>> scenesByPriority;
    private boolean initialized;
    public SceneBridge bridge;
    private volatile boolean running;

    public SceneManager() {
        super();
        this.activeScenes = new TreeSet<NotifyModel>(new Comparator<NotifyModel>() {
            @Override
            public int compare(NotifyModel lhs, NotifyModel rhs) {
                return compareByPriority(lhs, rhs);
            }

            public int compareByPriority(NotifyModel lhs, NotifyModel rhs) {
                // Integer.compare avoids the overflow that subtracting the two priorities could
                // cause for extreme values.
                return Integer.compare(lhs.priority, rhs.priority);
            }
        });
        this.pendingScenes = new TreeSet<NotifyModel>(new Comparator<NotifyModel>() {
            @Override
            public int compare(NotifyModel lhs, NotifyModel rhs) {
                return compareByPriority(lhs, rhs);
            }

            public int compareByPriority(NotifyModel lhs, NotifyModel rhs) {
                return Integer.compare(lhs.priority, rhs.priority);
            }
        });
        this.scenesByPriority = new SparseArray<List<NotifyModel>>(2);
        this.initialized = false;
        this.running = false;
    }

    public static final SceneManager getInstance() {
        return instance;
    }

    public static void setBridge(SceneBridge bridge) {
        getInstance().bridge = bridge;
    }

    public static void showScene(Context context, NotifyModel scene) {
        getInstance().dispatchScene(context, scene, "");
    }

    public static void showSceneWithTag(Context context, NotifyModel scene, String tag) {
        getInstance().dispatchScene(context, scene, tag);
    }

    public static void cancelAntiVirusScene(Context context) {
        // Passes the same fixed key first to NotificationSceneManager.startScene and then to the
        // bridge's cancelScene.
        NotificationSceneManager.startScene(context, "com.notification.scene.scan_anti_virus");
        getBridge().cancelScene(context, "com.notification.scene.scan_anti_virus");
    }

    public static SceneBridge getBridge() {
        return getInstance().bridge;
    }

    public static void queueScene(NotifyModel scene) {
        getInstance().pendingScenes.add(scene);
    }

    /**
     * Reads a comma-separated list and picks the entry at index; with "3,1,2", index 1 gives 1. An
     * index outside the list, an empty entry, or text that parseInt rejects (such as " 2" with a
     * space) falls back to defaultPriority.
     */
    public static int getPriority(Context context, int index, int defaultPriority) {
        String priorityStr = PropFlagConfig.getString(context, "notification_scene_global.prop", "notify.priority", null);
        if (!TextUtils.isEmpty(priorityStr)) {
            try {
                String[] parts = priorityStr.split(",");
                String value = parts[index];
                if (!TextUtils.isEmpty(value)) {
                    return Integer.parseInt(value);
                }
            } catch (Exception ex) {
            }
        }
        return defaultPriority;
    }

    /**
     * Checks run in order: app not in front, global interval, then the scene's active window and
     * limit. A show is recorded only after NCUtils.showNotification, and only for scenes with a
     * frequency rule.
     */
    public void dispatchScene(Context context, NotifyModel scene, String tag) {
        if (getBridge().isAppInFront(context)) {
            return;
        }
        if (!isShowAllowed(context)) {
            return;
        }

        // Only scenes with controlData get a limiter; others skip both the active-window and the
        // limit checks and are never recorded.
        com.notification.scene.SceneFrequencyLimiter limiter = null;
        if (scene.controlData != null) {
            limiter = new com.notification.scene.SceneFrequencyLimiter(scene.controlData, scene.spKey);
            if (!limiter.isInActiveWindow()) {
                return;
            }
            if (limiter.hasReachedLimit(context)) {
                return;
            }
        }

        // showScene passes an empty tag, so only showSceneWithTag logs an analytics event.
        if (!TextUtils.isEmpty(tag)) {
            AnalyticsTracker.logEvent(tag, "", "function_notification ");
        }
        NCUtils.showNotification(context, scene);

        if (limiter != null) {
            limiter.recordShown(context);
        }
    }

    /**
     * The interval applies only when the global flag is 1; any other value allows every show. The
     * unit of the default 30 is whatever IntervalChecker.isIntervalExpired expects, measured from
     * the bridge's last scene time.
     */
    public boolean isShowAllowed(Context context) {
        long now = System.currentTimeMillis();
        int enabled = PropFlagConfig.getInt(context, "notification_scene_global.prop", "is.show.notify.not.in.app", 0);
        int interval = PropFlagConfig.getInt(context, "notification_scene_global.prop", "not.in.app.show.notify.range.time", 30);
        if (1 == enabled) {
            if (!IntervalChecker.isIntervalExpired(now, bridge.getSceneLastTime(context), interval)) {
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Removes every pending model whose key equals sceneId; going through the iterator's remove
     * avoids a ConcurrentModificationException. A null or empty id leaves the set unchanged.
     */
    public void removeScene(String sceneId) {
        if (TextUtils.isEmpty(sceneId)) {
            return;
        }
        Iterator<NotifyModel> it = pendingScenes.iterator();
        while (it.hasNext()) {
            NotifyModel scene = it.next();
            if (sceneId.equals(scene.key)) {
                it.remove();
            }
        }
    }
}
