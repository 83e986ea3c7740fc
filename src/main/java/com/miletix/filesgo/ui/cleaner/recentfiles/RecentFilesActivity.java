/*
 * Shows recently found files as a four-column grid built from a CleanManager scan. On creation
 * refreshList finds no scan result, so it shows the scanning animation, and startScan asks a
 * background handler to reset the manager and start a scan. scanListener keeps the matching result
 * and signals uiHandler, whose handler calls refreshList again to group, sort and flatten the
 * files into displayItems. Tapping a file fills FileManagerPreviewActivity's shared preview list
 * and opens it. FileDeleteEvent posts on the EventBus remove deleted files from the grid.
 */
package com.miletix.filesgo.ui.cleaner.recentfiles;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import clean.AnalyticsTracker;
import clean.AppContext;
import clean.CleanManager;
import clean.DisplayItem;
import clean.FileDeleteEvent;
import clean.FilePathUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.zenlenix.ui.activity.BaseTransitionActivity;
import com.zenlenix.ui.views.recyclerview.stickyrecyclerview.CommonRecyclerView;
import com.zenlenix.utils.FileUtils;
import com.zenlenix.utils.HandlerThreads;
import com.zenlenix.utils.StorageUtils;
import com.miletix.filesgo.App;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.cleaner.downloadclean.DownloadCleanItems;
import com.miletix.filesgo.ui.cleaner.filemanager.preview.FileManagerPreviewActivity;
import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.scanengine.clean.files.ui.listitem.ListGroupItemForRubbish;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 最近文件页：扫描最近文件，按网格展示，点击进入文件预览。
 */
public class RecentFilesActivity extends BaseTransitionActivity implements View.OnClickListener {

    // views
    private ImageView backButton;
    private TextView titleView;
    private CommonRecyclerView recyclerView;
    private TextView emptyView;
    private RelativeLayout scanLayout;
    private LottieAnimationView scanAnimation;

    // grid
    private GridLayoutManager layoutManager;

    // models
    private List<DisplayItem> displayItems = new ArrayList<>();
    /**
     * Holds one group per visible section after refreshList splits and merges; displayItems is
     * these groups flattened, each group followed by its own files, in the order the grid shows
     * them.
     */
    private List<ListGroupItemForRubbish> groupItems = new ArrayList<>();

    // scan
    private CleanManager.ScanResult scanResult;
    /**
     * Created lazily by startScan on the background looper and reused on later scans, so the scan
     * never starts on the UI thread.
     */
    private Handler scanHandler = null;
    /**
     * Created in onCreate on the UI thread, so a message sent from the scan callback makes
     * refreshList run on that thread; it is nulled in onBackPressed, and onScanResult checks for
     * null so a late result is dropped.
     */
    private Handler uiHandler;

    private final CleanManager.ScanListener scanListener = new CleanManager.ScanListener() {
        @Override
        public void onScanFinish() { }

        @Override
        public void onScanResult(CleanManager.ScanResult result) {
            // Only results of type 1018 are kept. Storing the result before signalling matters
            // because refreshList treats a non-null scanResult as the sign that the scan is done.
            if (result.type == 1018) {
                scanResult = result;
                if (uiHandler != null) {
                    uiHandler.sendEmptyMessage(0);
                }
            }
        }

        @Override
        public void onScanPath(String msg, int type, long size) {
        }

        @Override
        public void onScanStateChanged(int step) {
        }
    };

