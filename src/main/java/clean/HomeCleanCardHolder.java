/*
 * Fills a home cleaning card of four tiles from a FileCleanGroup and reports which tile was
 * tapped. bind clears the inherited itemList, stores the group in category and runs four binders
 * that share one pattern, each mapping one sub-item to one TextView: logItem to the download tile,
 * thumbnailItem to the big-file tile, emptyFolderItem to the low tile and tempItem to the
 * duplicate tile. In each sub-item the timestamp field holds an earlier totalSize, so a smaller
 * current size can be shown as an amount cleaned; the group's show flags each allow one reset of
 * that baseline. onClick turns the tapped tile into a code for secondaryInfo.onItemOperate.
 */
package clean;

import android.Manifest;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenlenix.utils.SizeFormatter;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.widget.ShadowLayout;
import com.tbu.lib.permission.PermissionChecker;

import java.util.Locale;

public class HomeCleanCardHolder extends BaseViewHolder implements View.OnClickListener {

    private ShadowLayout bigFileRoot;
    private ShadowLayout downloadRoot;
    private ShadowLayout duplicateRoot;
    private ShadowLayout lowRoot;
    private TextView bigFileSize;
    private TextView downloadSize;
    private TextView duplicateSize;
    private TextView lowSize;
    /**
     * Set by bind and read by onClick; stays null until a FileCleanGroup is bound.
     */
    private FileCleanGroup category;

    public HomeCleanCardHolder(Context context, View itemView) {
        super(context, itemView);
        bigFileRoot = itemView.findViewById(R.id.bigfile_root);
        downloadRoot = itemView.findViewById(R.id.download_root);
        duplicateRoot = itemView.findViewById(R.id.duplicate_root);
        lowRoot = itemView.findViewById(R.id.low_root);

        bigFileSize = itemView.findViewById(R.id.bigfile_size);
        downloadSize = itemView.findViewById(R.id.download_size);
        duplicateSize = itemView.findViewById(R.id.duplicate_size);
        lowSize = itemView.findViewById(R.id.low_size);

        bigFileRoot.setOnClickListener(this);
        downloadRoot.setOnClickListener(this);
        duplicateRoot.setOnClickListener(this);
        lowRoot.setOnClickListener(this);
    }

    @Override
    public void bind(CleanItem model) {
        super.bind(model);
        // itemList is inherited and emptied on every bind, even for a null or other-typed model.
        itemList.clear();
        // Other types leave category and all four tiles as the last bind left them.
        if (model != null && model instanceof FileCleanGroup) {
            category = (FileCleanGroup) model;
            // The four binders touch separate views and separate flags, so their order does not
            // change the result.
            bindDownloadSize();
            bindBigFileSize();
            bindLowSize();
            bindDuplicateSize();
        }
    }

    /**
     * Download tile states, checked in order: write-storage permission missing shows
     * no_permission_size in black; enabled shows scanning in grey; with cleanInfo, a positive
     * totalSize shows the size in grey or a green cleaned amount, and zero or less shows the green
     * no-need text. With null cleanInfo, or a null logItem, the tile is left unchanged.
     */
    private void bindDownloadSize() {
        if (category.logItem != null) {
            LogCleanItem model = category.logItem;
            // Permission is checked on every bind, so granting it later changes the tile at the
            // next bind.
            if (!PermissionChecker.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                downloadSize.setText(R.string.no_permission_size);
                downloadSize.setTextColor(context.getResources().getColor(R.color.color_home_text_black));
            } else {
                // enabled wins over cleanInfo: the tile reads scanning even when a size is already
                // known.
                if (model.enabled) {
                    downloadSize.setTextColor(context.getResources().getColor(R.color.color_acacac));
                    downloadSize.setText(context.getString(R.string.string_scanning));
                } else if (model.cleanInfo != null) {
                    if (model.cleanInfo.totalSize > 0) {
                        downloadSize.setTextColor(context.getResources().getColor(R.color.color_acacac));
                        // A timestamp of 0 means no baseline yet, so the plain current size is
                        // shown.
                        if (model.timestamp > 0) {
                            // Example: timestamp 50 MB and totalSize 20 MB give 30 MB, shown in
                            // green as the cleaned amount; timestamp 20 MB and totalSize 30 MB
                            // give a negative value and fall back to the plain size.
                            long scannedSize = model.timestamp - model.cleanInfo.totalSize;
                            if (scannedSize > 0) {
                                downloadSize.setTextColor(context.getResources().getColor(com.dranetix.av.R.color.color_stoke_green));
                                downloadSize.setText(String.format(Locale.US, context.getResources().getString(R.string.string_cleaned_x), SizeFormatter.formatSize(scannedSize)));
                            } else {
                                downloadSize.setText(SizeFormatter.formatSize(model.cleanInfo.totalSize));
                            }
                        } else {
                            downloadSize.setText(SizeFormatter.formatSize(model.cleanInfo.totalSize));
                        }
                    } else {
                        downloadSize.setTextColor(context.getResources().getColor(com.dranetix.av.R.color.color_stoke_green));
                        downloadSize.setText(context.getString(R.string.string_noneed_clean));
                    }
                    // showLog is one-shot: it is cleared and the baseline set to the current size
                    // after the text is chosen, so this bind still compares against the old
                    // baseline and later binds compare against this size. While the flag stays
                    // false the baseline is not moved, so the same cleaned amount shows again on
                    // each bind.
                    if (category.showLog) {
                        category.showLog = false;
                        model.timestamp = model.cleanInfo.totalSize;
                    }
                }
            }
        }
    }

