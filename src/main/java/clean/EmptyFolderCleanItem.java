/*
 * Card model of type 22 that holds an enabled flag and a scan result.
 */
package clean;

public class EmptyFolderCleanItem extends BaseCleanItem {
    public boolean enabled = true;
    
    public CleanManager.ScanResult cleanInfo;

    @Override
    public int getType() {
        return 22; // 空文件夹类型
    }
}
