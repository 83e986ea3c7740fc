/*
 * Binds an AdRowItem to the ad row and sends a tap on the close mark to the item's callback. The
 * holder keeps the last bound item, so the click listener, set once in the constructor, always
 * acts on the row currently shown.
 */
package clean;

import android.app.Activity;
import android.view.View;

import com.lib.notification.R;
import com.zenlenix.ui.views.recyclerview.stickyrecyclerview.StickyItemViewHolder;

/**
 * The ad row of the notification cleaner; its close button hands the row back to the callback.
 */
public class AdViewHolder extends StickyItemViewHolder {
    private AdRowItem item;

    public interface AdItemCallback {
        void onClose();
    }

    public AdViewHolder(Activity context, View view) {
        super(view);
        view.findViewById(R.id.nc_ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first bind, or for an item without a callback, the tap does nothing.
                if (item != null && item.callback != null) {
                    item.callback.onClose();
                }
            }
        });
    }

    @Override
    public void bind(Object data) {
        // data must be an AdRowItem; any other type throws ClassCastException here.
        item = (AdRowItem) data;
    }
}
