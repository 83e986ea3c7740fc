/*
 * Shows one duplicate copy and toggles its check on tap. The new state is written into the item
 * itself, and then the callback passed in by the activity runs, which recomputes the delete
 * button.
 */
package com.miletix.filesgo.ui.cleaner.duplicateclean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import clean.ItemRowHolder;
import clean.CleanItem;

import com.miletix.filesgo.R;
import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.zenlenix.utils.FileUtils;
import com.zenlenix.utils.SizeFormatter;

import java.io.File;

/**
 * One copy of a duplicate group: its name, folder and size; a tap checks or unchecks it.
 */
public class DuplicateFileViewHolder extends ItemRowHolder implements View.OnClickListener {
    /**
     * The display type that buildRows gives each copy.
     */
    public static final int TYPE = 2;

    private final TextView nameView;
    private final TextView descView;
    private final TextView sizeView;
    private final ImageView checkView;
    private final Runnable onCheckChanged;
    private FileListItem file;

    public DuplicateFileViewHolder(View itemView, Runnable onCheckChanged) {
        super(itemView);
        this.onCheckChanged = onCheckChanged;
        nameView = itemView.findViewById(R.id.tv_name);
        descView = itemView.findViewById(R.id.tv_desc);
        sizeView = itemView.findViewById(R.id.tv_size);
        checkView = itemView.findViewById(R.id.iv_check);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bindData(CleanItem item) {
        file = (FileListItem) item;
        nameView.setText(FileUtils.getFileName(file.path));
        // Shows the folder holding the copy, taken from its path.
        descView.setText(new File(file.path).getParent());
        sizeView.setText(SizeFormatter.formatSize(file.size));
        checkView.setSelected(file.isChecked());
    }

    @Override
    public void onClick(View v) {
        if (file == null) {
            // Taps before the first bind do nothing.
            return;
        }
        // A checked copy becomes 101 and any other becomes 102; the icon is updated at once
        // instead of waiting for a rebind.
        file.checkState = file.isChecked() ? 101 : 102;
        checkView.setSelected(file.isChecked());
        onCheckChanged.run();
    }
}
