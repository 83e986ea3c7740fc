/*
 * Keeps the tip catalogue and treats a tip as added when a time string is stored for it. addTip
 * writes that time and registers the reminder; getTipReminder and getTipInfos read it back for the
 * lists and for TipReminder.
 */
package com.miletix.filesgo.ui.main.tip;

import android.content.Context;

import com.miletix.filesgo.R;
import com.reminder.ReminderManager;
import com.reminder.bean.ReminderBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import clean.SpHelper;

/**
 * The reminder tips and which of them the user added, with the time of day each fires. A tip's id
 * is its reminder type: 1 clean junk, 2 free memory, 3 cool down, 4 rain.
 */
public class TipStateChecker {

    /**
     * The order of this catalogue is the order of every list built here. Arrays.asList gives a
     * fixed-size list, and getTipItems returns it as is.
     */
    private static final List<TipItem> TIPS = Arrays.asList(
            new TipItem(1, R.drawable.ic_tip_clean, R.string.tip_clean, R.string.tip_clean_desc),
            new TipItem(2, R.drawable.ic_tip_boost, R.string.tip_boost, R.string.tip_boost_desc),
            new TipItem(3, R.drawable.ic_tip_cool, R.string.tip_cool, R.string.tip_cool_desc),
            new TipItem(4, R.drawable.ic_tip_rain, R.string.tip_rain, R.string.tip_rain_desc));

    public static List<TipItem> getTipItems(Context context) {
        return TIPS;
    }

    /**
     * A linear search of the four entries; an unknown id gives null.
     */
    static TipItem getTipItem(int tipId) {
        for (TipItem item : TIPS) {
            if (item.getTipId() == tipId) {
                return item;
            }
        }
        return null;
    }

    /** The reminder of an added tip, or null for a tip the user has not added. */
    public static ReminderBean getTipReminder(Context context, int tipId) {
        // A tip counts as added exactly when a string is stored under key_tip_time_<id>, for
        // example key_tip_time_2 for free memory.
        String time = SpHelper.getString(context, "key_tip_time_" + tipId, null);
        return time == null ? null : new ReminderBean(tipId, time, true);
    }

    /**
     * True as soon as any catalogue tip has a stored time.
     */
    public static boolean hasTips(Context context) {
        for (TipItem item : TIPS) {
            if (getTipReminder(context, item.getTipId()) != null) {
                return true;
            }
        }
        return false;
    }

    /** Stores the tip with its time ("HH:mm") and sets its daily reminder. */
    static void addTip(Context context, int tipId, String time) {
        // The time is stored before the reminder is registered, so the lists see the tip as added
        // whatever register does.
        SpHelper.putString(context, "key_tip_time_" + tipId, time);
        ReminderManager.getInstance().register(tipId, time);
    }

    /** The rows of the tips, added (with their time) or not, in catalogue order. */
    static List<TipInfo> getTipInfos(Context context, boolean added) {
        List<TipInfo> infos = new ArrayList<>();
        for (TipItem item : TIPS) {
            ReminderBean reminder = getTipReminder(context, item.getTipId());
            // Matches whether the tip is added against the requested flag, so a call with true and
            // one with false split the catalogue with no overlap.
            if ((reminder != null) == added) {
                // An added tip shows tip_time filled with its stored time, for example "07:30",
                // instead of its description.
                String desc = reminder != null ? context.getString(R.string.tip_time, reminder.param)
                        : context.getString(item.descRes);
                infos.add(new TipInfo(item.getTipId(), item.iconRes, context.getString(item.titleRes), desc, added));
            }
        }
        return infos;
    }
}
