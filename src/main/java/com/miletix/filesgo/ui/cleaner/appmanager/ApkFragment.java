/*
 * Fragment that shows APK files in one sticky-header group. loadData registers a sort broadcast
 * receiver, then shows CleanManager's current result if it is of the APK type, or else listens for
 * and starts a scan. show builds the group from a result, sorts it, reloads the list and
 * broadcasts finish_apk_list within the app. The group and file holders change check states and
 * refresh the delete button, which removes checked files from disk, from the list and from
 * CleanManager. sortType, apkGroup and rubbishItems are shared by the receiver, the holders and
 * the delete path.
 */
package com.miletix.filesgo.ui.cleaner.appmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.miletix.filesgo.R;
import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.scanengine.clean.files.ui.listitem.ListGroupItemForRubbish;
import com.zenlenix.ui.views.recyclerview.stickyrecyclerview.StickyChildViewHolder;
import com.zenlenix.ui.views.recyclerview.stickyrecyclerview.StickyGroupViewHolder;
import com.zenlenix.ui.views.recyclerview.stickyrecyclerview.StickyHeaderRecyclerView;
import com.zenlenix.utils.SizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import clean.BaseListFragment;
import clean.CleanManager;
import clean.StickyListGroup;
import clean.ListItemData;
import clean.ThumbnailLoader;

/**
 * The APK tab: the .apk files on storage, from the scan result handed over by the home card, or
 * else from a new scan (CleanManager's APK type). A tap on a file starts its install; the checked
 * files (those whose app is installed, at first) are deleted with the button. Sort codes: 1 largest
 * first, 4 oldest first.
 */
public class ApkFragment extends BaseListFragment implements View.OnClickListener {

    /**
     * View types for the header and the file rows; onCreateViewHolder picks the layout by them.
     */
    static final int TYPE_GROUP = 1;
    static final int TYPE_FILE = 0;

    private StickyHeaderRecyclerView recyclerView;
    private View loadingView;
    private View emptyView;
    private TextView deleteButton;
    /**
     * Starts at 1; every code other than 4 sorts by size, largest first.
     */
    private int sortType = 1;
    /**
     * Holds no group or one; the list callback copies it on every reload.
     */
    private final List<ListGroupItemForRubbish> rubbishItems = new ArrayList<>();
    /**
     * The single group while any files are listed, null when there are none.
     */
    private ListGroupItemForRubbish apkGroup;
    private BroadcastReceiver sortReceiver;

    private final CleanManager.ScanListener scanListener = new CleanManager.ScanListener() {
        @Override
        public void onScanStateChanged(int progress) {
        }

        @Override
        public void onScanPath(String path, int type, long size) {
        }

        @Override
        public void onScanResult(CleanManager.ScanResult result) {
            // Results of every other scan type are ignored.
            if (result.type == CleanManager.TYPE_APK) {
                show(result);
            }
        }

        @Override
        public void onScanFinish() {
            // The listener removes itself when the scan ends, so later scans do not call show
            // again.
            CleanManager.getInstance().removeScanListener(this);
        }
    };

