/*
 * Binds an AppIntroItem to a grid cell, taking the tick from LockedAppStore rather than from the
 * item, so a rebind overwrites any flip that was not stored. A tap flips the item's checked flag
 * and the tick, then passes the app to the item's listener. This holder stores nothing itself.
 */
package clean;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvidor.applock.R;
import com.syvidor.applock.share.LockedAppStore;
import com.zenlenix.ui.views.recyclerview.stickyrecyclerview.StickyItemViewHolder;

/**
 * A cell of the app lock intro's grid: the app's icon and name, ticked while it is to be locked.
 * A tap flips the tick and tells the item's listener.
 */
public class LockableAppHolder extends StickyItemViewHolder implements View.OnClickListener {

    private final ImageView icon;
    private final ImageView check;
    private final TextView name;
    /**
     * The last item bound, read by onClick; it is null until the first bind.
     */
    private AppIntroItem item;

    public LockableAppHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.applock_intro_app_icon);
        check = itemView.findViewById(R.id.applock_intro_app_check);
        name = itemView.findViewById(R.id.applock_intro_app_name);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(Object data) {
        // The cast throws ClassCastException if the list holds anything other than an
        // AppIntroItem.
        item = (AppIntroItem) data;
        LockableApp app = item.app;
        name.setText(app.name);
        app.checked = LockedAppStore.isLocked(itemView.getContext(), app.getPackageName());
        // INVISIBLE rather than GONE keeps the cell's layout the same whether or not it is ticked.
        check.setVisibility(app.isChecked() ? View.VISIBLE : View.INVISIBLE);
        try {
            icon.setImageDrawable(itemView.getContext().getPackageManager().getApplicationIcon(app.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            // An app removed since the list was built has no icon, so the cell shows none instead
            // of failing.
            icon.setImageDrawable(null);
        }
    }

    @Override
    public void onClick(View v) {
        if (item == null || item.app == null) {
            return;
        }
        // The listener is told after the flip, so it sees the new checked value.
        item.app.checked = !item.app.checked;
        check.setVisibility(item.app.checked ? View.VISIBLE : View.INVISIBLE);
        if (item.clickListener != null) {
            item.clickListener.onItemClick(item.app);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(LockableApp item);
    }
}
