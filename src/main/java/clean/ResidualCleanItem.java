/*
 * Card model of type 11 that holds an enabled flag and a scan result.
 */
package clean;

public class ResidualCleanItem extends BaseCleanItem {
    public boolean enabled = true;
    
    public CleanManager.ScanResult cleanInfo;

    @Override
    public int getType() {
        return 11; // 残留类型
    }
}
