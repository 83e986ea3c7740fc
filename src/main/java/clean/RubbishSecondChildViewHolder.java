/*
 * Binding keeps the row's FileListItem, so the click listener, set once in the constructor,
 * reports whichever item the row currently shows. The title, formatted size and checked or
 * unchecked image come straight from the item.
 */
package clean;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miletix.filesgo.R;
import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.zenlenix.ui.views.recyclerview.stickyrecyclerview.StickyChildViewHolder;
import com.zenlenix.utils.SizeFormatter;

/**
 * View holder for a sub-item row: one file or folder of an expanded entry, with its own checkbox.
 */
public class RubbishSecondChildViewHolder extends StickyChildViewHolder {
    private final TextView titleView;
    private final TextView sizeView;
    private final ImageView checkBoxView;
    /**
     * Replaced on every bindChild because the holder is reused for other rows; null before the
     * first bind.
     */
    private FileListItem currentItem;

    public RubbishSecondChildViewHolder(Context context, View itemView,
                                        final RubbishChildViewHolder.ChildClickListener listener) {
        super(context, itemView);
        titleView = itemView.findViewById(R.id.title);
        sizeView = itemView.findViewById(R.id.size);
        checkBoxView = itemView.findViewById(R.id.checkBox_image);
        // Only the size-and-checkbox area is given a tap handler here.
        itemView.findViewById(R.id.size_and_checkbox_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The holder does not change the state itself; the check image changes only
                    // when bindChild runs again with the updated item.
                    listener.onCheckboxClick(currentItem);
                }
            }
        });
    }

    @Override
    public void bindChild(StickyListGroup group, ListItemData child, int groupPosition, int childPosition) {
        currentItem = (FileListItem) child;
        titleView.setText(currentItem.getTitle());
        sizeView.setText(SizeFormatter.formatSize(currentItem.size));
        // A checkState of 102 shows the checked image, and every other value shows the unchecked
        // one.
        checkBoxView.setImageResource(currentItem.checkState == 102 ? R.drawable.rubbish_list_checked
                : R.drawable.rubbish_list_uncheck);
    }
}
