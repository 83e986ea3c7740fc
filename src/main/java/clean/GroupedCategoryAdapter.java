/*
 * Three-level checkable list adapter: CategoryGroupItem headers (type 0) hold CategorySubGroupItem
 * divider rows (type 1), which hold CategoryFileItem file rows (type 2). Selection is tracked only
 * at the top and bottom levels. Checking a header selects or clears every file under it, while
 * checking a file updates childrenByGroup, the running size and count totals, and the header's
 * full, partial or empty state. Subgroups only drive dividers and spacing. Parents are found by
 * adapter position through getParentPosition, and subclasses bind content in onBindItem.
 */
package clean;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlenix.ui.quickadapter.BaseMultiItemQuickAdapter;
import com.zenlenix.ui.quickadapter.BaseViewHolder;
import com.zenlenix.utils.DensityUtils;
import com.miletix.filesgo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件分类Adapter
 * 
 * 通过viewType区分分组(0)、分隔(1)和文件(2)的数据展示
 * 
 */
public abstract class GroupedCategoryAdapter extends BaseMultiItemQuickAdapter {

    /**
     * Receives the totals after each check tap or onChildChecked call; while null, nothing is
     * reported.
     */
    private SelectionListener listener;

    // 展开分组前先收起其他已展开的分组
    private boolean rangeMode = false;

    /**
     * Selected file rows per top-level group id, flattened across subgroups. setChildrenByGroup
     * swaps in a caller's map without recomputing the totals.
     */
    private Map<Long, List<CategoryFileItem>> childrenByGroup = new HashMap<>();//存放选中的

    /**
     * Sum of fileInfo.size over the selected rows. The setters below overwrite the totals
     * directly, so callers that use them must keep the totals matching childrenByGroup.
     */
    private long totalSize;

    private int totalCount;

