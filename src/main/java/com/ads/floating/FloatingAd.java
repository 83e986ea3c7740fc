/*
 * Each ad owns one Tracker holding at most one unsent event; a mark sets that event and commit
 * sends it once.
 */
package com.ads.floating;

/**
 * One floating ad on a page; its tracker records when it was shown and hidden, and whether it had
 * loaded, and commits each record to FloatingAdManager.
 */
public class FloatingAd {
    private final Tracker tracker = new Tracker();

    public Tracker getTracker() {
        return tracker;
    }

    public static class Tracker {
        private String pending;

        /**
         * A mark replaces any pending event not yet committed, and returns the tracker so calls
         * can chain, as in markShow().commit().
         */
        public Tracker markShow() {
            pending = "ad_show";
            return this;
        }

        public Tracker markHide(boolean loaded, String reason) {
            // markHide(true, "close") gives "ad_hide_loaded_close"; markHide(false, null) gives
            // "ad_hide_empty".
            pending = "ad_hide_" + (loaded ? "loaded" : "empty") + (reason == null ? "" : "_" + reason);
            return this;
        }

        /**
         * Clearing pending makes a second commit send nothing.
         */
        public void commit() {
            if (pending != null) {
                FloatingAdManager.getInstance().reportEvent(pending);
                pending = null;
            }
        }
    }
}
