/*
 * Binds nothing to its views; it only remembers the bound item so that a tap can forward it to
 * primaryInfo's onItemClick.
 */
package clean;

import android.content.Context;
import android.view.View;

/**
 * A home card whose layout holds all it shows (the default card, and the antivirus, memory and
 * app-lock entries): a tap on it goes to the card's primaryInfo.
 */
public class MainItemViewHolder extends ItemRowHolder implements View.OnClickListener {

    private BaseCleanItem item;

    public MainItemViewHolder(Context context, View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bindData(CleanItem model) {
        // An item that is not a BaseCleanItem clears the stored item, so taps on that row do
        // nothing.
        item = model instanceof BaseCleanItem ? (BaseCleanItem) model : null;
    }

    @Override
    public void onClick(View v) {
        if (item != null && item.primaryInfo != null) {
            item.primaryInfo.onItemClick(item);
        }
    }
}
