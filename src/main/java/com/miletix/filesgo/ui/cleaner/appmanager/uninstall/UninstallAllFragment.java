/*
 * Lists installed apps for uninstalling, as one sticky-header group, and lets the user select
 * several and remove them one after another. The list view's onLoadData callback reads apps from
 * AppDataManager. With usage access it keeps only the apps UnusedAppFilter returns, as checkable
 * rows; without it, it lists every app as unchecked rows and shows a guide bar. The group and row
 * listeners keep three pieces of selection state in step: the 101/102/103 state codes, totalSize
 * with selectedCount, and selectedPackages, and updateButtonState turns them into the button text.
 * The button uninstalls the first selected package, and the package-removed receiver drops that
 * row, adjusts the totals and starts the next one. View changes go through the handler's message
 * codes, and the receivers and EventBus registration are released in onDestroy.
 */
package com.miletix.filesgo.ui.cleaner.appmanager.uninstall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import clean.BaseFragment;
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
import com.zenlenix.utils.CleanStatsUtils;
import com.zenlenix.utils.SizeFormatter;
import com.zenlenix.utils.TimeFormatter;
import com.zenlenix.utils.UsageAccessUtils;
import com.miletix.filesgo.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.miletix.filesgo.ui.cleaner.appmanager.AppListChangedEvent;
import com.miletix.filesgo.ui.cleaner.appmanager.AppManagerActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.uma.graphics.DialogUtils;

/**
 * Serves as the click listener for both the uninstall button and the usage-access guide button,
 * and onClick tells them apart by view id.
 */
