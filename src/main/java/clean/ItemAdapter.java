/*
 * Adapts a private list of CleanItem rows to a RecyclerView and hands holder creation to the
 * injected ViewHolderFactory, keyed by each item's type. Binding happens only for holders that are
 * ItemRowHolder; any other holder the factory returns is left as it was created. insertItem and
 * removeAt send their own fine-grained notifications, while setItems sends none.
 */
package clean;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of CleanItems: each item's type picks the holder the factory creates, and
 * ItemRowHolder holders are bound with their item. The adapter keeps its own copy of the rows,
 * which changes only through setItems, insertItem and removeAt.
 */
public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final ViewHolderFactory factory;
    private final List<CleanItem> items = new ArrayList<>();

    public ItemAdapter(Context context, List<? extends CleanItem> items, ViewHolderFactory factory) {
        this.context = context;
        this.factory = factory;
        // The constructor fills the rows without notifying, which is enough because no view is
        // attached yet; a null list gives zero rows.
        setItems(items);
    }

    /** Callers follow with notifyDataSetChanged. */
    public void setItems(List<? extends CleanItem> newItems) {
        // The rows are copied, so later changes to the caller's list do not reach the adapter
        // until setItems runs again.
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
    }

    /**
     * position must be from 0 to the row count, or add throws IndexOutOfBoundsException; for
     * example, inserting at 2 into three rows moves the old third row to index 3.
     */
    public void insertItem(CleanItem item, int position) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * remove(int) removes by index, not by object, and the notify keeps RecyclerView's animations
     * in step with the list.
     */
    public void removeAt(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is whatever getType returns, and the factory must map that number to a
        // holder.
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return factory.createViewHolder(context, parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemRowHolder) {
            ((ItemRowHolder) holder).bind(items.get(position));
        }
    }
}
