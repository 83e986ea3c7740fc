/*
 * Lists permission types from PermissionStateManager.getEnabledPermissions and, on a row or
 * child-view tap, hands the type code to PermissionDialogProxy and logs it. onResume re-binds the
 * rows, dismisses the proxy's dialog and shows the tips banner only while hasAllPermissions is
 * false. initViews takes a snapshot of the granted types. onDestroy compares that snapshot with
 * the current set, logging each newly granted type and, for storage (101), posting ValueWrapper(1)
 * on EventBus.
 */
package com.miletix.filesgo.ui.mainpermisson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import clean.AnalyticsTracker;
import clean.SpHelper;
import clean.ValueWrapper;

import com.zenlenix.ui.activity.BaseActivity;
import com.zenlenix.ui.quickadapter.BaseQuickAdapter;
import com.zenlenix.ui.views.recyclerview.stickyrecyclerview.StableLinearLayoutManager;
import com.miletix.filesgo.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class PermissionManagerActivity extends BaseActivity implements
        View.OnClickListener, BaseQuickAdapter.OnItemClickListener
{

    private PermissionManagerAdapter adapter;

    /**
     * Granted type codes at creation time, used as the baseline that onDestroy compares against.
     */
    private List<Integer> grantedPermissions;

    public static void start(Context context)
    {
        Intent intent = new Intent(context, PermissionManagerActivity.class);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK on
        // Android.
        if (!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_permission_manager);
        initViews();
        AnalyticsTracker.logEvent("", "list_permissions", "");

        // Same preference key that MainPermissionActivity sets.
        if (!SpHelper.getBoolean(this, "sp_key_is_show_my_permission", false))
        {
            SpHelper.putBoolean(this, "sp_key_is_show_my_permission", true);
        }
    }

    private void initViews()
    {
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("权限管理");

        RecyclerView permissionList = findViewById(R.id.rv_permission_list);
        permissionList.setLayoutManager(new StableLinearLayoutManager(this));
        adapter = new PermissionManagerAdapter();
        // The row list is fixed at creation, and onResume only re-binds it.
        adapter.getData().addAll(PermissionStateManager.getInstance().getEnabledPermissions());
        permissionList.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Child-view clicks are routed to onItemClick, so a button inside a row acts like the row
        // itself.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
                onItemClick(quickAdapter, view, position);
            }
        });

        setStatusBarColor(getResources().getColor(R.color.white));
        setLightStatusBar(true);

        // Taken after the views are built and before the user can open any settings screen.
        grantedPermissions = PermissionStateManager.getInstance().getGrantedPermissions(this);

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (adapter != null)
        {
            // Re-binds the rows after the user returns from settings.
            adapter.notifyDataSetChanged();
        }

        // Closes the proxy's dialog when the user comes back.
        PermissionDialogProxy.getInstance().dismiss();
        final View bg = findViewById(R.id.tips_bg);
        final View tipsView = findViewById(R.id.tv_tips);

        if (PermissionStateManager.getInstance().hasAllPermissions(this))
        {
            bg.setVisibility(View.GONE);
            tipsView.setVisibility(View.GONE);
        }else
        {
            bg.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_back:
                finish();
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position)
    {
        // The item data are Integer type codes, unboxed here.
        final int type = (int) quickAdapter.getData().get(position);
        PermissionDialogProxy.getInstance().show(this, type);

        // The event name depends on the code, and a code without a case logs nothing.
        switch (type)
        {
            case 101:
                AnalyticsTracker.logEvent("", "open_storage_space_list_permissions", "");
                break;
            case 102:
                AnalyticsTracker.logEvent("", "open_notice_list_permissions", "");
                break;
            case 103:
                AnalyticsTracker.logEvent("", "get_storage_space_list_permissions", "");
                break;
            case 104:
                AnalyticsTracker.logEvent("", "get_location_list_permissions", "");
                break;
            case 105:
                AnalyticsTracker.logEvent("", "open_use_check_list_permissions", "");
                break;
            case 108:
                AnalyticsTracker.logEvent("", "open_upper_list_permissions", "");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Only types that are granted now but missing from the snapshot count. With a snapshot of
        // [103] and a current set of [101, 103], only 101 posts ValueWrapper(1) and logs its
        // event. Types lost in the meantime are ignored.
        List<Integer> cur = PermissionStateManager.getInstance().getGrantedPermissions(this);

        // 如果用户是在设置页面打开了权限，在返回的时候发送eventbus 通知一下开启功能
        // 统计点也放到这里来
        for (Integer i:cur) {
            if (!grantedPermissions.contains(i)) {
                switch (i) {
                    case 101:
                        EventBus.getDefault().post(new ValueWrapper(1));
                        AnalyticsTracker.logEvent("", "get_storage_space_list_permissions", "");
                        break;
                    case 108:
                        AnalyticsTracker.logEvent("", "get_upper_list_permissions", "");
                        break;
                    case 105:
                        AnalyticsTracker.logEvent("", "get_use_check_list_permissions", "");
                        break;
                    case 103:
                        AnalyticsTracker.logEvent("", "get_equipment_information_list_permissions", "");
                        break;
                    case 104:
                        AnalyticsTracker.logEvent("", "get_location_list_permissions", "");
                        break;
                    case 102:
                        AnalyticsTracker.logEvent("", "get_notice_list_permissions", "");
                        break;
                }
            }
        }
    }
}
