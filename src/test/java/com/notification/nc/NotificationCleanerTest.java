/*
 * Runs the notification cleaner from granting listener access through to cleaning. Each list test
 * grants access, enables the cleaner and posts notifications through a Robolectric-built
 * NotiLService, which must take them off the status bar and keep them for
 * NotificationCleanActivity's list. The list helper forces a measure and layout so rows exist to
 * read, swipe and click. Cleaning all, swiping one row and tapping one row are checked against the
 * list size and the started intents. The last test walks the intro screen through the
 * listener-connected broadcast back to the list.
 */
package com.notification.nc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import clean.NotificationCleanerLauncher;

import com.miletix.filesgo.R;
import com.notification.service.NotiLService;
import com.notification.utils.NotificationHelper;
import com.zenlenix.ui.views.recyclerview.stickyrecyclerview.CommonRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/** The notification cleaner from access to clean: jobs 1 to 3 of the cleaner. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void firstEntryShownAndNothingStored() {
        NotificationHelper.clearAll(app);
        NotificationCleanerLauncher.setFirstEnterShown(app);
    }

    private void grantAccess() {
        // Writing package/class of NotiLService into this secure setting is how listener access is
        // granted in these tests.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotiLService.class.getName());
    }

    private StatusBarNotification post(NotiLService service, String pkg, int id, String title) {
        // The open intent names the package and carries the id. The id is also the PendingIntent
        // request code, so each notification gets its own PendingIntent, because extras alone do
        // not tell PendingIntents apart.
        Intent open = new Intent(Intent.ACTION_VIEW).setPackage(pkg).putExtra("id", id);
        Notification n = new Notification.Builder(app, "c").setContentTitle(title).setContentText("text " + id)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentIntent(PendingIntent.getActivity(app, id, open, PendingIntent.FLAG_IMMUTABLE)).build();
        // The notification is added to the shadow's active list and also delivered through
        // onNotificationPosted, so a cancel by the service shows up as an empty active list.
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, id, null, 0, 0, n,
                Process.myUserHandle(), null, System.currentTimeMillis());
        shadowOf(service).addActiveNotification(sbn);
        service.onNotificationPosted(sbn);
        return sbn;
    }

    /** Whether an activity was started with this action; the started list is emptied. */
    private boolean started(String action) {
        boolean found = false;
        // Drains every started intent rather than only the first, so other starts such as a guide
        // cannot hide the one looked for.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            found |= action.equals(i.getAction());
        }
        return found;
    }

    private CommonRecyclerView list(NotificationCleanActivity activity) {
        CommonRecyclerView list = activity.findViewById(R.id.notify_clean_ryl);
        // Measuring and laying the list out at 1080 by 1920 creates its child views, so getChildAt
        // and findViewHolderForAdapterPosition return rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void anInterceptedNotificationLeavesTheStatusBarForTheList() {
        grantAccess();
        NotificationCleanerLauncher.setEnabled(app, true);
        NotiLService service = Robolectric.setupService(NotiLService.class);
        post(service, "com.example.chat", 7, "Hello");

        // Interception means the service cancelled the posted notification, so the shadow's active
        // list is empty.
        assertEquals(0, service.getActiveNotifications().length);
        NotificationCleanActivity activity = Robolectric.buildActivity(NotificationCleanActivity.class).setup().get();
        CommonRecyclerView list = list(activity);
        assertEquals(1, list.getCurrentListSize());
        assertEquals("Hello", ((TextView) list.getChildAt(0).findViewById(R.id.nc_item_title)).getText().toString());
    }

    @Test
    public void cleanAllEmptiesTheListAndTheResultShowsTheCount() {
        grantAccess();
        NotificationCleanerLauncher.setEnabled(app, true);
        NotiLService service = Robolectric.setupService(NotiLService.class);
        post(service, "com.example.a", 1, "A");
        post(service, "com.example.b", 2, "B");
        NotificationCleanActivity activity = Robolectric.buildActivity(NotificationCleanActivity.class).setup().get();
        CommonRecyclerView list = list(activity);

        activity.findViewById(R.id.notify_clean_bottom_btn).performClick();
        // Advances the main looper by three seconds so any delayed steps of the clean run before
        // the list and the result screen are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(0, list.getCurrentListSize());
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals("com.miletix.filesgo.ui.result.ResultCommonTransitionActivity", result.getComponent().getClassName());
        // The result screen receives the cleaned count as a string: two notifications were posted,
        // so "2".
        assertEquals("2", result.getStringExtra("commontransition_bottomtitle_text"));
    }

    @Test
    public void swipingRemovesOneRowAndTappingOpensItsNotification() throws Exception {
        grantAccess();
        NotificationCleanerLauncher.setEnabled(app, true);
        NotiLService service = Robolectric.setupService(NotiLService.class);
        post(service, "com.example.a", 1, "A");
        post(service, "com.example.b", 2, "B");
        post(service, "com.example.c", 3, "C");
        NotificationCleanActivity activity = Robolectric.buildActivity(NotificationCleanActivity.class).setup().get();
        CommonRecyclerView list = list(activity);

        // The swipe handler is ItemTouchHelper's private mCallback, and the helper is the list's
        // first item decoration. Calling onSwiped directly avoids simulating a drag.
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(0);
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        ((ItemTouchHelper.Callback) callback.get(helper)).onSwiped(first, ItemTouchHelper.START);
        assertEquals(2, list.getCurrentListSize());

        // Lays the list out again after the removal so the view holders match the new positions.
        list.layout(0, 0, 1080, 1920);
        // The assertions imply newest first: c, b, a. Swiping position 0 removes c and leaves b,
        // a, so position 1 is a. Tapping it starts a's content intent and also removes the row,
        // leaving one.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.a", opened.getPackage());
        assertEquals(1, list.getCurrentListSize());
    }

    @Test
    public void withoutAccessTheIntroAsksForItAndTheGrantOpensTheList() throws Exception {
        ActivityController<NCIntroActivity> intro = Robolectric.buildActivity(NCIntroActivity.class).setup();
        intro.get().findViewById(R.id.nc_intro_bottom_start_btn).performClick();
        // Tapping start must send the user to the notification listener settings page.
        assertTrue(started(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));

        // Android hands a receiver registered by an activity that activity as its context;
        // Robolectric would hand it the base context, so the grant is delivered by hand.
        Field field = NCIntroActivity.class.getDeclaredField("wBroadcastReceiver");
        field.setAccessible(true);
        BroadcastReceiver receiver = (BroadcastReceiver) field.get(intro.get());
        // Unregistered first so that only the hand delivery below reaches the receiver.
        intro.get().unregisterReceiver(receiver);
        grantAccess();
        // onListenerConnected is expected to send the grant broadcast, which is then read back as
        // the first recorded broadcast.
        Robolectric.setupService(NotiLService.class).onListenerConnected();
        Intent granted = shadowOf(app).getBroadcastIntents().get(0);
        receiver.onReceive(intro.get(), granted);

        // The receiver brings the intro back to the front. Delivering that intent through
        // newIntent makes the intro open the list and turn the cleaner on.
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(NCIntroActivity.class.getName(), back.getComponent().getClassName());
        intro.newIntent(back);
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationCleanActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(NotificationCleanerLauncher.isCleanerEnabled(app));
    }
}
