/*
 * Card model of type 2 that offers cache levels 1 to 5 and tracks scan state. It reads and writes
 * a cache setting in shared preferences under a single key.
 */
package clean;

import com.miletix.filesgo.App;

public class CacheSettingsItem extends BaseCleanItem {
    
    public int[] levels = new int[]{1, 2, 3, 4, 5};
    public int selectedLevel = -1;
    public long lastTime = -1L;
    public int scanCount = 0;
    
    public MainRubbishViewHolder.SizeListener cacheSetting;
    
    public CleanManager.ScanResult cleanInfo = null;

    public int getCacheItemSetting() {
        // Returns 1 when nothing has been stored yet.
        return SpHelper.getInt(App.app.getApplication(), "key_main_cache_item", 1);
    }

    /**
     * Stores the level after the given one, wrapping back to 1. For example, 1 stores 2 and 4
     * stores 5, while 5, 0 or any other value stores 1. The value passed in is never stored as is.
     */
    public void setCacheItemSetting(int cacheItemSetting) {
        int value;
        switch (cacheItemSetting) {
            case 1:
                value = 2;
                break;
            case 2:
                value = 3;
                break;
            case 3:
                value = 4;
                break;
            case 4:
                value = 5;
                break;
            default:
                value = 1;
                break;
        }
        SpHelper.putInt(App.app.getApplication(), "key_main_cache_item", value);
    }

    @Override
    public int getType() {
        return 2; // 缓存类型
    }
}
