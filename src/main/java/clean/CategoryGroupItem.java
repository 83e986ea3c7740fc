/*
 * Top-level expandable group of GroupedCategoryAdapter, keyed by groupId, holding
 * CategorySubGroupItem children. It reports level 0 and view type 0, and its check state starts at
 * 101; the adapter sets it to 101, 102 or 103 from its files.
 */
package clean;

import com.miletix.filesgo.R;

public class CategoryGroupItem extends ExpandableGroup<CategorySubGroupItem> implements CheckableItem, FileItem {
    public long groupId;
    public String groupName;
    private int checkState = 101;

    public CategoryGroupItem(long groupId, String groupName) {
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
