/*
 * Two-level checkable list adapter: expandable FileCategoryGroup headers (view type 0) over
 * FileChildItem rows (view type 1). Tapping a header expands or collapses it. Tapping a check area
 * cycles that row's state, then updates childrenByGroup, the map of selected rows keyed by group
 * id, and the running totals of selected size and count. After each check tap the listener
 * receives the new totals. Subclasses fill in row content through onBindItem, which runs before
 * the shared binding.
 */
package clean;

import android.view.View;
import android.widget.ImageView;

import com.zenlenix.ui.quickadapter.BaseMultiItemQuickAdapter;
import com.zenlenix.ui.quickadapter.BaseViewHolder;
import com.miletix.filesgo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件分类Adapter
 * 
 * 通过viewType区分分组(0)和子项(1)的数据展示
 * 
 */
public abstract class FileCategoryAdapter extends BaseMultiItemQuickAdapter {

    /**
     * Receives totalSize and totalCount after each check tap or onChildChecked call; while null,
     * no one is notified.
     */
    private SelectionListener listener;

    // 展开分组前先收起其他已展开的分组
    private boolean rangeMode = false;

    /**
     * Per group id, the child rows currently checked: toggleGroup replaces or drops a group's
     * whole list, updateChildSelection adds or removes single rows, and removeItems prunes rows
     * from any group.
     */
    private Map<Long, List<FileChildItem>> childrenByGroup = new HashMap<>();//存放选中的

    /**
     * Sum of rubbishItem.size over the selected rows, kept in step with totalCount by
     * adjustTotals.
     */
    private long totalSize;

    private int totalCount;


    public FileCategoryAdapter(List data) {
        super(data);
        addItemType(0, R.layout.item_file_category_list_group);
        addItemType(1, R.layout.item_file_category_list_content);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live map rather than a copy, so callers see and can change the selection
     * directly.
     */
    public Map<Long, List<FileChildItem>> getChildrenByGroup() {
        return childrenByGroup;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public int getTotalCount() {
        return totalCount;
    }
    
    /**
     * 从选中集合中移除指定项目
     */
    public void removeItems(List<FileItem> deleteList) {
        // Only FileChildItem entries are handled; each is removed from the first group list that
        // holds it, and its size and a count of one are taken off the totals. Check states, group
        // states and the listener are left untouched.
        if (deleteList == null || deleteList.isEmpty()) {
            return;
        }
        if (childrenByGroup.isEmpty()) {
            return;
        }
        
        // 直接遍历FileChildItem进行删除
        for (FileItem item : deleteList) {
            FileChildItem childItem = null;
            if (item instanceof FileChildItem) {
                childItem = (FileChildItem) item;
            }
            
            if (childItem == null) {
                continue;
            }
            
            // 在所有分组中查找并删除该子项
            for (List<FileChildItem> children : childrenByGroup.values()) {
                // The break stops after the first match, so a row is subtracted at most once per
                // entry in deleteList.
                if (children.contains(childItem)) {
                    children.remove(childItem);
                    totalCount--;
                    totalSize -= childItem.rubbishItem.size;
                    break;
                }
            }
        }//for
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every row is expected to implement FileItem; the cast throws otherwise.
        bindItem(helper, (FileItem) item);
    }

    protected void bindItem(final BaseViewHolder helper, FileItem item) {
        // Subclass content is bound first, so the arrow, check icon and click listeners set below
        // are applied last.
        onBindItem(helper, item);
        helper.getAdapterPosition();
        int viewType = helper.getItemViewType();
        switch (viewType) {
            case 0:
                // View type 0 rows must be FileCategoryGroup instances for this cast to succeed.
                final FileCategoryGroup group = (FileCategoryGroup) item;
                helper.setImageResource(R.id.iv_arrow, group.isExpanded() ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
                final ImageView groupCheck = (ImageView) helper.getView(R.id.group_check);
                setCheckIcon(group, groupCheck);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the tap happens, not at bind time, so it still
                        // matches after rows above have been inserted or removed.
                        int adapterPosition = helper.getAdapterPosition();
                        if (group.isExpanded()) {
                            collapse(adapterPosition, false, true);
                        } else {
                            if (rangeMode) {
                                FileItem fileItem = (FileItem) getData().get(adapterPosition);
                                if (fileItem instanceof ExpandableHeader) {
                                    ExpandableHeader expandableHeader = (ExpandableHeader) fileItem;
                                    // Collapsing other headers shifts positions, so the tapped
                                    // header is found again with indexOf and the header-layout
                                    // offset is added back before it is expanded.
                                    for (int i = getHeaderLayoutCount(); i < getData().size(); i++) {
                                        FileItem item = (FileItem) getData().get(i);
                                        if (item instanceof ExpandableHeader && ((ExpandableHeader) item).isExpanded()) {
                                            collapse(i);
                                        }
                                    }
                                    int newPosition = getData().indexOf(expandableHeader);
                                    expand(newPosition + getHeaderLayoutCount());
                                }
                            } else {
                                expand(adapterPosition);
                            }
                        }
                    }
                });
                helper.setOnClickListener(R.id.item_layout_check, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Order matters: the new state is cycled and shown first, toggleGroup then
                        // reads it (101 clears the group, otherwise it selects all), and only
                        // after that are the updated totals reported.
                        cycleCheckState(group);
                        setCheckIcon(group, groupCheck);
                        toggleGroup(group, helper.getAdapterPosition());
                        notifyTotalsChanged();
                    }
                });
                break;
            case 1:
                final FileChildItem childItem = (FileChildItem) item;
                // The stored position is the adapter position at bind time.
                childItem.setPosition(helper.getAdapterPosition());
                final ImageView checkBox = (ImageView) helper.getView(R.id.item_check);
                setCheckIcon(childItem, checkBox);

