/*
 * Gives a file category row its type, which the category adapter maps to a layout.
 */
package clean;

import com.zenlenix.ui.quickadapter.BaseQuickAdapter;

/**
 * A row of a file category list: a month group, a sub-group or a file. Its item type picks the row
 * layout registered in the category adapter.
 */
public interface FileItem extends BaseQuickAdapter.MultiItem {

    /**
     * Must match a layout type registered in the adapter, or the row has no layout.
     */
    @Override
    int getItemType();
}
