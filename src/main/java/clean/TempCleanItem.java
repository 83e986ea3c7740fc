/*
 * Card model of type 21 that holds an enabled flag and a scan result.
 */
package clean;

public class TempCleanItem extends BaseCleanItem {
    public boolean enabled = true;
    
    public CleanManager.ScanResult cleanInfo;

    @Override
    public int getType() {
        return 21; // 临时文件类型
    }
}
