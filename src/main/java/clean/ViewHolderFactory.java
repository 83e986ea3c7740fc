/*
 * A single-method hook that builds the RecyclerView holder for one view type inside the given
 * parent.
 */
package clean;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Creates the holder for a view type of an ItemAdapter list.
 */
public interface ViewHolderFactory {
    RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType);
}
