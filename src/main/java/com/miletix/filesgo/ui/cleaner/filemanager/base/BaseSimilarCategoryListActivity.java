/*
 * Shows groups of similar images from FileRecycleManager as a three-column grid under month
 * headers, lets the user pick copies to delete, and moves the picked files into the recycle area.
 * onCreate reads the category name, wires the views, then setupList builds the rows with
 * buildItems, which also fills selectedSize, totalItemCount and groupedItems for the adapter.
 * After that, the keep-best switch, the adapter's selection callback and two CategoryDataHolder
 * LiveData streams keep the adapter's per-month selection map and the delete button in step.
 * Deleting runs on a background task and then removes rows on the UI thread. finish returns the
 * category name and every removed path to the caller.
 */
package com.miletix.filesgo.ui.cleaner.filemanager.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import clean.CategoryFileItem;
import clean.CategoryGroupItem;
import clean.CategorySubGroupItem;
import clean.ConfirmDialog;
import clean.FileEntryInfo;
import clean.FileInfo;
import clean.FileItem;
import clean.GroupedCategoryAdapter;
import clean.ImageGroup;
import clean.PermissionHelper;
import clean.SelectionListener;
import clean.AnalyticsTracker;

import com.zenlenix.ui.activity.BaseTransitionActivity;
import com.zenlenix.ui.quickadapter.BaseQuickAdapter;
import com.zenlenix.ui.views.SwitchButton;
import com.zenlenix.utils.SizeFormatter;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.cleaner.CleanerLiveData;
import com.miletix.filesgo.ui.cleaner.filemanager.preview.FileManagerPreviewActivity;
import com.miletix.filesgo.ui.cleaner.filemanager.view.ItemSpacingDecoration;

import org.uma.graphics.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

public abstract class BaseSimilarCategoryListActivity extends BaseTransitionActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, SelectionListener, BaseQuickAdapter.OnItemClickListener, CleanerLiveData {

    /**
     * Read from the "extra_key_category" extra; used as the title and returned under "delete" in
     * finish.
     */
    private String categoryName;

    protected RecyclerView recyclerView;
    private GroupedCategoryAdapter adapter;

    /**
     * Filled by buildItems, which reorders each group's file list in place so the best file comes
     * first.
     */
    private List<ImageGroup> similarGroups;
    private SimpleDateFormat dateFormat;

    /**
     * Count shown in the delete dialog; only updateDeleteButton assigns it.
     */
    private int selectedCount;
    /**
     * Initial selection totals that buildItems builds and setupList hands to the adapter.
     * onCheckedChanged works on local totals and does not touch these.
     */
    private long selectedSize = 0;
    private int totalItemCount = 0;
    /**
     * Month key to the non-best children that start out selected; becomes the adapter's selection
     * map.
     */
    private Map<Long, List<CategoryFileItem>> groupedItems = new HashMap<>();

    protected TextView cleanView;
    /**
     * Set and cleared inside the background delete task so a second run started meanwhile returns
     * at once.
     */
    private boolean isDeleting = false;
    private ConfirmDialog deleteDialog;

    protected SwitchButton keepBestSwitch;

