/*
 * Binds a flat list of Integer codes to a permission-management list with two row kinds. Codes 1,
 * 2 and 4 become group-title rows with an icon and text. Every other code becomes a permission row
 * showing its name, tips and a state button, whose look and clickability follow a live permission
 * check. Each permission row also sets its divider from its position and the kind of the next row,
 * so the data order decides the layout.
 */
package com.miletix.filesgo.ui.mainpermisson;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenlenix.utils.DensityUtils;

import com.zenlenix.ui.quickadapter.BaseQuickAdapter;
import com.zenlenix.ui.quickadapter.BaseViewHolder;
import com.zenlenix.utils.UsageAccessUtils;
import com.zenlenix.utils.FloatWindowUtils;
import com.miletix.filesgo.R;
import com.tbu.lib.permission.PermissionChecker;
import com.tbu.lib.permission.PermissionUtils;

import java.util.ArrayList;

/**
 * Items are codes such as those returned by PermissionStateManager.getEnabledPermissions; the view
 * type is worked out from the code, not stored.
 */
class PermissionManagerAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public PermissionManagerAdapter() {
        // Starts empty with room for 12 codes; data is supplied later through the base adapter.
        super(new ArrayList<Integer>(12));
    }

    // 1、2、4 为分组标题，其余为权限项
    @Override
    protected int getDefItemViewType(int position) {
        // Unboxes the stored code, so position must be inside the data list.
        int data = getData().get(position);
        switch (data) {
            case 1:
            case 2:
            case 4:
                return 0;
            default:
                return 1;
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType){
        // View type 0 inflates the title layout, any other type the tips layout.
        return createBaseViewHolder(parent, getLayoutRes(viewType));
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        if (helper.getItemViewType() == 0) {
            bindTitleItem(helper, item);
        } else {
            bindPermissionItem(helper, item);
        }
    }

    /**
     * Codes 101 to 105 and 108 each pick title, tips and a live grant check; any other code leaves
     * title at 0, skips the text binding and only sets the divider.
     */
    private void bindPermissionItem(BaseViewHolder helper, Integer permission) {
        int title = 0;
        int content = 0;
        boolean isOpen = false;
        switch (permission) {
            case 108:
                title = R.string.permission_suspended_window;
                content = R.string.suspended_window_func_tips;
                isOpen = FloatWindowUtils.hasPermission(mContext);
                break;
            case 104:
                title = R.string.permission_location;
                content = R.string.phone_state_func_tips;
                isOpen = PermissionChecker.hasPermission(mContext, "android.permission.ACCESS_FINE_LOCATION");
                break;
            case 103:
                title = R.string.permission_phone_state;
                content = R.string.phone_state_func_tips;
                isOpen = PermissionChecker.hasPermission(mContext, "android.permission.READ_PHONE_STATE");
                break;
            case 102:
                title = R.string.permission_notify;
                content = R.string.notify_func_tips;
                isOpen = PermissionUtils.isNotificationEnabled(mContext);
                break;
            case 101:
                title = R.string.permission_item_storage;
                content = R.string.storage_func_tips;
                isOpen = PermissionChecker.hasPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE");
                break;
            case 105:
                title = R.string.permission_app_state;
                content = R.string.app_state_func_tips;
                isOpen = UsageAccessUtils.hasUsageAccess(mContext);
                break;
        }

        if (title != 0) {
            helper.setText(R.id.tv_permission, title);
            helper.setText(R.id.tv_tips, content);
            // A granted permission gets the grey background with the "open" text; an ungranted one
            // gets the main colour with the "open now" text.
            helper.setBackgroundRes(R.id.tv_state, isOpen ? R.drawable.color_bcbac0_round_9 : R.drawable.color_main_round_9);
            helper.setText(R.id.tv_state, isOpen ? R.string.permission_open : R.string.permission_open_now);
            if (!isOpen) {
                // Only ungranted rows register tv_state with the adapter's child-click handling,
                // so only they can react to taps.
                helper.addOnClickListener(new int[]{R.id.tv_state});
            } else {
                // Row views are reused, so a button made clickable for an earlier ungranted row is
                // switched off here.
                helper.getView(R.id.tv_state).setClickable(false);
            }
        }

        // 最后一个item不设置分割线
        View viewLine = helper.getView(R.id.view_line);
        // The last row hides its divider; INVISIBLE keeps the row's height unchanged.
        if (helper.getAdapterPosition() == getData().size() - 1) {
            viewLine.setVisibility(View.INVISIBLE);
        } else {
            viewLine.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewLine.getLayoutParams();
            // position + 1 is in range because the last row was handled above. Before a title row
            // the divider spans the full width; otherwise it is inset 37dp at the start and 15dp
            // at the end.
            if (getDefItemViewType(helper.getAdapterPosition() + 1) == 0) {
                layoutParams.setMarginStart(0);
                layoutParams.setMarginEnd(0);
            } else {
                layoutParams.setMarginStart(DensityUtils.dp2px(mContext, 37f));
                layoutParams.setMarginEnd(DensityUtils.dp2px(mContext, 15f));
            }
            // The params are set back so the margin change is applied to the view.
            viewLine.setLayoutParams(layoutParams);
        }
    }

    private void bindTitleItem(BaseViewHolder helper, Integer title) {
        // -1 marks an unknown code, which leaves the title view as it was.
        int text = -1;
        int drawable = 0;
        switch (title) {
            case 1:
                text = R.string.clear_permission;
                drawable = R.drawable.ic_permission_clear;
                break;
            case 4:
                text = R.string.func_permission;
                drawable = R.drawable.ic_permission_func;
                break;
            case 2:
                text = R.string.privacy_permission;
                drawable = R.drawable.ic_permission_privacy;
                break;
        }

        if (text != -1) {
            TextView tvTitle = (TextView) helper.getView(R.id.tv_title);
            tvTitle.setText(text);
            tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, 0, 0, 0);
        }
    }

    private int getLayoutRes(int itemType) {
        if (itemType == 0) {
            return R.layout.item_permission_manager_title;
        } else {
            return R.layout.item_permission_manager_tips;
        }
    }
}
