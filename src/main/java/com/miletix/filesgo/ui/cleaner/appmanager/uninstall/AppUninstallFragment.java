/*
 * Lists apps that have gone long unused in one sticky-header group, lets the user tick single rows
 * or the whole group, and uninstalls the ticked packages one after another. loadData, onResume or
 * a WILL_RELOAD_DATA broadcast posts message 102, which asks AppDataManager to reload; its
 * onLoaded callback posts 101, and the list reload that follows calls onLoadData to filter, sort
 * and wrap the app infos into UninstallAppItems. View changes go through numbered handler
 * messages. The two selection listeners keep selectedSize, selectedCount and selectedPackages in
 * step with the item and group states 101, 102 and 103, and each package-removed broadcast drops
 * the row and starts the next queued uninstall.
 */
package com.miletix.filesgo.ui.cleaner.appmanager.uninstall;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import clean.AnalyticsTracker;
import clean.AppDetailDialog;
import clean.BaseListFragment;
import clean.CleanManager;
import clean.DisplayItem;
import clean.StickyListGroup;
import clean.UninstallHandler;
import clean.UnusedAppFilter;

import com.zenlenix.glidemodel.AppIconModel;
import com.zenlenix.glidemodel.GlideUtils;
import com.zenlenix.permissionguide.FloatingGuideWindow;
import com.zenlenix.permissionguide.PermissionGuideLauncher;
import com.zenlenix.ui.views.recyclerview.stickyrecyclerview.StickyHeaderRecyclerView;
import com.zenlenix.utils.AppUtils;
import com.zenlenix.utils.SizeFormatter;
import com.zenlenix.utils.CleanStatsUtils;
import com.zenlenix.utils.TimeFormatter;
import com.zenlenix.utils.UsageAccessUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.cleaner.appmanager.AppListChangedEvent;
import com.miletix.filesgo.ui.cleaner.appmanager.AppManagerActivity;
import com.tbu.lib.permission.PermissionChecker;

import org.greenrobot.eventbus.EventBus;
import org.uma.graphics.DialogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 应用卸载列表fragment
 */
public class AppUninstallFragment extends BaseListFragment implements View.OnClickListener {

    private TextView cleanButton, descView, usageGuideButton;
    private StickyHeaderRecyclerView recyclerView;
    protected AppManagerActivity activity;
    private View loadingView;
    /** 空列表 布局 */
    private LinearLayout noApkLayout;

    /** 引导 布局 */
    private LinearLayout guidePage;

    /** 手动引导布局 */
    protected FloatingGuideWindow permissionHelper;

