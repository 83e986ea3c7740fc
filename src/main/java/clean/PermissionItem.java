/*
 * Data for one permission row: getItemType returns permissionType, so the permission kind doubles
 * as the adapter view type, and granted is a public flag the row holder reads to force the on
 * status.
 */
package clean;

public class PermissionItem implements DisplayItem {

    private int iconRes;
    private String title;
    public int permissionType;
    public boolean granted;

    public PermissionItem(String title, int iconRes, int permissionType) {
        this.iconRes = iconRes;
        this.title = title;
        this.permissionType = permissionType;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getItemType() {
        return permissionType;
    }
}
