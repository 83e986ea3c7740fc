/*
 * Starts the reminder scheduler through NCUtils.start3 and checks whether notification 1002
 * reaches the shadowed NotificationManager. Setup writes a whole-day reminder config, grants
 * storage write access and backdates the background time. Each test then polls with waitFor, and
 * teardown stops the scheduler and calls PropFlagConfig.update on the same property file.
 */
package com.notification.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import clean.PropFlagConfig;
import clean.SpHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own junk reminder: posted once its switch is on and its gaps have passed. */
@RunWith(RobolectricTestRunner.class)
public class JunkReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    @Before
    public void allDayAndAwayForADay() {
        PropFlagConfig.setConfig(app, "notify_manager.prop", "rubbish_clear_control_data",
                "{\"time1\":\"0-24\",\"time1_count\":1,\"time2\":\"\",\"time2_count\":0,\"total_count\":1}");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 25 hours before now (90,000,000 ms), so any gap of up to 24 hours counted from that time
        // has already elapsed; the L makes the last multiplication long.
        SpHelper.putLong(app, "key_app_background_time", System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
    }

    @After
    public void stop() {
        NCUtils.getInstance().stop();
        PropFlagConfig.update(app, "notify_manager.prop");
    }

    /**
     * Idles the main looper before each check so posts queued there run, then sleeps 50 ms for
     * work on other threads; 100 tries allow about 5 s of sleep, and null means nothing was posted
     * in that time.
     */
    private Notification waitFor(int id, int tries) throws InterruptedException {
        for (int i = 0; i < tries; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Notification n = shadowOf(manager).getNotification(id);
            if (n != null) {
                return n;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void theJunkReminderOpensTheHomeScreenOnItsJunkEntry() throws Exception {
        NCUtils.getInstance().start3();
        Notification reminder = waitFor(1002, 100);
        assertNotNull(reminder);
        // getSavedIntent reads back the Intent inside the PendingIntent, so its target and
        // key_notification extra are checked without firing it.
        Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals("com.miletix.filesgo.ui.main.MainActivity", open.getComponent().getClassName());
        assertEquals(1002, open.getIntExtra("key_notification", -1));
    }

    @Test
    public void theJunkSwitchTurnedOffKeepsTheReminderOff() throws Exception {
        // With the switch stored false nothing may be posted; 20 tries give about 1 s in which a
        // post would have been seen.
        SpHelper.putBoolean(app, "key_nc_out_junk_switch", false);
        NCUtils.getInstance().start3();
        assertNull(waitFor(1002, 20));
    }
}
