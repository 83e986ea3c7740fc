/*
 * Binds a SwitchItem to a row showing its title and stored state. A tap flips the switch, saves
 * the state and notifies the item's listener.
 */
package clean;

import android.view.View;
import android.widget.TextView;

import com.miletix.filesgo.R;
import com.zenlenix.ui.views.SwitchButton;

/**
 * Row of a SwitchItem: its title and switch. A tap flips the switch, stores the new state and
 * then hands the item to the item's listener.
 */
public class SwitchItemHolder extends ItemRowHolder {

    public interface SwitchItemClickListener {
        void onItemClick(SwitchItem item);
    }

    private final TextView titleView;
    private final SwitchButton switchButton;

    public SwitchItemHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_setting_title);
        switchButton = itemView.findViewById(R.id.switch_btn);
        // The row takes the taps, so the switch only shows the state.
        switchButton.setClickable(false);
    }

    @Override
    public void bindData(CleanItem data) {
        final SwitchItem item = (SwitchItem) data;
        titleView.setText(item.getTitleRes());
        // State is read from prefs at each bind, so a recycled row shows its own item's switch
        // rather than the previous item's.
        switchButton.setChecked(item.isChecked(itemView.getContext()));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchButton.setChecked(!switchButton.isChecked());
                // Saved before the listener runs, so a listener reading item.isChecked sees the
                // new state.
                item.setChecked(v.getContext(), switchButton.isChecked());
                if (item.listener != null) {
                    item.listener.onItemClick(item);
                }
            }
        });
    }
}
