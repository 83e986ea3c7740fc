/*
 * Card model of type 20 that holds an enabled flag and a scan result.
 */
package clean;

public class LogCleanItem extends BaseCleanItem {
    public boolean enabled = true;
    
    public CleanManager.ScanResult cleanInfo;

    @Override
    public int getType() {
        return 20; // 日志类型
    }
}
