package clean;

/**
 * Type 9 card. lastScanTime stays 0 until it is set.
 */
public class ScanTimeItem extends BaseCleanItem {
    
    public long lastScanTime = 0;
    
    public boolean enabled = true;

    /** The bytes the short-video scan found. */
    public long totalSize;

    @Override
    public int getType() {
        return 9; // 扫描时间类型
    }
}
