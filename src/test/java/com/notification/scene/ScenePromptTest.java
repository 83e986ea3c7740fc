/*
 * Checks the scene prompts under Robolectric. These are the memory-boost notification from
 * NotificationUtils, held back by a limit set in notify_manager.prop and by a settings switch; the
 * new-app screen that NotificationSceneManager starts on a package-added broadcast; and the
 * uninstall prompt from SceneDialogs. Each test sets prop flags or preferences, triggers the
 * scene, then reads the shadow NotificationManager or the application's next started activity.
 * forgetConfig runs update on both prop files after every test.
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
import android.os.Environment;
import android.os.Looper;

import clean.NotificationUtils;
import clean.PropFlagConfig;
import clean.SpHelper;

import com.miletix.filesgo.R;
import com.zenlenix.utils.SizeFormatter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Scene prompts: shown once, held back by their limits and by the user's switches. */
@RunWith(RobolectricTestRunner.class)
public class ScenePromptTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager records posted notifications by id.
     */
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    private void allDayOncePerDay() {
        // One time window, 0-24, allows one prompt, and total_count caps the whole at one, so a
        // second prompt is held back.
        PropFlagConfig.setConfig(app, "notify_manager.prop", "memory_boost_control_data",
                "{\"time1\":\"0-24\",\"time1_count\":1,\"time2\":\"\",\"time2_count\":0,\"total_count\":1}");
    }

    @After
    public void forgetConfig() {
        PropFlagConfig.update(app, "notify_manager.prop");
        PropFlagConfig.update(app, "out_app_pop_dialog.prop");
    }

    @Test
    public void aScenePromptShowsOnceThenWaitsForItsLimit() {
        allDayOncePerDay();
        NotificationUtils.showMemoryBoostNotification(app, 85);
        // The memory-boost prompt is posted as notification 1005. cancelAll empties the tray, but
        // the allowance already spent stays spent.
        assertNotNull(shadowOf(manager).getNotification(1005));
        manager.cancelAll();

        NotificationUtils.showMemoryBoostNotification(app, 85);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void aSwitchTurnedOffInSettingsKeepsItsPromptOff() {
        allDayOncePerDay();
        // The limit would allow one prompt here, so only the switch set to false holds it back.
        SpHelper.putBoolean(app, "key_nc_out_boost_switch", false);
        NotificationUtils.showMemoryBoostNotification(app, 85);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void aNewAppIsAnnouncedOnceWithinTheInstallInterval() {
        NotificationSceneManager scenes = new NotificationSceneManager(app);
        // Receivers must be registered before the broadcast is sent; idling the main looper
        // delivers it.
        scenes.registerReceivers();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.one")));
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(NewInstallAppActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("com.example.one", shown.getStringExtra("packageName"));

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.two")));
        shadowOf(Looper.getMainLooper()).idle();
        // A second install right after the first falls inside the install interval, so no screen
        // starts.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theUninstallPromptShowsTheSizeLeftInTheRemovedAppsFolders() throws Exception {
        PropFlagConfig.setConfig(app, "out_app_pop_dialog.prop", "out_app_dialog_all_enable", "1");
        PropFlagConfig.setConfig(app, "out_app_pop_dialog.prop", "is_show_uninstall_pop_dialog", "1");
        File left = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.gone/files/a.bin");
        left.getParentFile().mkdirs();
        // The 3000 bytes left in the removed package's Android/data folder are the size the prompt
        // reports.
        Files.write(left.toPath(), new byte[3000]);

        SceneDialogs.showOutAppScene(app, -1, true, "com.example.gone");
        String[] size = SizeFormatter.formatSizeParts(3000);
        // bigTitle is the uninstall string with an empty first argument and the two size parts
        // joined.
        assertEquals(app.getString(R.string.unintall_dialog_rubbish_size_des, "", size[0] + size[1]),
                shadowOf(app).getNextStartedActivity().getStringExtra("bigTitle"));
    }
}
