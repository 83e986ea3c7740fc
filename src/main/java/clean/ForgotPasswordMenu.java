/*
 * Builds a PopupMenu once at construction, with one entry per list item whose id is that item's
 * index. The click listener hands that id to the listener, and show opens the menu.
 */
package clean;

import android.app.Activity;
import android.view.View;
import android.widget.PopupMenu;

import java.util.List;

/**
 * The lock screen's drop-down menu under its more button; a tap on an entry closes it and tells
 * the listener the entry's position.
 */
public class ForgotPasswordMenu {

    private final PopupMenu popup;

    public ForgotPasswordMenu(Activity activity, View anchor, List<MenuItem> items, final MenuItemListener listener) {
        popup = new PopupMenu(activity, anchor);
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = items.get(i);
            // Group 0, id i and order i: the id doubles as the list position reported on click,
            // and the order keeps the list's order.
            android.view.MenuItem entry = popup.getMenu().add(0, i, i, item.titleResId);
            // An icon id of 0 means the entry has no icon.
            if (item.iconResId != 0) {
                entry.setIcon(item.iconResId);
            }
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(android.view.MenuItem entry) {
                listener.onItemClick(entry.getItemId());
                // Returning true marks the click as consumed.
                return true;
            }
        });
    }

    public void show() {
        popup.show();
    }
}
