/*
 * Binds a row with no content of its own. It keeps the context, defers binding entirely to the
 * base holder, and ignores clicks.
 */
package clean;

import android.content.Context;
import android.view.View;

public class PlaceholderViewHolder extends ItemRowHolder implements View.OnClickListener {

    private Context context;

    public PlaceholderViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    @Override
    public void bindData(CleanItem model) {
        super.bindData(model);
    }

    @Override
    public void onClick(View v) {

    }
}
