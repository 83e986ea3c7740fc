/*
 * Hands the home screen one guide step at a time, using flags kept through SpHelper. nextGuideType
 * picks the first step that is still due and holds it in current, so later calls return NONE until
 * finishGuide or reset clears it. Whether a step is done is stored separately, through
 * markIconCreated and markWidgetRequested. A caller that finishes a step without marking it will
 * therefore get the same step again on the next call.
 */
package com.miletix.filesgo.ui.main;

import android.content.Context;

import clean.AppContext;
import clean.SpHelper;

/**
 * The home screen's guide steps, one handed out per call, in order: the speed-boost shortcut on the
 * launcher (once), the speed widget request (once), then the app-lock offer (at most three times,
 * a day apart). The step handed out stays current until finishGuide.
 */
public class GuideManager {

    public enum GuideType {
        NONE, SPEED_ICON, SPEED_WIGHT, APP_LOCK
    }

    private static final GuideManager INSTANCE = new GuideManager();
    private static final int APP_LOCK_MAX_SHOWS = 3;
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long APP_LOCK_GAP = 24L * 60 * 60 * 1000;
    /**
     * Kept only in memory on the singleton, so it is NONE again after the process restarts.
     */
    private GuideType current = GuideType.NONE;

    public static GuideManager getInstance() {
        return INSTANCE;
    }

    /** Forgets the step handed out, as a new home screen starts. */
    public void reset() {
        current = GuideType.NONE;
    }

    /** The next step due, or NONE while one is current or none is due. */
    public GuideType nextGuideType() {
        // A step already handed out blocks every other step, so two callers never hold steps at
        // the same time.
        if (current != GuideType.NONE) {
            return GuideType.NONE;
        }
        Context context = AppContext.getContext();
        if (!SpHelper.getBoolean(context, "key_guide_speed_icon_created", false)) {
            current = GuideType.SPEED_ICON;
        } else if (!SpHelper.getBoolean(context, "key_guide_speed_widget_requested", false)) {
            current = GuideType.SPEED_WIGHT;
        } else if (SpHelper.getInt(context, "home_app_lock_dialog_count", 0) < APP_LOCK_MAX_SHOWS
                && System.currentTimeMillis() - SpHelper.getLong(context, "home_lsat_show_app_lock", 0L) > APP_LOCK_GAP) {
            // The app-lock step needs a stored count below three and strictly more than a day
            // since the stored last show. With no stored time the default 0 makes the gap huge, so
            // the first offer is due at once. If no branch matches, current stays NONE and NONE is
            // returned.
            current = GuideType.APP_LOCK;
        }
        return current;
    }

    public void markIconCreated() {
        SpHelper.putBoolean(AppContext.getContext(), "key_guide_speed_icon_created", true);
    }

    public void markWidgetRequested() {
        SpHelper.putBoolean(AppContext.getContext(), "key_guide_speed_widget_requested", true);
    }

    public void finishGuide() {
        current = GuideType.NONE;
    }
}
