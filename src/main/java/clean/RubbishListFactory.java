/*
 * Maps the rubbish list's view types to layouts and holders: 4 and 3 are top and bottom spacers
 * bound by SpacerViewHolder, 2 a group header, 0 and 1 first- and second-level children, which
 * share one ChildClickListener. Unknown types yield a null view and holder.
 */
package clean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miletix.filesgo.R;

/**
 * A factory class that creates different recycler view item views and their corresponding view
 * holders given a view type.
 */
public class RubbishListFactory {

    /**
     * Shared with RubbishGroupViewHolder and RubbishChildViewHolder, which compare positions
     * against itemCount - 2 to find the last group and treat 2 as a single-group list; it has to
     * match the current list before rows are bound, or the card shapes are drawn for the wrong
     * positions.
     */
    public static int itemCount;

    public static View createItemView(Context context, ViewGroup parent, int viewType) {
        View itemView = null;
        switch (viewType) {
            case 4:
                itemView = LayoutInflater.from(context).inflate(R.layout.rubbish_list_group_top, parent, false);
                break;
            case 2:
                itemView = LayoutInflater.from(context).inflate(R.layout.rubbish_list_group_item, parent, false);
                break;
            case 3:
                itemView = LayoutInflater.from(context).inflate(R.layout.rubbish_list_group_bottom, parent, false);
                break;
            case 0:
                itemView = LayoutInflater.from(context).inflate(R.layout.rubbish_list_first_child_item, parent, false);
                break;
            case 1:
                itemView = LayoutInflater.from(context).inflate(R.layout.rubbish_list_second_child_item, parent, false);
                break;
        }
        return itemView;
    }

    /**
     * Inflates first, then wraps the view; the listeners go only to group and child holders.
     */
    public static RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType, RubbishGroupViewHolder.GroupClickListener onGroupClickListener, RubbishChildViewHolder.ChildClickListener onChildClickListener) {
        View view = createItemView(context, parent, viewType);

        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 4:
                holder = new SpacerViewHolder(context, view);
                break;
            case 2:
                holder = new RubbishGroupViewHolder(context, view, onGroupClickListener);
                break;
            case 3:
                holder = new SpacerViewHolder(context, view);
                break;
            case 0:
                holder = new RubbishChildViewHolder(context, view, onChildClickListener);
                break;
            case 1:
                holder = new RubbishSecondChildViewHolder(context, view, onChildClickListener);
                break;
        }
        return holder;
    }
}
