/*
 * Card model of type 8 that holds an enabled flag and a scan result.
 */
package clean;

public class DuplicateCleanItem extends BaseCleanItem {
    
    public boolean enabled = true;
    
    public CleanManager.ScanResult cleanInfo;

    @Override
    public int getType() {
        return 8; // 重复文件类型
    }
}