                // Taps on the row body are registered as a child-view click with the base adapter,
                // separate from the check area handled below.
                helper.addOnClickListener(new int[]{R.id.item_layout_root});
                helper.setOnClickListener(R.id.item_layout_check, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The state is cycled and shown first, so updateChildSelection can read it
                        // to decide whether to add or remove the row.
                        cycleCheckState(childItem);
                        setCheckIcon(childItem, checkBox);
                        updateChildSelection(childItem);
                        notifyTotalsChanged();
                    }
                });
                break;
        }
    }

    /**
     * 绑定数据到View（由子类实现）
     * @param helper BaseViewHolder
     * @param item 数据项
     */
    protected abstract void onBindItem(BaseViewHolder helper, FileItem item);

    private void notifyTotalsChanged() {
        if (listener != null) {
            listener.onSelectionChanged(totalSize, totalCount);
        }
    }

    /**
     * Deltas are signed: selecting a 2048-byte row passes (2048, 1), and clearing it passes
     * (-2048, -1), so size and count always move together.
     */
    private void adjustTotals(long deltaSize, int deltaCount) {
        totalSize += deltaSize;
        totalCount += deltaCount;
        // 出现负数时两者都重置为0
        if(totalSize < 0L || totalCount < 0){
            totalSize = 0;
            totalCount = 0;
        }
    }

    /**
     * The parent row is found by adapter position through getParentPosition; null comes back when
     * that row is not a FileCategoryGroup.
     */
    public FileCategoryGroup findGroupOfItem(FileItem item) {
        int position = getParentPosition(item);
        FileItem findItem = (FileItem) getItem(position);
        FileCategoryGroup group = null;
        if (findItem instanceof FileCategoryGroup) {
            group = (FileCategoryGroup) findItem;
            return group;
        }
        return null;
    }

    /**
     * 切换分组选中状态（全选/全不选）
     */
    private void toggleGroup(FileCategoryGroup group, int groupPosition) {
        // This runs after cycleCheckState, so 101 means the group was just unchecked and any other
        // state (102) means it was just checked.
        List<FileChildItem> children;
        long groupId = group.groupId;
        int deltaCount = 0;
        long deltaSize = 0;
        if (group.getCheckState() == 101) {
            // 全不选
            children = childrenByGroup.get(groupId);
            // Unchecking acts only on rows recorded in childrenByGroup; with none recorded there
            // is no change and no redraw.
            if (children != null && !children.isEmpty()) {
                childrenByGroup.remove(groupId);
                // deltaSize builds up as a negative sum here, while deltaCount stays positive and
                // is negated in the adjustTotals call.
                deltaCount = children.size();
                for (FileChildItem childItem : children) {
                    childItem.setCheckState(101);
                    deltaSize -= childItem.rubbishItem.size;
                    childItem.rubbishItem.checkState = 101;
                }
                adjustTotals(deltaSize, -deltaCount);
                // Redraws the rows directly below the header; for example, a header at position 4
                // with 3 children refreshes positions 5 to 7.
                notifyItemRangeChanged(groupPosition + 1, group.getSubItems().size());
            }
        } else {
            // 全选
            children = group.getSubItems();
            // A new list is stored, so later single-row removals leave the group's own sub-item
            // list intact. The totals take in the whole group: children of 100, 200 and 300 bytes
            // add (600, 3).
            childrenByGroup.put(groupId, new ArrayList<>(children));
            deltaCount = children.size();
            for (FileChildItem childItem : children) {
                childItem.setCheckState(102);
                // Update RubbishItem status
                deltaSize += childItem.rubbishItem.size;
                childItem.rubbishItem.checkState = 102;
            }
            adjustTotals(deltaSize, deltaCount);
            notifyItemRangeChanged(groupPosition + 1, group.getSubItems().size());
        }

    }

    /**
     * For callers that have already set the child's check state themselves; it syncs the map and
     * totals, then reports them.
     */
    public void onChildChecked(FileChildItem childItem) {
        updateChildSelection(childItem);
        notifyTotalsChanged();
    }

    private void updateChildSelection(FileChildItem childItem) {
        // childPosition is the adapter position of the parent group, not of the child, and it is
        // the row redrawn at the end.
        int childPosition = getParentPosition(childItem);
        FileItem findItem = (FileItem) getItem(childPosition);
        FileCategoryGroup group = null;
        if (findItem instanceof FileCategoryGroup) {
            group = (FileCategoryGroup) findItem;
        } else {
            // Rows with no FileCategoryGroup parent are kept out of the selection and the totals.
            return;
        }
        long groupId = group.groupId;
        List<FileChildItem> selectedItems = childrenByGroup.get(groupId);
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
            childrenByGroup.put(groupId, selectedItems);
        }

        // The caller has already set the new state, so 102 means just checked; any other state is
        // handled as an uncheck.
        if (childItem.getCheckState() == 102) { // selecting
            selectedItems.add(childItem);
            childItem.rubbishItem.checkState = 102;
            adjustTotals(childItem.rubbishItem.size, 1);
        } else {
            selectedItems.remove(childItem);
            childItem.rubbishItem.checkState = 101;
            adjustTotals(-childItem.rubbishItem.size, -1);
        }

        // Update group state
        if (selectedItems.isEmpty()) {
            group.setCheckState(101);
        } else if (selectedItems.size() == group.getSubItems().size()) {
            group.setCheckState(102);
        } else {
            group.setCheckState(103);
        }
        notifyItemChanged(childPosition); // Update group UI
    }



    /**
     * Checked (102) and half-checked (103) both go to 101, and anything else goes to 102, so
     * tapping a half-checked group clears it rather than filling it.
     */
    private void cycleCheckState(CheckableItem item) {
        if (item.getCheckState() == 102) {
            item.setCheckState(101);
        } else if (item.getCheckState() == 103) {
            item.setCheckState(101);
        } else {
            item.setCheckState(102);
        }
    }

    /**
     * States 102 and 103 use fixed icons, while the unchecked icon comes from the item, so group
     * and child rows can look different when unchecked.
     */
    private void setCheckIcon(CheckableItem item, ImageView checkIcon) {
        if (item.getCheckState() == 102) {
            checkIcon.setImageResource(R.drawable.checkbox_checked);
        } else if (item.getCheckState() == 103) {
            checkIcon.setImageResource(R.drawable.checkbox_partialchecked);
        } else {
            checkIcon.setImageResource(item.getCheckIcon());
        }
    }
}
