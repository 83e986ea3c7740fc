/*
 * Hosts a three-page ViewPager (uninstall, reset and APK lists) that share one search bar and one
 * sort popup, and leads the user through storage and usage-access permission dialogs before the
 * lists are useful. onCreate may send the user to MainActivity instead. Otherwise initViews builds
 * the tabs, picks which permission dialog to show and opens the page chosen by the entry code.
 * Fragments announce finished lists by broadcast, and the current page's list is then copied into
 * the search bar. Search callbacks swap the recycler contents, and the sort popup broadcasts a
 * per-page action. Several permission paths end by relaunching this activity through start with
 * the same extras.
 */
package com.miletix.filesgo.ui.cleaner.appmanager;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import clean.ShowCleanDialogEvent;
import clean.SpHelper;
import clean.TabPagerAdapter;

import com.zenlenix.permissionguide.FloatingGuideWindow;
import com.zenlenix.permissionguide.PermissionGuideLauncher;
import com.zenlenix.ui.activity.BaseTransitionActivity;
import com.zenlenix.ui.views.recyclerview.stickyrecyclerview.StickyHeaderRecyclerView;
import com.zenlenix.utils.PopupUtils;
import com.zenlenix.utils.UsageAccessUtils;
import com.zenlenix.utils.ToastCompat;
import clean.AppContext;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.cleaner.appmanager.reset.ResetAppGroup;
import com.miletix.filesgo.ui.cleaner.appmanager.reset.ResetFragment;
import com.miletix.filesgo.ui.cleaner.appmanager.search.SearchBarLayout;
import com.miletix.filesgo.ui.cleaner.appmanager.uninstall.AppUninstallFragment;
import com.miletix.filesgo.ui.cleaner.appmanager.uninstall.UninstallAppGroup;
import com.miletix.filesgo.ui.cleaner.appmanager.uninstall.UninstallAppItem;
import com.miletix.filesgo.ui.main.MainActivity;
import com.miletix.filesgo.ui.mainpermisson.MainPermissionActivity;
import com.google.android.material.tabs.TabLayout;
import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.scanengine.clean.files.ui.listitem.ListGroupItemForRubbish;
import com.tbu.lib.permission.PermissionChecker;
import com.tbu.lib.permission.PermissionItem;
import com.tbu.lib.permission.PermissionListener;
import com.tbu.lib.permission.PermissionManager;
import com.tbu.lib.permission.PermissionRequest;
import com.tbu.lib.permission.PermissionResultCallback;

import org.greenrobot.eventbus.EventBus;
import org.uma.graphics.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * App Manager Activity
 */
public class AppManagerActivity extends BaseTransitionActivity implements View.OnClickListener {
    private ImageView searchView;
    private ImageView sortView;
    private TextView titleView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View backButton = null;
    private FrameLayout backContainer;

    /**
     * fragments and titles are parallel lists whose indexes 0, 1 and 2 are the page positions that
     * the receiver, onClick, onPageSelected and sendSortBroadcast all switch on.
     */
    private List<Fragment> fragments;
    private List<String> titles;
    private TabPagerAdapter pagerAdapter;

    /**
     * Held so the search callbacks and list loaders can read each fragment's groups and recycler
     * view; onDestroy clears them.
     */
    private AppUninstallFragment uninstallFragment;
    private ResetFragment resetFragment;
    private ApkFragment apkFragment;

    private SearchBarLayout searchBarLayout;
    private LinearLayout titleRootView;
    /**
     * Read from the intent extra. 101 opens page 1, 102 opens page 2 and hides sort and search,
     * and only 100 lets initViews offer the usage-access dialog when storage is already granted.
     */
    private int entryCode = 100;  // default 100
    /**
     * Public mirror of the selected page, updated in onPageSelected.
     */
    public int currentTabIndex;

    private static final String KEY_INTENT_FROM_CODE = "key_intent_from_code";

    // sort
    private com.miletix.filesgo.ui.cleaner.view.SortPopupWindow sortPopup;
    /**
     * The sort code highlighted in the popup and sent with the sort broadcast; onClick loads it
     * from the current fragment before the popup opens.
     */
    private int sortType = 0;
    /**
     * Captured when the sort icon is tapped; showSortPopup and sendSortBroadcast read it, so it
     * must be set before either runs.
     */
    private int currentTab;
    /**
     * Last lists pulled from the fragments; the search-reset callbacks put these back into the
     * recycler views after a search.
     */
    public List<UninstallAppGroup> uninstallItems;
    public List<ResetAppGroup> resetItems;
    public List<ListGroupItemForRubbish> rubbishItems;

