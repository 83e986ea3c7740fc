/*
 * Creates one row holder for every view type and leaves the differences to bindData, which picks
 * the title, the size line and the button text from the row's type. Taps go out on the default
 * EventBus rather than back to the adapter, so the screen must be registered on that bus to
 * receive them.
 */
package clean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miletix.filesgo.R;
import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.zenlenix.utils.SizeFormatter;

import org.greenrobot.eventbus.EventBus;

/**
 * The rows of the chat-app clean screen, by their view type (FileListItem.displayType): 1, 2, 4
 * and 5 are cleaned in place, 6, 7 and 8 are the merged video, voice and image rows, 10 is the
 * WeChat guide entry, and any other type a row of one kind of files. A tap on a row posts a
 * CleanClickEvent, which the screen handles.
 */
public class AdapterConfig implements ViewHolderFactory {

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        // viewType is not used: every type shares item_app_clean_row.
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.item_app_clean_row, parent, false));
    }

    static class RowHolder extends ItemRowHolder implements View.OnClickListener {
        private final TextView title;
        private final TextView size;
        private final TextView button;
        private FileListItem item;

        RowHolder(View view) {
            super(view);
            title = view.findViewById(R.id.app_clean_row_title);
            size = view.findViewById(R.id.app_clean_row_size);
            button = view.findViewById(R.id.app_clean_row_button);
            // The row and its button share one handler, so tapping either posts the same event.
            view.setOnClickListener(this);
            button.setOnClickListener(this);
        }

        @Override
        public void bindData(CleanItem cleanItem) {
            // The cast needs a FileListItem; any other kind of CleanItem throws here.
            item = (FileListItem) cleanItem;
            int type = item.getType();
            // Types 6, 7, 8 and 10 get fixed titles from the resources. Every other type shows the
            // item's own title; a type 3 row, for example, shows getTitle().
            switch (type) {
                case 6:
                    title.setText(R.string.app_clean_kind_videos);
                    break;
                case 7:
                    title.setText(R.string.app_clean_kind_voice);
                    break;
                case 8:
                    title.setText(R.string.app_clean_kind_images);
                    break;
                case 10:
                    title.setText(R.string.wx_guide_activity_title);
                    break;
                default:
                    title.setText(item.getTitle());
                    break;
            }
            // Only the type 10 entry hides its size. The text is still set, so a holder reused for
            // another type shows the right size once it is visible again.
            size.setVisibility(type == 10 ? View.GONE : View.VISIBLE);
            size.setText(SizeFormatter.formatSize(item.size));
            // For example, a type 2 row gets the clean label and a type 7 row gets the view label.
            boolean inPlace = type == 1 || type == 2 || type == 4 || type == 5;
            button.setText(inPlace ? R.string.app_clean_row_clean : R.string.app_clean_row_view);
        }

        @Override
        public void onClick(View v) {
            // item is null only before the first bind, and then a tap posts nothing.
            if (item != null) {
                EventBus.getDefault().post(new CleanClickEvent(item));
            }
        }
    }
}
