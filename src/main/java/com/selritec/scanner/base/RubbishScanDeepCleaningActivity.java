/*
 * This screen reuses the whole cleaning flow of its parent and only swaps the layout. The parent's
 * onCreate inflates the deep layout through the getLayoutId override before the permission list is
 * looked up there. The list gets a callback that supplies its view holders through
 * DeepRubbishPermissionFactory and its three permission rows, then it is refreshed.
 */
package com.selritec.scanner.base;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miletix.filesgo.R;
import com.zenlenix.ui.views.recyclerview.stickyrecyclerview.CommonRecyclerView;

import java.util.List;

import clean.DeepRubbishPermissionFactory;
import clean.DisplayItem;
import clean.PermissionItem;

/**
 * The deep clean's cleaning screen: as the cleaning screen, with the permissions a deep clean of
 * system caches uses listed above, each showing whether it is granted.
 */
public class RubbishScanDeepCleaningActivity extends RubbishCleaningScanActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: the parent inflates the layout chosen by getLayoutId, so without it
        // deep_permission_list would not exist yet.
        super.onCreate(savedInstanceState);
        CommonRecyclerView list = findViewById(R.id.deep_permission_list);
        list.setCallback(new CommonRecyclerView.Callback() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
                return DeepRubbishPermissionFactory.createViewHolder(context, parent, viewType);
            }

            @Override
            public void onLoadData(List<DisplayItem> items) {
                // The rows are added in a fixed order, storage, usage, then accessibility, and
                // that is the order they are displayed in.
                items.add(new PermissionItem(getString(R.string.deep_permission_storage),
                        R.drawable.ic_deep_permission_storage, 1));
                items.add(new PermissionItem(getString(R.string.deep_permission_usage),
                        R.drawable.ic_deep_permission_usage, 2));
                items.add(new PermissionItem(getString(R.string.deep_permission_accessibility),
                        R.drawable.ic_deep_permission_accessibility, 4));
            }
        });
        // Runs after setCallback, because the callback supplies both the rows and their view
        // holders.
        list.refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rubbish_deep_cleaning;
    }
}
