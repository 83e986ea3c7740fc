/*
 * Builds the rows of the deep-clean permission list: view types 1, 2 and 4, the values
 * PermissionItem.getItemType returns, all inflate one shared row layout and are wrapped in a
 * PermissionViewHolder.
 */
package clean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miletix.filesgo.R;

public class DeepRubbishPermissionFactory {

    public static View createItemView(Context context, ViewGroup parent, int viewType) {
        View itemView = null;
        switch (viewType) {
            case 1:
            case 2:
            case 4:
                itemView = LayoutInflater.from(context).inflate(R.layout.layout_deep_rubbish_permission_item, parent, false);
                break;
        }
        return itemView;
    }

    /**
     * Inflates through createItemView first, so the holder wraps that view; for any type besides
     * 1, 2 and 4 both view and holder are null.
     */
    public static RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        View view = createItemView(context, parent, viewType);
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1:
            case 2:
            case 4:
                holder = new PermissionViewHolder(view, context);
                break;
        }
        return holder;
    }
}
