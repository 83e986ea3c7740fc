/*
 * The view type is whatever setViewType stored, and 0 until it is called. The grid passes it to
 * AppLockViewHolderFactory, which makes an app cell only for 2.
 */
package clean;

/**
 * A cell of the app lock intro's grid: an app to tick (view type 2) or, without one, the blank
 * space under the last row (view type 3).
 */
public class AppIntroItem implements DisplayItem {

    public LockableApp app;
    public LockableAppHolder.OnItemClickListener clickListener;
    private int viewType;

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getItemType() {
        return viewType;
    }
}
