/*
 * Card model of type 53 that groups the cache, obsolete, media and big-file cards. Each card has
 * its own show flag, which defaults to true.
 */
package clean;

public class JunkCleanGroup extends BaseCleanItem {
    public boolean showCache = true;
    public CacheCleanItem cacheItem;
    
    public boolean showObsolete = true;
    public ObsoleteCleanItem obsoleteItem;
    
    public boolean showMedia = true;
    public MediaCleanItem mediaItem;
    
    public boolean showBigFile = true;
    public BigFileCleanItem bigFileItem;
    
    @Override
    public int getType() {
        return 53; // 垃圾清理组类型
    }
}
