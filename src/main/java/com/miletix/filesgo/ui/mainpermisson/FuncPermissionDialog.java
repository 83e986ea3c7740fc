/*
 * Shows a non-cancelable dialog that tells the user which permissions a feature needs and, on the
 * open button, requests them all in one PermissionChecker call. The constructor drops empty names,
 * and setupViews fills the icon, title and numbered tip list from the PermissionType and
 * getPermissionTip, logging a view event. When the library reports an item, the callback opens the
 * matching system settings screen and shows a floating guide, keeping the last one in guide. After
 * the request call, onClick logs the click, hands guide to a BaseActivity host and dismisses the
 * dialog.
 */
package com.miletix.filesgo.ui.mainpermisson;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import clean.AnalyticsTracker;
import clean.AppContext;
import com.zenlenix.utils.DensityUtils;
import clean.ValueWrapper;

import com.zenlenix.permissionguide.FloatingGuideWindow;
import com.zenlenix.permissionguide.PermissionGuideLauncher;
import com.zenlenix.ui.activity.BaseActivity;
import com.miletix.filesgo.R;
import com.tbu.lib.permission.PermissionCallback;
import com.tbu.lib.permission.PermissionChecker;
import com.tbu.lib.permission.PermissionItem;
import com.tbu.lib.permission.PermissionRequest;
import com.tbu.lib.permission.PermissionUtils;

