/*
 * Immutable row model built by TipStateChecker.getTipInfos, with the title and description already
 * resolved to strings.
 */
package com.miletix.filesgo.ui.main.tip;

/**
 * A tip as a list row shows it: icon, title (content), description or set time, and whether the
 * user has added it.
 */
public class TipInfo {
    /**
     * Package-private and read directly by the tip screens, which pass it to pickTime.
     */
    final int tipId;
    private final int iconRes;
    private final String content;
    /**
     * For an added tip this holds the formatted set time; otherwise it holds the catalogue
     * description.
     */
    private final String desc;
    private final boolean added;

    TipInfo(int tipId, int iconRes, String content, String desc, boolean added) {
        this.tipId = tipId;
        this.iconRes = iconRes;
        this.content = content;
        this.desc = desc;
        this.added = added;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getContent() {
        return content;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isAdded() {
        return added;
    }
}
