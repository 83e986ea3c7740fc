/*
 * Fixed catalogue entry holding a tip's id and resource ids, which are resolved to text only
 * through a Context.
 */
package com.miletix.filesgo.ui.main.tip;

/**
 * One kind of reminder tip the user can add: its id, which is also its reminder type, its icon,
 * title and description.
 */
public class TipItem {
    private final int tipId;
    /**
     * These resource ids are read directly within the package, by getTipInfos and TipReminder.
     */
    final int iconRes;
    final int titleRes;
    final int descRes;

    TipItem(int tipId, int iconRes, int titleRes, int descRes) {
        this.tipId = tipId;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.descRes = descRes;
    }

    public int getTipId() {
        return tipId;
    }
}
