/*
 * A base RecyclerView holder with a two-step bind hook; both steps do nothing unless a subclass
 * overrides one of them.
 */
package clean;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of an ItemAdapter row. The adapter calls bind; bind hands the item on to bindData, so a
 * holder overrides whichever of the two suits it.
 */
public abstract class ItemRowHolder extends RecyclerView.ViewHolder {

    public ItemRowHolder(View itemView) {
        super(itemView);
    }

    public void bind(CleanItem item) {
        bindData(item);
    }

    /**
     * Empty by default, so a subclass that overrides neither method shows its layout unbound.
     */
    public void bindData(CleanItem item) {
    }
}
