/*
 * Exercises the permission list screen. Its RecyclerView shows nine rows, and each row's state
 * label reads Allowed or Allow depending on whether the app holds that permission. Tapping a
 * missing runtime permission raises the library's permission dialog, while the overlay and
 * notification access rows start a guide activity followed by the matching settings page. The
 * notification access label changes only after the page is paused and resumed with the listener
 * written into secure settings. The row and state helpers scroll and drain the main looper so a
 * view holder exists for the requested position.
 */
package com.miletix.filesgo.ui.mainpermisson;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miletix.filesgo.R;
import com.notification.service.NotiLService;
import com.tbu.lib.permission.PermissionActivity;
import com.zenlenix.permissionguide.SecurityPermissionGuideActivity;
import com.zenlenix.permissionguide.SecurityPermissionNewGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerActivityTest {

    @Test
    public void listsEachPermissionWithItsStateAndTapsAMissingOne() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before setup so row 1 binds as Allowed from the start.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionManagerActivity activity = Robolectric.setupActivity(PermissionManagerActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv_permission_list);
        // The indices used below are fixed positions in these nine rows, so reordering the rows
        // breaks these assertions.
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals("Allowed", state(list, 1));  // storage
        assertEquals("Allow", state(list, 4));    // phone state

        // A runtime permission is asked for in the system dialog.
        row(list, 4).performClick();
        assertEquals(PermissionActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Display over other apps opens its settings page with the guide over it.
        assertEquals("Allow", state(list, 8));
        row(list, 8).performClick();
        // The guide is started first and the overlay settings page second; both come off the same
        // queue, so the order of these two reads matters.
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(SecurityPermissionNewGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void notificationAccessRowAsksThroughItsAllowButtonUntilListenerAccessIsGranted() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<PermissionManagerActivity> page = Robolectric.buildActivity(PermissionManagerActivity.class).setup();
        RecyclerView list = page.get().findViewById(R.id.rv_permission_list);
        assertEquals("Allow", state(list, 2));  // notification access
        // Here the tap goes to the state label, the row's Allow button, rather than the whole row.
        row(list, 2).findViewById(R.id.tv_state).performClick();
        assertEquals(SecurityPermissionGuideActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // Listener access is granted by writing package/class of NotiLService into the secure
        // setting enabled_notification_listeners.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotiLService.class.getName());
        // The label is expected to change only after this resume, which is when the page reads the
        // access state again.
        page.pause().resume();
        assertEquals("Allowed", state(list, 2));
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling first gives positions beyond the first screen a laid-out view holder. Idling
        // the main looper lets that scroll and layout run, otherwise
        // findViewHolderForAdapterPosition could return null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String state(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_state)).getText().toString();
    }
}
