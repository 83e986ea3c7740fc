/*
 * Picks each row's layout by its item's type: getDefItemViewType returns the item's getItemType,
 * and onCreateDefViewHolder inflates the layout registered for that type with addItemType, which
 * must happen before the list creates its first holders.
 */
package com.zenlenix.ui.quickadapter;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter whose rows take their layout from their item type: each type is registered with
 * addItemType.
 */
public abstract class BaseMultiItemQuickAdapter<T extends BaseQuickAdapter.MultiItem, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return getData().get(position).getItemType();
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // A type that was never registered reads as 0 from the SparseIntArray, and that 0 is
        // passed on as the layout id.
        return createBaseViewHolder(parent, layouts.get(viewType));
    }
}
