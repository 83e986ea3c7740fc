/*
 * Drives PermissionChecker end to end under Robolectric. A request starts a dialog activity by
 * intent. answer() builds that screen from the intent, marks the permission granted in the shadow
 * application when granting, and delivers the result. Recorder logs every callback as a string in
 * call order, so each test compares whole event sequences. The tests cover two requests in flight
 * answered out of order, a denial that may be asked again, and a request released before its
 * answer.
 */
package com.tbu.lib.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckerTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    /**
     * A new live activity is set up for each test, since JUnit makes a fresh instance per test
     * method.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /** Records what a request reports; settings items are taken when takeSettings is set. */
    static class Recorder implements PermissionListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onPermissionGranted(String permission) {
            events.add("granted " + permission);
        }

        @Override
        public void onPermissionDenied(String permission, boolean showRationale) {
            events.add("denied " + permission + " " + showRationale);
        }

        @Override
        public boolean onSettingsRequired(PermissionItem item) {
            events.add("settings " + item.name);
            // Always returns true, whatever the item.
            return true;
        }

        @Override
        public void onAllGranted() {
            events.add("all granted");
        }

        @Override
        public void onFinish() {
            events.add("finish");
        }
    }

    /**
     * Wraps each name, null included, in its own PermissionItem and builds one request from them.
     */
    private static PermissionRequest request(String... names) {
        List<PermissionItem> items = new ArrayList<>();
        for (String name : names) {
            items.add(new PermissionItem(name));
        }
        return new PermissionRequest.Builder().setItems(items).build();
    }

    /** Opens the dialog screen the request started and answers it. */
    private static void answer(Intent intent, String permission, boolean grant) {
        ActivityController<PermissionActivity> screen = Robolectric.buildActivity(PermissionActivity.class, intent).create();
        if (grant) {
            // The grant is recorded before the result is delivered, so any permission check made
            // while the result is handled already sees it as granted.
            shadowOf(screen.get().getApplication()).grantPermissions(permission);
        }
        // Delivers one result for the single permission with request code 1, the way the system
        // would after the dialog closes.
        screen.get().onRequestPermissionsResult(1, new String[]{permission},
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // One result is enough for the screen to close itself.
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void eachOfTwoRequestsInFlightHearsOnlyItsOwnResult() {
        Recorder storage = new Recorder();
        Recorder phone = new Recorder();
        // With no rationale to show, a STORAGE denial should turn into a settings request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        PermissionChecker.requestPermissions(activity, storage, request(STORAGE));
        Intent storageDialog = shadowOf(activity).getNextStartedActivity();
        // The null name passed here does not reach the dialog: the assertion below finds only
        // PHONE in the intent's names extra.
        PermissionChecker.requestPermissions(activity, phone, request(PHONE, null));
        Intent phoneDialog = shadowOf(activity).getNextStartedActivity();
        assertEquals(Arrays.asList(PHONE), Arrays.asList(phoneDialog.getStringArrayExtra("permission_request_names")));

        // The answers come in reverse order of the requests, so each result must be routed by its
        // own request and not by order of arrival.
        answer(phoneDialog, PHONE, true);
        answer(storageDialog, STORAGE, false);

        assertEquals(Arrays.asList("granted " + PHONE, "all granted", "finish"), phone.events);
        // The denial reports showRationale false, and only then is the settings item offered
        // before finish.
        assertEquals(Arrays.asList("denied " + STORAGE + " false", "settings " + STORAGE, "finish"), storage.events);
    }

    @Test
    public void deniedPermissionTheDialogMayAskAgainDoesNotNeedSettings() {
        Recorder recorder = new Recorder();
        // With a rationale available, the denial is reported with true and no settings step
        // follows.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        PermissionChecker.requestPermissions(activity, recorder, request(STORAGE));
        answer(shadowOf(activity).getNextStartedActivity(), STORAGE, false);

        assertEquals(Arrays.asList("denied " + STORAGE + " true", "finish"), recorder.events);
    }

    @Test
    public void releasedRequestIgnoresItsLateResult() {
        Recorder recorder = new Recorder();
        PermissionChecker.requestPermissions(activity, recorder, request(PHONE));
        Intent dialog = shadowOf(activity).getNextStartedActivity();
        // Released before the dialog answers, so the grant below must reach no listener.
        PermissionManager.getInstance().release();

        answer(dialog, PHONE, true);

        assertTrue(recorder.events.isEmpty());
    }
}
