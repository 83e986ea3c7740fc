/*
 * Binds a SettingItem to a row: shows its title and forwards taps to the item's listener.
 */
package clean;

import android.view.View;
import android.widget.TextView;

import com.miletix.filesgo.R;

/**
 * Row of a SettingItem: its title; a tap hands the item to the item's listener.
 */
public class SettingItemHolder extends ItemRowHolder {

    public interface SettingItemClickListener {
        void onItemClick(SettingItem item);
    }

    private final TextView titleView;

    public SettingItemHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_setting_title);
    }

    @Override
    public void bindData(CleanItem data) {
        final SettingItem item = (SettingItem) data;
        titleView.setText(item.getTitleRes());
        // A fresh listener on each bind replaces the last, so a recycled row reports the item now
        // bound to it; with a null listener a tap does nothing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.listener != null) {
                    item.listener.onItemClick(item);
                }
            }
        });
    }
}