    /**
     * Big-file tile from thumbnailItem, with the same states as the download tile and the
     * showThumbnail flag as its one-shot baseline reset.
     */
    private void bindBigFileSize() {
        if (category.thumbnailItem != null) {
            ThumbnailCleanItem model = category.thumbnailItem;
            if (!PermissionChecker.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                bigFileSize.setText(R.string.no_permission_size);
                bigFileSize.setTextColor(context.getResources().getColor(R.color.color_home_text_black));
            } else {
                if (model.enabled) {
                    bigFileSize.setTextColor(context.getResources().getColor(R.color.color_acacac));
                    bigFileSize.setText(context.getString(R.string.string_scanning));
                } else if (model.cleanInfo != null) {
                    if (model.cleanInfo.totalSize > 0) {
                        bigFileSize.setTextColor(context.getResources().getColor(R.color.color_acacac));
                        if (model.timestamp > 0) {
                            // Same difference as for the download tile: a positive result is the
                            // size removed since the baseline, a zero or negative result shows the
                            // plain size.
                            long scannedSize = model.timestamp - model.cleanInfo.totalSize;
                            if (scannedSize > 0) {
                                bigFileSize.setTextColor(context.getResources().getColor(com.dranetix.av.R.color.color_stoke_green));
                                bigFileSize.setText(String.format(Locale.US, context.getResources().getString(R.string.string_cleaned_x), SizeFormatter.formatSize(scannedSize)));
                            } else {
                                bigFileSize.setText(SizeFormatter.formatSize(model.cleanInfo.totalSize));
                            }
                        } else {
                            bigFileSize.setText(SizeFormatter.formatSize(model.cleanInfo.totalSize));
                        }
                    } else {
                        bigFileSize.setTextColor(context.getResources().getColor(com.dranetix.av.R.color.color_stoke_green));
                        bigFileSize.setText(context.getString(R.string.string_noneed_clean));
                    }
                    // Clearing showThumbnail here means only the first bind after it is set moves
                    // the baseline.
                    if (category.showThumbnail) {
                        category.showThumbnail = false;
                        model.timestamp = model.cleanInfo.totalSize;
                    }
                }
            }
        }
    }

