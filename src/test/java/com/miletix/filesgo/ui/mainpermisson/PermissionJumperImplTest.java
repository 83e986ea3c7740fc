/*
 * Checks where PermissionJumperImpl sends the user for different codes by reading the activities
 * it starts from a plain host activity. In one test, usage-stats access is marked allowed in the
 * shadow AppOpsManager, code 105 must start nothing, and code 102 must open notification listener
 * settings. In the other, code 103 raises the permission dialog, and after a denial it must open
 * the app details settings for this package.
 */
package com.miletix.filesgo.ui.mainpermisson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;

import com.tbu.lib.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionJumperImplTest {

    /**
     * JUnit creates a new test instance per method, so each test gets its own host activity and an
     * empty started list.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /** The settings screen among the started activities; the floating guide starts its own. */
    private Intent startedSettings() {
        // Drains started intents in order and returns the first one that has an action, skipping
        // explicit component intents. Every intent before the match is consumed, and null comes
        // back once the list is empty.
        for (Intent intent = shadowOf(activity).getNextStartedActivity(); intent != null;
                intent = shadowOf(activity).getNextStartedActivity()) {
            if (intent.getAction() != null) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void specialPermissionGoesStraightToItsSettingsAndGrantedOneToNothing() {
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // Setting the mode for this app's own uid and package makes that operation read as allowed
        // for it.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), activity.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        PermissionJumperImpl jumper = new PermissionJumperImpl();

        jumper.jump(activity, 105);
        // Nothing may be started at all, not even a guide, so the raw next intent is checked
        // instead of startedSettings.
        assertNull(shadowOf(activity).getNextStartedActivity());

        jumper.jump(activity, 102);
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, startedSettings().getAction());
    }

    @Test
    public void permissionTheDialogWillNotAskAgainOpensAppDetails() {
        new PermissionJumperImpl().jump(activity, 103);
        Intent dialog = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), dialog.getComponent().getClassName());

        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, dialog).create().get();
        // Reports READ_PHONE_STATE as denied under request code 1, the case the test name
        // describes as the dialog no longer asking.
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});

        Intent settings = startedSettings();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data must be this app's package: URI, so the details page opens for this app.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }
}