    private boolean isDataLoaded = false;
    /**
     * Replaced by AppDataManager's current list at the start of every onLoadData, so a list set
     * here does not last past the next load.
     */
    private List<AppListItem> appInfoList = new ArrayList<AppListItem>();
    /**
     * Package names in the order they were ticked. The clean button uninstalls only the first one,
     * and the package-removed receiver then moves on to whichever one is first next.
     */
    private List<String> selectedPackages = new ArrayList<String>();
    /**
     * Sort key for both comparators: 0 most recently used first, 1 largest first, 2 by app name, 4
     * least recently used first; other values leave the order as it is. A SORT_LIST_DATA_FRAGMENT1
     * broadcast changes it.
     */
    private int sortType = 4;
    /**
     * The single group built by onLoadData. Both selection listeners and the package receiver
     * write selectedCount into it, so they need it to be built before they run.
     */
    private UninstallAppGroup currentGroup;
    /**
     * Cleared on each non-empty onLoadData and then given at most currentGroup, so it holds zero
     * or one group.
     */
    private List<UninstallAppGroup> groups = new ArrayList<>();
    /**
     * 选中应用的总大小
     */
    private long selectedSize = 0;
    /**
     * Kept in step with selectedSize: each tick adds the app's totalSize and one, each untick or
     * removal of a ticked app subtracts them, and onReset zeroes both.
     */
    private long selectedCount = 0;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * fragment, so work posted here from receivers and data callbacks runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Dismissing the old window first means at most one floating usage-access guide is
                // kept in permissionHelper.
                case 1:
                    if (permissionHelper != null) {
                        permissionHelper.dismiss();
                    }
                    permissionHelper = PermissionGuideLauncher.showUsageAccessGuide(activity);
                    break;
                // Code 101 runs after AppDataManager reports a load. reload runs onLoadData
                // again to rebuild the groups, then the button text is refreshed.
                case 101:
                    recyclerView.reload();
                    updateCleanButton();
                    break;
                // The listener is registered before the reload so the load result reaches
                // appListener. The spinner appears only with usage access, because without it
                // onLoadData shows the guide page instead of a list.
                case 102:
                    AppDataManager.getInstance().registerListener(appListener);
                    if (UsageAccessUtils.hasUsageAccess(activity)) {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                    AppDataManager.getInstance().reload();
                    noApkLayout.setVisibility(View.GONE);
                    cleanButton.setVisibility(View.GONE);
                    break;
                // Empty state: the no-apps layout is shown and the clean button is hidden,
                // disabled and emptied, so a later 107 has to enable it again.
                case 103:
                    noApkLayout.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    cleanButton.setVisibility(View.GONE);
                    cleanButton.setEnabled(false);
                    cleanButton.setText("");
                    break;
                // Guide page asking for usage access; the clean button is hidden while it shows.
                case 104:
                    guidePage.setVisibility(View.VISIBLE);
                    cleanButton.setVisibility(View.GONE);
                    break;
                case 105:
                    guidePage.setVisibility(View.GONE);
                    cleanButton.setVisibility(View.VISIBLE);
                    break;
                // Re-sorts the items inside the groups already built without reloading data. An
                // exception while sorting one group is dropped so that the other groups are still
                // sorted, and the list is then redrawn once.
                case 106:
                    if (!groups.isEmpty()) {
                        for (UninstallAppGroup g : groups) {
                            List<UninstallAppItem> groupItems = g.getItems();
                            try {
                                sortGroupItems(groupItems, sortType);
                            } catch (Exception ignored) {
                            }
                        }
                        refreshList();
                    }
                    break;
                // Load finished: the spinner hides and the button is enabled before
                // updateCleanButton sets its real enabled state and text.
                case 107:
                    loadingView.setVisibility(View.GONE);
                    cleanButton.setEnabled(true);
                    updateCleanButton();
                    break;
                // Posted one second after each load with items (see onLoadData).
                case 108:
                    initDone = true;
                    break;
            }
        }
    };

    /**
     * Set once the filtered list turns out empty. After that onResume posts nothing and onLoadData
     * skips both the filter and the guide page.
     */
    private boolean isScanFinished = false;
    private BroadcastReceiver usageStatsReceiver;
    private boolean initDone;

    private BroadcastReceiver packageRemovedReceiver;
    private BroadcastReceiver reloadReceiver;

    /**
     * a listener to deal with group selection state changed.
     * Selection states: 101 unselected, 102 all selected, 103 partially selected.
     */
    private GroupHeaderHolder.GroupListener selectListener = new GroupHeaderHolder.GroupListener() {
        @Override
        public void onSelectClick(GroupHeaderHolder holder, UninstallAppGroup group) {
            List<UninstallAppItem> items = group.getItems();
            if (group.state == 101) {
                group.state = 102;
                AnalyticsTracker.trackEvent("Unused Apps", "All Select", null);
                for (UninstallAppItem item : items) {
                    if (item.state == 101) {
                        selectedSize += item.appInfo.totalSize;
                        selectedCount++;
                        currentGroup.selectedCount = selectedCount;
                    }
                    if (!selectedPackages.contains(item.appInfo.packageName)) {
                        selectedPackages.add(item.appInfo.packageName);
                    }
                    item.state = 102;
                }
            } else {
                group.state = 101;
                for (UninstallAppItem item : items) {
                    if (item.state == 102) {
                        selectedSize -= item.appInfo.totalSize;
                        selectedCount--;
                        currentGroup.selectedCount = selectedCount;
                    }
                    if (selectedPackages.contains(item.appInfo.packageName)) {
                        selectedPackages.remove(item.appInfo.packageName);
                    }
                    item.state = 101;
                }
            }
            refreshList();
            updateCleanButton();
        }

        @Override
        public void onHeaderClick(GroupHeaderHolder holder, UninstallAppGroup group) {
        }
    };
    private AppRowHolder.ItemListener itemSelectListener = new AppRowHolder.ItemListener() {
        @Override
        public void onItemClick(AppRowHolder holder, UninstallAppItem item) {
            showDetailDialog(item);
        }

        @Override
        public void onSelectClick(AppRowHolder holder, UninstallAppItem item) {
            if (item.state == 101) {
                if (!selectedPackages.contains(item.appInfo.packageName)) {
                    selectedPackages.add(item.appInfo.packageName);
                }
                item.state = 102;
                selectedSize += item.appInfo.totalSize;
                selectedCount++;
                currentGroup.selectedCount = selectedCount;
                UninstallAppGroup group = item.group;
                List<UninstallAppItem> itemList = group.getItems();
                // This local shadows the selectedCount field, so the field must be updated before
                // it, as on the lines above. From here on the name means only the ticked items of
                // this group.
                int selectedCount = 0;
                for (UninstallAppItem itemData : itemList) {
                    if (itemData.state == 102) {
                        selectedCount++;
                    }
                }
                if (selectedCount == itemList.size()) {
                    group.state = 102;
                } else {
                    group.state = 103;
                }
            } else {
                if (selectedPackages.contains(item.appInfo.packageName)) {
                    selectedPackages.remove(item.appInfo.packageName);
                }
                item.state = 101;
                UninstallAppGroup group = item.group;
                List<UninstallAppItem> itemList = group.getItems();
                // Starts at the group size and loses one for each unticked item, which leaves the
                // number of items still ticked.
                int unSelectedCount = itemList.size();
                for (UninstallAppItem itemData : itemList) {
                    if (itemData.state == 101) {
                        unSelectedCount--;
                    }
                }
                if (unSelectedCount == 0) {
                    group.state = 101;
                } else {
                    group.state = 103;
                }
                selectedSize -= item.appInfo.totalSize;
                selectedCount--;
                currentGroup.selectedCount = selectedCount;
            }
            refreshList();
            updateCleanButton();
        }
    };
    AppDataManager.DataListener appListener = new AppDataManager.DataListener() {
        @Override
        public void onReset() {
            selectedSize = 0;
            selectedCount = 0;
        }

        @Override
        public void onLoaded(List<AppListItem> list) {
            EventBus.getDefault().post(new AppListChangedEvent());
            handler.sendEmptyMessage(101);
        }
    };

    public static AppUninstallFragment newInstance() {
        return new AppUninstallFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (permissionHelper != null) {
            permissionHelper.dismiss();
        }
        // Without usage access (and before the scan has finished) the guide page is posted. With
        // access and an unfinished scan a full reload is posted. Once isScanFinished is true
        // nothing is posted either way.
        if (handler != null && activity != null) {
            if (!UsageAccessUtils.hasUsageAccess(activity) || isScanFinished) {
                if (!isScanFinished) {
                    handler.sendEmptyMessage(104);
                }
            } else {
                if (UsageAccessUtils.hasUsageAccess(activity) && !isScanFinished) {
                    handler.sendEmptyMessage(102);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws unless the host is AppManagerActivity.
        activity = (AppManagerActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root view gets no layout params from the
        // container.
        View view = inflater.inflate(R.layout.fragment_app_manager_uninstall, null);
        initViews(view);

        AnalyticsTracker.trackScreen("list_uninstall", null, null);
        return view;
    }

    /**
     * The receiver is built and registered only once. WILL_RELOAD_DATA starts a full reload, and
     * SORT_LIST_DATA_FRAGMENT1 re-sorts by the sort_type extra.
     */
    private void registerReloadReceiver() {
        IntentFilter refreshSpaceFilter = new IntentFilter();
        refreshSpaceFilter.addAction("WILL_RELOAD_DATA");
        refreshSpaceFilter.addAction("SORT_LIST_DATA_FRAGMENT1");
        if (reloadReceiver == null) {
            reloadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if ("WILL_RELOAD_DATA".equals(action)) {
                        handler.sendEmptyMessage(102);
                    }
                    if ("SORT_LIST_DATA_FRAGMENT1".equals(action)) {
                        // With no sort_type extra the value is 0, which sorts the most recently
                        // used apps first.
                        sortType = intent.getIntExtra("sort_type", 0);
                        handler.sendEmptyMessage(106);
                    }
                }
            };
            try {
                activity.registerReceiver(reloadReceiver, refreshSpaceFilter);
            } catch (Exception ignored) {
            }
        }
    }

    private void initViews(View view) {
        // The screen is tracked a second time with the HomePage source while the flag is set;
        // onDestroy sets it back to false.
        if (UninstallHandler.uninstallStarted) {
            AnalyticsTracker.trackScreen("List Uninstall", null, "HomePage");
        }
        noApkLayout = view.findViewById(R.id.fragment_app_uninstall_noapk_ll);
        loadingView = view.findViewById(R.id.loading_view4);
        guidePage = view.findViewById(R.id.guide_page);

        usageGuideButton = view.findViewById(R.id.fragment_app_uninstall_usage_guidebtn);
        usageGuideButton.setOnClickListener(this);

        cleanButton = view.findViewById(R.id.fragment_app_uninstall_clean_btn);
        cleanButton.setOnClickListener(this);

        descView = view.findViewById(R.id.tv_desc);
        descView.setText(Html.fromHtml(buildDescHtml()));

        recyclerView = view.findViewById(R.id.fragment_app_uninstall_rv);
        recyclerView.setUseStickyHeader(true);
        recyclerView.setCallback(new StickyHeaderRecyclerView.Callback() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
                return ViewHolderFactory.createViewHolder(context, parent, viewType);
            }

            @Override
            public void onLoadData(List<StickyListGroup> displayGroups) {
                // If the data is empty or the fragment is detached, the empty state is posted.
                // Otherwise, with usage access and an unfinished scan, the list is narrowed to
                // long-unused apps, minus the excluded ones, and wrapped into one expanded group.
                // Without usage access, or once the scan has finished, no group is added and the
                // list stays empty.
                appInfoList = AppDataManager.getInstance().getAppInfos();
                if (appInfoList == null || appInfoList.isEmpty() || activity == null) {
                    handler.sendEmptyMessage(103);
                } else {
                    groups.clear();
                    if (UsageAccessUtils.hasUsageAccess(activity) && !isScanFinished) {
                        handler.sendEmptyMessage(105);
                        List<AppListItem> unuseAppList = UnusedAppFilter.findLongUnused(activity, appInfoList);
                        // removeExcluded takes both the full list and the unused subset, and its
                        // result is the list that is shown.
                        List<AppListItem> showAppList = UnusedAppFilter.removeExcluded(activity, appInfoList, unuseAppList);
                        if (showAppList.isEmpty()) {
                            // Example of an empty result: the flag is set before the nested
                            // reload, so the reentrant onLoadData takes the else branch and posts
                            // 107 and a delayed 108. Then 103 is posted here, and because it runs
                            // after 107 the empty state wins.
                            isScanFinished = true;
                            recyclerView.reload();
                            handler.sendEmptyMessage(103);
                            return;
                        } else {
                            // The filtered list is saved back into AppDataManager before it is
                            // sorted.
                            AppDataManager.getInstance().saveAppInfos(showAppList);
                            try {
                                // If the sort throws, the list is kept in the order it had.
                                sortAppInfos(showAppList, sortType);
                            } catch (Exception ignored) {
                            }
                            if (!showAppList.isEmpty()) {
                                currentGroup = new UninstallAppGroup();
                                currentGroup.listener = selectListener;
                                currentGroup.expanded = true;
                                List<UninstallAppItem> items = currentGroup.getItems();
                                for (AppListItem info : showAppList) {
                                    // Every row is made checkable and wired to itemSelectListener
                                    // and to the shared group, which the selection listeners rely
                                    // on to update the group state.
                                    UninstallAppItem item = new UninstallAppItem(activity);
                                    item.group = currentGroup;
                                    item.checkable = true;
                                    item.listener = itemSelectListener;
                                    item.appInfo = info;
                                    items.add(item);
                                }
                                displayGroups.add(currentGroup);
                                groups.add(currentGroup);
                            }
                            sendFinishBroadcast();
                        }
                    } else {
                        if (!isScanFinished) {
                            handler.sendEmptyMessage(104);
                        }
                    }
                    // Reached on every path with data except the early return for an empty
                    // filtered list.
                    handler.sendEmptyMessage(107);
                    handler.sendEmptyMessageDelayed(108, 1000);
                    // Ticked package names from an earlier build are dropped, but selectedSize and
                    // selectedCount are zeroed only through onReset.
                    if (selectedPackages != null && !selectedPackages.isEmpty()) {
                        selectedPackages.clear();
                    }
                }
            }
        });
    }

    /**
     * 构建 desc  的html字符串
     */
    private String buildDescHtml() {
        StringBuilder html = new StringBuilder();
        html.append("<font color=\"#282837\">需要开启以下权限<br>才能查看</font>")
                .append("<font color=\"#FA320A\">超过4周未使用</font>")
                .append("<font color=\"#282837\">的应用</font>");
        return html.toString();
    }

    /**
     * send a broadcast telling that the uninstall list has been built.
     */
    private void sendFinishBroadcast() {
        Intent finishBroadcast = new Intent();
        // Setting the package limits delivery to receivers inside this app.
        finishBroadcast.setPackage(activity.getPackageName());
        finishBroadcast.setAction("finish_uninstall_list");
        activity.sendBroadcast(finishBroadcast);
    }

    /**
     * Sorts in place with Collections.sort, which is stable. Null items and then items with a null
     * appInfo go to the end. Example: with lastUsedTime 300 and 100, type 4 puts 100 first and
     * type 0 puts 300 first. Types 0 and 4 use installTime when there is no usage access, and any
     * type not handled compares equal, so the existing order is kept.
     */
    private void sortGroupItems(List<UninstallAppItem> items, int sortType) {
        // sort
        Collections.sort(items, new Comparator<UninstallAppItem>() {
            @Override
            public int compare(UninstallAppItem i1, UninstallAppItem i2) {
                // return 1 mean i1 behind i2
                // return -1 mean i1 forward i2
                if (i1 == null && i2 == null) {
                    return 0;
                }
                if (i1 == null) {
                    return 1;
                }
                if (i2 == null) {
                    return -1;
                }
                if (i1.appInfo == null && i2.appInfo == null) {
                    return 0;
                }
                if (i1.appInfo == null) {
                    return 1;
                }
                if (i2.appInfo == null) {
                    return -1;
                }
                switch (sortType) {
                    case 0:
                        if (!UsageAccessUtils.hasUsageAccess(activity)) {
                            // no permission. use install time to sort.
                            return Long.compare(i2.appInfo.installTime, i1.appInfo.installTime);
                        }
                        return Long.compare(i2.appInfo.lastUsedTime, i1.appInfo.lastUsedTime);
                    case 1:
                        return Long.compare(i2.appInfo.totalSize, i1.appInfo.totalSize);
                    case 2:
                        String name1 = (String) AppUtils.getAppName(activity, i1.appInfo.packageName);
                        String name2 = (String) AppUtils.getAppName(activity, i2.appInfo.packageName);
                        // Type 2 uses String.compareTo, which compares by character codes, so
                        // upper and lower case are not folded together.
                        return name1.compareTo(name2);
                    case 4:
                        if (!UsageAccessUtils.hasUsageAccess(activity)) {
                            // no permission. use install time to sort.
                            return Long.compare(i1.appInfo.installTime, i2.appInfo.installTime);
                        }
                        return Long.compare(i1.appInfo.lastUsedTime, i2.appInfo.lastUsedTime);
                    default:
                        break;
                }
                return 0;
            }
        });
    }

    /**
     * Does the same ordering as sortGroupItems, but on the raw AppListItems before they are
     * wrapped. Keep the two switches in step, or a re-sort through message 106 will order rows
     * differently from the first build.
     */
    private void sortAppInfos(List<AppListItem> appInfos, int sortType) {
        // sort
        Collections.sort(appInfos, new Comparator<AppListItem>() {
            @Override
            public int compare(AppListItem i1, AppListItem i2) {
                // return 1 mean i1 behind i2
                // return -1 mean i1 forward i2
                if (i1 == null && i2 == null) {
                    return 0;
                }
                if (i1 == null) {
                    return 1;
                }
                if (i2 == null) {
                    return -1;
                }
                switch (sortType) {
                    case 0:
                        if (!UsageAccessUtils.hasUsageAccess(activity)) {
                            // no permission. use install time to sort.
                            return Long.compare(i2.installTime, i1.installTime);
                        }
                        return Long.compare(i2.lastUsedTime, i1.lastUsedTime);
                    case 1:
                        return Long.compare(i2.totalSize, i1.totalSize);
                    case 2:
                        String name1 = (String) AppUtils.getAppName(activity, i1.packageName);
                        String name2 = (String) AppUtils.getAppName(activity, i2.packageName);
                        return name1.compareTo(name2);
                    case 4:
                        if (!UsageAccessUtils.hasUsageAccess(activity)) {
                            // no permission. use install time to sort.
                            return Long.compare(i1.installTime, i2.installTime);
                        }
                        return Long.compare(i1.lastUsedTime, i2.lastUsedTime);
                    default:
                        break;
                }
                return 0;
            }
        });
    }

    public GroupHeaderHolder.GroupListener getSelectListener() {
        return selectListener;
    }

    private AppDetailDialog detailDialog;

    private void showDetailDialog(final UninstallAppItem item) {
        // A new dialog is built only when none is showing. While one is showing, the existing
        // dialog is passed to DialogUtils.show again.
        if (detailDialog == null || !detailDialog.isShowing()) {
            String appName = item.getAppName();
            final AppListItem info = item.appInfo;
            if (info == null) {
                return;
            }
            String lastUse = null;
            // The last-use text stays null unless there is usage access and lastUsedTime is above
            // the fixed threshold.
            if (UsageAccessUtils.hasUsageAccess(activity)) {
                if (info.lastUsedTime > 1262275200L) {
                    lastUse = TimeFormatter.formatDate(info.lastUsedTime);
                }
            }
            String install;
            // installed more than four years ago: shown as pre-installed
            if (System.currentTimeMillis() - 126144000000L > info.installTime) {
                install = getResources().getString(R.string.string_pre_install_apps);
            } else {
                install = TimeFormatter.formatDate(info.installTime);
            }

            detailDialog = new AppDetailDialog(getActivity(),
                    appName, SizeFormatter.formatSize(info.appSize), SizeFormatter.formatSize(info.dataSize),
                    AppUtils.getAppGroupLabel(activity, info.packageName).toString(), lastUse, install,
                    getString(R.string.wa_clean_dialog_cancel_text),
                    getString(R.string.notify_clean_authorize_app));
            ImageView iconView = detailDialog.getIconView();
            // The icon is loaded only for a valid context and a non-empty package name, and it
            // skips the disk cache.
            if (GlideUtils.isContextValid(getActivity()) && iconView != null
                    && !TextUtils.isEmpty(info.packageName)) {
                Glide.with(getActivity()).from(AppIconModel.class)
                        .load(new AppIconModel(info.packageName))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(iconView);
                iconView.setVisibility(View.VISIBLE);
            }
            detailDialog.setListener(new AppDetailDialog.ActionListener() {
                @Override
                public void onOpen() {
                    DialogUtils.dismiss(detailDialog);
                    // Opens the system app-details screen for the package. If it cannot be
                    // started, the exception is dropped and the event is still tracked.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:" + info.packageName);
                    intent.setData(uri);
                    try {
                        startActivity(intent);
                    } catch (Exception ignored) {
                    }
                    AnalyticsTracker.trackEvent("Unused Apps", "Open", "DetailesDialog");
                }

                @Override
                public void onCancel() {
                    DialogUtils.dismiss(detailDialog);
                    AnalyticsTracker.trackEvent("Unused Apps", "Cancel", "DetailesDialog");
                }

                @Override
                public void onDismiss() {
                    DialogUtils.dismiss(detailDialog);
                }
            });
        }
        DialogUtils.show(detailDialog);
    }

    private void updateCleanButton() {
        // With nothing selected by size, the button is enabled without usage access only if a
        // package is queued, and it is always disabled with usage access. With a positive total it
        // shows the uninstall label followed by the highlighted total, e.g. 10 MB + 5 MB ticked
        // gives the formatted 15 MB. A negative total leaves the button unchanged.
        if (selectedSize == 0) {
            if (!UsageAccessUtils.hasUsageAccess(activity)) {
                if (selectedPackages.isEmpty()) {
                    cleanButton.setEnabled(false);
                } else {
                    cleanButton.setEnabled(true);
                }
            } else {
                cleanButton.setEnabled(false);
            }
            cleanButton.setText(activity.getResources().getString(R.string.string_uninstall_has_space));
        } else if (selectedSize > 0) {
            cleanButton.setEnabled(true);
            String buttonText = activity.getResources().getString(R.string.string_uninstall) + " <font color='#FFE900'>"
                    + SizeFormatter.formatSize(selectedSize) + "</font>";
            cleanButton.setText(Html.fromHtml(buttonText));
        }
    }

    private void refreshList() {
        if (recyclerView != null) {
            recyclerView.notifyDataChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posted so that listeners of AppListChangedEvent refresh after this list goes away.
        EventBus.getDefault().post(new AppListChangedEvent());
        unregisterReceivers();
        unregisterUsageStatsReceiver();
        if (UninstallHandler.uninstallStarted) {
            UninstallHandler.uninstallStarted = false;
        }
        if (permissionHelper != null) {
            permissionHelper.dismiss();
        }
        if (handler != null) {
            // Removes pending messages, including the delayed 108 and 1, so that none of them run
            // after the fragment is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        DialogUtils.dismiss(detailDialog);
        AppDataManager.getInstance().unregisterListener(appListener);
    }

    private void unregisterUsageStatsReceiver() {
        // The field is cleared only if unregistering succeeds, so a failed attempt leaves it set.
        if (usageStatsReceiver != null) {
            try {
                activity.unregisterReceiver(usageStatsReceiver);
                usageStatsReceiver = null;
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fragment_app_uninstall_clean_btn) {
            AnalyticsTracker.trackEvent(null, "delete_list_uninstall", null);
            // Only the first queued package is uninstalled here. The others follow one by one from
            // the package-removed receiver.
            if (!selectedPackages.isEmpty()) {
                AnalyticsTracker.trackEvent("Unused Apps", "Delete", null, selectedSize + "", (selectedPackages.size()) + "", null);
                String packageName = selectedPackages.get(0);
                AppUtils.uninstallApp(activity, packageName);
            }
        }
        if (v.getId() == R.id.fragment_app_uninstall_usage_guidebtn) {
            requestUsageAccess();
        }
    }

    private void requestUsageAccess() {
        registerUsageStatsReceiver();
        if (handler != null) {
            // Message 1 shows the floating guide about 100 ms after the receiver is registered.
            handler.sendEmptyMessageDelayed(1, 100L);
        }
    }

    /**
     * The receiver object is reused, but it is registered on every call. The activation broadcast
     * unregisters it and restarts AppManagerActivity.
     */
    private void registerUsageStatsReceiver() {
        IntentFilter usageFilter = new IntentFilter();
        usageFilter.addAction("usagestats_activate");
        if (usageStatsReceiver == null) {
            usageStatsReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        return;
                    }
                    String action = intent.getAction();
                    if ("usagestats_activate".equals(action)) {
                        unregisterUsageStatsReceiver();
                        AppManagerActivity.start(activity);
                    }
                }
            };
        }

        try {
            activity.registerReceiver(usageStatsReceiver, usageFilter);
        } catch (Exception ignored) {
        }
    }

    /**
     * Registered once, in loadData. Because the filter has the package data scheme, it matches
     * only intents that carry package data. onReceive acts only on ACTION_PACKAGE_REMOVED.
     */
    private void registerPackageReceiver() {
        IntentFilter filterPackage = new IntentFilter();

        filterPackage.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filterPackage.addAction("WILL_RELOAD_DATA");
        filterPackage.addDataScheme("package");

        if (packageRemovedReceiver == null) {
            packageRemovedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {

                        Uri packageNameUri = intent.getData();
                        if (packageNameUri != null) {
                            String packageName = packageNameUri.getSchemeSpecificPart();
                            if (TextUtils.isEmpty(packageName)) {
                                return;
                            }
                            // The display list holds headers as well as rows, so only
                            // UninstallAppItem entries are matched against the removed package.
                            List itemList = recyclerView.getRecyclerView().getList();
                            List<AppListItem> infoList = AppDataManager.getInstance().getMutableAppInfos();
                            for (int i = 0; i < itemList.size(); i++) {
                                DisplayItem displayItem = (DisplayItem) itemList.get(i);
                                if (displayItem != null && displayItem instanceof UninstallAppItem) {
                                    UninstallAppItem appItem = (UninstallAppItem) displayItem;
                                    if (appItem.appInfo != null && appItem.appInfo.packageName != null
                                            && appItem.appInfo.packageName.equals(packageName)) {
                                        // The app is taken out of the mutable list, counted as
                                        // cleaned, subtracted from the totals if it was ticked,
                                        // dropped from AppDataManager and removed from the view.
                                        if (infoList != null) {
                                            infoList.remove(appItem.appInfo);
                                        }
                                        CleanStatsUtils.addCleanedSize(activity.getApplicationContext(),
                                                appItem.appInfo.totalSize);
                                        if (appItem.state == 102) {
                                            selectedSize -= appItem.appInfo.totalSize;
                                            selectedCount--;
                                            currentGroup.selectedCount = selectedCount;
                                        }
                                        AppDataManager.getInstance().removeByPackage(appItem.appInfo.packageName);
                                        recyclerView.removeItem(appItem);
                                        long freedSpace = appItem.appInfo.totalSize;
                                        AnalyticsTracker.trackEvent("Idle_Applications_Cleaning_Capacity", "Home",
                                                freedSpace);
                                        String format = String.format(Locale.US, getString(R.string.app_clean_h_c_d_d),
                                                SizeFormatter.formatSize(freedSpace));
                                        Toast.makeText(activity, format, Toast.LENGTH_SHORT).show();
                                        UninstallAppGroup group = appItem.group;
                                        List<UninstallAppItem> list = group.getItems();
                                        // Recomputes the group state after the removal. An emptied
                                        // group, or one with nothing ticked, ends at 101.
                                        int unSelectedCount = list.size();
                                        for (UninstallAppItem itemData : list) {
                                            if (itemData.state == 101) {
                                                unSelectedCount--;
                                            }
                                        }
                                        if (unSelectedCount == 0) {
                                            group.state = 101;
                                        } else {
                                            group.state = 103;
                                        }
                                        refreshList();
                                    }
                                }
                            }

                            // remove package from selected packages.
                            selectedPackages.remove(packageName);
                            CleanManager.getInstance().removePackage(packageName);
                            // The chain moves on only when a removal broadcast arrives. Example:
                            // with A, B and C ticked, the button starts A; A's removal leaves [B,
                            // C] and starts B, and so on until the queue is empty.
                            if (selectedPackages != null && !selectedPackages.isEmpty()) {
                                String packageName1 = selectedPackages.get(0);
                                AppUtils.uninstallApp(activity, packageName1);
                            }
                            updateCleanButton();
                        }
                    }
                }

            };
            try {
                activity.registerReceiver(packageRemovedReceiver, filterPackage);
            } catch (Exception ignored) {}
        }
    }

    private void unregisterReceivers() {
        try {
            if (packageRemovedReceiver != null) {
                activity.unregisterReceiver(packageRemovedReceiver);
            }
            if (reloadReceiver != null) {
                activity.unregisterReceiver(reloadReceiver);
            }
        } catch (Exception ignored) {
        }
    }

    public List<UninstallAppGroup> getGroups() {
        return groups;
    }

    public int getSortType() {
        return sortType;
    }

    /** Rows can be selected only with usage access, which the list of unused apps needs. */
    public boolean isCheckable() {
        return UsageAccessUtils.hasUsageAccess(activity);
    }

    public StickyHeaderRecyclerView getRecyclerView() {
        return recyclerView;
    }


    @Override
    public void loadData() {
        // Both receivers are created and registered only on the first call, because the register
        // methods skip that when the receiver already exists.
        registerReloadReceiver();
        registerPackageReceiver();
        // Without the storage permission no load is started here, and the list waits for onResume
        // or a reload broadcast.
        if (PermissionChecker.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            handler.sendEmptyMessage(102);
        }
    }
}
