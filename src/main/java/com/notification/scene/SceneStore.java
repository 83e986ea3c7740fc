/*
 * Holds process-wide static values and hook methods for scenes. The flag and timing fields live in
 * static fields, so every caller in the process sees the same values, and each timing starts at
 * -1, which serves as "not yet". The action methods have empty bodies, so calling them has no
 * effect.
 */
package com.notification.scene;

import android.content.Context;

public class SceneStore {

    public static class SceneFlags {
        public static int sceneState = -1;
        /**
         * A Boolean wrapper, so it stays null until something assigns it, which is distinct from
         * false.
         */
        public static Boolean sceneEnabled;
    }

    public static class SceneTimings {
        private static SceneTimings instance = new SceneTimings();
        public static long lastSceneTime1 = -1;
        public static long lastSceneTime2 = -1;
        public static long lastSceneTime3 = -1;
        public static long lastSceneTime4 = -1;
        public static long lastSceneTime5 = -1;
        public static long lastSceneTime6 = -1;
        public static long lastSceneTime7 = -1;
        public static long lastSceneTime8 = -1;
        public static long lastSceneTime9 = -1;
        /** When the charger was last connected (ms), -1 not yet. */
        public static long lastPowerConnTime = -1;
    }

    public static class SceneActions {
        public static void reportSceneEvent(Context context, String event, String action, String category) {}
        public static void onSceneDismissed(Context context) {}
        public static void onSceneCanceled(Context context) {}
        public static void onSceneCreated(Context context) {}
    }
}
