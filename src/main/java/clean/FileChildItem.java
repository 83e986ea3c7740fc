/*
 * Child row of FileCategoryAdapter wrapping one FileListItem. The adapter reads rubbishItem.size
 * for its totals and copies this row's check state into rubbishItem.checkState. The row's own
 * state starts at 101, and its type, 1, selects the content layout.
 */
package clean;

import com.miletix.filesgo.R;
import com.scanengine.clean.files.ui.listitem.FileListItem;

public class FileChildItem implements CheckableItem, FileItem {
    private int position;
    private int checkState = 101;
    public FileListItem rubbishItem;

    public FileChildItem(FileListItem rubbishItem) {
        this.rubbishItem = rubbishItem;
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
        return 1;
    }

    @Override
    public int getCheckIcon() {
        return R.drawable.checkbox_grid_uncheck;
    }
}
