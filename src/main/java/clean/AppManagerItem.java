/*
 * Card model of type 52 that bundles the software reset, APK and uninstall cards. It is expanded
 * by default.
 */
package clean;

public class AppManagerItem extends BaseCleanItem {
    
    public boolean expanded = true;
    
    public SoftwareResetItem resetItem;
    public ApkItem apkItem;
    public UninstallItem uninstallItem;

    @Override
    public int getType() {
        return 52; 
    }
}
