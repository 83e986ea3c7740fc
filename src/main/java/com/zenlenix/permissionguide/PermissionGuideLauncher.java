/*
 * Static entry points that each show the guide for one permission. Each fills a Bundle using the
 * PermissionGuideBundle keys, and most pass it to createGuide. createGuide starts a full-screen
 * guide activity on ROMs flagged by DensityUtils or when overlays cannot be drawn, and otherwise
 * builds a FloatingGuideWindow. A window is returned only in that last case; every other path
 * returns null, and a returned window stays on screen until its dismiss() is called. The
 * usage-access and overlay methods first open the matching system settings screen, falling back to
 * general settings.
 */
package com.zenlenix.permissionguide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.zenlenix.utils.FloatWindowUtils;
import com.zenlenix.utils.DensityUtils;
import com.dranetix.av.R;

public class PermissionGuideLauncher {
    /**
     * Set to true by showUsageAccessGuide after it has tried to open settings; nothing here resets
     * it.
     */
    public static boolean settingsOpened = false;

    /**
     * Keys written by the methods below and read back by FloatingGuideWindow.readBundle.
     */
    public interface PermissionGuideBundle {

        String KEY_TITLE = "title";
        String KEY_DESC = "desc";
        String KEY_CONTENT = "content";
        String KEY_BOTTOM_CLICK_DESC = "bottom_click_desc";
        String KEY_BOTTOM_CLICK_TITLE = "bottom_click_title";
        String KEY_BOTTOM_CLICK_ICON = "bottom_click_icon";
        String KEY_BOTTOM_SWITCH_DESC = "bottom_switch_desc";
        String KEY_BOTTOM_SWITCH_TITLE = "bottom_switch_title";
        String KEY_BOTTOM_SWITCH_ICON = "bottom_switch_icon";
        String KEY_TIPS = "tips";
        String KEY_TYPE = "type";
    }