    /**
     * Low tile from emptyFolderItem, with the same states as the other tiles; it reads through
     * category.emptyFolderItem, which is the same object as the local model.
     */
    private void bindLowSize() {
        if (category.emptyFolderItem != null) {
            EmptyFolderCleanItem model = category.emptyFolderItem;
            if (!PermissionChecker.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                lowSize.setText(R.string.no_permission_size);
                lowSize.setTextColor(context.getResources().getColor(R.color.color_home_text_black));
            } else {
                if (model.enabled) {
                    lowSize.setTextColor(context.getResources().getColor(R.color.color_acacac));
                    lowSize.setText(context.getString(R.string.string_scanning));
                } else if (category.emptyFolderItem.cleanInfo != null) {
                    if (category.emptyFolderItem.cleanInfo.totalSize > 0) {
                        lowSize.setTextColor(context.getResources().getColor(R.color.color_acacac));
                        if (category.emptyFolderItem.timestamp > 0) {
                            // Example: baseline 12 MB and current 4 MB give 8 MB, formatted into
                            // the green cleaned text.
                            long scannedSize = category.emptyFolderItem.timestamp - category.emptyFolderItem.cleanInfo.totalSize;
                            if (scannedSize > 0) {
                                lowSize.setTextColor(context.getResources().getColor(com.dranetix.av.R.color.color_stoke_green));
                                lowSize.setText(String.format(Locale.US, context.getResources().getString(R.string.string_cleaned_x), SizeFormatter.formatSize(scannedSize)));
                            } else {
                                lowSize.setText(SizeFormatter.formatSize(category.emptyFolderItem.cleanInfo.totalSize));
                            }
                        } else {
                            lowSize.setText(SizeFormatter.formatSize(category.emptyFolderItem.cleanInfo.totalSize));
                        }
                    } else {
                        lowSize.setTextColor(context.getResources().getColor(com.dranetix.av.R.color.color_stoke_green));
                        lowSize.setText(context.getString(R.string.string_noneed_clean));
                    }
                    // showEmptyFolder gives one baseline reset to the current empty-folder size.
                    if (category.showEmptyFolder) {
                        category.showEmptyFolder = false;
                        category.emptyFolderItem.timestamp = category.emptyFolderItem.cleanInfo.totalSize;
                    }
                }
            }
        }
    }

    /**
     * Duplicate tile from tempItem, with the same states as the other tiles and showTemp as its
     * one-shot baseline reset.
     */
    private void bindDuplicateSize() {
        if (category.tempItem != null) {
            TempCleanItem model = category.tempItem;
            if (!PermissionChecker.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                duplicateSize.setText(R.string.no_permission_size);
                duplicateSize.setTextColor(context.getResources().getColor(R.color.color_home_text_black));
            } else {
                if (model.enabled) {
                    duplicateSize.setTextColor(context.getResources().getColor(R.color.color_acacac));
                    duplicateSize.setText(context.getString(R.string.string_scanning));
                } else if (model.cleanInfo != null) {
                    if (model.cleanInfo.totalSize > 0) {
                        duplicateSize.setTextColor(context.getResources().getColor(R.color.color_acacac));
                        if (model.timestamp > 0) {
                            long scannedSize = model.timestamp - model.cleanInfo.totalSize;
                            if (scannedSize > 0) {
                                duplicateSize.setTextColor(context.getResources().getColor(com.dranetix.av.R.color.color_stoke_green));
                                duplicateSize.setText(String.format(Locale.US, context.getResources().getString(R.string.string_cleaned_x), SizeFormatter.formatSize(scannedSize)));
                            } else {
                                duplicateSize.setText(SizeFormatter.formatSize(model.cleanInfo.totalSize));
                            }
                        } else {
                            duplicateSize.setText(SizeFormatter.formatSize(model.cleanInfo.totalSize));
                        }
                    } else {
                        duplicateSize.setTextColor(context.getResources().getColor(com.dranetix.av.R.color.color_stoke_green));
                        duplicateSize.setText(context.getString(R.string.string_noneed_clean));
                    }
                    // Moving the baseline only when showTemp is set keeps a shown cleaned amount
                    // until the flag is raised again.
                    if (category.showTemp) {
                        category.showTemp = false;
                        model.timestamp = model.cleanInfo.totalSize;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before a FileCleanGroup is bound, or with no listener, are ignored.
        if (category == null || category.secondaryInfo == null) {
            return;
        }

        // the number tells the listener which card was tapped
        switch (v.getId()) {
            // Codes: download 1, duplicate 2, big file 3, low 4; an id outside these four cases
            // reports nothing.
            case R.id.download_root:
                category.secondaryInfo.onItemOperate(category, 1);
                break;
            case R.id.duplicate_root:
                category.secondaryInfo.onItemOperate(category, 2);
                break;
            case R.id.low_root:
                category.secondaryInfo.onItemOperate(category, 4);
                break;
            case R.id.bigfile_root:
                category.secondaryInfo.onItemOperate(category, 3);
                break;
        }
    }
}
