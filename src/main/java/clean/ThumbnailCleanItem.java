/*
 * Card model of type 19 that holds an enabled flag and a scan result.
 */
package clean;

public class ThumbnailCleanItem extends BaseCleanItem {
    public boolean enabled = true;
    public CleanManager.ScanResult cleanInfo;

    @Override
    public int getType() {
        return 19; // 缩略图类型
    }
}
