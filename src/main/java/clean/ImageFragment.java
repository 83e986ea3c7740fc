/*
 * Shows one ImageItem given through setImageItem before the view is created: the picture loaded by
 * Glide, and its size before and after as text.
 */
package clean;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.miletix.filesgo.R;
import com.zenlenix.utils.SizeFormatter;

/**
 * One page of the compressed pictures: the picture, with its size before and after.
 */
public class ImageFragment extends Fragment {

    /**
     * Held only in this field, not in the fragment's arguments.
     */
    private ImageItem imageItem;

    /**
     * Must be called before onCreateView; a later call does not update a view already built.
     */
    public void setImageItem(ImageItem imageItem) {
        this.imageItem = imageItem;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_page, container, false);
        // With no item, the layout is returned with nothing loaded into it.
        if (imageItem != null) {
            // Glide loads the file path, fits it in the view and shows the error drawable if
            // loading fails. Below it both sizes go through SizeFormatter, original first, joined
            // by an arrow.
            Glide.with(view.getContext()).load(imageItem.path).fitCenter().error(R.drawable.pic_list_image_error)
                    .into((ImageView) view.findViewById(R.id.iv_image));
            ((TextView) view.findViewById(R.id.tv_size)).setText(SizeFormatter.formatSize(imageItem.originalSize)
                    + " → " + SizeFormatter.formatSize(imageItem.size));
        }
        return view;
    }
}