    // Guide
    protected FloatingGuideWindow permissionGuideDialog;

    // 是否从缓存页进入
    private boolean fromCache = false;

    /**
     * Copying the caller's extras keeps entry code and main_from intact when permission callbacks
     * relaunch this screen through this method.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AppManagerActivity.class);
        if (activity.getIntent().getExtras() != null) {
            intent.putExtras(activity.getIntent().getExtras());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    // 是否已经进入过
    public static boolean isFirstEnter(Context context) {
        // The stored default of 0 means this returns false until markFirstEnter has written 1,
        // which lets the usage-access prompts appear only before the first mark.
        return SpHelper.getInt(context, "sp_is_first_enter_app_manager", 0) == 1;
    }

    // 标记为已进入过
    public static void markFirstEnter(Context context) {
        // Called right after a permission dialog is shown, so later visits skip the prompts
        // guarded by isFirstEnter.
        SpHelper.putInt(context, "sp_is_first_enter_app_manager", 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from a settings screen removes any guide overlay left on top.
        if (permissionGuideDialog != null) {
            permissionGuideDialog.dismiss();
        }

        // The permission dialog is closed here only when both usage access and write storage are
        // present; with either missing it stays as it was.
        if (com.zenlenix.utils.UsageAccessUtils.hasUsageAccess(getApplicationContext())
                && PermissionChecker.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // 权限获取成功
            DialogUtils.dismiss(storagePermissionDialog);
        }
    }

    // 1、卸载提示
    private com.miletix.filesgo.ui.cleaner.appmanager.uninstall.UninstallDialog storagePermissionDialog;
    // 用于计算已授予的权限数
    private int grantedCount = 0;

    // permission
    private BroadcastReceiver usageAccessReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // new permission
        if (AppContext.isEnabled()) {
            // With the feature enabled and any of MainActivity's permissions missing, the user is
            // routed to MainActivity carrying a nested intent for the permission screen.
            if (!PermissionChecker.hasPermissions(this, MainActivity.PERMISSIONS)) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("jump_intent", new Intent(this, MainPermissionActivity.class));
                startActivity(intent);
                finish();
                // Returning here keeps initViews and receiver registration from running on an
                // activity that is already finishing.
                return;
            }
        }

        setStatusBarColor(getResources().getColor(R.color.color_white));
        setLightStatusBar(true);
        // Comparing from the literal side gives false when the extra is absent; onBackPressed uses
        // this flag.
        fromCache = "from_cache".equals(getIntent().getStringExtra("main_from"));
        // Must come before registerFinishReceiver, because the receiver reads viewPager as soon as
        // a broadcast arrives.
        initViews();

        // 注册广播，列表加载完成后刷新搜索数据
        registerFinishReceiver();
    }

    /**
     * Gives the base transition class the whole content root as the view to animate.
     */
    @Override
    public int getTransitionViewId() {
        getWindow();
        return android.R.id.content;
    }

    private BroadcastReceiver finishReceiver;

    /**
     * Listens for the three list-finished actions. Each one reloads only when its page is the
     * current one: for example finish_reset_list while page 0 is showing is ignored, and
     * loadResetList runs later from onPageSelected when page 1 is chosen.
     */
    private void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("finish_uninstall_list");
        filter.addAction("finish_reset_list");
        filter.addAction("finish_apk_list");

