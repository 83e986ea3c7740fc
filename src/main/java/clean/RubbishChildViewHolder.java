/*
 * Binds one file or app entry under a rubbish group: bindChild stores the FileListItem, then fills
 * size, title, checkbox image, summary, icon and two click handlers. Its background and dividers
 * depend on RubbishListFactory.itemCount and the child index, so the last child of the last group
 * closes the card drawn by RubbishGroupViewHolder. Both click handlers read currentItem when
 * tapped, so they report the item most recently bound to this recycled holder.
 */
package clean;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.utils.AppUtils;
import com.zenlenix.glidemodel.GlideUtils;
import com.zenlenix.ui.views.recyclerview.stickyrecyclerview.StickyChildViewHolder;
import com.miletix.filesgo.R;
import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.zenlenix.utils.SizeFormatter;

/**
 * View Holder for the first child items.
 */
public class RubbishChildViewHolder extends StickyChildViewHolder {
    private View childItemView;
    private ImageView iconView;
    private TextView titleView;
    private TextView sizeView;
    private TextView summaryView;
    private ImageView checkBoxView;
    private ChildClickListener listener;
    private View sizeAndCheckboxContainer;
    private View rightDivider;
    private View leftDivider;
    private FileListItem currentItem;

    /**
     * Views are looked up and the listener kept only when itemView is non-null; otherwise every
     * field stays null.
     */
    public RubbishChildViewHolder(Context context, View itemView, ChildClickListener listener) {
        super(context, itemView);
        if (itemView != null) {
            this.listener = listener;

            childItemView = itemView.findViewById(R.id.child_item);
            iconView = itemView.findViewById(com.nox.R.id.icon);
            titleView = itemView.findViewById(com.nox.R.id.title);
            sizeView = itemView.findViewById(R.id.size);
            summaryView = itemView.findViewById(com.syvidor.applock.R.id.summary);
            checkBoxView = itemView.findViewById(R.id.checkBox_image);
            sizeAndCheckboxContainer = itemView.findViewById(R.id.size_and_checkbox_container);
            rightDivider = itemView.findViewById(R.id.v_right);
            leftDivider = itemView.findViewById(R.id.v_left);
        }
    }

    @Override
    public void bindChild(StickyListGroup group, ListItemData child, int groupPosition, int childPosition) {
        // The child must be a FileListItem; any other ListItemData type throws ClassCastException
        // here.
        FileListItem listItem = (FileListItem) child;
        currentItem = listItem;

        sizeView.setText(SizeFormatter.formatSize(listItem.size));

        updateTitle();

        // Position itemCount - 2 is the last group, as in RubbishGroupViewHolder; e.g. with
        // itemCount 5 the last child of group 3 gets the no-top background and no dividers, while
        // every other child gets a flat #FAFAFA fill with dividers shown.
        if (groupPosition == RubbishListFactory.itemCount - 2 && childPosition == group.getChildCount() - 1) { //所有父item中的最后一个group
            childItemView.setBackgroundResource(R.drawable.rubbish_clean_list_item_child_no_top_bg);
            leftDivider.setVisibility(View.INVISIBLE); //隐藏线条
            rightDivider.setVisibility(View.INVISIBLE); //隐藏线条
        } else {
            childItemView.setBackgroundColor(Color.parseColor("#FAFAFA"));
            leftDivider.setVisibility(View.VISIBLE); //显示线条
            rightDivider.setVisibility(View.VISIBLE); //显示线条
        }

        // Check states 101, 102 and 103 select the unchecked, checked and partly checked images;
        // any other value leaves the image from the previous binding.
        switch (currentItem.checkState) {
            case 101:
                checkBoxView.setImageResource(R.drawable.rubbish_list_uncheck);
                break;
            case 102:
                checkBoxView.setImageResource(R.drawable.rubbish_list_checked);
                break;
            case 103:
                checkBoxView.setImageResource(R.drawable.rubbish_list_part_check);
                break;
            default:
                break;
        }

        sizeAndCheckboxContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCheckboxClick(currentItem);
                }
            }
        });

        // GONE rather than INVISIBLE so an empty summary takes no space in the row.
        if (TextUtils.isEmpty(currentItem.summary)) {
            summaryView.setVisibility(View.GONE);
        } else {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(currentItem.summary);
        }

        // Icon order: a drawable from the item itself, else a default APK placeholder that the
        // async loads below may replace; fileType 101 entries that are not installed try the item
        // icon again and then a thumbnail from their path, while installed 101 entries and all
        // other types load by package name.
        Drawable drawable = currentItem.getIcon(context);
        if (drawable != null) {
            iconView.setImageDrawable(drawable);
        } else {
            iconView.setImageResource(com.dranetix.av.R.drawable.default_apk_icon);
            if (currentItem.fileType == 101) {
                if (currentItem.isInstalled) {
                    loadIcon();
                } else {
                    if (currentItem.getIcon(context) != null) {
                        iconView.setImageDrawable(currentItem.getIcon(context));
                    } else if (context != null && GlideUtils.isContextValid(context) && iconView != null && !TextUtils.isEmpty(currentItem.path)) {
                        ThumbnailLoader.loadFileIcon(context, iconView, currentItem.path, null);
                    }
                }
            } else {
                loadIcon();
            }
        }

        childItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(currentItem);
                }
            }
        });
    }

    /**
     * Title fallback: display name, then the app name looked up from packageName, then the raw
     * packageName; e.g. an empty display name with a known package shows the app name. loadIcon
     * may later overwrite this with getLabel.
     */
    private void updateTitle() {
        if (currentItem != null && titleView != null) {
            if (TextUtils.isEmpty(currentItem.displayName) && TextUtils.isEmpty(AppUtils.getAppName(context, currentItem.packageName))) {
                titleView.setText(currentItem.packageName);
            } else {
                if (TextUtils.isEmpty(currentItem.displayName)) {
                    titleView.setText(AppUtils.getAppName(context, currentItem.packageName));
                } else {
                    titleView.setText(currentItem.displayName);
                }
            }
        }
    }

    /**
     * Loads the package icon asynchronously and replaces the title with the item's label; does
     * nothing when the package name is empty or the context fails GlideUtils.isContextValid.
     */
    private void loadIcon() {
        if (currentItem != null && context != null && GlideUtils.isContextValid(context) && iconView != null && !TextUtils.isEmpty(currentItem.packageName)) {
            AppUtils.getAppName(context, currentItem.packageName);
            ThumbnailLoader.loadPackageIcon(context, iconView, currentItem.packageName);
            titleView.setText(currentItem.getLabel(context));
        }
    }

    public interface ChildClickListener {
        void onCheckboxClick(FileListItem item);

        void onItemClick(FileListItem item);
    }
}