public class UninstallAllFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 未使用应用卸载列表
     */
    private StickyHeaderRecyclerView recyclerView;
    /**
     * 加载进度视图
     */
    private View loadingView;
    /**
     * 卸载按钮
     */
    private TextView cleanButton;
    /**
     * 无可卸载应用 显示
     */
    private LinearLayout noApkLayout;
    /**
     * 顶部引导栏
     */
    private View topGuideView;

    /**
     * Set in onAttach and used throughout as the Context for receivers, usage-access checks, name
     * lookups and resources, so most methods assume the fragment is attached.
     */
    protected AppManagerActivity activity;
    /**
     * 使用情况访问权限引导
     */
    protected FloatingGuideWindow permissionGuide;
    /**
     * 用于记录被选择了的 App package name。
     */
    private final List<String> selectedPackages = new ArrayList<>();
    /**
     * 应用列表
     */
    private List<AppListItem> appList = new ArrayList<>();
    /**
     * 排序方式
     */
    private int sortType = 4;
    /**
     * 列表分组
     */
    private List<UninstallAppGroup> groups = new ArrayList<>();
    /**
     * “卸载”按钮待清理体积
     */
    private long totalSize = 0;
    /**
     * 已选应用数
     */
    private long selectedCount = 0;
    /**
     * Kept so showDetailDialog builds a new dialog only when none is showing; otherwise it shows
     * the existing one again.
     */
    private AppDetailDialog detailDialog;
    /**
     * Created and registered when the guide button is clicked, and it unregisters itself as soon
     * as the grant broadcast arrives.
     */
    private BroadcastReceiver usageStatsReceiver;
    /**
     * Registered once from lazyLoad; it removes uninstalled rows, corrects the totals and starts
     * the next queued uninstall.
     */
    private BroadcastReceiver packageRemovedReceiver;
    /**
     * Registered once from lazyLoad; it stores the requested sort type and triggers a re-sort
     * through message 106.
     */
    private BroadcastReceiver sortReceiver;
    /**
     * The group built by the latest onLoadData; the selection listeners copy the fragment-wide
     * selectedCount into it after each change.
     */
    private UninstallAppGroup currentGroup;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment; view
     * changes are queued here by message code rather than applied directly by receivers and
     * callbacks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:   //显示使用情况访问权限引导
                    if (permissionGuide != null) {
                        permissionGuide.dismiss();
                    }
                    permissionGuide = PermissionGuideLauncher.showUsageAccessGuide(activity);
                    break;
                case 101:    //重新加载列表
                    recyclerView.reload();
                    updateButtonState();
                    break;
                case 103:   //无可卸载应用
                    noApkLayout.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    cleanButton.setVisibility(View.GONE);
                    // Message 103 hides the button and clears its text, so the empty-state layout
                    // is the only content left on screen.
                    cleanButton.setEnabled(false);
                    cleanButton.setText("");
                    break;
                case 104:   //显示引导栏
                    topGuideView.setVisibility(View.VISIBLE);
                    break;
                case 105:   //隐藏引导栏
                    topGuideView.setVisibility(View.GONE);
                    break;
                case 106:    //重新排序
                    // Re-sorts each group's existing items in place, with no reload. A failed sort
                    // is swallowed per group, so the other groups are still sorted, and the list
                    // is refreshed only when there is at least one group.
                    if (!groups.isEmpty()) {
                        for (UninstallAppGroup group : groups) {
                            List<UninstallAppItem> items = group.getItems();
                            try {
                                sortItems(items, sortType);
                            } catch (Exception ignored) {
                            }
                        }
                        refreshList();
                    }
                    break;
                case 107:  //列表加载完成
                    loadingView.setVisibility(View.GONE);
                    // The button is enabled here, but updateButtonState runs next and may disable
                    // it again when nothing is selected.
                    cleanButton.setEnabled(true);
                    cleanButton.setVisibility(View.VISIBLE);
                    updateButtonState();
                    break;
            }
        }
    };

    /**
     * Creates the fragment with no arguments; all state starts from the field defaults.
     */
    public static UninstallAllFragment newInstance() {
        return new UninstallAllFragment();
    }

    //添加一个响应函数，用于接收到消息之后更新ui
    @Subscribe
    public void onAppUnInstallRefresh(AppListChangedEvent event) {
        // Zeroes the totals before asking the list to reload, so the button cannot show a size
        // left from the old rows. The loading view then stays up until message 107 arrives.
        totalSize = 0;
        selectedCount = 0;
        if (currentGroup != null) {
            currentGroup.selectedCount = 0;
        }
        handler.sendEmptyMessage(101);
        noApkLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        cleanButton.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        // The floating guide is dismissed when the user returns, for example from the settings
        // screen. The top guide bar is then shown or hidden depending on whether usage access is
        // now granted.
        super.onResume();
        if (permissionGuide != null) {
            permissionGuide.dismiss();
        }
        if (handler != null && activity != null) {
            if (UsageAccessUtils.hasUsageAccess(activity)) {
                handler.sendEmptyMessage(105);
            } else {
                handler.sendEmptyMessage(104);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must be AppManagerActivity, or this cast throws when the
        // fragment is attached.
        this.activity = (AppManagerActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the layout's own root layout_ parameters are not
        // resolved against the container.
        View contentView = inflater.inflate(R.layout.fragment_app_uninstall_all, null);
        initViews(contentView);
        //注册观察者
        EventBus.getDefault().register(this);
        return contentView;
    }


    /**
     * The null check means only the first call creates and registers the receiver. A broadcast
     * without a sort_type extra sets sortType to 0.
     */
    private void registerSortReceiver() {
        IntentFilter it = new IntentFilter();
        String action = "SORT_LIST_DATA_FRAGMENT_ALL";
        it.addAction(action);
        if (sortReceiver == null) {
            sortReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (("SORT_LIST_DATA_FRAGMENT_ALL").equals(intent.getAction())) {
                        sortType = intent.getIntExtra("sort_type", 0);
                        handler.sendEmptyMessage(106);
                    }
                }
            };
            try {
                this.activity.registerReceiver(sortReceiver, it);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Builds the coloured markup for the guide text, which initViews renders with Html.fromHtml.
     */
    private String buildUsageHtml() {
        return "<font color=\"#282837\">查看</font>" +
                "<font color=\"#FA320A\">长期未用</font>" +
                "<font color=\"#282837\">应用，可解决手<br>机卡顿问题</font>";
    }

    private void initViews(View contentView) {
        // The screen event is logged only while UninstallHandler's flag is set; onDestroy clears
        // that flag.
        if (UninstallHandler.uninstallStarted) {
            AnalyticsTracker.logScreenEvent("List Uninstall", null, "HomePage");
        }
        noApkLayout = contentView.findViewById(R.id.fragment_app_uninstall_noapk_ll);
        loadingView = contentView.findViewById(R.id.loading_view_all);
        topGuideView = contentView.findViewById(R.id.top_guide_view);
        TextView btn = contentView.findViewById(R.id.fragment_app_uninstall_usage_guidebtn);
        btn.setOnClickListener(this);
        TextView content = contentView.findViewById(R.id.fragment_app_uninstall_usage_content);
        content.setText(Html.fromHtml(buildUsageHtml()));
        cleanButton = contentView.findViewById(R.id.fragment_app_uninstall_clean_btn);
        cleanButton.setOnClickListener(this);
        recyclerView = contentView.findViewById(R.id.fragment_app_uninstall_all_rv);
        // Sticky headers are turned on and the view is notified before the data callback is
        // attached.
        recyclerView.setUseStickyHeader(true);
        recyclerView.notifyDataChanged();
        // View holders come from ViewHolderFactory by view type, and onLoadData fills the list it
        // is given with the groups it builds.
        recyclerView.setCallback(new StickyHeaderRecyclerView.Callback() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
                return ViewHolderFactory.createViewHolder(context, parent, viewType);
            }

            @Override
            public void onLoadData(List<StickyListGroup> list) {
                appList = AppDataManager.getInstance().getAppInfos();
                // An empty or missing app list, or a detached fragment, ends the load with message
                // 103. Because groups.clear() comes after this check, groups keeps whatever the
                // previous load built.
                if (appList == null || appList.isEmpty() || activity == null) {
                    handler.sendEmptyMessage(103);
                    return;
                }
                groups.clear();
                // Two paths. With usage access, only the filtered apps are shown, as checkable
                // rows; if the filter returns nothing, no group is added but message 107 is still
                // sent. Without access, or while suppressUpdates is true, every app is shown as
                // unchecked rows.
                if (UsageAccessUtils.hasUsageAccess(activity) && !suppressUpdates) {
                    List<AppListItem> info = UnusedAppFilter.filter(activity, appList);
                    try {
                        // The list is sorted before the rows are built, so row order follows
                        // sortType. A sort exception is ignored and leaves the list in whatever
                        // order it reached.
                        sortAppInfos(info, sortType);
                    } catch (Exception ignored) {
                    }
                    if (info != null && !info.isEmpty()) {
                        currentGroup = new UninstallAppGroup();
                        currentGroup.listener = selectionListener;
                        currentGroup.checkable = true;
                        List<UninstallAppItem> docs = currentGroup.getItems();
                        for (AppListItem f : info) {
                            // Each AppListItem is wrapped in an UninstallAppItem that points back
                            // to its group and the shared itemListener; the row's selection state
                            // is not set here.
                            UninstallAppItem doc = new UninstallAppItem(activity);
                            doc.group = currentGroup;
                            doc.checkable = true;
                            doc.listener = itemListener;
                            doc.appInfo = f;
                            docs.add(doc);
                        }
                        list.add(currentGroup);
                        groups.add(currentGroup);
                    }
                } else {
                    //无使用情况访问权限时显示引导栏
                    if (!suppressUpdates) {
                        // The guide bar is requested from inside the load path as well, not only
                        // from onResume.
                        handler.sendEmptyMessage(104);
                    }
                    try {
                        sortAppInfos(appList, sortType);
                    } catch (Exception ignored) {
                    }
                    currentGroup = new UninstallAppGroup();
                    currentGroup.listener = selectionListener;
                    currentGroup.checkable = false;
                    List<UninstallAppItem> docs = currentGroup.getItems();
                    for (AppListItem f : appList) {
                        UninstallAppItem doc = new UninstallAppItem(activity);
                        doc.group = currentGroup;
                        doc.checkable = false;
                        doc.listener = itemListener;
                        doc.appInfo = f;
                        docs.add(doc);
                    }
                    list.add(currentGroup);
                    groups.add(currentGroup);
                }
                // The broadcast and message 107 are sent only on paths that did not return early
                // for an empty list.
                sendFinishBroadcast();//列表加载完成通知
                handler.sendEmptyMessage(107);
                //清空已选包名
                if (selectedPackages != null && !selectedPackages.isEmpty()) {
                    // Package selections from the previous rows are dropped, because the rebuilt
                    // rows are new objects.
                    selectedPackages.clear();
                }
            }
        });
    }

    private void sendFinishBroadcast() {
        Intent intent = new Intent();
        // Setting the package limits delivery of the finish broadcast to receivers in this app.
        intent.setPackage(activity.getPackageName());
        intent.setAction("finish_uninstall_list_all");
        activity.sendBroadcast(intent);
    }

    /**
     * Used by message 106 to re-sort existing rows. Null items and items without appInfo go last.
     * Sort 0 is newest first and sort 4 is oldest first, each using lastUsedTime with usage access
     * and installTime without; for example, lastUsedTime values 300 and 100 sort as 300, 100 under
     * 0 and as 100, 300 under 4. Sort 1 puts the largest totalSize first, and sort 2 orders by app
     * name. Any other value compares equal, and the stable Collections.sort then keeps the current
     * order.
     */
    private void sortItems(List<UninstallAppItem> items, final int sort) {
        Collections.sort(items, new Comparator<UninstallAppItem>() {
            @Override
            public int compare(UninstallAppItem item1, UninstallAppItem item2) {
                if (item1 == null && item2 == null) {
                    return 0;
                } else if (item1 == null) {
                    return 1;
                } else if (item2 == null) {
                    return -1;
                } else {
                    if (item1.appInfo == null && item2.appInfo == null) {
                        return 0;
                    } else if (item1.appInfo == null) {
                        return 1;
                    } else if (item2.appInfo == null) {
                        return -1;
                    } else {
                        switch (sort) {
                            case 0:
                                // Usage access is checked on every comparison, so the sort key
                                // follows the permission state at the moment of sorting.
                                if (!UsageAccessUtils.hasUsageAccess(activity)) {
                                    return Long.compare(item2.appInfo.installTime, item1.appInfo.installTime);
                                } else {
                                    return Long.compare(item2.appInfo.lastUsedTime, item1.appInfo.lastUsedTime);
                                }
                            case 1:
                                return Long.compare(item2.appInfo.totalSize, item1.appInfo.totalSize);
                            case 2:
                                return ((String) AppUtils.getAppName(activity, item1.appInfo.packageName)).compareTo((String) AppUtils.getAppName(activity, item2.appInfo.packageName));
                            case 4:
                                if (!UsageAccessUtils.hasUsageAccess(activity)) {
                                    return Long.compare(item1.appInfo.installTime, item2.appInfo.installTime);
                                } else {
                                    return Long.compare(item1.appInfo.lastUsedTime, item2.appInfo.lastUsedTime);
                                }
                        }
                    }
                }
                return 0;
            }
        });
    }

    /**
     * Applies the same ordering as sortItems to raw AppListItem lists before rows are built; only
     * null entries need special handling, since there is no wrapper here.
     */
    private void sortAppInfos(List<AppListItem> infos, final int sort) {
        Collections.sort(infos, new Comparator<AppListItem>() {
            @Override
            public int compare(AppListItem info1, AppListItem info2) {
                if (info1 == null && info2 == null) {
                    return 0;
                } else if (info1 == null) {
                    return 1;
                } else if (info2 == null) {
                    return -1;
                } else {
                    switch (sort) {
                        case 0:
                            if (!UsageAccessUtils.hasUsageAccess(activity)) {
                                return Long.compare(info2.installTime, info1.installTime);
                            } else {
                                return Long.compare(info2.lastUsedTime, info1.lastUsedTime);
                            }
                        case 1:
                            return Long.compare(info2.totalSize, info1.totalSize);
                        case 2:
                            return ((String) AppUtils.getAppName(activity, info1.packageName)).compareTo((String) AppUtils.getAppName(activity, info2.packageName));
                        case 4:
                            if (!UsageAccessUtils.hasUsageAccess(activity)) {
                                return Long.compare(info1.installTime, info2.installTime);
                            } else {
                                return Long.compare(info1.lastUsedTime, info2.lastUsedTime);
                            }
                    }
                }
                return 0;
            }
        });
    }


    /**
     * Exposes the group listener so code outside the fragment can drive group selection with the
     * same bookkeeping.
     */
    public GroupHeaderHolder.GroupListener getSelectionListener() {
        return selectionListener;
    }

    // 选择状态：101 未选，102 全选/已选，103 部分选中
    private GroupHeaderHolder.GroupListener selectionListener = new GroupHeaderHolder.GroupListener() {
        @Override
        public void onHeaderClick(GroupHeaderHolder holder, UninstallAppGroup group) {
            //暂无使用
        }

        @Override
        public void onSelectClick(GroupHeaderHolder holder, UninstallAppGroup group) {
            List<UninstallAppItem> items = group.getItems();
            if (group.state == 101) {//全选
                group.state = 102;
                AnalyticsTracker.logEvent("Unused Apps", "All Select", null);
                for (UninstallAppItem item : items) {
                    if (item.state == 101) {
                        totalSize += item.appInfo.totalSize;
                        selectedCount++;
                        currentGroup.selectedCount = selectedCount;
                    }
                    // The contains check keeps selectedPackages free of duplicates when the group
                    // is selected more than once.
                    if (!selectedPackages.contains(item.appInfo.packageName)) {
                        selectedPackages.add(item.appInfo.packageName);
                    }
                    item.state = 102;
                }
            } else {//取消 or 半选
                group.state = 101;
                for (UninstallAppItem item : items) {
                    if (item.state == 102) {
                        totalSize -= item.appInfo.totalSize;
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
            updateButtonState();
        }
    };

    /**
     * A row click opens the detail dialog, while the check control toggles that row and recomputes
     * its group's state.
     */
    private AppRowHolder.ItemListener itemListener = new AppRowHolder.ItemListener() {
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
                totalSize += item.appInfo.totalSize;
                selectedCount++;
                currentGroup.selectedCount = selectedCount;
                UninstallAppGroup group = item.group;
                List<UninstallAppItem> items = group.getItems();
                int size = 0;
                // The count runs after this row is set to 102, so it includes the row; for
                // example, selecting the second of two rows gives a count of 2, which matches the
                // size, so the group becomes 102.
                for (UninstallAppItem temp : items) {
                    if (temp.state == 102) {
                        size++;
                    }
                }
                if (size == items.size()) {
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
                List<UninstallAppItem> items = group.getItems();
                // Counts the rows that are not 101 after this row was cleared; for example,
                // clearing one of two selected rows leaves 2 - 1 = 1, so the group becomes 103.
                int size = items.size();
                for (UninstallAppItem temp : items) {
                    if (temp.state == 101) {
                        size--;
                    }
                }
                if (size == 0) {
                    group.state = 101;
                } else {
                    group.state = 103;
                }
                totalSize -= item.appInfo.totalSize;
                selectedCount--;
                currentGroup.selectedCount = selectedCount;
            }

            refreshList();
            updateButtonState();
        }
    };

    /**
     * When true, onLoadData takes the unchecked-rows path even with usage access, and does not
     * show the guide bar from there.
     */
    private boolean suppressUpdates = false;

    private void showDetailDialog(UninstallAppItem item) {
        // When the dialog is already showing, it is shown again unchanged; a row without appInfo
        // returns before any dialog is shown.
        if (detailDialog == null || !detailDialog.isShowing()) {
            String name = item.getAppName();
            final AppListItem appListItem = item.appInfo;
            if (appListItem == null) {
                return;
            }
            String usageTime = null;
            if (UsageAccessUtils.hasUsageAccess(activity)) {
                // The usage date is shown only with usage access and a lastUsedTime above this
                // fixed constant; otherwise null is passed to the dialog.
                if (appListItem.lastUsedTime > 1262275200L) {
                    usageTime = TimeFormatter.formatDate(appListItem.lastUsedTime);
                }
            }
            String installTime = null;
            // The threshold is subtracted from System.currentTimeMillis(), so installTime is
            // compared as epoch milliseconds.
            if (System.currentTimeMillis() - 126144000000L > appListItem.installTime) { //安装时间早于四年前，视为预装应用
                installTime = getResources().getString(R.string.string_pre_install_apps);
            } else {
                installTime = TimeFormatter.formatDate(appListItem.installTime);
            }
            // A null group label is passed to the dialog as an empty string.
            CharSequence group = AppUtils.getAppGroupLabel(activity, appListItem.packageName);
            detailDialog = new AppDetailDialog(
                    getActivity(),
                    name,
                    SizeFormatter.formatSize(appListItem.appSize),
                    SizeFormatter.formatSize(appListItem.dataSize),
                    group == null ? "" : group.toString(),
                    usageTime,
                    installTime, getString(R.string.wa_clean_dialog_cancel_text),
                    getString(R.string.notify_clean_authorize_app)
            );
            ImageView iconView = detailDialog.getIconView();
            // The icon is loaded only when the activity context is valid, the dialog has an icon
            // view and the package name is non-empty. Disk caching is off for these icons.
            if (GlideUtils.isContextValid(getActivity()) && iconView != null && !TextUtils.isEmpty(appListItem.packageName)) {
                Glide.with(getActivity())
                        .from(AppIconModel.class)
                        .load(new AppIconModel(appListItem.packageName))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(iconView);
                iconView.setVisibility(View.VISIBLE);
            }
            // Each action dismisses the dialog first. Open then launches the system app-details
            // settings screen for the package through a package: URI, and any failure to start it
            // is ignored.
            detailDialog.setListener(new AppDetailDialog.ActionListener() {
                @Override
                public void onOpen() {
                    DialogUtils.dismiss(detailDialog);
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.parse("package:" + appListItem.packageName);
                    intent.setData(uri);
                    try {
                        startActivity(intent);
                    } catch (Exception ignored) {
                    }
                    AnalyticsTracker.logEvent("Unused Apps", "Open", "DetailesDialog");
                }

                @Override
                public void onCancel() {
                    DialogUtils.dismiss(detailDialog);
                    AnalyticsTracker.logEvent("Unused Apps", "Cancel", "DetailesDialog");
                }

                @Override
                public void onDismiss() {
                    DialogUtils.dismiss(detailDialog);
                }
            });
        }
        DialogUtils.show(detailDialog);
    }

    /**
     * 更新“卸载”按钮数据
     */
    private void updateButtonState() {
        // With nothing selected, the button is enabled only when there is no usage access and some
        // package is still in selectedPackages; with access it is disabled. A negative total
        // matches neither branch and leaves the button unchanged.
        if (totalSize == 0) {
            if (!UsageAccessUtils.hasUsageAccess(activity)) {
                if (selectedPackages.isEmpty()) {
                    cleanButton.setEnabled(false);
                } else {
                    cleanButton.setEnabled(true);
                }
            } else {
                cleanButton.setEnabled(false);
            }
            String done = activity.getResources().getString(R.string.string_uninstall_has_space);
            cleanButton.setText(done);
        } else if (totalSize > 0) {
            cleanButton.setEnabled(true);
            // A positive total puts the formatted size after the uninstall label, inside a
            // coloured font tag rendered by Html.fromHtml.
            String red = "<font color='#FFE900'>";
            String end = "</font>";
            String sizeResult = activity.getResources().getString(R.string.string_uninstall) + " " + red + SizeFormatter.formatSize(totalSize) + end;
            cleanButton.setText(Html.fromHtml(sizeResult));
        }
    }

    private void refreshList() {
        // The null guard covers calls from the handler or receivers that arrive before
        // onCreateView has set the view.
        if (recyclerView != null) {
            recyclerView.notifyDataChanged();
        }
    }

    @Override
    public void onDestroy() {
        // The order matters. EventBus delivers this event synchronously to subscribers in the
        // default posting mode, and this fragment is still registered, so its own refresh handler
        // runs and queues message 101. removeCallbacksAndMessages below drops that message along
        // with any pending guide message, and only then is the fragment unregistered.
        super.onDestroy();
        //发送刷新事件
        EventBus.getDefault().post(new AppListChangedEvent());
        unregisterReceivers();
        unregisterUsageReceiver();
        if (UninstallHandler.uninstallStarted) {
            UninstallHandler.uninstallStarted = false;
        }
        if (permissionGuide != null) {
            permissionGuide.dismiss();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        DialogUtils.dismiss(detailDialog);
        //解除通知
        EventBus.getDefault().unregister(this);
    }

    private void unregisterUsageReceiver() {
        // The field is cleared only after unregistering succeeds; if unregistering throws, the
        // field keeps the receiver.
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
        // Only the first selected package is uninstalled here. The package-removed receiver starts
        // the rest one at a time, so the whole selection is removed as a sequence of system
        // uninstall requests.
        if (v.getId() == R.id.fragment_app_uninstall_clean_btn) {
            AnalyticsTracker.logEvent(null, "delete_application", null);
            if (!selectedPackages.isEmpty()) {
                AnalyticsTracker.logEventWithParams("Unused Apps", "Delete", null, totalSize + "", selectedPackages.size() + "", null);
                String packageName = selectedPackages.get(0);
                AppUtils.uninstallApp(activity, packageName);
            }
        }
        // A separate if, not else-if; each click matches at most one of the two ids.
        if (v.getId() == R.id.fragment_app_uninstall_usage_guidebtn) {
            requestUsageAccess();
        }
    }

    private void requestUsageAccess() {
        // The grant receiver is registered before the guide is shown, so a grant made from the
        // settings screen is caught. Message 1 shows the floating guide 100 ms later.
        registerUsageReceiver();
        if (handler != null) {
            handler.sendEmptyMessageDelayed(1, 100);
        }
    }

    // 初次授权监听成功才刷新
    private void registerUsageReceiver() {
        // The receiver object is created once, but registerReceiver runs on every call. When the
        // grant broadcast arrives, the receiver unregisters itself and calls
        // AppManagerActivity.start with the host activity.
        IntentFilter it = new IntentFilter();
        String action = "usagestats_activate";
        it.addAction(action);
        if (usageStatsReceiver == null) {
            usageStatsReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        return;
                    }
                    if (("usagestats_activate").equals(intent.getAction())) {
                        unregisterUsageReceiver();
                        AppManagerActivity.start(activity);
                    }
                }
            };
        }
        try {
            activity.registerReceiver(usageStatsReceiver, it);
        } catch (Exception ignored) {
        }
    }

    /**
     * 当一款未用Apk应用被卸载，显示提示并更新对应数据
     */
    private void registerPackageReceiver() {
        // The package data scheme is needed because removal broadcasts carry a package: URI;
        // without it the filter would not match them. The null check registers the receiver only
        // once.
        IntentFilter it = new IntentFilter();
        String action = android.content.Intent.ACTION_PACKAGE_REMOVED;
        it.addAction(action);
        it.addDataScheme("package");
        if (packageRemovedReceiver == null) {
            packageRemovedReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (android.content.Intent.ACTION_PACKAGE_REMOVED.equals(action)) { //删除成功的广播
                        Uri packUri = intent.getData();
                        if (packUri != null) { //包不能为空
                            String packageName = packUri.getSchemeSpecificPart();
                            if (TextUtils.isEmpty(packageName)) {//包名可能为空
                                return;
                            }
                            // Walks the view's current display list, skipping non-app rows. For
                            // the matching row it removes the app from the manager's mutable list
                            // and by package, adds its size to the cleaned stats, lowers the
                            // totals only if the row was selected, removes the row and shows a
                            // toast.
                            List items = recyclerView.getRecyclerView().getList();
                            List<AppListItem> infoList = AppDataManager.getInstance().getMutableAppInfos();
                            for (int i = 0; i < items.size(); i++) {
                                DisplayItem displayItem = (DisplayItem) items.get(i);
                                if (displayItem == null || !(displayItem instanceof UninstallAppItem)) {
                                    continue;
                                }
                                UninstallAppItem appItem = (UninstallAppItem) displayItem;
                                if (appItem.appInfo != null && appItem.appInfo.packageName != null && appItem.appInfo.packageName.equals(packageName)) {
                                    if (infoList != null) {
                                        infoList.remove(appItem.appInfo);
                                    }
                                    // The removed app's own size is added to the cleaned stats,
                                    // and the totals drop only if its row was selected.
                                    CleanStatsUtils.addCleanedSize(activity.getApplicationContext(), appItem.appInfo.totalSize);
                                    if (appItem.state == 102) {
                                        totalSize -= appItem.appInfo.totalSize;
                                        selectedCount--;
                                        currentGroup.selectedCount = selectedCount;
                                    }
                                    AppDataManager.getInstance().removeByPackage(appItem.appInfo.packageName);
                                    recyclerView.removeItem(appItem);
                                    long size = appItem.appInfo.totalSize;
                                    AnalyticsTracker.logValueEvent("Idle_Applications_Cleaning_Capacity", "Home", size);
                                    String displayWindow = String.format(Locale.US, getString(R.string.app_clean_h_c_d_d), SizeFormatter.formatSize(size));
                                    Toast.makeText(activity,
                                            displayWindow, Toast.LENGTH_SHORT).show();
                                    UninstallAppGroup group = appItem.group;
                                    List<UninstallAppItem> list = group.getItems();
                                    // Recomputes the group state from the rows still in it: if
                                    // none are selected the group becomes 101, otherwise 103.
                                    int unSelectedCount = list.size();
                                    for (UninstallAppItem temp : list) {
                                        if (temp.state == 101) {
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
                            // The removed package leaves the queue whether or not it was selected,
                            // and the next queued package is uninstalled. For example, a queue of
                            // a, b, c advances to b when a's removal broadcast arrives, then to c.
                            // The queue moves only when a removal broadcast arrives.
                            selectedPackages.remove(packageName);
                            CleanManager.getInstance().removePackage(packageName);
                            if (selectedPackages != null && !selectedPackages.isEmpty()) {//选中卸载任务结束后继续下一个任务
                                String nextPackageName = selectedPackages.get(0);
                                AppUtils.uninstallApp(activity, nextPackageName);
                            }
                            updateButtonState();
                        }
                    }
                }
            };
            try {
                activity.registerReceiver(packageRemovedReceiver, it);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 注销广播接收器
     */
    private void unregisterReceivers() {
        // Releases the two receivers registered from lazyLoad; the usage-access receiver is
        // released separately by unregisterUsageReceiver.
        try {
            if (packageRemovedReceiver != null) {
                activity.unregisterReceiver(packageRemovedReceiver);
            }
            if (sortReceiver != null) {
                activity.unregisterReceiver(sortReceiver);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the fragment's own list, so callers see later loads and changes to it.
     */
    public List<UninstallAppGroup> getGroups() {
        return groups;
    }

    /**
     * Returns the current sort code: 4 by default, or the last value received through the sort
     * broadcast.
     */
    public int getSortType() {
        return sortType;
    }

    /**
     * Gives outside code the list view that the receivers and callbacks also update.
     */
    public StickyHeaderRecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void lazyLoad() {
        registerSortReceiver();
        registerPackageReceiver();
    }
}
