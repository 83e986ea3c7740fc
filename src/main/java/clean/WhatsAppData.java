/*
 * Card model of type 10 that holds an enabled flag and a scan result.
 */
package clean;

public class WhatsAppData extends BaseCleanItem {
    public boolean enabled = true;
    
    public CleanManager.ScanResult cleanInfo;

    @Override
    public int getType() {
        return 10; // WhatsApp类型
    }
}
