/*
 * Card model of type 23 that holds a checked flag and a list of files, which starts empty.
 */
package clean;

import java.util.ArrayList;
import java.util.List;

public class AppLockItem extends BaseCleanItem {
    
    public boolean checked;

    public List<CleanFile> items = new ArrayList<>();

    @Override
    public int getType() {
        return 23; // App上锁类型
    }
}
