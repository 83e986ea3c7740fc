/*
 * Card model of type 15 that holds an enabled flag and a scan result.
 */
package clean;

public class BigFileCleanItem extends BaseCleanItem {
    
    public boolean enabled = true;
    
    public CleanManager.ScanResult cleanInfo;

    @Override
    public int getType() {
        return 15; // 大文件类型
    }
}
