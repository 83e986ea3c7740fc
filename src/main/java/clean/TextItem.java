/*
 * Text ad card of type 27. Its title, summary and action text all start as empty strings, and it
 * also carries the source ad info.
 */
package clean;

public class TextItem extends BaseCleanItem {
    
    public String title = "";
    
    public String summary = "";

    public String actionText = "";

    public AdHolder.AdInfo sourceInfo;

    @Override
    public int getType() {
        return 27; // 文本广告
    }
}
