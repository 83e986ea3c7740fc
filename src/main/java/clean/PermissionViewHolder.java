/*
 * Binds one permission row: bind stores the PermissionItem, fills title and icon, then shows an on
 * or off status icon from a live permission check. The check runs on every bind, so a rebound row
 * reflects the current grant state, and item.granted forces the on icon regardless of the system
 * check.
 */
package clean;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.ui.views.recyclerview.stickyrecyclerview.StickyItemViewHolder;
import com.zenlenix.utils.AccessibilityUtils;
import com.zenlenix.utils.UsageAccessUtils;
import com.dranetix.av.R;
import com.tbu.lib.permission.PermissionChecker;
import com.tbu.lib.permission.PermissionUtils;

public class PermissionViewHolder extends StickyItemViewHolder {
    private ImageView iconView;
    private TextView titleView;
    private ImageView statusView;
    private Context context;
    private PermissionItem item;

    public PermissionViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        iconView = itemView.findViewById(R.id.item_common_permission_iv);
        titleView = itemView.findViewById(R.id.item_common_permission_tv);
        statusView = itemView.findViewById(com.miletix.filesgo.R.id.item_common_permission_status);
    }

    @Override
    public void bind(Object object) {
        if (object == null) {
            return;
        }
        this.item = (PermissionItem) object;
        updateViews();
        updateStatusIcon(hasPermission(item.permissionType));
    }

    private void updateStatusIcon(boolean hasPermission) {
        if (statusView != null) {
            if (hasPermission) {
                statusView.setImageResource(com.miletix.filesgo.R.drawable.ic_more_clean_access_on);
            } else {
                statusView.setImageResource(com.miletix.filesgo.R.drawable.ic_more_clean_off);
            }
        }
    }

    /**
     * Returns false when context or item is missing or the type is not 1, 2 or 4. Type 2 counts
     * only when usage access is supported and granted; type 4 counts as granted when accessibility
     * is not required, e.g. a device where isRequired returns false shows the on icon without the
     * service enabled.
     */
    private boolean hasPermission(int permissionType) {
        if (context == null || item == null) {
            return false;
        }
        switch (permissionType) {
            case 1:
                // storage permission
                return item.granted || PermissionChecker.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
            case 2:
                return item.granted || (UsageAccessUtils.isSupported() && PermissionUtils.hasUsageStatsPermission(context));
            case 4:
                return item.granted || !AccessibilityUtils.isRequired(context);
        }
        return false;
    }

    private void updateViews() {
        if (item == null) {
            return;
        }
        setTitle(item.getTitle());
        setIcon(item.getIconRes());
    }

    /**
     * An empty or null title is skipped, leaving whatever text the view already had.
     */
    private void setTitle(String title) {
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    private void setIcon(int iconRes) {
        if (iconView != null) {
            iconView.setImageResource(iconRes);
        }
    }
}
