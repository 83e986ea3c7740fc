package clean;

import android.content.Context;
import android.view.View;

import com.zenlenix.ui.views.recyclerview.stickyrecyclerview.StickyGroupViewHolder;

/**
 * Empty view holder for the top and bottom group items.
 */
public class SpacerViewHolder extends StickyGroupViewHolder {
    public SpacerViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    /**
     * Spacer rows carry no data, so binding leaves the inflated layout as is.
     */
    @Override
    public void bindGroup(StickyListGroup group, int groupPosition) {

    }
}
