/*
 * A factory that returns the same preview holder for every view type, so ItemAdapter rows of any
 * type look alike. The holder reduces a DuplicateGroup to its first file and ignores anything that
 * is not a FileListItem. It then picks the picture source: an APK's own icon, an installed app's
 * icon when there is only a package name, or otherwise the path loaded by Glide with a folder
 * picture as fallback.
 */
package clean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.miletix.filesgo.R;
import com.scanengine.clean.files.ui.listitem.FileListItem;

/**
 * The holders of a home card's preview row: one cell per file (a group shows its first file), its
 * picture (an app's icon for an .apk or an app entry) above its name.
 */
public class ListDivider implements ViewHolderFactory {

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_main_preview, parent, false);
        return new PreviewHolder(context, view);
    }

    static class PreviewHolder extends ItemRowHolder {
        /**
         * The context is kept for the icon loads and the Glide call in bindData.
         */
        private final Context context;
        private final ImageView image;
        private final TextView name;

        PreviewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            image = itemView.findViewById(R.id.preview_image);
            name = itemView.findViewById(R.id.preview_name);
        }

        @Override
        public void bindData(CleanItem item) {
            // An empty group is not unwrapped and goes on to the type check below.
            if (item instanceof DuplicateGroup && !((DuplicateGroup) item).files.isEmpty()) {
                item = ((DuplicateGroup) item).files.get(0);
            }
            if (!(item instanceof FileListItem)) {
                // Returning early leaves a recycled cell's old name and picture in place, because
                // nothing is cleared first.
                return;
            }
            FileListItem file = (FileListItem) item;
            name.setText(file.getTitle());
            // Checked before the null-path case, so a path ending in .apk always takes this
            // branch; the match is case-sensitive, so ".APK" goes to Glide.
            if (file.path != null && file.path.endsWith(".apk")) {
                ThumbnailLoader.loadFileIcon(context, image, file.path, null);
            } else if (file.path == null && file.packageName != null) {
                ThumbnailLoader.loadPackageIcon(context, image, file.packageName);
            } else {
                // Glide shows the folder icon while loading and when the path can't be loaded,
                // such as a folder or a null path with no package name.
                Glide.with(context).load(file.path).placeholder(R.drawable.ic_folder).error(R.drawable.ic_folder).centerCrop().into(image);
            }
        }
    }
}