    /**
     * 创建权限引导：悬浮窗引导或引导页
     */
    public static FloatingGuideWindow createGuide(Context context, Bundle allBundle) {
        // Returns null when either argument is null. The three ROM checks take priority, so on a
        // flagged ROM the activity is used even if overlays are allowed. Exceptions are printed
        // and swallowed, which also gives null.
        if (null == context || null == allBundle) {
            return null;
        }
        try {
            boolean applyNewAnim = DensityUtils.isRestrictedRom()
                    || DensityUtils.isManagedRom()
                    || DensityUtils.isLockedRom();
            if (applyNewAnim) {
                SecurityPermissionGuideActivity.start(context, allBundle);
                return null;
            } else {
                if(FloatWindowUtils.canDrawOverlays(context)) {
                    return new FloatingGuideWindow(context, allBundle);
                }else {
                    SecurityPermissionGuideActivity.start(context, allBundle);
                    return null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 使用情况访问权限
     */
    public static FloatingGuideWindow showUsageAccessGuide(Context context) {
        // Returns null without doing anything unless DensityUtils allows a guide.
        if (!DensityUtils.isGuideAllowed(true)) {
            return null;
        }
        try {
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context. If the usage-access screen cannot be opened, general settings
            // are tried instead. A failure there is ignored, so the guide is still built.
            final Intent intent1 = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            if(!(context instanceof Activity)){
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent1);
        } catch (Exception e) {
            final Intent intent2 = new Intent(Settings.ACTION_SETTINGS);
            if(!(context instanceof Activity)){
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent2);
            } catch (Exception e1) {
            }
        }
        PermissionGuideLauncher.settingsOpened = true;
        Bundle contentBundle = new Bundle();
        // Builds a type 2 guide with an app-name row showing the off state and an app-name switch
        // row, with no description or content text.
        contentBundle.putString(PermissionGuideBundle.KEY_TITLE, buildDefaultTitle(context));
        // text view
        contentBundle.putString(PermissionGuideBundle.KEY_BOTTOM_CLICK_TITLE, context.getResources().getString(R.string.string_app_name));
        contentBundle.putString(PermissionGuideBundle.KEY_BOTTOM_CLICK_DESC, context.getResources().getString(R.string.string_off));
        contentBundle.putInt(PermissionGuideBundle.KEY_BOTTOM_CLICK_ICON, R.drawable.ic_launcher);

        contentBundle.putInt(PermissionGuideBundle.KEY_BOTTOM_SWITCH_ICON, R.drawable.ic_launcher);
        contentBundle.putString(PermissionGuideBundle.KEY_BOTTOM_SWITCH_TITLE, context.getResources().getString(R.string.string_app_name));
        contentBundle.putInt(PermissionGuideBundle.KEY_TYPE, 2);
        return createGuide(context, contentBundle);
    }

    /**
     * Builds an explicit intent into a vendor permission-manager app, passing this package's name.
     * Model names containing "Y85" but not "Y85A", or containing the listed Y53L name, open a
     * tabbed screen on tab "1". Any other model opens the per-app permission detail screen through
     * its custom action.
     */
    public static Intent buildVivoIntent(Context context){
        Intent intent = new Intent();
        intent.putExtra("packagename", context.getPackageName());
        if ((Build.MODEL.contains("Y85") && !Build.MODEL.contains("Y85A")) || Build.MODEL.contains("vivo Y53L")) {
            intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity");
            intent.putExtra("tabId", "1");
        } else {
            intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
            intent.setAction("secure.intent.action.softPermissionDetail");
        }
        if(!(context instanceof Activity)){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
    /**
     * 悬浮窗权限
     */
    public static FloatingGuideWindow showOverlayGuide(Context context) {
        // Gated the same way as the usage-access guide.
        if (!DensityUtils.isGuideAllowed(true)) {
            return null;
        }
        try {
            final Intent intent1 = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:"
                    + context.getPackageName()));
            if(!(context instanceof Activity)){
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // On the one brand checked here, the vendor screen is tried first and this package's
            // standard overlay-permission screen is the fallback. Any exception from that
            // fallback, or from the standard screen on other brands, reaches the outer handler,
            // which opens general settings.
            if(Build.BRAND.equals("vivo")) {
                try {
                    context.startActivity(buildVivoIntent(context));
                } catch (Exception e) {
                    context.startActivity(intent1);
                }
            }else {
                context.startActivity(intent1);
            }
        } catch (Exception e) {
            final Intent intent2 = new Intent(Settings.ACTION_SETTINGS);
            if(!(context instanceof Activity)){
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent2);
            } catch (Exception e1) {
            }
        }
        Bundle contentBundle = new Bundle();
        try {
            // Unlike createGuide, a missing overlay permission also sends the user to the
            // new-style guide activity, with type 1 and fixed two-step text. Only when the ROM is
            // not flagged and overlays are already allowed is the floating window built here
            // directly.
            boolean applyNewAnim = DensityUtils.isRestrictedRom()
                    || DensityUtils.isManagedRom()
                    || DensityUtils.isLockedRom()
                    ||!FloatWindowUtils.canDrawOverlays(context);
            if (applyNewAnim) {
                contentBundle.putInt(PermissionGuideBundle.KEY_TYPE, 1);
                contentBundle.putString(PermissionGuideBundle.KEY_TITLE, "按照如下步骤一键完成");
                contentBundle.putString(PermissionGuideBundle.KEY_DESC,
                        "➊ 找到并点击【悬浮窗管理】\n"
                                + "➋ 向下滑动↓找到【超强清理大师极速版】并开启");
                SecurityPermissionNewGuideActivity.start(context, contentBundle);
                return null;
            } else {
                // title
                contentBundle.putString(PermissionGuideBundle.KEY_TITLE, context.getString(R.string.permission_guide_float_default));
                // type
                contentBundle.putInt(PermissionGuideBundle.KEY_TYPE, 2);
                // text view
                contentBundle.putString(PermissionGuideBundle.KEY_BOTTOM_CLICK_TITLE, context.getResources().getString(R.string.permission_guide_float));
                contentBundle.putString(PermissionGuideBundle.KEY_BOTTOM_CLICK_DESC, context.getResources().getString(R.string.string_off));
                contentBundle.putInt(PermissionGuideBundle.KEY_BOTTOM_CLICK_ICON, R.drawable.ic_launcher);
                // image view
                contentBundle.putInt(PermissionGuideBundle.KEY_BOTTOM_SWITCH_ICON, R.drawable.ic_launcher);
                contentBundle.putString(PermissionGuideBundle.KEY_BOTTOM_SWITCH_TITLE, context.getResources().getString(R.string.string_app_name));
                return new FloatingGuideWindow(context, contentBundle);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * 无障碍
     */
    public static FloatingGuideWindow showAccessibilityGuide(Activity context) {
        // Uses its own DensityUtils gate and takes an Activity. The content is a header and three
        // numbered steps: header H with steps A, B and C reads "H:\n1.A\n2.B\n3.C".
        if (!DensityUtils.isAccessibilityGuideAllowed(true)) {
            return null;
        }
        String content = context.getResources().getString(R.string.permission_guide_desc_acc) + ":\n1."
                + context.getResources().getString(R.string.permission_guide_desc_acc_1) + "\n2."
                + context.getResources().getString(R.string.permission_guide_desc_acc_2) + "\n3."
                + context.getResources().getString(R.string.permission_guide_desc_acc_3);
        Bundle contentBundle = new Bundle();
        // title
        contentBundle.putString(PermissionGuideBundle.KEY_TITLE, buildDefaultTitle(context));
        contentBundle.putString(PermissionGuideBundle.KEY_CONTENT, content);
        // text view
        contentBundle.putString(PermissionGuideBundle.KEY_BOTTOM_CLICK_TITLE,
                context.getResources().getString(R.string.string_app_name));
        contentBundle.putString(PermissionGuideBundle.KEY_BOTTOM_CLICK_DESC,
                context.getResources().getString(R.string.string_off));
        // image view
        contentBundle.putInt(PermissionGuideBundle.KEY_BOTTOM_SWITCH_ICON, R.drawable.ic_launcher);
        contentBundle.putString(PermissionGuideBundle.KEY_BOTTOM_SWITCH_TITLE,
                context.getResources().getString(R.string.string_app_name));
        // type
        contentBundle.putInt(PermissionGuideBundle.KEY_TYPE, 2);
        return createGuide(context, contentBundle);
    }

    /**
     * Builds a type 1 guide with only a title and an app-name switch row.
     */
    public static FloatingGuideWindow showPopupGuide(Context context) {
        if (!DensityUtils.isGuideAllowed(true)) {
            return null;
        }
        Bundle contentBundle = new Bundle();
        // title
        contentBundle.putString(PermissionGuideBundle.KEY_TITLE, buildDefaultTitle(context));
        contentBundle.putInt(PermissionGuideBundle.KEY_BOTTOM_SWITCH_ICON, R.drawable.ic_launcher);
        contentBundle.putString(PermissionGuideBundle.KEY_BOTTOM_SWITCH_TITLE, context.getResources().getString(R.string.string_app_name));
        // type
        contentBundle.putInt(PermissionGuideBundle.KEY_TYPE, 1);
        return createGuide(context, contentBundle);
    }

    /**
     * 图层叠加权限
     */
    public static FloatingGuideWindow showLayerOverlapGuide(Activity context) {
        // The title fills the default template with the layer-overlapping permission name instead
        // of the app name.
        if (!DensityUtils.isLayerGuideAllowed(true)) {
            return null;
        }
        Bundle contentBundle = new Bundle();
        // title
        contentBundle.putString(PermissionGuideBundle.KEY_TITLE, buildTitle(context, R.string.string_layer_overlapping_permissions));
        // text view
        contentBundle.putString(PermissionGuideBundle.KEY_BOTTOM_CLICK_TITLE, context.getResources().getString(
                R.string.string_layer_overlapping_permissions));
        contentBundle.putString(PermissionGuideBundle.KEY_BOTTOM_CLICK_DESC, context.getResources().getString(
                R.string.permission_states_no));
        // image view
        contentBundle.putInt(PermissionGuideBundle.KEY_BOTTOM_SWITCH_ICON, R.drawable.ic_launcher);
        contentBundle.putString(PermissionGuideBundle.KEY_BOTTOM_SWITCH_TITLE, context.getResources().getString(R.string.string_app_name));
        // type
        contentBundle.putInt(PermissionGuideBundle.KEY_TYPE, 2);
        return createGuide(context, contentBundle);
    }

    /**
     * 存储
     */
    public static FloatingGuideWindow showStorageGuide(Context context) {
        // This method has no DensityUtils gate, unlike the guides above.
        Bundle contentBundle = new Bundle();
        // title
        contentBundle.putString(PermissionGuideBundle.KEY_TITLE, String.format(
                context.getResources().getString(R.string.permission_guide_title),
                context.getResources().getString(R.string.string_permissions),
                context.getResources().getString(R.string.string_storage)));
        // text view
        contentBundle.putString(PermissionGuideBundle.KEY_BOTTOM_CLICK_TITLE,
                context.getResources().getString(R.string.string_permissions));
        // image view
        contentBundle.putInt(PermissionGuideBundle.KEY_BOTTOM_SWITCH_ICON, R.drawable.ic_folder);
        contentBundle.putString(PermissionGuideBundle.KEY_BOTTOM_SWITCH_TITLE, context.getResources().getString(
                R.string.string_storage));
        contentBundle.putInt(PermissionGuideBundle.KEY_BOTTOM_CLICK_ICON, R.drawable.ic_launcher);
        contentBundle.putInt(PermissionGuideBundle.KEY_BOTTOM_CLICK_DESC, R.drawable.ic_launcher);
        // type
        contentBundle.putInt(PermissionGuideBundle.KEY_TYPE, 2);
        return createGuide(context, contentBundle);
    }

    /**
     * 电话
     */
    public static FloatingGuideWindow showPhoneGuide(Context context) {
        // Same layout as the storage guide, with the phone permission name in the title and in the
        // switch row.
        String toastText = context.getResources().getString(R.string.string_phone);
        Bundle contentBundle = new Bundle();
        // title
        contentBundle.putString(PermissionGuideBundle.KEY_TITLE,
                String.format(context.getResources().getString(R.string.permission_guide_title),
                        context.getResources().getString(R.string.string_permissions), toastText));
        // text view
        contentBundle.putString(PermissionGuideBundle.KEY_BOTTOM_CLICK_TITLE,
                context.getResources().getString(R.string.string_permissions));
        contentBundle.putInt(PermissionGuideBundle.KEY_BOTTOM_SWITCH_ICON, R.drawable.ic_folder);
        contentBundle.putString(PermissionGuideBundle.KEY_BOTTOM_SWITCH_TITLE, toastText);
        contentBundle.putInt(PermissionGuideBundle.KEY_BOTTOM_CLICK_ICON, R.drawable.ic_launcher);
        contentBundle.putInt(PermissionGuideBundle.KEY_BOTTOM_CLICK_DESC, R.drawable.ic_launcher);
        contentBundle.putInt(PermissionGuideBundle.KEY_TYPE, 2);
        return createGuide(context, contentBundle);
    }


    /**
     * Fills the default title template's placeholder with the app name.
     */
    private static String buildDefaultTitle(Context context) {
        final String toastPartText = context.getResources().getString(R.string.string_app_name);
        final String toastText = String.format(
                context.getResources().getString(R.string.permission_guide_title_default), toastPartText);
        return toastText;
    }

    /**
     * Fills the same template with the string resource whose id is passed as name.
     */
    private static String buildTitle(Activity activity, int name) {
        final String toastPartText = activity.getResources().getString(name);
        final String toastText = String.format(
                activity.getResources().getString(R.string.permission_guide_title_default), toastPartText);
        return toastText;
    }

}
