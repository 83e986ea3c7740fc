/*
 * Gates entry to a target screen on WRITE_EXTERNAL_STORAGE and READ_PHONE_STATE.
 * jumpWithPermissionCheck either opens this page, carrying the target in the jump_intent extra, or
 * starts the target directly. Each onResume rebuilds the missing-permission rows and
 * pendingPermissions from live checks, so the list reflects what the user changed in settings.
 * Once nothing is missing, it starts the target, sets RESULT_OK and finishes. The open button
 * requests pendingPermissions and, for each reported item, opens app settings with a floating
 * guide, so it relies on onResume having filled that list first.
 */
package com.miletix.filesgo.ui.mainpermisson;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import clean.AnalyticsTracker;
import clean.SpHelper;
import clean.ValueWrapper;

import com.zenlenix.permissionguide.PermissionGuideLauncher;
import com.zenlenix.ui.activity.BaseActivity;
import com.zenlenix.ui.activity.BaseTransitionActivity;
import com.zenlenix.ui.quickadapter.BaseQuickAdapter;
import com.zenlenix.ui.quickadapter.BaseViewHolder;
import com.zenlenix.ui.views.recyclerview.stickyrecyclerview.StableGridLayoutManager;
import com.zenlenix.ui.views.recyclerview.stickyrecyclerview.StableLinearLayoutManager;
import clean.AppContext;
import com.miletix.filesgo.R;
import com.tbu.lib.permission.PermissionCallback;
import com.tbu.lib.permission.PermissionChecker;
import com.tbu.lib.permission.PermissionItem;
import com.tbu.lib.permission.PermissionRequest;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MainPermissionActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Rows for the missing permissions, refilled on each onResume.
     */
    private PermissionItemAdapter adapter;
    /**
     * Target taken from the jump_intent extra. It may be null, and it is started only once both
     * permissions are held.
     */
    private Intent jumpIntent;

    /**
     * The permissions the gate checks. onResume tests the same two one by one.
     */
    private static final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    /**
     * Missing permission names, kept in the same order as the 101/102 rows and read by the open
     * button.
     */
    private List<String> pendingPermissions = new ArrayList<>(2);

    /**
     * Opens this page when AppContext enables it and any permission is missing, passing the target
     * intent along. Otherwise it starts the target directly.
     */
    public static void jumpWithPermissionCheck(Activity context, Intent intent, View transitionView, int requestCode)
    {

        if (context == null)
        {
            return;
        }

        if (AppContext.isEnabled() && !PermissionChecker.hasPermissions(context, permissions))
        {
            Intent t = new Intent(context, MainPermissionActivity.class);
            if (intent != null)
            {
                t.putExtra("jump_intent", intent);
            }

            // Any requestCode of 0 or more opens the page for a result, so the caller receives
            // RESULT_OK or RESULT_CANCELED from it. Negative codes start the page without a
            // result.
            if (requestCode >= 0)
            {
                context.startActivityForResult(t, requestCode);
            } else
            {
                context.startActivity(t);
            }
        } else
        {

            // With no target, there is nothing to start when the permissions are already in place.
            if (intent == null)
            {
                return;
            }

            // Any exception from starting the target is swallowed, and the method simply returns.
            try
            {
                // A transition view selects BaseTransitionActivity's animated start, and -1 means
                // no result is expected.
                if (transitionView != null)
                {
                    if (requestCode != -1)
                    {
                        BaseTransitionActivity.startWithTransition(context, intent, transitionView,
                                requestCode);
                    } else
                    {
                        BaseTransitionActivity.startWithTransition(context, intent, transitionView);
                    }
                } else
                {
                    if (requestCode != -1)
                    {
                        context.startActivityForResult(intent, requestCode);
                    } else
                    {
                        context.startActivity(intent);
                    }
                }
            } catch (Exception e)
            {
            }
        }
    }

    /**
     * requestCode -1 means no result is expected.
     */
    public static void jumpWithPermissionCheck(Activity context, Intent intent, View transitionView)
    {
        jumpWithPermissionCheck(context, intent, transitionView, -1);
    }

    /**
     * No transition view and no request code.
     */
    public static void jumpWithPermissionCheck(Activity context, Intent intent)
    {
        jumpWithPermissionCheck(context, intent, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Marks the page as seen under the same preference key that PermissionManagerActivity
        // sets.
        if (!SpHelper.getBoolean(this, "sp_key_is_show_my_permission", false))
        {
            SpHelper.putBoolean(this, "sp_key_is_show_my_permission", true);
        }

        // Default result. Only the all-granted path in onResume turns it into RESULT_OK, so
        // leaving through the close icon reports a cancel.
        setResult(RESULT_CANCELED);
        initViews();
        AnalyticsTracker.logEvent("storage_equipment_permissions_page", "", "");
    }

    private void initViews()
    {
        Intent intent = getIntent();
        if (intent == null)
        {
            finish();
        }

        setContentView(R.layout.ac_main_permission);
        setStatusBarColor(getResources().getColor(R.color.color_4C84FF));
        // Null when the caller gave no target.
        jumpIntent = (Intent) intent.getParcelableExtra("jump_intent");
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_open).setOnClickListener(this);

        RecyclerView permissionList = findViewById(R.id.rv_permission_list);
        permissionList.setLayoutManager(new StableLinearLayoutManager(this));
        // Type 1 selects the permission row layout, and its data is filled in onResume.
        permissionList.setAdapter(adapter = new PermissionItemAdapter(1, null));

        RecyclerView funcList = findViewById(R.id.rv_open_func);
        // A static grid of four feature tiles with codes 201 to 204. Type 2 selects the tile
        // layout, and the grid never changes.
        StableGridLayoutManager layoutManager = new StableGridLayoutManager(this, 4);
        funcList.setLayoutManager(layoutManager);

        List<Integer> data = new ArrayList<>();
        data.add(201);
        data.add(202);
        data.add(203);
        data.add(204);
        funcList.setAdapter(new PermissionItemAdapter(2, data));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

            case R.id.iv_close:
                finish();
                break;

            case R.id.tv_open:



                // Closes a guide left over from an earlier tap before the new request can show
                // another one.
                if (permissionGuide != null)
                {
                    permissionGuide.dismiss();
                }
                { // 通过申请的方式，统一使用选择所有权限，通过接口告知是哪个权限
                    // Built from pendingPermissions as the last onResume left it.
                    List<PermissionItem> items = new ArrayList<>();
                    for (String p:pendingPermissions) {
                        items.add(new PermissionItem(p));
                    }
                    PermissionRequest request = new PermissionRequest.Builder().setItems(items).build();
                    PermissionChecker.request(this, new PermissionCallback() {

                        @Override
                        public void onPermissionRationale(String pName, boolean b) {

                        }

                        // Nothing to do here, because the next onResume rechecks and forwards to
                        // the target.
                        @Override
                        public void onAllGranted() {

                        }

                        @Override
                        public boolean onItemResult(final PermissionItem item) {
                            // Every reported item opens this app's details page in system
                            // settings. Storage and phone state then get their own guide on top.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.parse("package:" + getPackageName());
                            intent.setData(uri);
                            startActivity(intent);

                            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(item.name)) {
                                permissionGuide = PermissionGuideLauncher.showStorageGuide(MainPermissionActivity.this);
                            } else if (Manifest.permission.READ_PHONE_STATE.equals(item.name)) {
                                permissionGuide = PermissionGuideLauncher.showPhoneGuide(MainPermissionActivity.this);
                            }
                            // Returns true for every item.
                            return true;
                        }

                        @Override
                        public void onPermissionDenied(String pName) {

                        }
                    }, request);
                }

                // Logged on each tap, whatever the outcome of the request.
                AnalyticsTracker.logClick("", "open_storage_equipment_permissions_page",
                        "");
                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Both lists are cleared and rebuilt in the same order. Example: with storage held and
        // phone state missing, the rows become [102] and the pending list [READ_PHONE_STATE].
        adapter.getData().clear();
        pendingPermissions.clear();
        if (!PermissionChecker.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            adapter.getData().add(101);
            pendingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!PermissionChecker.hasPermission(this, Manifest.permission.READ_PHONE_STATE))
        {
            adapter.getData().add(102);
            pendingPermissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        // This also runs on the first resume, so a page opened with everything already granted
        // forwards to the target and closes at once.
        if (adapter.getData().size() > 0)
        {
            adapter.notifyDataSetChanged();
        } else
        {

            // Nothing is missing, so it posts ValueWrapper(1) on EventBus, as FuncPermissionDialog
            // does after a storage grant. It then opens the target it was given, returns RESULT_OK
            // and closes.
            AnalyticsTracker.logClick("", "open_func_success", "");
            EventBus.getDefault().post(new ValueWrapper(1));
            if (jumpIntent != null)
            {
                startActivity(jumpIntent);
            }
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    public static class PermissionItemAdapter extends
            BaseQuickAdapter<Integer, BaseViewHolder>
    {
        /**
         * A value of 2 selects the feature tile layout, and any other value selects the permission
         * row layout.
         */
        private int funcType;

        public PermissionItemAdapter(int type, List<Integer> data)
        {
            super(data);
            funcType = type;
        }

        @Override
        protected void convert(BaseViewHolder helper, Integer title)
        {
            // Codes outside the cases leave both ids at 0, and the holder keeps its inflated text
            // and image.
            int titleRes = 0;
            int itemRes = 0;
            // 101/102 are missing permissions, 201-204 the features they unlock
            switch (title)
            {
                case 101:
                    titleRes = R.string.overview_storage;
                    itemRes = R.drawable.ic_permission_storage;
                    break;
                case 102:
                    titleRes = R.string.main_permission_phone_state;
                    itemRes = R.drawable.ic_permission_phone;
                    break;

                case 201:
                    titleRes = R.string.junk_files;
                    itemRes = R.drawable.ic_permission_junk;
                    break;
                case 202:
                    titleRes = R.string.string_we_chat_files;
                    itemRes = R.drawable.ic_permission_wechat;
                    break;
                case 203:
                    titleRes = R.string.string_short_video_name;
                    itemRes = R.drawable.ic_permission_video;
                    break;
                case 204:
                    titleRes = R.string.string_qq_files;
                    itemRes = R.drawable.ic_permission_qq;
                    break;
            }
            if (titleRes != 0)
            {
                helper.setText(R.id.tv_title, titleRes);
                helper.setImageResource(R.id.iv_image, itemRes);
            }
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int
                viewType)
        {
            // Every view type uses the single layout chosen by funcType.
            return createBaseViewHolder(parent, getLayoutRes());
        }

        private int getLayoutRes()
        {
            if (funcType == 2)
            {
                return R.layout.item_main_func;
            }
            return R.layout.item_main_permission;
        }
    }
}
