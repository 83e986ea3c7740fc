/*
 * Walks the settings screens by tapping RecyclerView rows at fixed positions and reading the next
 * started activity. SettingActivity rows lead to antivirus settings, notification settings,
 * floating prompt settings, about and two privacy pages, and its update switch row persists
 * through SpHelper. NotificationSettingActivity and FloatPermissionSettingActivity turn a prompt
 * off only after a confirm dialog, whose buttons are reached through ShadowDialog.getLatestDialog.
 * The last test checks that each privacy row loads its own page in WebViewActivity.
 */
package com.miletix.filesgo.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetix.av.ui.activity.AntiVirusSettingsActivity;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.about.AboutUsActivity;
import com.miletix.filesgo.ui.web.WebViewActivity;
import com.notification.scene.SceneDialogs;
import com.zenlenix.ui.views.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import clean.SpHelper;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Taps the row at an adapter position and returns the next started intent, or null if the tap
     * started nothing. The row must already be laid out, since no scrolling happens here.
     */
    private static Intent tap(Activity activity, int position) {
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheirScreensAndSwitchesPersist() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        assertEquals(AntiVirusSettingsActivity.class.getName(), tap(settings, 0).getComponent().getClassName());
        // Kept so the notification settings screen below is built from the very intent this row
        // started.
        Intent notificationSettings = tap(settings, 1);
        assertEquals(NotificationSettingActivity.class.getName(), notificationSettings.getComponent().getClassName());
        assertEquals(FloatPermissionSettingActivity.class.getName(), tap(settings, 2).getComponent().getClassName());
        assertEquals(AboutUsActivity.class.getName(), tap(settings, 6).getComponent().getClassName());

        RecyclerView rows = settings.findViewById(R.id.recycler_view);
        SwitchButton update = rows.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.switch_btn);
        // The switch starts on. Tapping row 5 turns it off and stores false under
        // key_setting_switch_4, which is read with default true, so a missing key would fail the
        // check.
        assertTrue(update.isChecked());
        tap(settings, 5);
        assertFalse(update.isChecked());
        assertFalse(SpHelper.getBoolean(settings, "key_setting_switch_4", true));

        // The junk reminder asks before it turns off; "turn off" stores it off.
        NotificationSettingActivity notifications = Robolectric.buildActivity(NotificationSettingActivity.class,
                notificationSettings).setup().get();
        tap(notifications, 0);
        // tv_left_btn is the dialog's turn-off button, so the stored junk switch becomes false.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left_btn).performClick();
        assertFalse(SpHelper.getBoolean(notifications, "key_nc_out_junk_switch", true));
        // A fresh activity only sees the stored value, so its switch showing off proves the choice
        // was persisted, not just toggled in the view.
        NotificationSettingActivity reopened = Robolectric.setupActivity(NotificationSettingActivity.class);
        RecyclerView switches = reopened.findViewById(R.id.recycler_view);
        assertFalse(((SwitchButton) switches.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switch_btn)).isChecked());
    }

    @Test
    public void floatingPromptTurnsOffOnlyThroughTheConfirmDialogsCloseButton() {
        // Starts with the prompt on (1) so the test can watch it drop to 0.
        SceneDialogs.setRubbishShowOpen(RuntimeEnvironment.getApplication(), 1);
        FloatPermissionSettingActivity prompts = Robolectric.setupActivity(FloatPermissionSettingActivity.class);
        tap(prompts, 0);
        // The right button closes the dialog without turning the prompt off, so the stored value
        // stays 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_right_btn).performClick();
        assertEquals(1, SceneDialogs.getRubbishShowOpen(prompts));
        tap(prompts, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left_btn).performClick();
        assertEquals(0, SceneDialogs.getRubbishShowOpen(prompts));
    }

    @Test
    public void privacyRowsOpenTheirPagesInTheWebView() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        // Both intents are taken before either page is built: the agreement is row 3 and the
        // policy is row 4.
        Intent agreement = tap(settings, 3);
        Intent policy = tap(settings, 4);
        assertEquals(WebViewActivity.class.getName(), policy.getComponent().getClassName());

        // Each WebViewActivity loads the address its intent names, checked through the shadow
        // WebView's last loaded URL.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, policy).setup().get();
        assertEquals("http://www.appvendor.example/cleaner/privacy.html",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        page = Robolectric.buildActivity(WebViewActivity.class, agreement).setup().get();
        assertEquals("http://www.appvendor.example/cleaner/user_privacy.html",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