    public static ApkFragment newInstance() {
        return new ApkFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_apk, container, false);
        loadingView = view.findViewById(R.id.app_apk_loading);
        emptyView = view.findViewById(R.id.app_apk_empty);
        deleteButton = view.findViewById(R.id.app_apk_delete);
        deleteButton.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.app_apk_rv);
        recyclerView.setUseStickyHeader(true);
        recyclerView.setCallback(new StickyHeaderRecyclerView.Callback() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(context);
                if (viewType == TYPE_GROUP) {
                    return new GroupHolder(context, inflater.inflate(R.layout.app_manager_group_header, parent, false));
                }
                return new FileHolder(context, inflater.inflate(R.layout.app_manager_app_row, parent, false));
            }

            @Override
            public void onLoadData(List<StickyListGroup> groups) {
                // Called on every reload, so the list always mirrors rubbishItems.
                groups.addAll(rubbishItems);
            }
        });
        return view;
    }

    @Override
    public void loadData() {
        sortReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without sort_type keeps the current setting.
                sortType = intent.getIntExtra("sort_type", sortType);
                // Before the first result apkGroup is null and only the setting changes; show then
                // sorts by it.
                if (apkGroup != null) {
                    sortFiles(apkGroup.children);
                    recyclerView.notifyDataChanged();
                }
            }
        };
        getActivity().registerReceiver(sortReceiver, new IntentFilter("SORT_LIST_DATA_FRAGMENT3"));
        CleanManager.ScanResult handed = CleanManager.getInstance().getCurrentResult();
        // A handed-over result of another type is not used; a new scan starts instead.
        if (handed != null && handed.type == CleanManager.TYPE_APK) {
            show(handed);
        } else {
            CleanManager.getInstance().addScanListener(scanListener);
            CleanManager.getInstance().startScan();
        }
    }

    private void show(CleanManager.ScanResult result) {
        // A result that arrives after the fragment has detached is dropped.
        if (getActivity() == null) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        rubbishItems.clear();
        // Reset on every call, so an empty result leaves no group and shows the empty view.
        apkGroup = null;
        if (!result.items.isEmpty()) {
            apkGroup = new ListGroupItemForRubbish();
            apkGroup.type = CleanManager.TYPE_APK;
            apkGroup.viewType = TYPE_GROUP;
            apkGroup.title = getString(R.string.apk_files);
            apkGroup.expanded = true;
            // Copied, so sorting and deleting change this list and not result.items.
            apkGroup.children = new ArrayList<>(result.items);
            for (FileListItem item : apkGroup.children) {
                // Each file points back to its group; the row checkbox uses this to refresh the
                // group's state.
                item.parentGroup = apkGroup;
                item.itemType = TYPE_FILE;
            }
            // Brings the group's check state in line with its children's current states.
            apkGroup.refreshState();
            sortFiles(apkGroup.children);
            rubbishItems.add(apkGroup);
        }
        emptyView.setVisibility(rubbishItems.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.reload();
        updateDeleteButton();
        // Bound to this app's package, so only this app receives finish_apk_list.
        Intent finished = new Intent("finish_apk_list");
        finished.setPackage(getActivity().getPackageName());
        getActivity().sendBroadcast(finished);
    }

    private void sortFiles(List<FileListItem> files) {
        Collections.sort(files, new Comparator<FileListItem>() {
            @Override
            public int compare(FileListItem a, FileListItem b) {
                if (sortType == 4) {
                    // Code 4 sorts by modification time, oldest first; File.lastModified returns 0
                    // for a missing file, so such entries sort to the top.
                    return Long.compare(new File(a.path).lastModified(), new File(b.path).lastModified());
                }
                // Otherwise the larger size comes first: files of 5 MB and 2 MB put the 5 MB file
                // on top.
                return Long.compare(b.size, a.size);
            }
        });
    }

    private void updateDeleteButton() {
        // With a group but nothing checked the button stays visible but disabled; without a group
        // it is hidden.
        long selected = apkGroup == null ? 0 : apkGroup.getSelectedSize();
        deleteButton.setVisibility(apkGroup == null ? View.GONE : View.VISIBLE);
        deleteButton.setEnabled(selected > 0);
        deleteButton.setText(getString(R.string.app_apk_delete, SizeFormatter.formatSize(selected)));
    }

    /** Deletes the checked files and drops them from the list and the scan result. */
    @Override
    public void onClick(View v) {
        if (apkGroup == null) {
            return;
        }
        List<FileListItem> deleted = new ArrayList<>();
        // Only files whose delete returns true leave the list; a file that could not be deleted
        // stays listed and keeps its check state.
        for (FileListItem item : apkGroup.getCheckedChildren()) {
            if (new File(item.path).delete()) {
                deleted.add(item);
            }
        }
        apkGroup.children.removeAll(deleted);
        // Only files actually removed from disk are passed on, so the group and CleanManager lose
        // the same items.
        CleanManager.getInstance().removeItems(deleted);
        // When the last file goes, the group is dropped and the empty view shown;
        // updateDeleteButton then hides the button.
        if (apkGroup.children.isEmpty()) {
            rubbishItems.clear();
            apkGroup = null;
            emptyView.setVisibility(View.VISIBLE);
        } else {
            apkGroup.refreshState();
        }
        recyclerView.reload();
        updateDeleteButton();
    }

    private void install(FileListItem item) {
        Context context = getActivity();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file is shared through this app's FileProvider authority, the package name plus
        // ".fileprovider", with read permission granted to the installer.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                new File(item.path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Any failure to start the installer, such as no activity for the APK type, is swallowed.
        try {
            startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the live list the recycler reads, not a copy.
     */
    public List<ListGroupItemForRubbish> getRubbishItems() {
        return rubbishItems;
    }

    public int getSortType() {
        return sortType;
    }

    public StickyHeaderRecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also removed here in case the fragment goes before the scan finishes.
        CleanManager.getInstance().removeScanListener(scanListener);
        // loadData may not have run, so the receiver can be null.
        if (sortReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(sortReceiver);
        }
    }

    /**
     * Check state 102 shows the checked icon, 103 the partly checked one, anything else unchecked.
     */
    private static int checkIcon(int state) {
        return state == 102 ? R.drawable.rubbish_list_checked
                : state == 103 ? R.drawable.rubbish_list_part_check : R.drawable.rubbish_list_uncheck;
    }

    /** The APK group's header: title, file count and size, and the box checking every file. */
    class GroupHolder extends StickyGroupViewHolder {
        private final TextView titleView;
        private final TextView summaryView;
        private final ImageView checkView;

        GroupHolder(Context context, View itemView) {
            super(context, itemView);
            titleView = itemView.findViewById(R.id.app_group_title);
            summaryView = itemView.findViewById(R.id.app_group_summary);
            checkView = itemView.findViewById(R.id.app_group_check);
        }

        @Override
        public void bindGroup(StickyListGroup itemGroup, int groupPosition) {
            final ListGroupItemForRubbish group = (ListGroupItemForRubbish) itemGroup;
            // The size is summed from the children on each bind, so it follows deletions without
            // separate bookkeeping.
            long size = 0;
            for (FileListItem item : group.children) {
                size += item.size;
            }
            titleView.setText(group.title);
            summaryView.setText(context.getString(R.string.app_manager_group_summary, group.children.size(), SizeFormatter.formatSize(size)));
            checkView.setImageResource(checkIcon(group.checkState));
            checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After the toggle the list is redrawn and the button's selected total
                    // recomputed.
                    group.toggleCheck(-1);
                    recyclerView.notifyDataChanged();
                    updateDeleteButton();
                }
            });
        }
    }

    /** An APK file: icon, name, size and whether its app is installed; a tap installs it. */
    class FileHolder extends StickyChildViewHolder {
        private final ImageView iconView;
        private final TextView nameView;
        private final TextView summaryView;
        private final ImageView checkView;

        FileHolder(Context context, View itemView) {
            super(context, itemView);
            iconView = itemView.findViewById(R.id.app_row_icon);
            nameView = itemView.findViewById(R.id.app_row_name);
            summaryView = itemView.findViewById(R.id.app_row_summary);
            checkView = itemView.findViewById(R.id.app_row_check);
        }

        @Override
        public void bindChild(StickyListGroup group, ListItemData child, int groupPosition, int childPosition) {
            final FileListItem item = (FileListItem) child;
            // The default icon is set first, so a recycled row never shows the previous file's
            // icon while ThumbnailLoader loads this one.
            iconView.setImageResource(R.drawable.default_apk_icon);
            ThumbnailLoader.loadFileIcon(context, iconView, item.path, null);
            nameView.setText(item.getTitle());
            summaryView.setText(SizeFormatter.formatSize(item.size) + "  "
                    + context.getString(item.isInstalled ? R.string.app_apk_installed : R.string.app_apk_not_installed));
            checkView.setImageResource(checkIcon(item.checkState));
            checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.toggleCheck(-1);
                    // The group is refreshed after a child toggle, so its box shows all, part or
                    // none checked.
                    item.parentGroup.refreshState();
                    recyclerView.notifyDataChanged();
                    updateDeleteButton();
                }
            });
            // A tap on the row outside the checkbox starts the install.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    install(item);
                }
            });
        }
    }
}
