/*
 * Card model of type 4. Its scan count and scan result both start at -1.
 */
package clean;

public class AntivirusItem extends BaseCleanItem {
    public int scanCount = -1;
    
    public int scanResult = -1;

    @Override
    public int getType() {
        return 4; // 安全扫描类型
    }
}
