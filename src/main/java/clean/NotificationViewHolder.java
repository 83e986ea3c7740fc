/*
 * Fills a cleaner list row from the NotificationItem passed to bind, and keeps that item so a
 * later tap can hand the same item to the item's own callback. The icon comes from the package
 * manager, with a fallback image. The title falls back to the app's name, and the time is shown
 * relative to now.
 */
package clean;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.notification.R;
import com.zenlenix.ui.views.recyclerview.stickyrecyclerview.StickyItemViewHolder;
import com.zenlenix.utils.AppUtils;

/**
 * A row of the notification cleaner: the app's icon and name, the notification's text and when
 * it came. A tap goes to the callback.
 */
public class NotificationViewHolder extends StickyItemViewHolder implements View.OnClickListener {
    private final Activity context;
    private final ImageView icon;
    private final TextView title;
    private final TextView content;
    private final TextView time;
    /**
     * Set by bind; it is null until the first bind, and a tap before then does nothing.
     */
    private NotificationItem item;

    public interface NotificationItemCallback {
        void onItemClick(NotificationItem item);
    }

    public NotificationViewHolder(Activity context, View view) {
        super(view);
        this.context = context;
        icon = view.findViewById(R.id.nc_item_icon);
        title = view.findViewById(R.id.nc_item_title);
        content = view.findViewById(R.id.nc_item_content);
        time = view.findViewById(R.id.nc_item_time);
        // The whole row is the tap target, and onClick routes the tap.
        view.setOnClickListener(this);
    }

    @Override
    public void bind(Object data) {
        item = (NotificationItem) data;
        NotificationInfo info = item.info;
        try {
            // A package that is not installed throws NameNotFoundException, so the row falls back
            // to the launcher icon.
            icon.setImageDrawable(context.getPackageManager().getApplicationIcon(info.packageName));
        } catch (PackageManager.NameNotFoundException e) {
            icon.setImageResource(R.drawable.ic_launcher);
        }
        // A notification with an empty or null title is labelled with its app's name instead.
        title.setText(TextUtils.isEmpty(info.title) ? AppUtils.getAppName(context, info.packageName) : info.title);
        content.setText(info.content);
        // info.time is read as epoch milliseconds and rendered relative to now, such as "5 minutes
        // ago".
        time.setText(DateUtils.getRelativeTimeSpanString(info.time));
    }

    @Override
    public void onClick(View v) {
        // The callback lives on the item rather than the holder, so each item routes its own taps;
        // a null callback makes the tap a no-op.
        if (item != null && item.callback != null) {
            item.callback.onItemClick(item);
        }
    }
}
