/*
 * Middle level of the grouped list: an expandable group of CategoryFileItem rows drawn with the
 * divider layout (view type 1, level 1), whose check state starts at 101.
 */
package clean;

import com.miletix.filesgo.R;

public class CategorySubGroupItem extends ExpandableGroup<CategoryFileItem> implements CheckableItem, FileItem {
    private int checkState = 101;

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
        return 1;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getCheckIcon() {
        return R.drawable.checkbox_unchecked;
    }
}
