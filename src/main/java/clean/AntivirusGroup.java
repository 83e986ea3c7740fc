/*
 * Card model of type 50 that pairs an antivirus item with an item group. Both of its indexes start
 * at -1.
 */
package clean;

public class AntivirusGroup extends BaseCleanItem {
    public AntivirusItem antivirusItem;
    
    public ItemGroup groupItem;
    
    public int primaryIndex = -1;
    public int secondaryIndex = -1;

    @Override
    public int getType() {
        return 50; 
    }
}
