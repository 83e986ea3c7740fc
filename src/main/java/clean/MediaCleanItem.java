/*
 * Card model of type 16 that holds an enabled flag and a scan result.
 */
package clean;

public class MediaCleanItem extends BaseCleanItem {
    
    public boolean enabled = true;
    
    public CleanManager.ScanResult cleanInfo;

    @Override
    public int getType() {
        return 16; // 媒体类型
    }
}
