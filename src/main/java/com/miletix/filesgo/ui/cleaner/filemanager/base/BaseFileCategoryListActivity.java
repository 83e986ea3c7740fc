/*
 * A base screen that lists the files of one scanned category grouped by month, lets the user
 * select some, and deletes them after a confirmation dialog. onCreate reads the category key from
 * the intent, loads that category's scan result from FileRecycleManager, and builds month group
 * headers, newest first. Selection changes come in through onSelectionChanged and drive the delete
 * button. Deletion runs on a background Bolts task that edits the shared scan result, after which
 * the UI thread prunes the list. Two CategoryDataHolder LiveData streams push single-item check
 * changes and removed items back into the adapter. Subclasses supply the adapter, texts, icon and
 * category type.
 */
package com.miletix.filesgo.ui.cleaner.filemanager.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import clean.ConfirmDialog;
import clean.FileCategoryAdapter;
import clean.FileChildItem;
import clean.FileEntryInfo;
import clean.FileCategoryGroup;
import clean.FileItem;
import clean.AnalyticsTracker;
import clean.CleanManager;
import clean.PermissionHelper;
import clean.ScanResultHelper;
import clean.SelectionListener;

import com.zenlenix.ui.activity.BaseTransitionActivity;
import com.zenlenix.ui.quickadapter.BaseQuickAdapter;
import com.zenlenix.utils.SizeFormatter;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.cleaner.CleanerLiveData;
import com.miletix.filesgo.ui.cleaner.filemanager.preview.FileManagerPreviewActivity;
import com.miletix.filesgo.ui.cleaner.filemanager.view.ItemSpacingDecoration;
import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.scanengine.clean.files.ui.listitem.ListGroupItemForRubbish;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

public abstract class BaseFileCategoryListActivity extends BaseTransitionActivity implements View.OnClickListener, SelectionListener, BaseQuickAdapter.OnItemChildClickListener, CleanerLiveData {

    /**
     * Read from the "extra_key_category" extra; it serves as the title text and the scan-result
     * lookup key, and finish returns it under "delete".
     */
    protected String categoryKey;
    /**
     * Its children list is edited in place by both the delete task and the removal observer.
     */
    private ListGroupItemForRubbish scanResult;
    private FileCategoryAdapter adapter;
    protected RecyclerView recyclerView;
    protected TextView cleanButton;
    /**
     * The last count reported by the adapter; the delete dialog title uses it to pick its plural
     * form.
     */
    private int selectedCount;
    private ConfirmDialog confirmDialog;
    /**
     * Set for the duration of a background delete, so a second confirm that arrives meanwhile
     * returns null instead of deleting again.
     */
    private boolean deleteRunning = false;
    private SimpleDateFormat dateFormat;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Order matters: initViews sets the title from categoryKey, and initList needs the
        // recyclerView that initViews looks up.
        parseIntent(getIntent());
        initViews();
        initList();
        AnalyticsTracker.logShow(getPageEvent(), null, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_file_category_list;
    }

    private void parseIntent(Intent intent) {
        if (intent == null) return;
        categoryKey = intent.getStringExtra("extra_key_category");
    }

    private void initViews() {
        setLightStatusBar(true);
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText(categoryKey);
        recyclerView = (RecyclerView) findViewById(R.id.rv_detail);
        cleanButton = (TextView) findViewById(R.id.tv_clean);
        cleanButton.setOnClickListener(this);
        // Starts disabled, showing the formatted zero size, until the adapter reports a selection.
        updateCleanButton(0, 0);
    }

