/*
 * Shows the installed apps as one sticky-header group in the chosen order, each row opening the
 * system's details page for its app. loadData registers a sort broadcast receiver and the
 * AppDataManager listener, then either starts a load or redraws at once. A finished load and a new
 * sort code both end in recyclerView.reload, and the view's onLoadData callback runs buildGroups.
 * groups is rebuilt there and read through getResetApps, and onDestroy undoes both registrations.
 */
package com.miletix.filesgo.ui.cleaner.appmanager.reset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.cleaner.appmanager.uninstall.AppDataManager;
import com.miletix.filesgo.ui.cleaner.appmanager.uninstall.AppListItem;
import com.miletix.filesgo.ui.cleaner.appmanager.uninstall.AppRowHolder;
import com.miletix.filesgo.ui.cleaner.appmanager.uninstall.UninstallAppItem;
import com.miletix.filesgo.ui.cleaner.appmanager.uninstall.ViewHolderFactory;
import com.zenlenix.ui.views.recyclerview.stickyrecyclerview.StickyHeaderRecyclerView;
import com.zenlenix.utils.UsageAccessUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import clean.BaseListFragment;
import clean.StickyListGroup;

/**
 * The reset tab: the installed apps, whose data can be cleared on each app's details page, which a
 * tap on the app opens. Sort codes as on the uninstall tab: 0 last used first, 1 largest first,
 * 2 by name, 4 longest unused first (install time without usage access).
 */
public class ResetFragment extends BaseListFragment {

    private StickyHeaderRecyclerView recyclerView;
    private View loadingView;
    private View emptyView;
    /**
     * Starts at 1, largest total size first, until a sort broadcast sets another code.
     */
    private int sortType = 1;
    /**
     * Rebuilt by each buildGroups; it holds at most one group, and stays empty while nothing is
     * loaded or no apps were found.
     */
    private final List<ResetAppGroup> groups = new ArrayList<>();
    private BroadcastReceiver sortReceiver;

    private final AppDataManager.DataListener dataListener = new AppDataManager.DataListener() {
        @Override
        public void onReset() {
        }

        @Override
        public void onLoaded(List<AppListItem> list) {
            // Called on the main thread after AppDataManager has stored the list, so getAppInfos
            // in buildGroups returns the new data.
            if (recyclerView != null) {
                recyclerView.reload();
            }
        }
    };

    private final AppRowHolder.ItemListener rowListener = new AppRowHolder.ItemListener() {
        @Override
        public void onItemClick(AppRowHolder holder, UninstallAppItem item) {
            // Opens the system page for this package, where the user can clear its data; any
            // failure to start it, such as no activity handling the action, is dropped silently.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + item.appInfo.packageName));
            try {
                startActivity(intent);
            } catch (Exception ignored) {
            }
        }

        // Rows are never checkable here, so the selection tap has nothing to do.
        @Override
        public void onSelectClick(AppRowHolder holder, UninstallAppItem item) {
        }
    };

    public static ResetFragment newInstance() {
        return new ResetFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_reset, container, false);
        loadingView = view.findViewById(R.id.app_reset_loading);
        emptyView = view.findViewById(R.id.app_reset_empty);
        recyclerView = view.findViewById(R.id.app_reset_rv);
        recyclerView.setUseStickyHeader(true);
        recyclerView.setCallback(new StickyHeaderRecyclerView.Callback() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
                return ViewHolderFactory.createViewHolder(context, parent, viewType);
            }

            @Override
            public void onLoadData(List<StickyListGroup> displayGroups) {
                buildGroups(displayGroups);
            }
        });
        return view;
    }

    /**
     * Turns the manager's copy of the apps into the one display group, and also decides whether
     * the loading and empty views show.
     */
    private void buildGroups(List<StickyListGroup> displayGroups) {
        List<AppListItem> apps = AppDataManager.getInstance().getAppInfos();
        groups.clear();
        // A null list means the first load has not ended, so the loading view stays; a detached
        // fragment has no activity to build the row items with.
        if (apps == null || getActivity() == null) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(apps.isEmpty() ? View.VISIBLE : View.GONE);
        if (apps.isEmpty()) {
            return;
        }
        // Sorting the copy from getAppInfos leaves AppDataManager's own list in load order.
        sortApps(apps);
        ResetAppGroup group = new ResetAppGroup();
        for (AppListItem info : apps) {
            UninstallAppItem item = new UninstallAppItem(getActivity());
            item.group = group;
            item.checkable = false;
            item.listener = rowListener;
            item.appInfo = info;
            group.getItems().add(item);
        }
        groups.add(group);
        displayGroups.add(group);
        // Tells receivers in this app that the reset list has been built; setPackage keeps the
        // broadcast inside this app.
        Intent finished = new Intent("finish_reset_list");
        finished.setPackage(getActivity().getPackageName());
        getActivity().sendBroadcast(finished);
    }

    private void sortApps(List<AppListItem> apps) {
        final boolean usage = UsageAccessUtils.hasUsageAccess(getActivity());
        Collections.sort(apps, new Comparator<AppListItem>() {
            @Override
            public int compare(AppListItem a, AppListItem b) {
                // Example with usage access: apps last used at 300 and 100 come out 300 first for
                // code 0 and 100 first for code 4; without access, both codes use install time
                // instead.
                switch (sortType) {
                    case 0:
                        return usage ? Long.compare(b.lastUsedTime, a.lastUsedTime) : Long.compare(b.installTime, a.installTime);
                    case 1:
                        return Long.compare(b.totalSize, a.totalSize);
                    case 2:
                        return a.getTitle().toString().compareToIgnoreCase(b.getTitle().toString());
                    case 4:
                        return usage ? Long.compare(a.lastUsedTime, b.lastUsedTime) : Long.compare(a.installTime, b.installTime);
                    // Unknown codes compare all apps as equal, and Collections.sort is stable, so
                    // the list keeps load order.
                    default:
                        return 0;
                }
            }
        });
    }

    @Override
    public void loadData() {
        sortReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing sort_type extra keeps the current code; either way the list is
                // rebuilt.
                sortType = intent.getIntExtra("sort_type", sortType);
                recyclerView.reload();
            }
        };
        getActivity().registerReceiver(sortReceiver, new IntentFilter("SORT_LIST_DATA_FRAGMENT2"));
        // Registered before any reload so its onLoaded reaches this fragment; registerListener
        // ignores a second add of the same listener.
        AppDataManager.getInstance().registerListener(dataListener);
        // With no data yet, a background load starts and its end calls onLoaded; data already
        // loaded is drawn right away.
        if (AppDataManager.getInstance().getAppInfos() == null) {
            AppDataManager.getInstance().reload();
        } else {
            recyclerView.reload();
        }
    }

    /**
     * The live list, cleared and refilled by every buildGroups, not a copy.
     */
    public List<ResetAppGroup> getResetApps() {
        return groups;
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
        AppDataManager.getInstance().unregisterListener(dataListener);
        if (sortReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(sortReceiver);
        }
    }
}
