/*
 * Lists notification switches for six integer types. A tap on a row flips that row's switch,
 * stores the new state and logs an analytics event. onItemClick puts the type in the switch's tag
 * and keeps the switch in a field, and updateSwitch reads both back, so the dialog callback can
 * finish a toggle later. Turning type 3 off is the one case routed through a cached ConfirmDialog
 * first. Most types keep a boolean through SpHelper under their own key, while types 0 and 11 go
 * through their own utility classes, and the back view finishes the activity.
 */
package com.miletix.filesgo.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import clean.NotificationSettingAdapter;
import clean.NotificationPermissionUtil;
import clean.WeatherNotificationUtil;
import clean.SpHelper;
import clean.AnalyticsTracker;

import com.zenlenix.ui.quickadapter.BaseQuickAdapter;
import com.zenlenix.ui.views.SwitchButton;
import com.zenlenix.ui.views.recyclerview.stickyrecyclerview.StableLinearLayoutManager;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.recycler.BaseRecyclerViewActivity;
import com.notification.scene.SceneDialogs;
import com.notification.utils.NotificationBarUtils;

import org.uma.graphics.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知提醒开关设置页
 */
public class NotificationSettingActivity extends BaseRecyclerViewActivity
        implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private NotificationSettingAdapter adapter = null;

    /**
     * Holds the switch from the most recent tap, and the confirm dialog's cancel path toggles
     * whichever switch is held here when it runs.
     */
    private SwitchButton switchButton;
    private ConfirmDialog confirmDialog;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK only for non-Activity contexts, which Android needs in order to
     * start an activity outside an existing task.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, NotificationSettingActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.white));
        setLightStatusBar(true);
        titleView.setText(R.string.notification_setting);
        recyclerView.setLayoutManager(new StableLinearLayoutManager(this));
        // Rows appear in this order: 3, 7, 9, 10, 11, then 1. Each value needs a case in
        // updateSwitch, or a tap on its row does nothing.
        List<Integer> noticeTypes = new ArrayList<>();
        noticeTypes.add(3);
        noticeTypes.add(7);
        noticeTypes.add(9);
        noticeTypes.add(10);
        noticeTypes.add(11);
        noticeTypes.add(1);
        backView.setOnClickListener(this);
        adapter = new NotificationSettingAdapter(noticeTypes);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

    }

    /**
     * Builds the dialog once and reuses it, so its description and listener are set a single time.
     * Confirm keeps the reminder on, and cancel runs updateSwitch on the held switch, which flips
     * type 3 from on to off.
     */
    private ConfirmDialog getConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
            confirmDialog.setDescription(R.string.string_notification_switch_confirm_desc);
            confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    DialogUtils.dismiss(confirmDialog);
                    AnalyticsTracker.logEvent("garbage_confirmation", "clean_confirmation_keep", "");
                }

                @Override
                public void onCancel() {
                    // Relies on the switch field and its tag, both set by the tap that opened the
                    // dialog.
                    updateSwitch(switchButton);
                    DialogUtils.dismiss(confirmDialog);
                    AnalyticsTracker.logEvent("garbage_confirmation", "clean_confirmation_close", "");
                }
            });
        }
        return confirmDialog;
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        int type = ((int) adapter.getData().get(position));
        // A row without this switch view is ignored, and the field then holds null until the next
        // tap.
        switchButton = view.findViewById(R.id.switch_btn);
        if (switchButton == null) {
            return;
        }
        // The tag carries the type into updateSwitch, which reads it back instead of taking the
        // type as a parameter. It must be set before any updateSwitch call on this switch.
        switchButton.setTag(type);
        // 关闭垃圾清理提醒前先弹窗确认
        if (switchButton.isChecked() && type == 3) {
            // The switch stays checked while the dialog is open, and only the cancel path turns it
            // off.
            DialogUtils.show(getConfirmDialog());
        } else {
            updateSwitch(switchButton);
        }

    }

    /**
     * Each case flips the switch first and then stores and reports the new state, so every stored
     * value equals isChecked() after the flip. For example, type 9 tapped while off becomes
     * checked, stores true under its key and logs "temperature_reminder_on".
     */
    private void updateSwitch(SwitchButton switchButton) {
        if (switchButton == null) {
            return;
        }
        // Unboxes the Integer set in onItemClick; a switch with no tag would fail at this cast.
        int type = (int) switchButton.getTag();
        switch (type) {
            // The cases cover types 0 through 11, more than the six rows built in onCreate.
            case 0:
                switchButton.setChecked(!switchButton.isChecked());
                WeatherNotificationUtil.setEnabled(this, switchButton.isChecked());
                String switchState0 = switchButton.isChecked() ? "on" : "off";
                String value0 = "weather_notification_" + switchState0;
                AnalyticsTracker.logEvent("notification_settings", value0, "");
                break;
            case 1:
                switchButton.setChecked(!switchButton.isChecked());
                SpHelper.putBoolean(this, "key_dialog_clipboard_clean", switchButton.isChecked());
                String switchState1 = switchButton.isChecked() ? "on" : "off";
                String value1 = "privacy_notice_" + switchState1;
                AnalyticsTracker.logEvent("notification_settings", value1, "");
                // Type 1 also records a clipboard-clean operation with true on every toggle,
                // whether the switch turned on or off.
                SceneDialogs.setClipboardCleanOperation(this, true);
                break;
            case 2:
                switchButton.setChecked(!switchButton.isChecked());
                SpHelper.putBoolean(this, "key_nc_out_protect_switch", switchButton.isChecked());
                String switchState2 = switchButton.isChecked() ? "on" : "off";
                String value2 = "virus_reminder_" + switchState2;
                AnalyticsTracker.logEvent("notification_settings", value2, "");
                break;
            case 3:
                switchButton.setChecked(!switchButton.isChecked());
                SpHelper.putBoolean(this, "key_nc_out_junk_switch", switchButton.isChecked());
                String switchState3 = switchButton.isChecked() ? "on" : "off";
                String value3 = "clean_reminder_" + switchState3;
                AnalyticsTracker.logEvent("notification_settings", value3, "");
                break;
            case 4:
                switchButton.setChecked(!switchButton.isChecked());
                SpHelper.putBoolean(this, "key_nc_out_wechat_switch", switchButton.isChecked());
                String switchState4 = switchButton.isChecked() ? "on" : "off";
                String value4 = switchState4;
                // Types 4, 5, 6 and 8 log through logEventWithValue and pass only "on" or "off" as
                // the value, not a prefixed event name.
                AnalyticsTracker.logEventWithValue("Notific Set", "WeChat Cleaner", "", value4);
                break;
            case 5:
                switchButton.setChecked(!switchButton.isChecked());
                SpHelper.putBoolean(this, "key_nc_out_shortvideo_switch", switchButton.isChecked());
                String switchState5 = switchButton.isChecked() ? "on" : "off";
                String value5 = switchState5;
                AnalyticsTracker.logEventWithValue("Notific Set", "VideoLite", "", value5);
                break;
            case 6:
                switchButton.setChecked(!switchButton.isChecked());
                SpHelper.putBoolean(this, "key_nc_out_compress_switch", switchButton.isChecked());
                String switchState6 = switchButton.isChecked() ? "on" : "off";
                String value6 = switchState6;
                AnalyticsTracker.logEventWithValue("Notific Set", "LitPic", "", value6);
                break;
            case 7:
                switchButton.setChecked(!switchButton.isChecked());
                SpHelper.putBoolean(this, "key_nc_out_boost_switch", switchButton.isChecked());
                String switchState7 = switchButton.isChecked() ? "on" : "off";
                String value7 = "acceleration_reminder_" + switchState7;
                AnalyticsTracker.logEvent("notification_settings", value7, "");
                break;
            case 8:
                switchButton.setChecked(!switchButton.isChecked());
                SpHelper.putBoolean(this, "key_nc_out_home_switch", switchButton.isChecked());
                String switchState8 = switchButton.isChecked() ? "on" : "off";
                String value8 = switchState8;
                AnalyticsTracker.logEventWithValue("Notific Set", "Home", "", value8);
                break;
            case 9:
                switchButton.setChecked(!switchButton.isChecked());
                SpHelper.putBoolean(this, "key_nc_over_heat_switch", switchButton.isChecked());
                String switchState9 = switchButton.isChecked() ? "on" : "off";
                String value9 = "temperature_reminder_" + switchState9;
                AnalyticsTracker.logEvent("notification_settings", value9, "");
                break;
            case 10:
                switchButton.setChecked(!switchButton.isChecked());
                SpHelper.putBoolean(this, "key_nc_battery_switch", switchButton.isChecked());
                String switchState10 = switchButton.isChecked() ? "on" : "off";
                String value10 = "battery_reminder_" + switchState10;
                AnalyticsTracker.logEvent("notification_settings", value10, "");
                break;
            case 11:
                switchButton.setChecked(!switchButton.isChecked());
                // Type 11 stores the switch state and also shows or hides the notification bar
                // right away to match it.
                NotificationPermissionUtil.setNotificationSwitch(this, switchButton.isChecked());
                if (switchButton.isChecked()) {
                    NotificationBarUtils.show(this);
                } else {
                    NotificationBarUtils.hide(this);
                }
                String switchState11 = switchButton.isChecked() ? "on" : "off";
                String value11 = "notification_bar_" + switchState11;
                AnalyticsTracker.logEvent("notification_settings", value11, "");
                break;
        }
    }

}