    /**
     * Paths removed while this screen is open, both by deleting here and by the list LiveData;
     * sent back in finish.
     */
    private ArrayList<String> deletedPaths = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_file_category_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntent must come first because initViews sets the title from categoryName. initViews
        // must precede setupList, which needs recyclerView and cleanView.
        readIntent(getIntent());
        initViews();
        setupList();
        AnalyticsTracker.logShow("similar_images_details", null, null);
    }

    private void readIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A null intent leaves categoryName null, so the title and the "delete" result are null
        // too.
        categoryName = intent.getStringExtra("extra_key_category");
    }

    private void initViews() {
        initStatusBar(true);
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(categoryName);
        keepBestSwitch = findViewById(R.id.switch_btn);
        findViewById(R.id.tv_keep_best).setVisibility(View.VISIBLE);
        keepBestSwitch.setVisibility(View.VISIBLE);
        keepBestSwitch.setOnCheckedChangeListener(this);
        recyclerView = findViewById(R.id.rv_detail);
        cleanView = findViewById(R.id.tv_clean);
        cleanView.setOnClickListener(this);
        // The button starts disabled at zero size until setupList sets the real totals.
        updateDeleteButton(0, 0);
    }

    private void setupList() {
        // buildItems runs before the adapter totals are set because it is what fills selectedSize,
        // totalItemCount and groupedItems.
        similarGroups = FileRecycleManager.getInstance().getSimilarGroups();
        List<FileItem> list = buildItems(similarGroups);
        adapter = createAdapter(list);
        adapter.setListener(this);

        recyclerView.addItemDecoration(new ItemSpacingDecoration(this));
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);

        recyclerView.setAdapter(adapter);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                // View type 2 takes one of the three columns; every other type spans the whole
                // row, so headers sit on their own lines.
                return type == 2 ? 1 : layoutManager.getSpanCount();
            }
        });

        recyclerView.setLayoutManager(layoutManager);

        // Expands every group so all children show from the start.
        adapter.expandAll();
        adapter.setOnItemClickListener(this);

        // For example, one group of three unchecked files yields two selected children, so the
        // count is 2 and the size is those two files' sizes.
        updateDeleteButton(selectedSize, totalItemCount);
        adapter.setTotalSize(selectedSize);
        adapter.setTotalCount(totalItemCount);
        adapter.setChildrenByGroup(groupedItems);

        // A single item posted here has its checked state applied through the adapter, and only
        // its row is redrawn.
        CategoryDataHolder.getInstance().itemLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onItemUpdated((FileItem) o);
            }

            public void onItemUpdated(FileItem item) {
                if (item instanceof CategoryFileItem) {
                    CategoryFileItem fileItem = (CategoryFileItem) item;
                    adapter.onChildChecked(fileItem);
                    adapter.notifyItemChanged(fileItem.getPosition());
                }
            }
        });

        // Items posted here were removed elsewhere. Their paths are recorded for the result, then
        // the rows are dropped from the adapter and the tree, and the button takes the adapter's
        // new totals.
        CategoryDataHolder.getInstance().itemListLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                List<FileItem> fileItems = (List<FileItem>) o;
                onItemsAdded(fileItems);
            }

            public void onItemsAdded(List<FileItem> items) {
                for (FileItem item : items) {
                    if (item instanceof CategoryFileItem) {
                        CategoryFileItem fileItem = (CategoryFileItem) item;
                        deletedPaths.add(fileItem.fileInfo.path);
                    }
                }
                adapter.removeItems(items);
                removeItems(items);
                updateDeleteButton(adapter.getTotalSize(), adapter.getTotalCount());
            }
        });

        // No usable group gives an empty list, so the empty layout replaces the grid.
        if (list.isEmpty()) {
            showEmptyView();
        }
    }

    private List<FileItem> buildItems(List<ImageGroup> groups) {
        List<FileItem> list = new ArrayList<>();
        if (groups == null || groups.isEmpty()) {
            return list;
        }
        // The reversed comparator puts the newest month first; key 0, for an unknown date, sorts
        // last.
        Map<Long, List<CategorySubGroupItem>> map = new TreeMap<>(new Comparator<Long>() {
            @Override
            public int compare(Long o1, Long o2) {
                return o2.compareTo(o1);
            }
        });
        for (ImageGroup group : groups) {
            if (group == null || group.files == null || group.files.isEmpty()) {
                continue;
            }
            // Groups from the same calendar month share one key, so they end up under one header.
            long monthKey = startOfMonth(group.date);
            List<CategorySubGroupItem> bucket = map.get(monthKey);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(monthKey, bucket);
            }
            CategorySubGroupItem subGroupItem = new CategorySubGroupItem();
            int index = group.bestIndex;
            // Moves the best file to index 0 and sets bestIndex to 0 so it still gives its position.
            // A negative bestIndex moves nothing, and file 0 is marked best.
            if (index > 0) {
                FileInfo removed = group.files.remove(index);
                group.files.add(0, removed);
                group.bestIndex = 0;
            }
            // The first file is always shown as best and never enters the selection.
            CategoryFileItem child = new CategoryFileItem(group.files.get(0));
            child.best = true;
            subGroupItem.addChild(child);
            for (int i = 1; i < group.files.size(); ++i) {
                FileInfo info = group.files.get(i);
                // Files whose checked flag is already set are skipped, so they are neither shown
                // nor counted.
                if (info.checked) {
                    continue;
                }
                child = new CategoryFileItem(info);
                // Each shown non-best file starts with state 102 and is added to the month's
                // selection and the totals.
                child.setCheckState(102);
                addToGroup(groupedItems, monthKey, child);
                totalItemCount++;
                selectedSize += child.fileInfo.size;
                subGroupItem.addChild(child);
            }
            bucket.add(subGroupItem);
        }
        // Each month becomes one header row whose children are its groups; the rows are added in
        // the map's newest-first order.
        for (Long key : map.keySet()) {
            CategoryGroupItem groupItem = new CategoryGroupItem(key, formatDate(key));
            groupItem.setChildren(map.get(key));
            groupItem.setCheckState(103);
            list.add(groupItem);
        }
        return list;
    }

    /**
     * 0 maps to the unknown label. Other values use the pattern yyyy.MM (year, dot, two-digit
     * month), with the formatter created once on first use.
     */
    private String formatDate(long l) {
        if (l == 0) {
            return getString(R.string.string_unknown);
        }
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy.MM", Locale.getDefault());
        }
        return dateFormat.format(new Date(l));
    }

    private long startOfMonth(long timestamp) {
        // A missing or negative timestamp gives 0, which formatDate shows as unknown.
        if (timestamp <= 0) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        // Truncates to the first day of the month at midnight in the device's time zone, so every
        // timestamp in that month gives the same key.
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    protected void updateDeleteButton(long size, int count) {
        // The count is stored even when size is 0. Whether the button is enabled depends only on
        // size.
        selectedCount = count;

        // At zero size the label is plain text; otherwise the size is wrapped in a font tag so
        // Html.fromHtml colors it.
        if (size == 0) {
            cleanView.setEnabled(false);
            String title = getResources().getString(R.string.string_delete) + " " + SizeFormatter.formatSize(size);
            cleanView.setText(Html.fromHtml(title));
        } else {
            cleanView.setEnabled(true);
            String title = getResources().getString(R.string.string_delete) + " <font color=\'#FFE900\'>" + SizeFormatter.formatSize(size) + "</font>";
            cleanView.setText(Html.fromHtml(title));
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Recomputes the selection from scratch over the adapter's flattened rows. Best files
        // always get 101. Other files follow the switch, and when it is on they are collected into
        // a new map keyed by their header's groupId.
        List<FileItem> list = adapter.getData();
        HashMap<Long, List<CategoryFileItem>> group = new HashMap<>();
        long selectedSize = 0;
        int selectedCount = 0;
        for (FileItem item : list) {
            if (item instanceof CategoryGroupItem) {
                CategoryGroupItem groupItem = (CategoryGroupItem) item;
                groupItem.setCheckState(isChecked ? 103 : 101);
            } else if (item instanceof CategoryFileItem) {
                CategoryFileItem fileItem = (CategoryFileItem) item;
                if (fileItem.best) {
                    fileItem.setCheckState(101);
                    continue;
                }
                fileItem.setCheckState(isChecked ? 102 : 101);
                if (isChecked) {
                    // Relies on every file row having a header in the adapter.
                    CategoryGroupItem groupItem = adapter.findGroupOfItem(fileItem);
                    addToGroup(group, groupItem.groupId, fileItem);
                    selectedCount++;
                    selectedSize += fileItem.fileInfo.size;
                }
            }
        }
        if (isChecked) {
            adapter.setChildrenByGroup(group);
            adapter.setTotalCount(selectedCount);
            adapter.setTotalSize(selectedSize);
        } else {
            // Cleared in place rather than replaced, so the adapter keeps the same map object.
            Map<Long, List<CategoryFileItem>> childrenByGroup = adapter.getChildrenByGroup();
            if (childrenByGroup != null) {
                childrenByGroup.clear();
            }
            adapter.setTotalCount(0);
            adapter.setTotalSize(0);
        }
        updateDeleteButton(selectedSize, selectedCount);
        adapter.notifyDataSetChanged();
    }

    private void addToGroup(Map<Long, List<CategoryFileItem>> map, long groupId, CategoryFileItem child) {
        // Creates the list for a new key on first use; duplicates are not filtered.
        List<CategoryFileItem> children = map.get(groupId);

        if (children == null) {
            children = new ArrayList<>();
            map.put(groupId, children);
        }

        children.add(child);
    }

    @Override
    public void onSelectionChanged(long size, int count) {
        // Called by the adapter when taps change the selection, so the button follows the
        // adapter's totals.
        updateDeleteButton(size, count);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only taps on the item root view open the preview.
        if (view.getId() == R.id.item_layout_root && adapter != null) {
            if (adapter.getData().get(position) == null) {
                return;
            }
            FileItem item = (FileItem) this.adapter.getData().get(position);

            List<FileItem> fileItems = this.adapter.getData();
            // The preview gets only file rows, in adapter order, and index is the tapped row's
            // position among them.
            List<FileItem> items = new ArrayList<>();
            for (FileItem fileItem : fileItems) {
                if (fileItem instanceof CategoryFileItem) {
                    items.add(fileItem);
                }
            }

            if (items.isEmpty()) {
                return;
            }

            int index = items.indexOf(item);

            // previewItems is a static list shared with the preview screen, so it is refilled
            // before that screen starts.
            FileManagerPreviewActivity.previewItems.clear();
            FileManagerPreviewActivity.previewItems.addAll(items);

            Intent intent = new Intent(this, FileManagerPreviewActivity.class);

            intent.putExtra("VIEWPAGER_POS", 0);
            intent.putExtra("child_position", index);
            intent.putExtra("delete_type", getDeleteType());
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_clean) {
            AnalyticsTracker.logClick(null, "delete_similar_images", null);

            // Uses the count last given to updateDeleteButton.
            showDeleteDialog(selectedCount);
        }
    }

    private void showDeleteDialog(int count) {
        // A new dialog is built only when none is showing, so repeated taps do not stack dialogs.
        if (deleteDialog == null || !deleteDialog.isShowing()) {
            // The plural resource is chosen by count and then formatted with the same count.
            String message = String.format(Locale.US, getResources().getQuantityString(R.plurals.wa_dialog_delete_x_items, count), count);
            String title = getDialogTitle();

            deleteDialog = new ConfirmDialog(this, message, title, getString(R.string.wa_clean_dialog_cancel_text),
                    getString(R.string.wa_clean_dialog_delete_text), R.layout.layout_file_manager_delete_confirm_dialog);

            deleteDialog.setCancelTextColor(R.color.color_a8a8a8);
            deleteDialog.setCancelBackground(R.drawable.stroke_color_a8a8a8_round_8);
            deleteDialog.setConfirmTextColor(R.color.white);
            deleteDialog.setConfirmBackground(R.drawable.color_main_round_8);
            deleteDialog.setConfirmDisabledBackground(R.drawable.color_cfcfcf_round_8);
            deleteDialog.setIcon(getDialogType());

            deleteDialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    deleteSelected();
                    DialogUtils.dismiss(deleteDialog);
                }

                @Override
                public void onCancel() {
                    DialogUtils.dismiss(deleteDialog);
                }

                @Override
                public void onClose() {
                    DialogUtils.dismiss(deleteDialog);
                }
            });

            // When the tip is turned on, it is also recorded as shown through PermissionHelper.
            if (PermissionHelper.shouldShowTip(getApplicationContext())) {
                deleteDialog.setShowTip(true);
                PermissionHelper.markTipShown(getApplicationContext());
            } else {
                deleteDialog.setShowTip(false);
            }
            DialogUtils.show(deleteDialog);
        }
    }

    private void showEmptyView() {
        adapter.setEmptyView(R.layout.layout_similar_file_empty, (ViewGroup) recyclerView.getParent());
    }


    private void deleteSelected() {
        // Takes the adapter's live selection map; the background task reads it directly rather
        // than a copy.
        final Map<Long, List<CategoryFileItem>> selectedGroups = adapter.getChildrenByGroup();

        Task.callInBackground(new Callable<FileEntryInfo>() {
            @Override
            public FileEntryInfo call() throws Exception {
                if (isDeleting) {
                    return null;
                }
                isDeleting = true;
                List<FileInfo> fileInfos = new ArrayList<>();
                List<String> deletePaths = new ArrayList<>();
                long size = 0;
                // Sums the sizes of every selected file. For example, files of 1 MB and 3 MB give
                // 4 MB, which is formatted into the toast text.
                for (List<CategoryFileItem> child : selectedGroups.values()) {
                    for (CategoryFileItem fileItem : child) {
                        size += fileItem.fileInfo.size;
                        fileInfos.add(fileItem.fileInfo);
                        deletePaths.add(fileItem.fileInfo.path);
                    }
                }
                String cleanSize = String.format(Locale.US, BaseSimilarCategoryListActivity.this.getString(R.string.app_clean_h_c_d_d), SizeFormatter.formatSize(size));
                FileEntryInfo entryInfo = new FileEntryInfo();
                entryInfo.count = fileInfos.size();
                entryInfo.name = cleanSize;
                // selected is true only if copying to the recycle area succeeded; it is then
                // replaced by the result of removing the paths from SimilarPicManager.
                entryInfo.selected = FileRecycleManager.getInstance().recycleSimilarImages(BaseSimilarCategoryListActivity.this.getApplicationContext(), BaseSimilarCategoryListActivity.this.getDeleteType(), fileInfos);
                if (entryInfo.selected) {
                    entryInfo.selected = com.clean.similarpic.SimilarPicManager.getInstance().removePaths(deletePaths);
                    // The list was created as an ArrayList, so this cast holds.
                    entryInfo.paths = (ArrayList<String>) deletePaths;
                }
                isDeleting = false;
                return entryInfo;
            }
        }).onSuccess(new Continuation<FileEntryInfo, String>() {
            @Override
            public String then(Task<FileEntryInfo> task) throws Exception {
                FileEntryInfo entryInfo = task.getResult();
                // Runs on the UI thread. Rows are removed only when both recycling and path
                // removal reported success.
                if (entryInfo.selected) {
                    String app = entryInfo.name;
                    if (!TextUtils.isEmpty(app)) {
                        Toast.makeText(BaseSimilarCategoryListActivity.this, app, Toast.LENGTH_SHORT).show();
                    }
                    deletedPaths.addAll(entryInfo.paths);
                    // The button is reset before collectSelected drains the selection map and
                    // removeItems drops the rows.
                    updateDeleteButton(0, 0);
                    List<FileItem> list = collectSelected();
                    removeItems(list);
                    com.notification.utils.NotificationHelper.notifyCleaned(BaseSimilarCategoryListActivity.this, 21, entryInfo.count);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }


    private List<FileItem> collectSelected() {
        // Flattens the per-month lists, then clears the adapter's map so a later delete finds
        // nothing selected.
        List<FileItem> list = new ArrayList<>();
        Map<Long, List<CategoryFileItem>> children = adapter.getChildrenByGroup();
        for (List<CategoryFileItem> fileItems : children.values()) {
            if (fileItems.isEmpty()) {
                continue;
            }
            list.addAll(fileItems);
        }
        children.clear();
        return list;
    }

    private void removeItems(List<FileItem> deletedItems) {
        // For each file, detaches it from its group and from the flat list. An emptied group is
        // removed from the list and its header, an emptied header is removed, and a header that
        // still has children is set to 101.
        if (deletedItems == null || deletedItems.isEmpty()) {
            return;
        }
        List<FileItem> all = adapter.getData();
        for (FileItem deletedItem : deletedItems) {
            // The header is looked up before the file is detached; non-file items are skipped.
            CategoryGroupItem groupItem = adapter.findGroupOfItem(deletedItem);
            CategoryFileItem fileItem = null;
            if (deletedItem instanceof CategoryFileItem) {
                fileItem = (CategoryFileItem) deletedItem;
            }
            if (fileItem == null) {
                continue;
            }
            CategorySubGroupItem subGroupItem = adapter.findSubGroupOf(fileItem);
            if (subGroupItem == null) {
                continue;
            }
            subGroupItem.removeChild(fileItem);
            all.remove(fileItem);
            if (subGroupItem.getSubItems().isEmpty()) {
                all.remove(subGroupItem);
                if (groupItem != null) {
                    groupItem.removeChild(subGroupItem);
                }
            }
            if (groupItem != null && groupItem.getSubItems() != null) {
                if (groupItem.getSubItems().isEmpty()) {
                    all.remove(groupItem);
                } else {
                    groupItem.setCheckState(101);
                }
            }
        }
        adapter.notifyDataSetChanged();
        // Once no rows remain, the empty layout is shown.
        if (all.isEmpty()) {
            showEmptyView();
        }
    }

    @Override
    public void finish() {
        // Clears the checked flag on every file still selected, then returns the category name and
        // removed paths with RESULT_OK.
        if (adapter != null) {
            Map<Long, List<CategoryFileItem>> childrenByGroup = adapter.getChildrenByGroup();
            if (!childrenByGroup.isEmpty()) {
                for (List<CategoryFileItem> children : childrenByGroup.values()) {
                    if (children != null && !children.isEmpty()) {
                        for (CategoryFileItem fileItem : children) {
                            if (fileItem != null && fileItem.fileInfo != null) {
                                fileItem.fileInfo.checked = false;
                            }
                        }
                    }
                }
            }
        }

        Intent intent = new Intent();
        intent.putExtra("delete", categoryName);
        intent.putStringArrayListExtra("paths", deletedPaths);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Builds the adapter over the rows that buildItems made; called once in setupList.
     */
    protected abstract GroupedCategoryAdapter createAdapter(List<FileItem> list);

    protected abstract String getDialogTitle();

    protected abstract int getDialogType();

    /** What the deleted files are: 1 images. */
    public int getDeleteType() {
        // The same value goes to the preview intent and to recycleSimilarImages, where it picks
        // the recycle directory.
        return getCategoryType();
    }

    protected abstract String getTitleText();

}
