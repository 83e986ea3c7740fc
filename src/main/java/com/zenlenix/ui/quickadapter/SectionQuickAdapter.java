/*
 * Splits a mixed list into header and item rows. getDefItemViewType marks an item as
 * SECTION_HEADER only when it is a MultiItem of that type, and onCreateDefViewHolder inflates the
 * matching layout. onBindViewHolder sends header rows to convertHead and every other data row
 * through the base binding to convert.
 */
package com.zenlenix.ui.quickadapter;

import android.view.ViewGroup;

import java.util.List;

/**
 * List of sections: items whose item type is SECTION_HEADER are section headers, shown with the
 * header layout and filled in convertHead; all other items use the item layout and convert.
 */
public abstract class SectionQuickAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    /**
     * Must differ from 0, which marks ordinary items, and from the base adapter's footer and empty
     * types.
     */
    public static final int SECTION_HEADER = 0x444;

    private final int sectionHeadResId;

    public SectionQuickAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, data);
        this.sectionHeadResId = sectionHeadResId;
    }

    protected abstract void convertHead(BaseViewHolder helper, MultiItem item);

    @Override
    protected int getDefItemViewType(int position) {
        Object item = getData().get(position);
        return item instanceof MultiItem && ((MultiItem) item).getItemType() == SECTION_HEADER ? SECTION_HEADER : 0;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, viewType == SECTION_HEADER ? sectionHeadResId : mLayoutResId);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder.getItemViewType() == SECTION_HEADER) {
            convertHead(holder, (MultiItem) getItem(position - getHeaderLayoutCount()));
        } else {
            super.onBindViewHolder(holder, position);
        }
    }
}