    public GroupedCategoryAdapter(List data) {
        super(data);
        addItemType(0, R.layout.item_file_category_list_group);
        addItemType(1, R.layout.item_file_category_list_divide);
        addItemType(2, R.layout.item_file_category_list_content);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live map, so changes made through it alter the adapter's selection directly.
     */
    public Map<Long, List<CategoryFileItem>> getChildrenByGroup() {
        return childrenByGroup;
    }

    public void setChildrenByGroup(Map<Long, List<CategoryFileItem>> childrenByGroup) {
        this.childrenByGroup = childrenByGroup;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * 从选中集合中移除指定项目
     */
    public void removeItems(List<FileItem> deleteList) {
        // Only CategoryFileItem entries count; each is dropped from the first group list holding
        // it and its size is subtracted. Check states, fileInfo.selected and header states stay as
        // they are, and the listener is not called.
        if (deleteList == null || deleteList.isEmpty()) {
            return;
        }
        if (childrenByGroup.isEmpty()) {
            return;
        }

        // 直接遍历CategoryFileItem进行删除
        for (FileItem item : deleteList) {
            CategoryFileItem childItem = null;
            if (item instanceof CategoryFileItem) {
                childItem = (CategoryFileItem) item;
            }

            if (childItem == null) {
                continue;
            }

            // 在所有分组中查找并删除该子项
            for (List<CategoryFileItem> children : childrenByGroup.values()) {
                if (children.contains(childItem)) {
                    children.remove(childItem);
                    totalCount--;
                    totalSize -= childItem.fileInfo.size;
                    break;
                }
            }
        }//for
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (FileItem) item);
    }

    protected void bindItem(final BaseViewHolder helper, FileItem item) {
        // Subclass content is bound first, so the shared arrow, check and spacing code below runs
        // last.
        onBindItem(helper, item);
        helper.getAdapterPosition();
        int viewType = helper.getItemViewType();
        switch (viewType) {
            case 0:
                // View type 0 rows must be CategoryGroupItem instances for this cast to succeed.
                final CategoryGroupItem group = (CategoryGroupItem) item;
                helper.setImageResource(R.id.iv_arrow, group.isExpanded() ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
                final ImageView groupCheck = (ImageView) helper.getView(R.id.group_check);
                setCheckIcon(group, groupCheck);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time, so it still matches after expanding or
                        // collapsing has shifted rows.
                        int adapterPosition = helper.getAdapterPosition();
                        if (group.isExpanded()) {
                            collapse(adapterPosition, false, true);
                        } else {
                            if (rangeMode) {
                                FileItem fileItem = (FileItem) getData().get(adapterPosition);
                                if (fileItem instanceof ExpandableHeader) {
                                    ExpandableHeader expandableHeader = (ExpandableHeader) fileItem;
                                    // Collapsing other headers shifts positions, so the tapped
                                    // header is found again by indexOf and the header-layout
                                    // offset is added before expanding.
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
                        // The state is cycled and shown first, toggleGroup then reads it to clear
                        // or select every file, and only after that are the totals reported.
                        cycleCheckState(group);
                        setCheckIcon(group, groupCheck);
                        toggleGroup(group, helper.getAdapterPosition());
                        notifyTotalsChanged();
                    }
                });
                break;
            case 1:
                CategorySubGroupItem subGroup = (CategorySubGroupItem) item;
                // The divider line is hidden on a group's first subgroup and shown on each later
                // one, so subgroups at index 0, 1 and 2 show no line, a line and a line.
                CategoryGroupItem groupItem = findGroup(subGroup);
                int subPosition = groupItem.getSubItemPosition(subGroup);
                if (subPosition == 0) {
                    helper.setVisible(R.id.item_divide_view, false);
                } else {
                    helper.setVisible(R.id.item_divide_view, true);
                }
                break;
            case 2:
                final CategoryFileItem fileItem = (CategoryFileItem) item;
                // Both parents come from position lookups: the subgroup directly, and the group
                // through the subgroup.
                CategoryGroupItem categoryGroupItem = findGroupOfItem(fileItem);
                CategorySubGroupItem subGroupItem = findSubGroupOf(fileItem);
                View itemLayout = helper.getView(R.id.item_layout_root);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemLayout.getLayoutParams();
                // Only the last file of a group's last subgroup gets a 24dp bottom margin, which
                // spaces groups apart; every other file gets 3dp. Both branches set the margin
                // because a recycled view keeps its previous value.
                if (categoryGroupItem.getSubItemPosition(subGroupItem) == (categoryGroupItem.getSubItems().size() - 1) &&
                        subGroupItem.getSubItemPosition(fileItem) == (subGroupItem.getSubItems().size() - 1)) {
                    lp.bottomMargin = DensityUtils.dp2px(mContext, 24.0f);
                } else {
                    lp.bottomMargin = DensityUtils.dp2px(mContext, 3.0f);
                }
                itemLayout.setLayoutParams(lp);
                fileItem.setPosition(helper.getAdapterPosition());

                // Both branches set visibility because a recycled row keeps its last state.
                if (fileItem.best) {
                    helper.setVisible(R.id.item_image_best, true);
                } else {
                    helper.setVisible(R.id.item_image_best, false);
                }

                final ImageView checkBox = (ImageView) helper.getView(R.id.item_check);
                setCheckIcon(fileItem, checkBox);

                // Taps on the row body are registered as a child-view click with the base adapter,
                // apart from the check area.
                helper.addOnClickListener(new int[]{R.id.item_layout_root});
                helper.setOnClickListener(R.id.item_layout_check, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The state is cycled and shown first, so updateChildSelection can read it
                        // to decide between adding and removing.
                        cycleCheckState(fileItem);
                        setCheckIcon(fileItem, checkBox);
                        updateChildSelection(fileItem);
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
     * Signed deltas: selecting a 512-byte file passes (512, 1), and clearing it passes (-512, -1).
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
     * Two hops up: from the file row to its subgroup, then from that subgroup to its group.
     */
    public CategoryGroupItem findGroupOfItem(FileItem item) {
        return findGroup(findSubGroupOf(item));
    }

    public CategorySubGroupItem findSubGroupOf(FileItem item) {
        // Parent lookup by adapter position; returns null if the parent row is not a
        // CategorySubGroupItem.
        int position = getParentPosition(item);
        FileItem findItem = (FileItem) getItem(position);
        CategorySubGroupItem subGroup = null;
        if (findItem instanceof CategorySubGroupItem) {
            subGroup = (CategorySubGroupItem) findItem;
            return subGroup;
        }
        return null;
    }


    public CategoryGroupItem findGroup(FileItem item) {
        // Parent lookup by adapter position; returns null if the parent row is not a
        // CategoryGroupItem.
        int position = getParentPosition(item);
        FileItem findItem = (FileItem) getItem(position);
        CategoryGroupItem group = null;
        if (findItem instanceof CategoryGroupItem) {
            group = (CategoryGroupItem) findItem;
            return group;
        }
        return null;
    }

    /**
     * 切换分组选中状态（全选/全不选）
     */
    private void toggleGroup(CategoryGroupItem group, int groupPosition) {
        // This runs after cycleCheckState, so 101 means the group was just unchecked and anything
        // else means it was just checked.
        long groupId = group.groupId;
        int deltaCount = 0;
        long deltaSize = 0;
        if (group.getCheckState() == 101) {
            // 全不选
            List<CategoryFileItem> selectItems = childrenByGroup.get(groupId);
            // Clearing acts only on the files recorded for this group; with none recorded there is
            // no change and no redraw.
            if (selectItems != null && !selectItems.isEmpty()) {
                childrenByGroup.remove(groupId);
                deltaCount = selectItems.size();
                for (CategoryFileItem childItem : selectItems) {
                    childItem.setCheckState(101);
                    // deltaSize is summed as a positive value here and negated in the adjustTotals
                    // call below.
                    deltaSize += childItem.fileInfo.size;
                    childItem.fileInfo.selected = false;
                }
                adjustTotals(-deltaSize, -deltaCount);

                // The redraw range counts every subgroup row plus every file row; 2 subgroups with
                // 3 and 4 files give 2 + 7 = 9 rows after the header.
                List<CategorySubGroupItem> subGroupItems = group.getSubItems();
                int itemCount = subGroupItems.size();
                for (CategorySubGroupItem subGroup : subGroupItems) {
                    itemCount += subGroup.getSubItems().size();
                }
                notifyItemRangeChanged(groupPosition + 1, itemCount);
            }
        } else {
            // 全选
            List<CategoryFileItem> totalSelectItems = new ArrayList<>();
            // Selecting walks every file of every subgroup, marks each one, and then replaces the
            // group's list with all of them.
            List<CategorySubGroupItem> subGroupItems = group.getSubItems();
            for (CategorySubGroupItem subGroup : subGroupItems) {
                List<CategoryFileItem> fileItems = subGroup.getSubItems();
                for (CategoryFileItem fileItem : fileItems) {
                    fileItem.setCheckState(102);
                    fileItem.fileInfo.selected = true;
                    deltaSize += fileItem.fileInfo.size;
                    deltaCount++;
                }
                totalSelectItems.addAll(fileItems);
            }
            adjustTotals(deltaSize, deltaCount);
            childrenByGroup.put(groupId, totalSelectItems);

            int itemCount = subGroupItems.size();
            for (CategorySubGroupItem subGroup : subGroupItems) {
                itemCount += subGroup.getSubItems().size();
            }

            notifyItemRangeChanged(groupPosition + 1, itemCount);
        }

    }

    /**
     * For callers that have already set the file's check state; it syncs the map and totals, then
     * reports them.
     */
    public void onChildChecked(CategoryFileItem childItem) {
        updateChildSelection(childItem);
        notifyTotalsChanged();
    }

    private void updateChildSelection(CategoryFileItem fileItem) {
        // subGroupPosition is the adapter position of the file's subgroup, and it is the row
        // redrawn at the end.
        CategorySubGroupItem subGroupItem = findSubGroupOf(fileItem);
        int subGroupPosition = getParentPosition(subGroupItem);
        CategoryGroupItem group = findGroupOfItem(fileItem);
        // Files whose group cannot be found by position are left out of the selection and the
        // totals.
        if (group == null) {
            return;
        }
        long groupId = group.groupId;
        List<CategoryFileItem> selectedItems = childrenByGroup.get(groupId);
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
            childrenByGroup.put(groupId, selectedItems);
        }

        // The caller has already set the state: 102 adds the file, and any other value removes it.
        if (fileItem.getCheckState() == 102) { // selecting
            selectedItems.add(fileItem);
            fileItem.fileInfo.selected = true;
            adjustTotals(fileItem.fileInfo.size, 1);
        } else {
            selectedItems.remove(fileItem);
            fileItem.fileInfo.selected = false;
            adjustTotals(-fileItem.fileInfo.size, -1);
        }

        // Update group state
        int itemCount = 0;
        // The header state compares the selected count with the number of files across all
        // subgroups: 4 of 7 gives 103, 7 of 7 gives 102, and none gives 101.
        List<CategorySubGroupItem> subGroupItems = group.getSubItems();
        for (CategorySubGroupItem subGroup : subGroupItems) {
            itemCount += subGroup.getSubItems().size();
        }

        if (selectedItems.isEmpty()) {
            group.setCheckState(101);
        } else if (selectedItems.size() == itemCount) {
            group.setCheckState(102);
        } else {
            group.setCheckState(103);
        }
        notifyItemChanged(subGroupPosition); // Update group UI
    }

    /**
     * Checked (102) and half-checked (103) both go to 101, and anything else goes to 102, so
     * tapping a half-checked header clears it.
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
     * States 102 and 103 use fixed icons, and the unchecked icon comes from the item itself.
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