    private DownloadCleanItems.ItemActionListener itemListener = new DownloadCleanItems.ItemActionListener() {
        @Override
        public void onItemClick(FileListItem item) {
            try {
                // Both branches send the whole sibling list plus the tapped file's index, so the
                // preview can page through the group starting at the tapped file. Only files
                // marked 3 in refreshList, that is image, video or audio, take this branch, and
                // only audio files add delete_type 1.
                if (item.itemType == 3) {
                    List<FileListItem> items = item.parentGroup.children;
                    if (!items.isEmpty()) {
                        int pos = items.indexOf(item);
                        // previewItems is a static list shared with FileManagerPreviewActivity. It is
                        // cleared before filling so no entries from an earlier preview remain.
                        FileManagerPreviewActivity.previewItems.clear();
                        FileManagerPreviewActivity.previewItems.addAll(items);
                        Intent intent = new Intent(App.app.getApplication(), FileManagerPreviewActivity.class);
                        intent.putExtra("VIEWPAGER_POS", 0);
                        intent.putExtra("child_position", pos);
                        intent.putExtra("is_hide_check", true);
                        if (FilePathUtils.isAudio(FilePathUtils.getFileExtension(FileUtils.getFileName(item.path)))) {
                            intent.putExtra("delete_type", 1);
                        }
                        startActivity(intent);
                    }
                } else {
                    List<FileListItem> items = item.parentGroup.children;
                    if (!items.isEmpty()) {
                        int pos = items.indexOf(item);
                        FileManagerPreviewActivity.previewItems.clear();
                        FileManagerPreviewActivity.previewItems.addAll(items);
                        Intent intent = new Intent(App.app.getApplication(), FileManagerPreviewActivity.class);
                        intent.putExtra("VIEWPAGER_POS", 0);
                        intent.putExtra("child_position", pos);
                        intent.putExtra("is_hide_check", true);
                        startActivity(intent);
                    }
                }
                // Logged after either branch, even when the group is empty and no preview opens.
                AnalyticsTracker.logEvent("RecentFiles", "detail", "");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onItemLongClick(FileListItem item) {
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_recent_files;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus(true);
        setStatusBarColor(getResources().getColor(R.color.color_white));
        // Registered before any delete event can matter and unregistered in onDestroy. onDelete
        // depends on the items having parentGroup links set by refreshList.
        EventBus.getDefault().register(this);
        bindViews();
        buildListComponents();

        backButton.setOnClickListener(this);
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                refreshList();
            }
        };
        // First call normally finds scanResult null, so it shows the scan layout and starts a
        // scan. The second call comes through uiHandler once a result arrives.
        refreshList();
        AnalyticsTracker.logShow("RecentFiles", "", "AdvancedFeatures");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Clearing and nulling uiHandler here stops a scan that finishes after the user leaves
        // from rebuilding the list of a closing screen.
        super.onBackPressed();
        if (uiHandler != null) {
            uiHandler.removeMessages(0);
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removes the listener that the background handler added, so the singleton manager no
        // longer calls back into this activity.
        CleanManager.getInstance().removeScanListener(scanListener);
    }

    @Subscribe
    public void onDelete(FileDeleteEvent event) {
        try {
            if (event.item != null) {
                String path = FileUtils.getFileName(event.item.path);
                event.item.parentGroup.children.remove(event.item);
                String type = FilePathUtils.getFileExtension(path);
                // A non-media file clears the group's hasMedia flag; deleting an image, video or
                // audio file leaves the flag unchanged.
                if (!FilePathUtils.isImage(type)
                        && !FilePathUtils.isVideo(type)) {
                    if (!FilePathUtils.isAudio(type)) {
                        event.item.parentGroup.hasMedia = false;
                    }
                }
                if (event.item.parentGroup.children.size() == 0) {
                    displayItems.remove(event.item.parentGroup);
                }
                displayItems.remove(event.item);
                recyclerView.refresh();
                if (displayItems.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getTransitionViewId() {
        getWindow();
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

    // ----------------------------------------------------------------
    // scan flow
    // ----------------------------------------------------------------

    private void startScan() {
        if (scanHandler == null) {
            scanHandler = new Handler(HandlerThreads.getBackgroundLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Message 101 is the only one handled. Resetting before getInstance gives a
                    // fresh manager, and the listener is added before startScan so that results
                    // reported during the scan reach scanListener.
                    if (msg.what == 101) {
                        CleanManager.reset();
                        CleanManager manager = CleanManager.getInstance();
                        manager.addScanListener(scanListener);
                        manager.startScan();
                    }
                }
            };
        }
        scanHandler.obtainMessage(101).sendToTarget();
    }

    private void refreshList() {
        if (scanResult != null) {
            groupItems.clear();
            scanLayout.setVisibility(View.GONE);
            scanAnimation.cancelAnimation();
            Map<String, ListGroupItemForRubbish> groups = buildGroups(scanResult);
            for (Map.Entry<String, ListGroupItemForRubbish> entry : groups.entrySet()) {
                ListGroupItemForRubbish group = entry.getValue();
                // Each file first gets its own single-child group with the source title and
                // viewType 2, and parentGroup is repointed to it. Images, videos and audio become
                // itemType 3 and take one grid cell. All other files become 4 and take a full row.
                // The group's time is the file's modifyTime, which feeds the newest-first sort
                // below.
                for (FileListItem item : group.children) {
                    ListGroupItemForRubbish g = new ListGroupItemForRubbish();
                    g.title = group.title;
                    g.viewType = 2;
                    g.children = new ArrayList<>();
                    item.parentGroup = g;
                    String path = FilePathUtils.getFileExtension(FileUtils.getFileName(item.path));
                    if (!FilePathUtils.isImage(path) &&
                            !FilePathUtils.isVideo(path) &&
                            !FilePathUtils.isAudio(path)) {
                        item.itemType = 4;
                    } else {
                        item.itemType = 3;
                    }
                    g.children.add(item);
                    g.time = item.modifyTime;
                    groupItems.add(g);
                }
            }
            
            // Orders groups by time, newest first: a group with time 200 comes before one with
            // 100, and equal times compare as 0.
            Collections.sort(groupItems, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByTime((ListGroupItemForRubbish) o1, (ListGroupItemForRubbish) o2);
                }

                public int compareByTime(ListGroupItemForRubbish v1, ListGroupItemForRubbish v2) {
                    if (v1.time == (long) v2.time) {
                        return 0;
                    }
                    if (v1.time > v2.time) {
                        return -1;
                    }
                    return 1;
                }
            });
            
            // merges neighbouring single-file groups with the same title and file type
            Collections.sort(groupItems, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return mergeSameGroup((ListGroupItemForRubbish) o1, (ListGroupItemForRubbish) o2);
                }

                // When a compared pair shares a title and the extension of its first child, and v2
                // is not yet flagged, v2's children move into v1, their parentGroup is set to v1,
                // v2 is flagged, and the comparison returns 1. Pairs that don't match, or that
                // throw, compare as equal.
                public int mergeSameGroup(ListGroupItemForRubbish v1, ListGroupItemForRubbish v2) {
                    try {
                        String path1 = FilePathUtils.getFileExtension(FileUtils.getFileName(v1.children.get(0).path));
                        String path2 = FilePathUtils.getFileExtension(FileUtils.getFileName(v2.children.get(0).path));
                        if (v1.title != null && v1.title.equals(v2.title)
                                && path1 != null && path1.equals(path2)
                                && !v2.merged) {
                            v2.merged = true;
                            for (FileListItem item : v2.children) {
                                if (!v1.children.contains(item)) {
                                    item.parentGroup = v1;
                                    v1.children.add(item);
                                }
                            }
                            return 1;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return 0;
                }
            });
            
            // Drops every flagged group; their files now live in the group they were merged into.
            Iterator<ListGroupItemForRubbish> it = groupItems.iterator();
            while (it.hasNext()) {
                if (it.next().merged) {
                    it.remove();
                }
            }
            
            displayItems.clear();
            // Flattens to the row order the adapter reads: a header row, then that group's files.
            for (ListGroupItemForRubbish g : groupItems) {
                displayItems.add(g);
                for (FileListItem i : g.children) {
                    displayItems.add(i);
                }
            }
            
            recyclerView.refresh();
            // The empty view is only shown here, never hidden, and the recycler view stays hidden
            // when nothing is found.
            if (displayItems.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            scanLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            scanAnimation.playAnimation();
            startScan();
        }
    }
    /**
     * Groups scan items by tabKey and adds each item's size to its group's totalSize. It skips
     * zero-byte files and files under the primary storage's Android/data/ folder. For example,
     * sizes 10 and 30 under one key give a group totalSize of 40. Each group is also stamped with
     * the result's type before sortGroups orders them.
     */
    private HashMap<String, ListGroupItemForRubbish> buildGroups(CleanManager.ScanResult result) {
        if (result == null) return null;
        HashMap<String, ListGroupItemForRubbish> groups = new HashMap<>();
        StorageUtils.StorageItem def = StorageUtils.getPrimaryStorage(AppContext.getContext());
        // The primary storage path is joined directly with Android/data/, so the prefix check
        // below relies on that path ending with a separator.
        String data = (def != null && !TextUtils.isEmpty(def.path)) ? (def.path + "Android/data/") : "";
        for (FileListItem item : result.items) {
            if (item.size == 0) continue;
            if (item.path != null && item.path.startsWith(data)) continue;
            ListGroupItemForRubbish group = groups.get(item.tabKey);
            if (group == null) {
                group = new ListGroupItemForRubbish();
            }
            group.title = item.tabKey;
            group.groupType = 101;
            group.totalSize += item.size;
            // The group may be new or reused from the map, so children is only created on first
            // use; otherwise earlier items of the same key would be lost.
            if (group.children == null) {
                group.children = new ArrayList<>();
            }
            group.children.add(item);
            item.parentGroup = group;
            groups.put(item.tabKey, group);
        }
        for (Map.Entry<String, ListGroupItemForRubbish> e : groups.entrySet()) {
            e.getValue().type = result.type;
        }
        return sortGroups(groups);
    }

    /**
     * Sorts entries by totalSize, largest first, and copies them into a LinkedHashMap. That keeps
     * the order when refreshList iterates it; a plain HashMap would not. Groups of 40 and 90 come
     * out as 90 then 40.
     */
    private LinkedHashMap sortGroups(HashMap<String, ListGroupItemForRubbish> groups) {
        LinkedHashMap result = new LinkedHashMap();
        List<Map.Entry<String, ListGroupItemForRubbish>> list = new ArrayList(groups.entrySet());
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareBySize((Map.Entry<String, ListGroupItemForRubbish>) o1, (Map.Entry<String, ListGroupItemForRubbish>) o2);
            }

            public int compareBySize(Map.Entry<String, ListGroupItemForRubbish> o1, Map.Entry<String, ListGroupItemForRubbish> o2) {
                ListGroupItemForRubbish d1 = o1.getValue();
                ListGroupItemForRubbish d2 = o2.getValue();
                if (d1.totalSize == d2.totalSize) {
                    return 0;
                } else {
                    if (d1.totalSize > d2.totalSize) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            }
        });
        for (int i = 0; i < list.size(); i++) {
            Map.Entry<String, ListGroupItemForRubbish> item = list.get(i);
            result.put(item.getKey(), item.getValue());
        }
        return result;
    }

    // ----------------------------------------------------------------
    // view init
    // ----------------------------------------------------------------

    private void bindViews() {
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(R.string.string_recent_files);
        recyclerView = findViewById(R.id.rv_view);
        emptyView = findViewById(R.id.tv_none);
        scanLayout = findViewById(R.id.rl_scan);
        scanAnimation = findViewById(R.id.lottie_scan);
    }

    private void buildListComponents() {
        // Four columns per row: full-width rows use all 4 spans, while media cells use 1, so up to
        // four media files share a row.
        layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                DisplayItem item = recyclerView.getItem(position);
                // A position with no item falls back to a full row.
                if (item == null) {
                    return 4;
                }
                if (item.getItemType() == 2
                        || item.getItemType() == 4) {
                    return 4;
                }
                return 1;
            }
        });
        // onLoadData copies this activity's displayItems into the list the view supplies, so
        // displayItems must be rebuilt before refresh is called for changes to appear.
        recyclerView.setCallback(new CommonRecyclerView.Callback() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
                // Every row is built by RecentFileViewHolderFactory, with itemListener wired in so
                // taps reach onItemClick.
                return RecentFileViewHolderFactory.create(RecentFilesActivity.this, parent, viewType, itemListener);
            }

            @Override
            public void onLoadData(List<DisplayItem> displayItems) {
                displayItems.addAll(RecentFilesActivity.this.displayItems);
            }
        });
    }
}
