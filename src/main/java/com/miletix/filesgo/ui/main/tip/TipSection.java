/*
 * A tagged row of the reminder list: exactly one of title and tip is set, depending on the
 * constructor used.
 */
package com.miletix.filesgo.ui.main.tip;

import com.zenlenix.ui.quickadapter.BaseQuickAdapter;
import com.zenlenix.ui.quickadapter.SectionQuickAdapter;

/**
 * A row of the reminder list: a section header with its title, or a tip.
 */
public class TipSection implements BaseQuickAdapter.MultiItem {
    public final String title;
    public final TipInfo tip;

    TipSection(String title) {
        this.title = title;
        this.tip = null;
    }

    TipSection(TipInfo tip) {
        this.title = null;
        this.tip = tip;
    }

    @Override
    public int getItemType() {
        // Headers report SECTION_HEADER and tip rows report 0, which is how the adapter picks the
        // row's layout.
        return tip == null ? SectionQuickAdapter.SECTION_HEADER : 0;
    }
}
