/*
 * Card model of type 7 that holds an enabled flag and a scan result.
 */
package clean;

public class WeChatData extends BaseCleanItem {
    public boolean enabled = true;
    
    public CleanManager.ScanResult cleanInfo;

    @Override
    public int getType() {
        return 7; // WeChat类型
    }
}
