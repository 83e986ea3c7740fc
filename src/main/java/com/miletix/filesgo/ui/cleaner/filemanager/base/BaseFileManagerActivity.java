/*
 * Shows one category of scan results as a list of groups and writes whatever the user keeps back
 * into the shared scan result on exit. In onCreate, the permission check can end the screen early.
 * Otherwise the intent extras are read, then loadData builds and filters the groups from
 * CleanManager's current result, then the views and adapter are bound to that same list. Tapping a
 * group opens a detail screen from the subclass with request code 440, and its result updates or
 * drops that group. Both the back button and the system back go through saveAndExit, which
 * flattens the remaining children into cleanTask and finishes.
 */
package com.miletix.filesgo.ui.cleaner.filemanager.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import clean.CleanManager;
import clean.CountSizePair;
import clean.FileListLoader;
import clean.IntBox;
import clean.JunkSizeCalculator;
import clean.RubbishImageAdapter;

import com.zenlenix.ui.activity.BaseTransitionActivity;
import com.zenlenix.ui.quickadapter.BaseQuickAdapter;
import com.zenlenix.utils.SystemUtils;
import clean.AppContext;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.cleaner.CleanerLiveData;
import com.miletix.filesgo.ui.main.MainActivity;
import com.miletix.filesgo.ui.mainpermisson.MainPermissionActivity;
import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.scanengine.clean.files.ui.listitem.ListGroupItemForRubbish;
import com.tbu.lib.permission.PermissionChecker;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class BaseFileManagerActivity extends BaseTransitionActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, CleanerLiveData {
    private RecyclerView recyclerView;
    protected TextView compressButton;
    protected TextView titleView;
    /**
     * Shared result object taken from CleanManager. saveAndExit rewrites its items and totalSize
     * in place before handing it back.
     */
    protected CleanManager.ScanResult cleanTask;
    protected List<ListGroupItemForRubbish> groupItems;
    protected RubbishImageAdapter adapter;
    protected FileListLoader fileLoader;
    public int fromSource;
    /**
     * Per-instance key that ties the FileRecycleManager session opened in loadData to its release
     * in onDestroy.
     */
    private final UUID requestId = UUID.randomUUID();
    /**
     * Set from the "main_from" extra. When it is true, saveAndExit posts CountSizePair(2) before
     * saving.
     */
    private boolean fromCache = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On redirect the screen returns here, so no data is loaded and no views are set up.
        if (redirectToPermissionIfNeeded()) {
            return;
        }

        setStatusBarColor(getResources().getColor(R.color.color_white));
        setLightStatusBar(true);
        // Order matters: fromSource must be read before loadData passes it to the loader, and
        // groupItems must exist before initViews hands it to the adapter.
        readIntentExtras();
        loadData();
        initViews();
        startExtraScan();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0 when the extra is absent.
            fromSource = intent.getIntExtra("from_source", 0);
            String from = getIntent().getStringExtra("main_from");
            if ("from_cache".equals(from)) {
                fromCache = true;
            } else {
                fromCache = false;
            }
        }
    }

    protected void loadData() {
        if (fileLoader == null) {
            fileLoader = new FileListLoader(this);
        }

        boolean isImageType = shouldGroupItems();

        cleanTask = CleanManager.getInstance().getCurrentResult();
        groupItems = fileLoader.loadGroupItems(cleanTask, fromSource, getCategoryType(), isImageType);

        filterGroupItems();

        // Registers the filtered list itself, the same list the adapter later shows, unless it was
        // null and initAdapter makes a new one.
        FileRecycleManager.getInstance().setRubbishItems(groupItems, requestId);
    }

    /**
     * Drops groups without a key, the recently-deleted group, and the leading "all" tab
     * when other groups exist or it is the only, empty group.
     */
    private void filterGroupItems() {
        if (groupItems == null || groupItems.isEmpty()) {
            return;
        }

        List<ListGroupItemForRubbish> removeItems = new ArrayList<>();
        for (ListGroupItemForRubbish item : groupItems) {
            // Null entries are skipped here and stay in the list.
            if (item == null) continue;

            if (TextUtils.isEmpty(item.categoryKey)) {
                removeItems.add(item);
            } else if (item.categoryKey.equals(getResources().getString(R.string.tabkey_recently_delete))) {
                removeItems.add(item);
            }
        }

        // get(0) is reached only after the empty check above. Example: [all 500 bytes, video] has
        // size 2, so "all" is dropped; [all 0 bytes] alone is dropped; [all 500 bytes] alone is
        // kept.
        ListGroupItemForRubbish tabAllItem = groupItems.get(0);
        if (tabAllItem != null && getResources().getString(R.string.tabkey_all).equals(tabAllItem.categoryKey)) {
            boolean showInCache = groupItems.size() > 1 || (groupItems.size() == 1 && tabAllItem.totalSize == 0);
            if (showInCache) {
                removeItems.add(tabAllItem);
            }
        }

        if (removeItems.isEmpty()) {
            return;
        }
        // Removal goes through equals, so every element equal to a collected item is removed.
        groupItems.removeAll(removeItems);
        removeItems.clear();
    }

    protected abstract void setupViews();

    /**
     * Optional hook run after setupViews, before the back listener and adapter are attached.
     */
    protected void setupExtraViews() {

    }

    /** A scan of its own a screen runs beside the list (the image screen's similar pictures). */
    protected void startExtraScan() {
    }

    private void initViews() {
        recyclerView = findViewById(R.id.rv_list);
        titleView = findViewById(R.id.title);
        compressButton = findViewById(R.id.compress);
        setupViews();
        setupExtraViews();
        findViewById(R.id.back).setOnClickListener(this);
        initAdapter();
    }

    private void initAdapter() {
        if (groupItems == null) {
            groupItems = new ArrayList<>();
        }
        adapter = new RubbishImageAdapter(R.layout.item_base_file_manager,
                groupItems, getAdapterMode());
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.layout_file_manager_empty, recyclerView);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        if (groupItems == null || groupItems.isEmpty()) {
            return;
        }
        Intent intent = createDetailIntent();
        intent.putExtra("extra_key_category", groupItems.get(i).categoryKey);
        // 440 must match the check in onActivityResult.
        startActivityForResult(intent, 440);
    }

    protected abstract Intent createDetailIntent();

    protected void onDeleteStart() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 440 && data != null) {
            if (groupItems == null) return;
            onDeleteStart();
            // The loop has no break, so if several groups share the tag, the last match wins. A
            // null tag matches nothing.
            int removeIndex = -1;
            String tag = data.getStringExtra("delete");
            for (int i = 0; i < groupItems.size(); i++) {
                ListGroupItemForRubbish rubbishItem = groupItems.get(i);
                if (rubbishItem == null) continue;
                if (TextUtils.isEmpty(rubbishItem.categoryKey)) continue;
                if (rubbishItem.categoryKey.equals(tag)) {
                    removeIndex = i;
                }
            }
            if (removeIndex >= 0) {
                if (adapter == null) {
                    return;
                }
                ListGroupItemForRubbish rubbishItem = groupItems.get(removeIndex);
                // A null group counts as empty and is removed. A group that still has children
                // stays, and only its row is rebound.
                boolean payloadEmpty = true;
                if (rubbishItem != null) {
                    List<FileListItem> payloadGroups = rubbishItem.getChildren();
                    if (payloadGroups == null || payloadGroups.isEmpty()) {
                        payloadEmpty = true;
                    } else {
                        payloadEmpty = false;
                    }
                }
                if (payloadEmpty) {
                    groupItems.remove(removeIndex);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyItemChanged(removeIndex);
                }
            }
        }
    }

    private boolean redirectToPermissionIfNeeded() {
        // Redirects only when AppContext is enabled and permissions are missing. MainActivity gets
        // the permission screen's intent as "jump_intent", and this screen finishes.
        if (AppContext.isEnabled() && !PermissionChecker.hasPermissions(this, MainActivity.PERMISSIONS)) {
            Intent mainIntent = new Intent(BaseFileManagerActivity.this, MainActivity.class);
            Intent permissionIntent = new Intent(BaseFileManagerActivity.this, MainPermissionActivity.class);
            mainIntent.putExtra("jump_intent", permissionIntent);
            startActivity(mainIntent);
            finish();
            return true;
        }
        return false;
    }


    protected abstract boolean shouldGroupItems();

    @Override
    public void onClick(View v) {
        // The back button shares the save path with the system back key.
        if (v.getId() == R.id.back) {
            saveAndExit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the session opened in loadData under this instance's key.
        FileRecycleManager.getInstance().releaseSession(requestId);
    }

    @Override
    public void onBackPressed() {
        saveAndExit();
    }

    protected abstract int getAdapterMode();

    public void saveAndExit() {
        // Scrolling is stopped before the list may be cleared further down.
        if (recyclerView != null) {
            recyclerView.stopScroll();
            recyclerView.stopNestedScroll();
        }

        // With no scan result, nothing is saved. super is called directly because this class's
        // onBackPressed would call back into saveAndExit.
        if (cleanTask == null) {
            super.onBackPressed();
            return;
        }

        if (fromCache) {
            EventBus.getDefault().post(new CountSizePair(2));
        }

        // Children of every non-empty group are gathered, and each such group is marked 101.
        // Example: groups with 2 and 3 files give 5 items, and totalSize becomes the sum of their
        // sizes.
        List<FileListItem> result = new ArrayList<>();
        if (groupItems != null && !groupItems.isEmpty()) {
            for (int i = 0; i < groupItems.size(); i++) {
                ListGroupItemForRubbish item = groupItems.get(i);
                if (item == null) continue;
                if (item.getChildren() == null || item.getChildren().isEmpty()) continue;
                item.checkState = 101;
                List<FileListItem> fileItems = groupItems.get(i).getChildren();
                result.addAll(fileItems);
            }
        }
        if (result.isEmpty()) {
            // When nothing is kept, the old items list is cleared in place rather than replaced.
            cleanTask.totalSize = 0;
            if (cleanTask.items != null) {
                cleanTask.items.clear();
            }
        } else {
            long size = 0;
            // The new flat list replaces items, so totalSize is summed from exactly what was kept.
            cleanTask.items = result;
            for (FileListItem item : cleanTask.items) {
                size += item.size;
                item.checkState = 101;
            }
            cleanTask.totalSize = size;
        }
        CleanManager.getInstance().setCleanInfo(cleanTask);

        // Only result types 1008, 1009, 1014 and 1015 update JunkSizeCalculator. An IntBox is
        // posted only when the category maps to a code: for example, category 8 posts 16, while
        // categories 6 and 7 post nothing.
        if (shouldRefreshCache()) {
            JunkSizeCalculator.getInstance().setInfoByType(getCategoryType(), cleanTask);
            int categoryType = mapCategoryToCode(getCategoryType());
            if (categoryType > -1) {
                EventBus.getDefault().post(new IntBox(categoryType));
            }

        }

        // Result code 1, which is not RESULT_OK (-1).
        setResult(1);

        // For these categories, and only when SystemUtils asks for it, the page list is emptied on
        // exit. cleanTask.items is a separate list built above, so the saved result keeps its
        // files.
        if ((getCategoryType() == 1 || getCategoryType() == 4
                || getCategoryType() == 8 || getCategoryType() == 5
                || getCategoryType() == 6 || getCategoryType() == 7) &&
                SystemUtils.shouldReleaseData()) {
            groupItems.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        // Finishes through super so the overridden onBackPressed is not re-entered.
        super.onBackPressed();
    }

    private boolean shouldRefreshCache() {
        if (cleanTask == null) {
            return false;
        }

        // Any other type, or a null cleanTask, leaves the size cache and events untouched.
        return cleanTask.type == 1008
                || cleanTask.type == 1009
                || cleanTask.type == 1015
                || cleanTask.type == 1014;
    }

    /** Maps a category to the event code posted when leaving the page, or -1 if none. */
    private int mapCategoryToCode(int targetCategory) {
        switch (targetCategory) {
            case 1:
                return 17;
            case 8:
                return 16;
            case 4:
                return 15;
            case 5:
                return 18;
            default:
                return -1;
        }
    }

    @Override
    protected String getPageName() {
        return "ScanningPage";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_file_manager;
    }

    @Override
    public int getTransitionViewId() {
        // The whole content view is the transition target, moving between the two colour resources
        // below.
        return android.R.id.content;
    }

    @Override
    public int getStartColorRes() {
        return R.color.color_white_tran;
    }

    @Override
    public int getEndColorRes() {
        return R.color.color_grey_tran;
    }
}
