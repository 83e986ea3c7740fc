/*
 * Group card of type 3 that holds a list of child items, which starts empty. It also keeps a start
 * index and a count, both starting at 0.
 */
package clean;

import java.util.ArrayList;
import java.util.List;

public class ItemGroup extends BaseCleanItem {
    
    public int startIndex = 0;
    
    public int count = 0;
    
    public List<CleanItem> children = new ArrayList<>();

    @Override
    public int getType() {
        return 3; // GROUP类型
    }
}
