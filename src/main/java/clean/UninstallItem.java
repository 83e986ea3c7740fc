/*
 * Card model of type 12 that lists apps, starting with an empty list. Its selection index starts
 * at -1, meaning nothing is selected, and it is expanded by default.
 */
package clean;

import com.miletix.filesgo.ui.cleaner.appmanager.uninstall.AppListItem;

import java.util.ArrayList;
import java.util.List;

public class UninstallItem extends BaseCleanItem {
    
    public List<AppListItem> apps = new ArrayList<>();

    
    public int selectedIndex = -1;
    
    public boolean expanded = true;

    @Override
    public int getType() {
        return 12; // 卸载类型
    }
}
