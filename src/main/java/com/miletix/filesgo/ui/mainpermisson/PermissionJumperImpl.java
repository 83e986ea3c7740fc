/*
 * Turns a permission-list type code into one permission name and asks PermissionChecker for it.
 * When the library reports the item, the callback opens the fitting system settings screen and
 * shows a floating guide. The guide is kept in a field so that dismissGuide can close it later.
 * The notification listener, usage stats and overlay entries get their own handling, while any
 * other name goes through the app details page.
 */
package com.miletix.filesgo.ui.mainpermisson;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.zenlenix.permissionguide.FloatingGuideWindow;
import com.zenlenix.permissionguide.PermissionGuideLauncher;
import com.zenlenix.ui.activity.BaseActivity;
import com.miletix.filesgo.R;
import com.tbu.lib.permission.PermissionCallback;
import com.tbu.lib.permission.PermissionChecker;
import com.tbu.lib.permission.PermissionItem;
import com.tbu.lib.permission.PermissionRequest;
import com.tbu.lib.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionJumperImpl implements PermissionJumper {

    /**
     * Last guide shown. Each result overwrites it, and nothing clears it, including dismissGuide.
     */
    private FloatingGuideWindow guide;
    /**
     * Kept between calls. A type with no case leaves the name from the previous call, or null on
     * the first call.
     */
    String permissionName;

    @Override
    public void jump(final Activity activity, int type)
    {
        // Map the list item type to the permission it requests
        switch (type) {
            case 103:
                permissionName = Manifest.permission.READ_PHONE_STATE;
                break;
            case 101:
                permissionName = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
            case 108:
                permissionName = "android:system_alert_window";
                break;
            case 105:
                permissionName = "android:get_usage_stats";
                break;
            case 102:
                permissionName = "enabled_notification_listeners";
                break;
            case 104:
                permissionName = Manifest.permission.ACCESS_FINE_LOCATION;
                break;
            default:
                break;
        }

        // Each call to jump asks for exactly one permission.
        List<PermissionItem> items = new ArrayList<>();
        items.add(new PermissionItem(permissionName));
        PermissionRequest request = new PermissionRequest.Builder().setItems(items).build();
        PermissionChecker.request(activity, new PermissionCallback() {

            @Override
            public void onPermissionRationale(String pName, boolean b) {

            }

            @Override
            public void onAllGranted() {

            }

            @Override
            public boolean onItemResult(final PermissionItem item) {
                // These three branches only show a guide, and only notification access launches a
                // settings screen first. Their guides stay in the field and are not passed to the
                // host.
                if ("enabled_notification_listeners".equals(item.name))
                {
                    PermissionUtils.openNotificationAccessSettings(activity);
                    guide = PermissionGuideLauncher.showPopupGuide(activity);
                } else if ("android:get_usage_stats".equals(item.name))
                {
                    guide = PermissionGuideLauncher.showUsageAccessGuide(activity);
                } else if ("android:system_alert_window".equals(item.name))
                {
                    guide = PermissionGuideLauncher.showOverlayGuide(activity);
                } else {
                    // 权限引导开启
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // Every other name, location included, opens this app's details page in system
                    // settings first.
                    Uri uri = Uri.parse("package:" + activity.getPackageName());
                    intent.setData(uri);
                    activity.startActivity(intent);


                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(item.name))
                    {
                        guide = PermissionGuideLauncher.showStorageGuide(activity);
                    } else if (Manifest.permission.READ_PHONE_STATE.equals(item.name))
                    {
                        guide = PermissionGuideLauncher.showPhoneGuide(activity);
                    } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(item.name))
                    {
                        // The location guide is built from a Bundle for createGuide. Its title
                        // fills permission_guide_title with the permissions label and the location
                        // label, and type 2 is passed through.
                        String optionName = activity.getResources().getString(R.string.string_location);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", String.format(activity.getResources().getString(R.string.permission_guide_title), activity.getResources().getString(R.string.string_permissions), optionName));
                        bundle.putString("bottom_click_title", activity.getResources().getString(R.string.string_permissions));
                        bundle.putInt("bottom_switch_icon", R.drawable.ic_folder);
                        bundle.putString("bottom_switch_title", optionName);
                        bundle.putInt("bottom_click_icon", R.drawable.ic_launcher);
                        bundle.putInt("bottom_click_desc", R.drawable.ic_launcher);
                        bundle.putInt("type", 2);
                        guide = PermissionGuideLauncher.createGuide(activity, bundle);
                    }
                    // Only this branch registers the guide with a BaseActivity host, passing
                    // whatever the guide field holds at this point.
                    if (activity instanceof BaseActivity)
                    {
                        ((BaseActivity) activity).addPermissionGuide(guide);
                    }
                }
                // Returns true for every item.
                return true;
            }

            @Override
            public void onPermissionDenied(String pName) {

            }
        }, request);
    }

    /**
     * Closes the last guide if one was shown. guide is not cleared, so a second call dismisses the
     * same window again.
     */
    void dismissGuide() {
        if(guide != null){
            guide.dismiss();
        }
    }

}
