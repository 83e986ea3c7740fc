/*
 * Card model of type 17 that holds an enabled flag and a scan result.
 */
package clean;

public class ObsoleteCleanItem extends BaseCleanItem {
    
    public boolean enabled = true;
    
    public CleanManager.ScanResult cleanInfo;

    @Override
    public int getType() {
        return 17; // 过期文件类型
    }
}
