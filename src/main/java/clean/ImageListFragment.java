/*
 * Fills a three-column grid with the list given to setImages and sends taps to the activity that
 * hosts the fragment. The picked state is never kept in the fragment: every bind asks the Host
 * whether the item is picked, and a tap asks the Host to flip it and then redraws only that cell.
 * onCreateView hands the list to the adapter and sets the "none" notice from it only once. So
 * setImages must run before the view is created for the grid and the notice to agree.
 */
package clean;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miletix.filesgo.R;
import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.zenlenix.ui.quickadapter.BaseQuickAdapter;
import com.zenlenix.ui.quickadapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of pictures to pick from, three to a row; a tap picks or drops a picture. The activity
 * holding it keeps what is picked (Host), so that every tab shows the same choice.
 */
public class ImageListFragment extends Fragment implements BaseQuickAdapter.OnItemClickListener {

    public interface Host {
        boolean isSelected(FileListItem item);

        void toggle(FileListItem item);
    }

    private final List<FileListItem> images = new ArrayList<>();
    private SelectImageAdapter adapter;

    /**
     * Copies the given list into the fragment's own list; passing null makes addAll throw.
     */
    public void setImages(List<FileListItem> images) {
        this.images.clear();
        this.images.addAll(images);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_list, container, false);
        RecyclerView list = view.findViewById(R.id.rv_images);
        list.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new SelectImageAdapter() {
            @Override
            protected void convert(BaseViewHolder holder, FileListItem item) {
                super.convert(holder, item);
                // setSelected drives the cell's picked look; with no Host activity every cell
                // shows as not picked.
                holder.itemView.setSelected(host() != null && host().isSelected(item));
            }
        };
        adapter.setData(images);
        adapter.setOnItemClickListener(this);
        list.setAdapter(adapter);
        view.findViewById(R.id.tv_none).setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }

    private Host host() {
        // Null while the fragment is detached or when its activity does not implement Host, so
        // every caller checks before use.
        return getActivity() instanceof Host ? (Host) getActivity() : null;
    }

    @Override
    public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        FileListItem item = (FileListItem) quickAdapter.getItem(position);
        // A tap does nothing without a Host; only the tapped cell is redrawn here, and other tabs
        // catch up when their refresh is called.
        if (item != null && host() != null) {
            host().toggle(item);
            quickAdapter.notifyItemChanged(position);
        }
    }

    /** Shows the picks again, after another tab changed them. */
    public void refresh() {
        // Before onCreateView has run there is no adapter, so refresh does nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
