/*
 * Card model of type 18 with an enabled flag and a scan result.
 */
package clean;

public class CacheCleanItem extends BaseCleanItem {
    public boolean enabled = true;
    
    public CleanManager.ScanResult cleanInfo;

    @Override
    public int getType() {
        return 18; // 缓存类型
    }
}
