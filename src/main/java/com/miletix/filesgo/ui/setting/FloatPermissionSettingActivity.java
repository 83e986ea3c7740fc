/*
 * Lists seven floating-reminder switches, one per integer type from 0 to 6. A tap on a row flips
 * that row's switch, writes the new state through SceneDialogs and, for types 0 to 5, logs an
 * analytics event. onCreate builds the type list and the adapter, and onItemClick finds the row's
 * switch and handles its type. Turning type 0 off goes through a ConfirmDialog first, and the
 * switch found on that tap is kept in a field so the dialog callback can flip it later. The back
 * view finishes the activity, and onDestroy dismisses any dialog still held.
 */
package com.miletix.filesgo.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import clean.FloatSettingAdapter;
import clean.AnalyticsTracker;

import com.zenlenix.ui.quickadapter.BaseQuickAdapter;
import com.zenlenix.ui.views.SwitchButton;
import com.zenlenix.ui.views.recyclerview.stickyrecyclerview.StableLinearLayoutManager;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.recycler.BaseRecyclerViewActivity;
import com.notification.scene.SceneDialogs;

import org.uma.graphics.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能提醒页面Activity
 */
public class FloatPermissionSettingActivity extends BaseRecyclerViewActivity
        implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private FloatSettingAdapter adapter = null;
    private SwitchButton switchButton;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK only when the context is not an Activity, because Android needs
     * a new task to start an activity from outside an activity context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FloatPermissionSettingActivity.class);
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
        titleView.setText(R.string.float_permission_setting);
        recyclerView.setLayoutManager(new StableLinearLayoutManager(this));
        // The list holds the row types in display order, and each value picks a case in
        // onItemClick, so a value added here needs a matching case there or its row does nothing
        // on tap.
        List<Integer> noticeTypes = new ArrayList<>();
        noticeTypes.add(0);
        noticeTypes.add(1);
        noticeTypes.add(2);
        noticeTypes.add(3);
        noticeTypes.add(4);
        noticeTypes.add(5);
        noticeTypes.add(6);
        backView.setOnClickListener(this);
        adapter = new FloatSettingAdapter(noticeTypes);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    /**
     * Created anew each time type 0 is switched off and kept so that its listener and onDestroy
     * can reach the latest one.
     */
    private ConfirmDialog dialog;

    /**
     * Only the back view is registered with this listener, so any click here ends the page.
     */
    @Override
    public void onClick(View v) {

        finish();
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter's data is the Integer list from onCreate, so position maps straight to a
        // type, and the cast unboxes it.
        int type = ((int) adapter.getData().get(position));

        switch (type) {
            case 0:
                // The switch is looked up inside the tapped row's view, and a row with no view of
                // that id is ignored.
                switchButton = view.findViewById(R.id.switch_chose);
                if (switchButton != null) {
                    // A checked switch means the reminder is on, so this is the switch-off path.
                    // The switch is left unchanged until the user answers the dialog.
                    if (switchButton.isChecked()) {
                        // 关闭前先弹窗确认
                        AnalyticsTracker.logEvent("floating_settings", "clean_reminder_off", "");
                        dialog = new ConfirmDialog(this);
                        dialog.show();
                        // Setting the listener after show() still works because the buttons can
                        // only be tapped once the dialog is up.
                        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {

                            @Override
                            public void onConfirm() {
                                AnalyticsTracker.logEvent("floating_garbage_confirmation", "clean_confirmation_keep", "");
                                if (dialog != null) {
                                    DialogUtils.dismiss(dialog);
                                }
                            }

                            @Override
                            public void onCancel() {
                                AnalyticsTracker.logEvent("floating_garbage_confirmation", "clean_confirmation_close", "");
                                if (dialog != null && dialog.isShowing()) {
                                    DialogUtils.dismiss(dialog);
                                    switchButton.setChecked(!switchButton.isChecked());
                                    int isChecked = switchButton.isChecked() ? 1 : 0;
                                    SceneDialogs.setRubbishShowOpen(getApplicationContext(), isChecked);
                                }
                            }
                        });
                    } else {
                        // Unchecked means the reminder is off, so a tap turns it on at once
                        // without a dialog and stores 1.
                        AnalyticsTracker.logEvent("floating_settings", "clean_reminder_on", "");
                        switchButton.setChecked(!switchButton.isChecked());
                        int isChecked = switchButton.isChecked() ? 1 : 0;
                        SceneDialogs.setRubbishShowOpen(this, isChecked);
                    }
                }
                break;
            // Cases 1 to 5 share one pattern: flip the switch, store 1 for checked or 0 for
            // unchecked, then log an on or off event chosen from that same value.
            case 1:
                switchButton = view.findViewById(R.id.switch_chose);
                if (switchButton != null) {
                    switchButton.setChecked(!switchButton.isChecked());
                    int isChecked = switchButton.isChecked() ? 1 : 0;
                    SceneDialogs.setBoosterDialogOpen(this, isChecked);
                    if (isChecked == 1) {
                        AnalyticsTracker.logEvent("floating_settings", "acceleration_reminder_on", "");
                    } else {
                        AnalyticsTracker.logEvent("floating_settings", "acceleration_reminder_off", "");
                    }
                }
                break;
            case 2:
                switchButton = view.findViewById(R.id.switch_chose);
                if (switchButton != null) {
                    switchButton.setChecked(!switchButton.isChecked());
                    int isChecked = switchButton.isChecked() ? 1 : 0;
                    SceneDialogs.setAntiShowOpen(this, isChecked);
                    if (isChecked == 1) {
                        AnalyticsTracker.logEvent("floating_settings", "virus_on", "");
                    } else {
                        AnalyticsTracker.logEvent("floating_settings", "virus_off", "");
                    }
                }
                break;
            case 3:
                switchButton = view.findViewById(R.id.switch_chose);
                if (switchButton != null) {
                    switchButton.setChecked(!switchButton.isChecked());
                    int isChecked = switchButton.isChecked() ? 1 : 0;
                    SceneDialogs.setUninstallShowOpen(this, isChecked);
                    if (isChecked == 1) {
                        AnalyticsTracker.logEvent("floating_settings", "weather_notification_on", "");
                    } else {
                        AnalyticsTracker.logEvent("floating_settings", "weather_notification_off", "");
                    }
                }
                break;
            case 4:
                switchButton = view.findViewById(R.id.switch_chose);
                if (switchButton != null) {
                    switchButton.setChecked(!switchButton.isChecked());
                    int isChecked = switchButton.isChecked() ? 1 : 0;
                    SceneDialogs.setCpuShowOpen(this, isChecked);
                    if (isChecked == 1) {
                        AnalyticsTracker.logEvent("floating_settings", "temperature_reminder_on", "");
                    } else {
                        AnalyticsTracker.logEvent("floating_settings", "temperature_reminder_off", "");
                    }
                }
                break;
            case 5:
                switchButton = view.findViewById(R.id.switch_chose);
                if (switchButton != null) {
                    switchButton.setChecked(!switchButton.isChecked());
                    int isChecked = switchButton.isChecked() ? 1 : 0;
                    SceneDialogs.setBatteryDialogOpen(this, isChecked);
                    if (isChecked == 1) {
                        AnalyticsTracker.logEvent("floating_settings", "battery_reminder_on", "");
                    } else {
                        AnalyticsTracker.logEvent("floating_settings", "battery_reminder_off", "");
                    }
                }
                break;
            case 6:
                switchButton = view.findViewById(R.id.switch_chose);
                if (switchButton != null) {
                    switchButton.setChecked(!switchButton.isChecked());
                    // Type 6 stores its state the same way but logs no analytics event.
                    SceneDialogs.setPowerConnShowOpen(this, switchButton.isChecked() ? 1 : 0);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog's window from outliving the activity that owns it.
        super.onDestroy();
        if (dialog != null) {
            DialogUtils.dismiss(dialog);
        }
    }
}