import org.greenrobot.eventbus.EventBus;
import org.trade.harsh.PermissionGrantHandler;
import org.uma.graphics.DialogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FuncPermissionDialog extends Dialog implements
        DialogInterface.OnDismissListener, View.OnClickListener
{

    /**
     * Non-empty permission names in caller order, set once in the constructor and read by
     * setupViews and the open click.
     */
    private String[] permissions;
    private Context context;
    /**
     * When true, the open click also logs the storage click event on top of the per-type one.
     */
    private boolean storageHint;
    /**
     * Last guide window shown from onItemResult. Each reported item overwrites it, so with several
     * items only the last one is handed to the host.
     */
    private FloatingGuideWindow guide;

    /**
     * Chooses the icon, the title and the analytics event names in setupViews and onClick.
     */
    private PermissionType type;

    public enum PermissionType
    {
        APP_LOCK, JUNK_CLEAR, NOTIFY_CLEAR, VIRUS_CLEAR
    }

    /**
     * Same as the main constructor, with storageHint false.
     */
    public FuncPermissionDialog(Context context, PermissionType type,
                                String... permissions)
    {
        this(context, type, false, permissions);
    }

    public FuncPermissionDialog(Context context, PermissionType type,
                                boolean storageHint,
                                String... permissions)
    {
        // The content view must be set before setupViews, which looks up its children by id.
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_func_permission);

        this.context = context;
        this.storageHint = storageHint;
        this.type = type;

        // TextUtils.isEmpty is true for both null and "", so optional entries can be passed as
        // null and are dropped here; e.g. (WRITE_EXTERNAL_STORAGE, null, "") becomes a one-element
        // array.
        List<String> permissionList = new ArrayList<>();
        for (String p:permissions) {
            if (!TextUtils.isEmpty(p)) {
                permissionList.add(p);
            }
        }

        this.permissions = permissionList.toArray(new String[0]);
        setupViews();
    }

    private void setupViews()
    {
        // Together with setCancelable(false) below, only the close icon or the open button can end
        // the dialog.
        setCanceledOnTouchOutside(false);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_open).setOnClickListener(this);

        // Zero means no case matched, and the image and title then stay as the layout defines
        // them.
        int icon = 0;
        int titleStr = 0;

        switch (type)
        {
            case JUNK_CLEAR:
                icon = R.drawable.home_guide_rubbish_clean;
                titleStr = R.string.permission_open_junk_clear;
                AnalyticsTracker.logEvent("space_permissions", "", "");
                break;
            case APP_LOCK:
                icon = R.drawable.dialog_app_lock;
                titleStr = R.string.permission_open_app_lock;
                AnalyticsTracker.logEvent("applock_permissions", "", "");
                break;
            case VIRUS_CLEAR:
                icon = R.drawable.home_guide_av;
                titleStr = R.string.permission_open_virus_clear;
                AnalyticsTracker.logEvent("virus_scan_permissions", "", "");
                break;
            case NOTIFY_CLEAR:
                icon = R.drawable.ic_notify_clear;
                titleStr = R.string.permission_open_notify_clear;
                AnalyticsTracker.logEvent("notice_permissions", "", "");
                break;
            default:

                break;
        }

        // The title is the open_permission_start format with the feature name filled in.
        if (icon != 0)
        {
            ((ImageView) findViewById(R.id.iv_func_image)).setImageResource(icon);
            ((TextView) findViewById(R.id.tv_title)).setText(String.format(Locale.US,
                    context.getString(R.string.open_permission_start), context.getString(titleStr)));
        }

        // Builds one line per permission that has a known tip, numbered ➊, ➋, then ➌ for the third
        // and any later line. Names without a tip get no line and take no number. The text is
        // reset after each entry, so the last pass wins, with the trailing newline cut off:
        // storage then phone state gives "➊ storage-tip\n➋ phone-tip". If no tip is found, the
        // view keeps its layout text.
        int count = 0;
        StringBuilder sb = new StringBuilder();
        for (String p:permissions) {
            String pName = getPermissionTip(p);
            if (!TextUtils.isEmpty(pName)) sb.append(++count == 1 ? "➊" : ((count == 2 ? "➋" : "➌"))).append(" ").append(pName).append("\n");
            if (sb.length() > 0) {
                ((TextView) findViewById(R.id.tv_tips)).setText(sb.substring(0, sb.length() - 1));
            }
        }

        setCancelable(false);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_close:
                this.dismiss();
                break;

            case R.id.tv_open:

                { // 通过申请的方式，统一使用选择所有权限，通过接口告知是哪个权限
                    // Every filtered permission goes into a single request, and the item name in
                    // the callback tells which one the library reports.
                    List<PermissionItem> items = new ArrayList<>();
                    for (String p:permissions) {
                        items.add(new PermissionItem(p));
                    }
                    PermissionRequest request = new PermissionRequest.Builder().setItems(items).build();
                    PermissionChecker.request(context, new PermissionCallback() {

                        @Override
                        public void onPermissionRationale(String pName, boolean b) {

                        }

                        @Override
                        public void onAllGranted() {
                            // Only a held WRITE_EXTERNAL_STORAGE triggers the follow-up, which is
                            // the ValueWrapper(1) event plus
                            // PermissionGrantHandler.onStorageGranted. Other grants do nothing
                            // here.
                            if (PermissionChecker.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                EventBus.getDefault().post(new ValueWrapper(1));
                                PermissionGrantHandler.onStorageGranted(context);
                            }
                        }

                        @Override
                        public boolean onItemResult(final PermissionItem item) {
                            // Notification access gets its settings page opened before the guide.
                            // Usage stats and overlay only show a guide, with no settings launch
                            // in their branches.
                            if ("notify_handle_permission".equals(item.name))
                            {
                                PermissionUtils.openNotificationAccessSettings(context);
                                guide = PermissionGuideLauncher.showPopupGuide(context);
                            } else if ("android:get_usage_stats".equals(item.name))
                            {
                                guide = PermissionGuideLauncher.showUsageAccessGuide(context);
                            } else if ("android:system_alert_window".equals(item.name))
                            {
                                guide = PermissionGuideLauncher.showOverlayGuide(context);
                            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(item.name))
                            {
                                // Storage and phone state both open this app's details page in
                                // system settings, addressed by a package: URI, and then overlay
                                // the matching guide.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.parse("package:" + context.getPackageName());
                                intent.setData(uri);
                                context.startActivity(intent);

                                guide = PermissionGuideLauncher.showStorageGuide(context);
                            } else if (Manifest.permission.READ_PHONE_STATE.equals(item.name))
                            {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.parse("package:" + context.getPackageName());
                                intent.setData(uri);
                                context.startActivity(intent);

                                guide = PermissionGuideLauncher.showPhoneGuide(context);
                            }
                            // Returns true for every item, including names that none of the
                            // branches handle.
                            return true;
                        }

                        @Override
                        public void onPermissionDenied(String pName) {

                        }
                    }, request);
                }

                // Runs right after request returns, without waiting for any grant.
                switch (type)
                {
                    case JUNK_CLEAR:
                        AnalyticsTracker.logClick("", "open_space_permissions", "");
                        break;
                    case APP_LOCK:
                        AnalyticsTracker.logClick("", "open_applock_permissions", "");
                        break;
                    case VIRUS_CLEAR:
                        AnalyticsTracker.logClick("", "open_virus_scan_permissions", "");
                        break;
                    case NOTIFY_CLEAR:
                        AnalyticsTracker.logClick("", "open_notice_permissions", "");
                        break;
                    default:
                        break;
                }

                // Extra event on top of the per-type one, not instead of it.
                if (storageHint)
                {
                    AnalyticsTracker.logClick("", "open_storage_equipment_permissions", "");
                }

                // The guide is registered only if it is set by this point and the host is a
                // BaseActivity. Otherwise no activity receives it.
                if (context instanceof BaseActivity)
                {
                    if (guide != null)
                    {
                        ((BaseActivity) context).addPermissionGuide(guide);
                    }
                }

                DialogUtils.dismiss(this);
                break;
        }
    }

    private String getPermissionTip(String name)
    {
        // Works in two steps: the name maps to a code, and the code to a string taken from the
        // application context rather than the dialog's field. For example, WRITE_EXTERNAL_STORAGE
        // gives 0 and then permission_item_storage, while an unknown name keeps -1 and returns "".
        // The name must not be null, since a switch on a null String throws; the constructor's
        // filter ensures this.
        int type = -1;
        switch (name)
        {
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                type = 3;
                break;
            case "notify_handle_permission":
                type = 1;
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                type = 0;
                break;
            case Manifest.permission.READ_PHONE_STATE:
                type = 2;
                break;
            case "android:get_usage_stats":
                type = 4;
                break;
            case "android:system_alert_window":
                type = 5;
                break;
                default:
                break;
        }

        switch (type)
        {
            case 1:
                return AppContext.getContext().getString(R.string.permission_notify);
            case 2:
                return AppContext.getContext().getString(R.string.permission_phone_state);
            case 0:
                return AppContext.getContext().getString(R.string.permission_item_storage);
            case 3:
                return AppContext.getContext().getString(R.string.permission_location);
            case 4:
                return AppContext.getContext().getString(R.string.permission_app_state);
            case 5:
                return AppContext.getContext().getString(R.string.permission_suspended_window);
        }
        return "";
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // Drops the context and the permission array. show, setupViews and onClick all dereference
        // them, so none of these may run after this.
        context = null;
        permissions = null;
    }

    @Override
    public void show()
    {
        super.show();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // The width is the screen width minus 86dp. If dp2px turns 86 into 258 px, as at density
        // 3, a 1080 px screen gives a width of 822 px. It is set after super.show() on the live
        // window.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(context, 86F);
        getWindow().setAttributes(layoutParams);
    }
}
