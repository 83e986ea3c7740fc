/*
 * Base entry for the result list, carrying a priority, label, selected and checked flags and a
 * click callback; it reports item type 0.
 */
package com.miletix.filesgo.ui.result;

import clean.DisplayItem;

public class ResultItem implements DisplayItem {

    @Override
    public int getItemType() {
        return 0;
    }
    public int priority;
    public String label;
    public boolean selected = true;
    public boolean checked = false;
    public interface ResultItemListener {
        void onItemClicked(ResultItem bean);
    }
    public ResultItemListener listener;

}
