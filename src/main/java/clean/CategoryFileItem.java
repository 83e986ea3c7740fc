/*
 * Leaf row of the three-level grouped list: it wraps one FileInfo, remembers its adapter position,
 * and holds a check state that starts at 101 (unchecked) and is changed by GroupedCategoryAdapter.
 */
package clean;

import com.miletix.filesgo.R;

public class CategoryFileItem implements CheckableItem, FileItem {
    private int position;
    private int checkState = 101;
    public boolean best;
    public FileInfo fileInfo;

    public CategoryFileItem(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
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
    public int getItemType() {
        // Type 2 selects the file-row layout that GroupedCategoryAdapter registers for view type
        // 2.
        return 2;
    }

    @Override
    public int getCheckIcon() {
        return R.drawable.checkbox_grid_uncheck;
    }
}
