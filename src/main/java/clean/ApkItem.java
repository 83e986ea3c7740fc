/*
 * Card model of type 14 that holds a selected flag and an APK scan result.
 */
package clean;

public class ApkItem extends BaseCleanItem {
    
    public boolean selected;
    
    public CleanManager.ScanResult cleanInfo;

    @Override
    public int getType() {
        return 14; // APK类型
    }
}
