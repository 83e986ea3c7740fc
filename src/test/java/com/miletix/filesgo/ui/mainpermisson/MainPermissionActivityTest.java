/*
 * Drives the permission gate end to end under Robolectric. A request to open AboutUsActivity is
 * rerouted to MainPermissionActivity, whose open button raises the library's permission dialog,
 * and the answer helper replies to that dialog by hand. A denial leaves the gate open. A grant
 * followed by a pause and resume finishes the gate with RESULT_OK and starts the requested screen.
 * The helper consumes the page's next started intent, so each click must be followed by exactly
 * one answer call.
 */
package com.miletix.filesgo.ui.mainpermisson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.about.AboutUsActivity;
import com.tbu.lib.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainPermissionActivityTest {

    @Test
    public void featureWaitsBehindTheGateUntilStorageIsGranted() {
        Application app = RuntimeEnvironment.getApplication();
        Activity home = Robolectric.setupActivity(Activity.class);
        // The destination Intent names AboutUsActivity, but the gate is what gets started; the
        // gate is then built from its own Intent, and the screen it later starts proves the
        // destination travelled with it.
        MainPermissionActivity.jumpWithPermissionCheck(home, new Intent(home, AboutUsActivity.class));
        Intent gate = shadowOf(home).getNextStartedActivity();
        assertEquals(MainPermissionActivity.class.getName(), gate.getComponent().getClassName());

        ActivityController<MainPermissionActivity> controller =
                Robolectric.buildActivity(MainPermissionActivity.class, gate).setup();
        MainPermissionActivity page = controller.get();

        page.findViewById(R.id.tv_open).performClick();
        answer(page, PackageManager.PERMISSION_DENIED);
        // Pausing and resuming replays the return from the dialog, and after a denial the gate
        // must still be open.
        controller.pause().resume();
        assertFalse(page.isFinishing());

        // Clears the started-activity record so later reads cannot pick up an intent left over
        // from the denied round.
        shadowOf(app).clearNextStartedActivities();
        page.findViewById(R.id.tv_open).performClick();
        // Grants both permissions in the shadow package manager before answering, so any later
        // check of them reports them held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        answer(page, PackageManager.PERMISSION_GRANTED);
        controller.pause().resume();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(AboutUsActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** Answers the system permission dialog the request opened. */
    private static void answer(Activity from, int result) {
        // Takes the page's next started Intent, which must be the library's PermissionActivity, so
        // the open click has to come before this call.
        Intent request = shadowOf(from).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), request.getComponent().getClassName());
        PermissionActivity dialog = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
        // Reads back exactly which permissions the dialog requested and answers every one with the
        // same result, passing 1 as the request code.
        String[] asked = shadowOf(dialog).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        Arrays.fill(results, result);
        dialog.onRequestPermissionsResult(1, asked, results);
    }
}
