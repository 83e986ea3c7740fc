/*
 * Top-level expandable group of FileCategoryAdapter, keyed by groupId, with FileChildItem
 * children. It reports level 0 and view type 0, and its check state starts at 101; the adapter
 * sets it to 101, 102 or 103 as its children are checked.
 */
package clean;

import com.miletix.filesgo.R;

/**
 * 文件分类分组项
 *
 */
public class FileCategoryGroup extends ExpandableGroup<FileChildItem> implements CheckableItem, FileItem {
    public long groupId;
    public String groupName;
    private int checkState = 101;

    public FileCategoryGroup(long groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    @Override
    public int getCheckState() {
        return checkState;
    }

    @Override
    public int setCheckState(int checkState) {
        this.checkState = checkState;
        return checkState;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getCheckIcon() {
        return R.drawable.checkbox_unchecked;
    }
}
