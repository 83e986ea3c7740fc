/*
 * Maps a view type to a holder: SwitchItem.VIEW_TYPE gets the switch layout, and every other type,
 * including unknown ones, falls through to the plain setting row.
 */
package clean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miletix.filesgo.R;

/**
 * Holders of the settings list: switch rows for SwitchItem, plain rows for SettingItem.
 */
public class ItemViewFactory implements ViewHolderFactory {
    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView add the row itself while the
        // parent's layout params still apply.
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == SwitchItem.VIEW_TYPE) {
            return new SwitchItemHolder(inflater.inflate(R.layout.item_setting_switch, parent, false));
        }
        return new SettingItemHolder(inflater.inflate(R.layout.item_setting, parent, false));
    }
}
