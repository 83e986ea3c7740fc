/*
 * Checks that scene prompts obey their limits and the user's switches. allDayOncePerDay writes a
 * memory boost config allowing one show in a 0-24 window and one in total, and forgetConfig calls
 * PropFlagConfig.update on the same file after each test. A memory boost prompt at 85 shows once
 * and is then held back, and a stored off switch suppresses it from the start. A new-install
 * broadcast opens NewInstallAppActivity once, and a second install within the interval opens
 * nothing.
 */
package com.notification.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import clean.NotificationUtils;
import clean.PropFlagConfig;
import clean.SpHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Scene prompts: shown once, held back by their limits and by the user's switches. */
@RunWith(RobolectricTestRunner.class)
public class ScenePromptTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    private void allDayOncePerDay() {
        // time1 "0-24" covers the whole day with time1_count 1, there is no second window, and
        // total_count is 1, so a single show reaches the limit.
        PropFlagConfig.setConfig(app, "notify_manager.prop", "memory_boost_control_data",
                "{\"time1\":\"0-24\",\"time1_count\":1,\"time2\":\"\",\"time2_count\":0,\"total_count\":1}");
    }

    @After
    public void forgetConfig() {
        PropFlagConfig.update(app, "notify_manager.prop");
    }

    @Test
    public void aScenePromptShowsOnceThenWaitsForItsLimit() {
        allDayOncePerDay();
        NotificationUtils.showMemoryBoostNotification(app, 85);
        assertNotNull(shadowOf(manager).getNotification(1005));
        // Cancelling clears the first notification so the next check sees only what the second
        // call posts.
        manager.cancelAll();

        NotificationUtils.showMemoryBoostNotification(app, 85);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void aSwitchTurnedOffInSettingsKeepsItsPromptOff() {
        allDayOncePerDay();
        // The switch is stored off before any show, so even the first prompt is held back.
        SpHelper.putBoolean(app, "key_nc_out_boost_switch", false);
        NotificationUtils.showMemoryBoostNotification(app, 85);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void aNewAppIsAnnouncedOnceWithinTheInstallInterval() {
        NotificationSceneManager scenes = new NotificationSceneManager(app);
        // Receivers must be registered before broadcasting, and the main looper is idled after
        // each send so the receiver runs.
        scenes.registerReceivers();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.one")));
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(NewInstallAppActivity.class.getName(), shown.getComponent().getClassName());
        // The package name from the package: URI is passed on as the packageName extra.
        assertEquals("com.example.one", shown.getStringExtra("packageName"));

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.two")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