        // The null check registers the receiver only once per activity; onDestroy unregisters it.
        if (finishReceiver == null) {
            finishReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    int currentItem = viewPager.getCurrentItem();
                    if ("finish_uninstall_list".equals(action)) {
                        if (currentItem == 0) {
                            loadUninstallList();
                        }
                    }
                    if ("finish_reset_list".equals(action)) {
                        if (currentItem == 1) {
                            loadResetList();
                        }
                    }
                    if ("finish_apk_list".equals(action)) {
                        if (currentItem == 2) {
                            loadApkList();
                        }
                    }
                }
            };

            // Registration errors are swallowed, so the screen still opens without automatic
            // search data refresh.
            try {
                registerReceiver(finishReceiver, filter);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Binds the title bar, search and sort icons, builds the three pages, then picks a permission
     * dialog and finally applies the entry code. The dialog choice must follow initTabs because
     * tab selection for codes 101 and 102 needs the adapter.
     */
    public void initViews() {
        searchView = (ImageView) findViewById(R.id.search);
        searchView.setOnClickListener(this);
        sortView = (ImageView) findViewById(R.id.sort);
        sortView.setVisibility(View.VISIBLE);
        sortView.setOnClickListener(this);
        backContainer = (FrameLayout) findViewById(R.id.back);
        titleRootView = findViewById(R.id.title_root_view);
        searchBarLayout = findViewById(R.id.search_layout);
        // Hands the title row and search icon to the search bar layout, which uses them when it
        // opens and closes.
        searchBarLayout.bindViews(titleRootView, searchView);
        searchBarLayout.setEditSearchHint(getResources().getString(R.string.applock_search_edit_text_hint));
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.string_app_manager);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
        //find views for TabLayout
        viewPager = (ViewPager) findViewById(R.id.activity_appmanager_vp);
        // A limit of 3 is at least the two neighbours of any page among three, so all fragments
        // stay alive while switching tabs.
        viewPager.setOffscreenPageLimit(3);
        tabLayout = (TabLayout) findViewById(R.id.activity_appmanager_tablayout);

        //init fragments
        uninstallFragment = AppUninstallFragment.newInstance();
        resetFragment = ResetFragment.newInstance();
        apkFragment = ApkFragment.newInstance();
        // Read before initTabs and the dialog branch, both of which depend on it; missing extras
        // fall back to 100.
        entryCode = getIntent().getIntExtra(KEY_INTENT_FROM_CODE, 100);
        initTabs();

        // 权限申请提示窗
        if (!PermissionChecker.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // 第一个弹窗，判断存储权限，没有显示引导存储授权
            if (storagePermissionDialog == null) {
                storagePermissionDialog = new com.miletix.filesgo.ui.cleaner.appmanager.uninstall.UninstallDialog(this);
                storagePermissionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back is consumed (returns true) so the dialog's own cancel does not run.
                        // In the usage-access step the screen is relaunched; in the storage step
                        // the activity finishes.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (storagePermissionDialog != null) {
                                if (storagePermissionDialog.isUsageAccessStep()) {
                                    DialogUtils.dismiss(storagePermissionDialog);
                                    start(AppManagerActivity.this);
                                } else {
                                    DialogUtils.dismiss(storagePermissionDialog);
                                    finish();
                                }
                            }
                            return true;
                        }
                        return false;
                    }
                });

                storagePermissionDialog.setListener(new com.miletix.filesgo.ui.cleaner.appmanager.uninstall.UninstallDialog.UninstallDialogListener() {
                    @Override
                    public void onAgree() {
                        // The dialog's current step decides whether agreeing requests usage access
                        // or storage permission.
                        if (storagePermissionDialog.isUsageAccessStep()) {
                            checkUsageAccess();
                        } else {
                            checkStoragePermission();
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling the usage-access step relaunches the screen, while cancelling
                        // the storage step closes the activity.
                        if (storagePermissionDialog.isUsageAccessStep()) {
                            DialogUtils.dismiss(storagePermissionDialog);
                            // 跳过使用情况权限
                            start(AppManagerActivity.this);
                        } else {
                            DialogUtils.dismiss(storagePermissionDialog);
                            AppManagerActivity.this.finish();
                        }
                    }
                });
            }

            // Marking here means a later visit with storage granted will not show the usage prompt
            // through the else branch.
            DialogUtils.show(storagePermissionDialog);
            markFirstEnter(getApplicationContext());
        } else {
            // 第二个弹窗
            if (entryCode == 100) {
                // Both conditions are needed: usage access missing and the first-visit mark not
                // yet written.
                if ((!UsageAccessUtils.hasUsageAccess(getApplicationContext())) && !isFirstEnter(getApplicationContext())) {
                    showPermissionDialog();
                    markFirstEnter(getApplicationContext());
                } else {
                    DialogUtils.dismiss(storagePermissionDialog);
                }
            }
        }

        // 点击重启切换到重启
        if (entryCode == 101) {
            // The count check guards setCurrentItem; with the three fragments added in initTabs
            // the count is 3, so page 1 is opened.
            if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 2) {
                viewPager.setCurrentItem(1);
            }
        }

        // Reset before the 102 branch so only that entry code leaves the icons hidden.
        sortView.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);

        if (entryCode == 102) {
            if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 2) {
                // The page listener is already attached by initTabs, so changing to page 2 also
                // runs onPageSelected, which loads the APK list.
                viewPager.setCurrentItem(2);
                // 因为apk管理 没有排序隐藏
                sortView.setVisibility(View.GONE);
                searchView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a dialog already in its usage-access step. Back and cancel only dismiss it, and agree
     * starts checkUsageAccess. When the shared dialog already exists it is shown again unchanged.
     */
    private void showPermissionDialog() {
        if (storagePermissionDialog == null) {
            storagePermissionDialog = new com.miletix.filesgo.ui.cleaner.appmanager.uninstall.UninstallDialog(this);
            storagePermissionDialog.showUsagePrompt();

            storagePermissionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (storagePermissionDialog != null) {
                            DialogUtils.dismiss(storagePermissionDialog);
                        }
                        return true;
                    }
                    return false;
                }
            });

            storagePermissionDialog.setListener(new com.miletix.filesgo.ui.cleaner.appmanager.uninstall.UninstallDialog.UninstallDialogListener() {
                @Override
                public void onAgree() {
                    checkUsageAccess();
                }

                @Override
                public void onCancel() {
                    DialogUtils.dismiss(storagePermissionDialog);
                }
            });
        }

        DialogUtils.show(storagePermissionDialog);
    }

    /**
     * Same construction as showPermissionDialog; used when page 1 is selected under entry code
     * 102. An existing shared dialog is reshown with whatever listeners it already has.
     */
    private void showUsageAccessDialog() {
        if (storagePermissionDialog == null) {
            storagePermissionDialog = new com.miletix.filesgo.ui.cleaner.appmanager.uninstall.UninstallDialog(this);
            storagePermissionDialog.showUsagePrompt();

            storagePermissionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (storagePermissionDialog != null) {
                            DialogUtils.dismiss(storagePermissionDialog);
                        }
                        return true;
                    }
                    return false;
                }
            });

            storagePermissionDialog.setListener(new com.miletix.filesgo.ui.cleaner.appmanager.uninstall.UninstallDialog.UninstallDialogListener() {
                @Override
                public void onAgree() {
                    checkUsageAccess();
                }

                @Override
                public void onCancel() {
                    DialogUtils.dismiss(storagePermissionDialog);
                }
            });
        }

        DialogUtils.show(storagePermissionDialog);
    }

    // 重启
    private void updateResetSearchApps(List<ResetAppGroup> appItems) {
        List searchApps = new ArrayList<>();

        // The loop runs over a copy of the outer list rather than the list passed in.
        List<ResetAppGroup> apps = new ArrayList<>(appItems);
        for (ResetAppGroup app : apps) {
            for (Object item : app.getItems()) {
                searchApps.add(item);
            }
        }

        if (searchBarLayout != null) {
            searchBarLayout.setApps(searchApps);
        }
    }

    // 卸载
    private void updateUninstallSearchApps(List<UninstallAppGroup> appItems) {
        List searchApps = new ArrayList<>();

        List<UninstallAppGroup> apps = new ArrayList<>();
        apps.addAll(appItems);
        for (UninstallAppGroup app : apps) {
            for (Object item : app.getItems()) {
                searchApps.add(item);
            }
        }

        if (searchBarLayout != null) {
            searchBarLayout.setApps(searchApps);
        }
    }

    /**
     * APK groups expose their entries through the children field instead of getItems; the
     * flattening is otherwise identical.
     */
    private void updateRubbishSearchApps(List<ListGroupItemForRubbish> appItems) {
        List searchApps = new ArrayList<>();

        List<ListGroupItemForRubbish> apps = new ArrayList<>();
        apps.addAll(appItems);
        for (ListGroupItemForRubbish app : apps) {
            for (Object item : app.children) {
                searchApps.add(item);
            }
        }

        if (searchBarLayout != null) {
            searchBarLayout.setApps(searchApps);
        }
    }

    /**
     * Recomputes each group's state from its items and relinks every item to its group before the
     * full list is restored after a search. All items at 102 gives 102, none gives 101, a mix
     * gives 103: three items with two at 102 give 103. An empty group gets 102 because the first
     * test sees 0 equal to 0.
     */
    private void refreshUninstallStatus() {
        if (uninstallItems == null) {
            return;
        }

        for (UninstallAppGroup group : uninstallItems) {
            int selectCount = 0;
            List<UninstallAppItem> items = group.getItems();
            for (UninstallAppItem item : items) {
                if (item.state == 102) {
                    selectCount++;
                }

                item.group = group;
            }

            if (selectCount == items.size()) {
                group.state = 102;
            } else if (selectCount == 0) {
                group.state = 101;
            } else {
                group.state = 103;
            }
        }
    }

    /**
     * Only the first group is recomputed. Null entries are skipped but still count in size: three
     * entries with one null and two at 102 give 2 of 3, so 103. Empty children give 102.
     */
    private void refreshRubbishStatus() {
        if (rubbishItems == null || rubbishItems.size() == 0) {
            return;
        }
        ListGroupItemForRubbish apkGroup = rubbishItems.get(0);
        List items = apkGroup.children;
        int selectCount = 0;
        for (FileListItem item : (List<FileListItem>) items) {
            if (item != null) {
                if (item.checkState == 102) {
                    selectCount++;
                }
                item.parentGroup = apkGroup;
            }
        }

        if (selectCount == items.size()) {
            apkGroup.checkState = 102;
        } else if (selectCount == 0) {
            apkGroup.checkState = 101;
        } else {
            apkGroup.checkState = 103;
        }
    }

    // 重启
    private SearchBarLayout.ResetSearchCallback resetSearchCallback = new SearchBarLayout.ResetSearchCallback() {
        @Override
        public void onSearchResult(List<ResetAppGroup> mUiList) {
            List searchApps = new ArrayList<>();
            if (mUiList != null) {
                for (ResetAppGroup app : mUiList) {
                    searchApps.add(app);
                }
            }

            StickyHeaderRecyclerView recyclerView = resetFragment.getRecyclerView();
            if (recyclerView != null) {
                recyclerView.setItemList(searchApps);
            }
        }

        @Override
        public void onSearchReset() {
            StickyHeaderRecyclerView recyclerView = resetFragment.getRecyclerView();
            if (recyclerView != null) {
                recyclerView.setItemList(resetItems);
            }
        }
    };

    // 卸载
    private SearchBarLayout.UninstallSearchCallback uninstallSearchCallback = new SearchBarLayout.UninstallSearchCallback() {
        @Override
        public void onSearchResult(List<UninstallAppGroup> mUiList) {

            List searchApps = new ArrayList<>();
            if (mUiList != null) {
                for (UninstallAppGroup app : mUiList) {
                    // Each matched group takes the fragment's current checkable flag before
                    // display, so results match the page's selection mode.
                    app.checkable = uninstallFragment.isCheckable();
                    searchApps.add(app);
                }
            }

            StickyHeaderRecyclerView recyclerView = uninstallFragment.getRecyclerView();
            if (recyclerView != null) {

                recyclerView.setItemList(searchApps);
            }
        }

        @Override
        public void onSearchReset() {
            StickyHeaderRecyclerView recyclerView = uninstallFragment.getRecyclerView();
            if (recyclerView != null) {
                // Group states are recomputed from their items before the full list returns, so
                // headers agree with item selections made while filtering.
                refreshUninstallStatus();
                recyclerView.setItemList(uninstallItems);
            }
        }
    };

    /**
     * Same pattern as the other callbacks for the APK page, restoring rubbishItems after
     * recomputing the first group's state.
     */
    private SearchBarLayout.RubbishSearchCallback rubbishSearchCallback = new SearchBarLayout.RubbishSearchCallback() {
        @Override
        public void onSearchResult(List<ListGroupItemForRubbish> mUiList) {

            List searchApps = new ArrayList<>();
            if (mUiList != null) {
                for (ListGroupItemForRubbish app : mUiList) {
                    searchApps.add(app);
                }
            }

            StickyHeaderRecyclerView recyclerView = apkFragment.getRecyclerView();
            if (recyclerView != null) {

                recyclerView.setItemList(searchApps);
            }
        }

        @Override
        public void onSearchReset() {
            StickyHeaderRecyclerView recyclerView = apkFragment.getRecyclerView();
            if (recyclerView != null) {
                refreshRubbishStatus();
                recyclerView.setItemList(rubbishItems);
            }
        }
    };

    /**
     * Message codes for handler: show the usage-access guide, relaunch, or toast and relaunch.
     */
    private static final int HANDLER_SHOW_PERMISSION_GUIDE = 1;
    private static final int HANDLER_INTO_FUNCTION_GUIDE = 2;
    private static final int HANDLER_INTO_FUNCTION_TOAST = 3;
    /**
     * Created while the activity is being constructed on the main thread, so messages sent from
     * permission callbacks run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_SHOW_PERMISSION_GUIDE:
                    if (permissionGuideDialog != null) {
                        permissionGuideDialog.dismiss();
                    }
                    // Any guide still on screen is dismissed first so only the new overlay stays
                    // referenced.
                    permissionGuideDialog = PermissionGuideLauncher.showUsageAccessGuide(AppManagerActivity.this);
                    break;
                case HANDLER_INTO_FUNCTION_GUIDE:
                    start(AppManagerActivity.this);
                    break;
                case HANDLER_INTO_FUNCTION_TOAST:
                    // The same toast-then-relaunch as the grant path in requestStoragePermission
                    // when usage access is still missing.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.c0s), Toast.LENGTH_SHORT).show();
                    start(AppManagerActivity.this);
                    break;
            }
        }
    };


    /**
     * 申请存储权限
     */
    public void requestStoragePermission() {
        // Requests storage through the permission checker. A grant relaunches the screen, with a
        // toast first when usage access is still missing. A denial only shows a toast. The
        // settings path opens this app's settings page, overlays a guide and waits for the grant
        // through PermissionManager.
        final List<PermissionItem> permissions = new ArrayList<PermissionItem>();
        permissions.add(PermissionItem.storage());
        PermissionRequest request = new PermissionRequest.Builder()
                .setItems(permissions)
                .build();
        PermissionChecker
                .requestPermissions(AppManagerActivity.this, new PermissionListener() {
                    @Override
                    public void onPermissionGranted(String s) {
                        grantedCount++;
                        // 存储权限申请成功后跳转
                        if (grantedCount == permissions.size()) {
                            // With both permissions present the dialog is closed before relaunch;
                            // otherwise the dialog is left to onStop and the relaunch.
                            if (UsageAccessUtils.hasUsageAccess(getApplicationContext())) {
                                DialogUtils.dismiss(storagePermissionDialog);
                                start(AppManagerActivity.this);
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.c0s), Toast.LENGTH_SHORT).show();
                                start(AppManagerActivity.this);
                            }
                        }
                    }

                    @Override
                    public void onPermissionDenied(String s, boolean b) {
                        new ToastCompat(getApplicationContext(), Toast.LENGTH_SHORT).show(R.string.usage_access_permission_fail_toast);
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public boolean onSettingsRequired(PermissionItem permissionItem) {
                        // Only the write-storage item is handled here and returns true; any other
                        // item returns false.
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissionItem.name)) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A package URI built from this app's name makes the settings intent
                            // open this app's details page.
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(intent);
                            // 引导存储权限的引导
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (permissionGuideDialog != null) {
                                        permissionGuideDialog.dismiss();
                                    }
                                    permissionGuideDialog = PermissionGuideLauncher.showStorageGuide(AppManagerActivity.this);
                                }
                            }, 200);

                            PermissionManager.getInstance().requestPermissions(
                                    getApplicationContext(),
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    new PermissionResultCallback() {
                                        @Override
                                        public void onResult(String[] grantedPermissions) {
                                            // The result goes through handler messages, so the
                                            // relaunch runs on the main looper whatever thread
                                            // delivers onResult.
                                            if (UsageAccessUtils.hasUsageAccess(getApplicationContext())) {
                                                if (handler != null) {
                                                    handler.sendEmptyMessage(HANDLER_INTO_FUNCTION_GUIDE);
                                                }
                                            } else {
                                                if (handler != null) {
                                                    handler.sendEmptyMessage(HANDLER_INTO_FUNCTION_TOAST);
                                                }
                                            }
                                        }
                                    }
                            );
                            return true;
                        }
                        return false;
                    }
                }, request);
    }

    /**
     * 使用情况权限申请
     */
    private void checkUsageAccess() {
        // Does nothing when access is already granted. Otherwise it listens for the activation
        // broadcast, then shows the guide 100 ms later through handler.
        if (!UsageAccessUtils.hasUsageAccess(getApplicationContext())) {
            // no permission then request
            registerUsageReceiver();

            if (handler != null) {
                handler.sendEmptyMessageDelayed(HANDLER_SHOW_PERMISSION_GUIDE, 100);
            }
        }
    }

    private void registerUsageReceiver() {
        IntentFilter filter = new IntentFilter();
        // A usagestats_activate broadcast ends the flow: the dialog closes and the screen
        // relaunches.
        filter.addAction("usagestats_activate");

        if (usageAccessReceiver == null) {
            usageAccessReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        return;
                    }

                    String action = intent.getAction();
                    if ("usagestats_activate".equals(action)) {
                        DialogUtils.dismiss(storagePermissionDialog);
                        start(AppManagerActivity.this);
                    }
                }
            };
        }

        // Called on every checkUsageAccess; registration errors are swallowed.
        try {
            registerReceiver(usageAccessReceiver, filter);
        } catch (Exception e) {
        }
    }

    private void unregisterUsageReceiver() {
        if (usageAccessReceiver != null) {
            // The reference is cleared only after unregister succeeds, so a failed attempt keeps
            // the receiver referenced.
            try {
                unregisterReceiver(usageAccessReceiver);
                usageAccessReceiver = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Starts the storage request only when write storage is still missing; otherwise agreeing does
     * nothing.
     */
    private void checkStoragePermission() {
        if (!PermissionChecker.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestStoragePermission();
        }
    }

    /**
     * Search type 1 and the uninstall callback are set only for a non-empty list. A null or empty
     * list leaves the search bar with its previous type and data.
     */
    private void loadUninstallList() {
        uninstallItems = uninstallFragment.getGroups();
        if (uninstallItems != null && uninstallItems.size() > 0) {
            searchBarLayout.setType(1);
            searchBarLayout.setUnInstallSearchCallback(uninstallSearchCallback);
            updateUninstallSearchApps(uninstallItems);
        }
    }

    /**
     * Type 2 pairs the search bar with the reset callback; the same non-empty rule applies.
     */
    private void loadResetList() {
        resetItems = resetFragment.getResetApps();
        if (resetItems != null && resetItems.size() > 0) {
            searchBarLayout.setType(2);
            searchBarLayout.setResetSearchCallback(resetSearchCallback);
            updateResetSearchApps(resetItems);
        }
    }

    /**
     * Type 0 pairs the search bar with the APK callback; the same non-empty rule applies.
     */
    private void loadApkList() {

        rubbishItems = apkFragment.getRubbishItems();
        if (rubbishItems != null && rubbishItems.size() > 0) {
            searchBarLayout.setType(0);
            searchBarLayout.setSearchCallback(rubbishSearchCallback);
            updateRubbishSearchApps(rubbishItems);
        }

    }

    /**
     * Tears down overlays, both receivers and the permission manager. It clears pending handler
     * messages so a delayed guide or relaunch cannot fire after destroy, then drops the fragment
     * references.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (permissionGuideDialog != null) {
            permissionGuideDialog.dismiss();
        }

        if (finishReceiver != null) {
            try {
                unregisterReceiver(finishReceiver);
            } catch (Exception e) {
            }
        }
        PermissionManager.getInstance().release();
        unregisterUsageReceiver();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }


        if (uninstallFragment != null) {
            uninstallFragment = null;
        }
        if (resetFragment != null) {
            resetFragment = null;
        }
        if (apkFragment != null) {
            apkFragment = null;
        }
    }

    /**
     * The order fragments are added in fixes positions 0, 1 and 2 for uninstall, reset and APK;
     * every switch on the current page relies on it.
     */
    private void initTabs() {
        fragments = new ArrayList<>();
        fragments.add(uninstallFragment);
        fragments.add(resetFragment);
        fragments.add(apkFragment);

        titles = new ArrayList<>();
        titles.add(getString(R.string.uninstall));
        titles.add(getString(R.string.string_app_reset));
        titles.add(getString(R.string.apk_files));

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles, false);

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Tabs are created from the adapter's titles, so getTabAt(i) below exists for each title
        // index.
        tabLayout.setupWithViewPager(viewPager);

        // Each tab gets a custom two-line text view; tab 0 starts bold as the initially selected
        // page, and the listener below moves the bold style on later changes.
        for (int i = 0; i < titles.size(); i++) {
            View view = tabLayout.getTabAt(i)
                    .setCustomView(R.layout.layout_tablayout_custom_text).getCustomView();

            TextView textView = (TextView) view.findViewById(R.id.text_tablayout);
            textView.setSingleLine(false);
            textView.setMaxLines(2);
            if (i == 0) {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            textView.setText(titles.get(i));
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView textView = (TextView) view.findViewById(R.id.text_tablayout);
                textView.setSelected(true);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // Selecting a tab also drives the pager, keeping tab and page in step.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView textView = (TextView) view.findViewById(R.id.text_tablayout);
                textView.setSelected(false);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Each page change closes the search bar, shows both icons again, and then loads that
        // page's list into the search bar.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                currentTabIndex = position;
                searchBarLayout.setSearchVisible(false);
                // 默认显示排序和搜索
                sortView.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.VISIBLE);
                switch (position) {
                    case 0:
                        loadUninstallList();
                        break;
                    case 1:
                        // 重启列表申请权限
                        if (entryCode == 102) {
                            if ((!UsageAccessUtils.hasUsageAccess(getApplicationContext())) && !isFirstEnter(getApplicationContext())) {
                                showUsageAccessDialog();
                                markFirstEnter(getApplicationContext());
                            }
                        }
                        loadResetList();
                        break;
                    case 2:
                        // The APK page hides both sort and search icons, the same as entry code
                        // 102 does in initViews.
                        sortView.setVisibility(View.GONE);
                        searchView.setVisibility(View.GONE);
                        loadApkList();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Back with the soft-input state visible goes straight to the default handling. Otherwise, if
     * the search bar is open, it is closed and this key press skips the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent ev) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            int mode = attrs.softInputMode;
            if (mode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
                return super.onKeyDown(keyCode, ev);
            }
            if (searchBarLayout.isSearchVisible()) {
                searchBarLayout.setSearchVisible(false);
                return false;
            }
            return super.onKeyDown(keyCode, ev);
        }
        return super.onKeyDown(keyCode, ev);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            onBackPressed();
        }

        // The current page and that fragment's sort code are captured before the popup opens, so
        // the popup highlights the page's own order and the broadcast targets the right page.
        if (v.getId() == R.id.sort) {
            currentTab = viewPager.getCurrentItem();
            switch (currentTab) {
                case 0:
                    sortType = uninstallFragment.getSortType();
                    break;
                case 1:
                    sortType = resetFragment.getSortType();
                    break;
                case 2:
                    sortType = apkFragment.getSortType();
                    break;
                default:
                    break;
            }
            showSortPopup();
        } else if (v.getId() == R.id.search) {
            // The page index read here is unused; opening the search bar does not depend on the
            // page.
            viewPager.getCurrentItem();
            if (searchBarLayout != null) {
                searchBarLayout.setSearchVisible(true);
            }
        }
    }

    /**
     * The popup is built once and reused. On every show all four options are made visible, then
     * narrowed by page: page 1 without usage access hides the third option, and page 2 keeps only
     * the last two.
     */
    private void showSortPopup() {
        if (sortPopup == null) {
            View popupView = LayoutInflater.from(this).inflate(R.layout.view_popup_sort_layout, null);
            getResources().getDimension(R.dimen.qb_px_120);
            getResources().getDimension(R.dimen.qb_px_140);
            sortPopup = new com.miletix.filesgo.ui.cleaner.view.SortPopupWindow(popupView);
            sortPopup.setSortPopupListener(new com.miletix.filesgo.ui.cleaner.view.SortPopupWindow.SortPopupListener() {
                @Override
                public void onSortBySize() {
                    // Sort codes: running time 0, size 1, name 2, time 4. The same codes come back
                    // from each fragment's getSortType.
                    sortType = 1;
                    sendSortBroadcast();
                    PopupUtils.dismiss(sortPopup);
                }

                @Override
                public void onSortByTime() {
                    sortType = 4;
                    sendSortBroadcast();
                    PopupUtils.dismiss(sortPopup);
                }

                @Override
                public void onSortByName() {
                    sortType = 2;
                    sendSortBroadcast();
                    PopupUtils.dismiss(sortPopup);
                }

                @Override
                public void onSortByRunningTime() {
                    sortType = 0;
                    sendSortBroadcast();
                    PopupUtils.dismiss(sortPopup);
                }
            });
        }

        if (sortPopup != null) {
            sortPopup.setOptionsVisible(true, true, true, true);
            if (currentTab == 1 && !UsageAccessUtils.hasUsageAccess(getApplicationContext())) {
                sortPopup.setOptionsVisible(true, true, false, true);
            }
            if (currentTab == 2) {
                sortPopup.setOptionsVisible(false, false, true, true);
            }
            sortPopup.setSelectedSort(sortType);
            // Negative offsets move the drop-down left and up relative to the sort icon.
            PopupUtils.showAsDropDown(sortPopup, sortView, -(int) getResources().getDimension(R.dimen.qb_px_82), -(int) getResources().getDimension(R.dimen.qb_px_6));
        }
    }

    /**
     * Sends the chosen code to one page through an action named for currentTab, limited to this
     * app's package. For example, page 1 with name sort sends SORT_LIST_DATA_FRAGMENT2 with
     * sort_type 2.
     */
    private void sendSortBroadcast() {
        Intent i = new Intent();
        i.setPackage(getApplicationContext().getPackageName());
        if (currentTab == 0) {
            i.setAction("SORT_LIST_DATA_FRAGMENT1");
        }
        if (currentTab == 1) {
            i.setAction("SORT_LIST_DATA_FRAGMENT2");
        }
        if (currentTab == 2) {
            i.setAction("SORT_LIST_DATA_FRAGMENT3");
        }
        i.putExtra("sort_type", sortType);
        sendBroadcast(i);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any shown permission dialog is closed whenever the activity stops, including when a
        // settings screen is opened from it.
        DialogUtils.dismiss(storagePermissionDialog);
    }

    @Override
    public void onBackPressed() {
        if (fromCache) {
            // Entered from the cache page, leaving posts a ShowCleanDialogEvent with 2 before the
            // activity finishes.
            EventBus.getDefault().post(new ShowCleanDialogEvent(2));
        }
        super.onBackPressed();
    }

    /**
     * 布局资源
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_app_manager;
    }

    /**
     * Start and end colors given to the base class for the enter transition.
     */
    @Override
    public int getStartColorRes() {
        return R.color.color_white_tran;
    }

    @Override
    public int getEndColorRes() {
        return R.color.color_grey_tran;
    }
}