    private void initList() {
        // If the result is missing or has no children, buildItems returns an empty list and the
        // empty view is shown at the end of this method.
        scanResult = FileRecycleManager.getInstance().getRubbishItem(categoryKey);
        List<FileItem> items = buildItems(scanResult);
        adapter = createAdapter(items);
        adapter.setListener(this);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(this));
        // Three columns: child cells take one span each, and headers span the full row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setAdapter(adapter);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = adapter.getItemViewType(position);
                // group headers span the whole row, children take one cell
                if (itemViewType != 1) {

                    return layoutManager.getSpanCount();
                }

                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // Expands every group so its children sit in the adapter's flat data list, which the click
        // handler and removeItems rely on for positions.
        adapter.expandAll();
        //点击事件
        adapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) this);
        // A FileItem posted here is re-synced as checked in the adapter and its row is redrawn;
        // items that are not children are ignored.
        CategoryDataHolder.getInstance().itemLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                updateItem((FileItem) o);
            }

            private void updateItem(FileItem item) {
                if (item instanceof FileChildItem) {
                    FileChildItem child = (FileChildItem) item;
                    adapter.onChildChecked(child);
                    adapter.notifyItemChanged(child.getPosition());
                }
            }
        });
        // Items posted here are treated as already removed elsewhere: each child is flagged
        // deleted and dropped from the scan result, then the list and button are refreshed.
        CategoryDataHolder.getInstance().itemListLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                updateItems((List<FileItem>) o);
            }

            private void updateItems(List<FileItem> items) {
                for(FileItem item : items){
                    if (item instanceof FileChildItem) {
                        FileChildItem child = (FileChildItem) item;
                        // Setting deleted makes buildItems skip this entry if the list is built
                        // again.
                        child.rubbishItem.checkState = 102;
                        child.rubbishItem.deleted = true;
                        if (scanResult != null && scanResult.getChildren() != null && !scanResult.getChildren().isEmpty()) {
                            scanResult.getChildren().remove(child.rubbishItem);
                        }
                    }
                }
                // adapter.removeItems runs first, then the local removeItems also prunes emptied
                // groups and shows the empty view when nothing remains.
                adapter.removeItems(items);
                removeItems(items);
                // The button is recomputed from the adapter's remaining totals rather than from
                // the previous selection.
                updateCleanButton(adapter.getTotalSize(), adapter.getTotalCount());
            }
        });
        if (items.isEmpty()) {
            showEmptyView();
        }
    }

    /**
     * Groups entries by the start of their modification month; the result holds only the group
     * headers, and expandAll later inserts the children.
     */
    private List<FileItem> buildItems(ListGroupItemForRubbish scanResult) {
        List<FileItem> items = new ArrayList<>();
        if (scanResult == null || scanResult.getChildren() == null || scanResult.getChildren().isEmpty()) {
            return items;
        }

        // newest month first
        Map<Long, List<FileChildItem>> maps = new TreeMap<>(
                new Comparator<Long>() {
                    @Override
                    public int compare(Long o1, Long o2) {
                        return compareDescending(o1, o2);
                    }

                    // Reverses natural order, so later month keys come first and key 0, for
                    // unknown times, sorts last.
                    public int compareDescending(Long t0, Long t1) {
                        return t1.compareTo(t0);
                    }
                });
        for (FileListItem item : scanResult.getChildren()) {
            // Null entries and entries already flagged deleted are left out of the list.
            if (item == null || item.deleted) continue;
            // Any modify time in a month maps to local midnight on the 1st, so all files from that
            // month share one key.
            long monthMillis = monthStartMillis(item.modifyTime);
            List<FileChildItem> children = maps.get(monthMillis);
            if (children == null) {
                children = new ArrayList<>();
                maps.put(monthMillis, children);
            }
            children.add(new FileChildItem(item));
        }

        // TreeMap iteration follows the descending comparator, so groups are added newest month
        // first.
        for(Long timeMillis : maps.keySet()){
            FileCategoryGroup group = new FileCategoryGroup(timeMillis, formatMonth(timeMillis));
            group.setChildren(maps.get(timeMillis));
            items.add(group);
        }
        return items;
    }

    private String formatMonth(long timeMillis) {
        // Key 0 comes from monthStartMillis for missing or non-positive times and is labelled as
        // unknown.
        if (timeMillis == 0) {
            return getString(R.string.string_unknown);
        } else {
            if (this.dateFormat == null) {
                // Created once and reused; the pattern yields year, a dot, then the two-digit
                // month.
                this.dateFormat = new SimpleDateFormat("yyyy.MM", Locale.getDefault());
            }

            return this.dateFormat.format(new Date(timeMillis));
        }
    }

    private long monthStartMillis(long lastModifyMillis) {
        // Non-positive times all go to bucket 0 instead of being converted by Calendar.
        if (lastModifyMillis <= 0) return 0;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastModifyMillis);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    abstract protected FileCategoryAdapter createAdapter(List<FileItem> items);

    /**
     * Also stores the count, because the delete dialog title is built from the count last passed
     * here.
     */
    protected void updateCleanButton(long selectedSize, int selectedCount){
        this.selectedCount = selectedCount;
        String desc;
        // The button is enabled by total size, not count, so a selection whose sizes add up to 0
        // still leaves it disabled.
        if (selectedSize == 0) {
            cleanButton.setEnabled(false);
            desc = getResources().getString(R.string.string_delete) + " " + SizeFormatter.formatSize(selectedSize);

        } else {
            cleanButton.setEnabled(true);
            desc = getResources().getString(R.string.string_delete) + " " +
                    "<font color='#FFE900'>" +
                    SizeFormatter.formatSize(selectedSize) +
                    "</font>";
        }
        // In the non-zero case, the size is wrapped in a colored font tag that Html.fromHtml
        // renders.
        cleanButton.setText(Html.fromHtml(desc));
    }

    @Override
    public void onSelectionChanged(long selectedSize, int selectedCount) {
        updateCleanButton(selectedSize, selectedCount);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.item_layout_root) {
            // Checks the adapter passed in, then reads the data from this activity's own adapter.
            if(adapter == null || adapter.getData().get(position) == null) return;
            FileItem clickItem = (FileItem) this.adapter.getData().get(position);
            List<FileItem> items = this.adapter.getData();
            // Only children go into the preview, so the index excludes headers: for data [G1, a,
            // b, G2, c], clicking c gives files [a, b, c] and index 2.
            List<FileItem> files = new ArrayList<>();
            for(FileItem item : items){
                if(item instanceof FileChildItem){
                    files.add(item);
                }
            }
            if(files.isEmpty()){
                return;
            }
            int index = files.indexOf(clickItem);
            // The preview screen reads this static list, so it is cleared and refilled before each
            // launch.
            FileManagerPreviewActivity.previewItems.clear();
            FileManagerPreviewActivity.previewItems.addAll(files);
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
            AnalyticsTracker.logClick(null, getDeleteEvent(), null);
            showDeleteDialog(selectedCount);
        }
    }

    private void showDeleteDialog(int selectCount) {
        // Avoids stacking dialogs; when none is showing, a fresh dialog is built with the current
        // count.
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            String confirmTitle = String.format(Locale.US, getResources().getQuantityString(R.plurals.wa_dialog_delete_x_items, selectCount), selectCount);
            String description = getConfirmDesc();
            confirmDialog = new ConfirmDialog(this, confirmTitle, description,
                    getString(R.string.wa_clean_dialog_cancel_text),
                    getString(R.string.wa_clean_dialog_delete_text), R.layout.layout_file_manager_delete_confirm_dialog);
            confirmDialog.setCancelTextColor(R.color.color_a8a8a8);
            confirmDialog.setCancelBackground(R.drawable.stroke_color_a8a8a8_round_8);
            confirmDialog.setConfirmTextColor(R.color.white);
            confirmDialog.setConfirmBackground(R.drawable.color_main_round_8);
            confirmDialog.setConfirmDisabledBackground(R.drawable.color_cfcfcf_round_8);
            confirmDialog.setIcon(getDialogIconRes());
            confirmDialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    // The delete starts before the dialog closes; its work continues on the
                    // background task.
                    startDelete();
                    org.uma.graphics.DialogUtils.dismiss(confirmDialog);
                }

                @Override
                public void onCancel() {
                    org.uma.graphics.DialogUtils.dismiss(confirmDialog);
                }

                @Override
                public void onClose() {
                    org.uma.graphics.DialogUtils.dismiss(confirmDialog);
                }
            });
            // The permission tip is shown only when the helper says so, and is then marked as
            // shown.
            if(PermissionHelper.shouldShowTip(getApplicationContext())){
                confirmDialog.setShowTip(true);
                PermissionHelper.markTipShown(getApplicationContext());
            }else {
                confirmDialog.setShowTip(false);
            }
            org.uma.graphics.DialogUtils.show(confirmDialog);
        }
    }

    abstract protected String getConfirmDesc();

    /** What the deleted files are: 1 images, 4 videos, 5 documents, 8 audio. */
    public int getDeleteType() {
        // Delegates to the subclass category type; startDelete and its continuation branch on this
        // value for analytics, recycling and notifications.
        return getCategoryType();
    }

    protected abstract String getTitleText();

    abstract protected int getDialogIconRes();

    abstract protected String getPageEvent();

    abstract protected String getDeleteEvent();

    private void showEmptyView() {
        // The empty layout is placed into the RecyclerView's parent.
        adapter.setEmptyView(R.layout.layout_file_manager_empty, (ViewGroup) recyclerView.getParent());
    }

    private void startDelete() {
        Task.callInBackground(new Callable<FileEntryInfo>() {
            @Override
            public FileEntryInfo call() throws Exception {
                // ignore a second request while a delete is in progress
                if (deleteRunning) return null;
                // Set inside the background call, and cleared in the finally block below.
                deleteRunning = true;
                try {
                int size = 0;
                List<FileListItem> deletedItems = new ArrayList<>();
                List<FileListItem> tmpList = new ArrayList<>();
                long totalSise = 0;
                // Checked entries are summed, flagged deleted, collected and removed through the
                // iterator; unchecked sizes form the new total. For example, sizes 10 checked, 20
                // unchecked and 5 checked give size 15, totalSize 20 and two deleted items.
                if (scanResult.getChildren() != null && !scanResult.getChildren().isEmpty()) {
                    Iterator<FileListItem> data = scanResult.getChildren().iterator();
                    while (data.hasNext()) {
                        FileListItem item = data.next();
                        if (item.isChecked()) {
                            size += item.size;
                            item.deleted = true;
                            deletedItems.add(item);
                            data.remove();
                        }else {
                            totalSise += item.size;
                            tmpList.add(item);
                        }
                    }
                    scanResult.totalSize = totalSise;
                }

                long deletedSize = size;
                // The toast text is built from the total size of the checked entries.
                String desc = String.format(Locale.US, getString(R.string.app_clean_h_c_d_d), SizeFormatter.formatSize(deletedSize));

                FileEntryInfo deleteInfo = new FileEntryInfo();
                deleteInfo.count = deletedItems.size();
                deleteInfo.name = desc;
                // selected is the success flag the continuation reads; it stays true unless the
                // recycle step below fails.
                deleteInfo.selected = true;

                // Types 8, 4, 5 and 1 each log the deleted size under their own key; other types
                // log nothing.
                if(getDeleteType() == 8){
                    AnalyticsTracker.logValue("Audio_Cleaning_Capacity", "Home", deletedSize);
                }else if(getDeleteType() == 4){
                    AnalyticsTracker.logValue("Video_Cleaning_Capacity", "Home", deletedSize);
                }else if(getDeleteType() == 5){
                    AnalyticsTracker.logValue("File_Cleaning_Capacity", "Home", deletedSize);
                }else if(getDeleteType() == 1){
                    AnalyticsTracker.logValue("Picture_Cleaning_Capacity", "Home", deletedSize);
                }
                // Types 1 and 4 first go through FileRecycleManager. If that fails, the entries
                // are unflagged, re-appended to the end of the children list and their size is
                // added back, so the continuation does nothing.
                if(getDeleteType() == 1 || getDeleteType() == 4){
                    deleteInfo.selected = FileRecycleManager.getInstance().recycleFiles(getApplicationContext(), getDeleteType(), deletedItems);
                    if(!deleteInfo.selected){
                        for (FileListItem item : deletedItems) {
                            item.deleted = false;
                        }
                        if (!deletedItems.isEmpty()) {
                            scanResult.getChildren().addAll(deletedItems);
                        }
                        scanResult.totalSize += size;
                        return deleteInfo;
                    }
                }
                // Reached by every type whose recycle step did not fail: the files are deleted,
                // the change is committed, and the entries are dropped from CleanManager.
                ScanResultHelper.deleteFiles(BaseFileCategoryListActivity.this, deletedItems);
                ScanResultHelper.commit(BaseFileCategoryListActivity.this);
                CleanManager.getInstance().removeItems(deletedItems);

                return deleteInfo;
                } finally {
                    // Runs on both normal and exceptional exits from the try, so a failed delete
                    // does not block later ones.
                    deleteRunning = false;
                }
            }
        }).onSuccess(new Continuation<FileEntryInfo, String>() {
            @Override
            public String then(Task<FileEntryInfo> task) throws Exception {
                FileEntryInfo deleteResult = task.getResult();
                // The UI is updated only on success, since a failed recycle leaves the data
                // restored.
                if (deleteResult.selected) {
                    if (!TextUtils.isEmpty(deleteResult.name)) {
                        Toast.makeText(BaseFileCategoryListActivity.this, deleteResult.name, Toast.LENGTH_SHORT).show();
                    }
                    // Resets the button, because everything that was selected has been deleted.
                    updateCleanButton(0, 0);
                    //同步对应分类的数据
                    List<FileItem> selectedItems = collectSelected();
                    removeItems(selectedItems);
                    // Only types 1 and 4 post a notification, each with its own id and the deleted
                    // count.
                    if(getDeleteType() == 1){
                        com.notification.utils.NotificationHelper.notifyCleaned(BaseFileCategoryListActivity.this, 21, deleteResult.count);
                    }else if(getDeleteType() == 4){
                        com.notification.utils.NotificationHelper.notifyCleaned(BaseFileCategoryListActivity.this, 16, deleteResult.count);
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private List<FileItem> collectSelected() {
        List<FileItem> children = new ArrayList<>();
        Map<Long, List<FileChildItem>> selectedItems = adapter.getChildrenByGroup();
        Collection<List<FileChildItem>> values = selectedItems.values();
        for(List<FileChildItem> items : values){
            if(items.isEmpty()) continue;
            children.addAll(items);
        }
        // Clears the map returned by the adapter after copying its lists.
        selectedItems.clear();
        return children;
    }

    /**
     * Removes children from the flat data list and from their groups, drops groups left empty, and
     * redraws the whole list.
     */
    private void removeItems(List<FileItem> items) {
        if(items == null || items.isEmpty()) return;
        List<FileItem> data = adapter.getData();
        for(FileItem item : items){
            // The parent position is looked up before removal, because removing the item shifts
            // positions and detaches it from the group.
            int index = adapter.getParentPosition(item);
            FileItem tmp = (FileItem) adapter.getItem(index);
            FileCategoryGroup group = null;
            if(tmp instanceof FileCategoryGroup){
                group = (FileCategoryGroup) tmp;
            }
            data.remove(item);
            if(group != null && item instanceof FileChildItem){
                group.removeChild((FileChildItem)item);
            }
            if(group != null && group.getSubItems() != null){
                // An emptied group header is removed; otherwise its check state is reset to 101.
                if(group.getSubItems().isEmpty()){
                    data.remove(group);
                }else {
                    group.setCheckState(101);
                }
            }
        }
        // The full refresh is needed because both children and headers may have moved.
        adapter.notifyDataSetChanged();
        if (data.isEmpty()) {
            showEmptyView();
        }
    }

    @Override
    public void finish() {
        // Resets the check state on every child the adapter still tracks, so the entries do not
        // stay selected when this screen closes.
        if(adapter != null) {
            Map<Long, List<FileChildItem>> selectedItems = adapter.getChildrenByGroup();
            if (!selectedItems.isEmpty()) {
                for (List<FileChildItem> list : selectedItems.values()) {
                    if (list == null || list.isEmpty()) continue;
                    for (FileChildItem fileChildItem : list) {
                        if (fileChildItem == null || fileChildItem.rubbishItem == null) continue;
                        fileChildItem.rubbishItem.checkState = 101;
                    }
                }
            }
        }
        Intent intent = new Intent();
        // Returns the category key so the caller can tell which category this screen changed.
        intent.putExtra("delete", categoryKey);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
