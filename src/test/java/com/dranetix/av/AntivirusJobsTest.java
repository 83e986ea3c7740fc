/*
 * Runs the antivirus screens, services and update helper in Robolectric, against a shadow package
 * manager, shadow external storage and the signature list shipped with the engine. Most work runs
 * on the engine's own thread, so the helpers poll with waitFor. waitFor advances the main looper
 * in 100 ms steps until a started activity, dialog, broadcast or notification turns up. Scan flows
 * are followed screen by screen by opening each recorded start intent, so extras such as
 * AD_FROM_SOURCE are checked along the way.
 */
package com.dranetix.av;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import clean.AvCoreInit;
import clean.AvDbManager;
import clean.ScanExitDialog;
import clean.SpHelper;
import clean.UpdateCallback;

import com.dranetix.av.lib.bean.AvInfo;
import com.dranetix.av.lib.bean.UpdateInfo;
import com.dranetix.av.lib.helper.AntiVirusHelper;
import com.dranetix.av.lib.helper.AvDbUpdateHelper;
import com.dranetix.av.lib.service.AntivirusRtpService;
import com.dranetix.av.ui.activity.AntiVirusFastScanActivity;
import com.dranetix.av.ui.activity.AntiVirusFullScanPermissionActivity;
import com.dranetix.av.ui.activity.AntiVirusSettingsActivity;
import com.dranetix.av.ui.activity.AntivirusFullScanActivity;
import com.dranetix.av.ui.activity.AntivirusResultActivity;
import com.dranetix.av.ui.activity.AntivirusRtpActivity;
import com.miletix.filesgo.service.MainService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/**
 * The antivirus jobs, run the way the app's entry points open them. The shipped signature list
 * names the package org.example.avtest and the standard antivirus test file.
 */
@RunWith(RobolectricTestRunner.class)
public class AntivirusJobsTest {

    /**
     * The package name the signature list flags; apps installed under any other name are expected
     * to come out clean.
     */
    static final String LISTED = "org.example.avtest";
    /**
     * Written into an .apk on shadow storage, so the full scan has a file to flag.
     */
    static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The engine was started once per process by App; point it at this test's app.
        AvCoreInit.init(app);
    }

    @Test
    public void quickScanFromHomeCardListsTheListedAppAndUninstallDeletesIt() throws Exception {
        // Two apps are installed, so the result list must pick out exactly the listed one.
        install(LISTED, "Test App");
        install("com.example.notes", "Notes");
        Intent card = new Intent(app, AntiVirusFastScanActivity.class)
                .putExtra("AD_FROM_SOURCE", "HomePage").putExtra("HomePage", true);
        Activity scan = Robolectric.buildActivity(AntiVirusFastScanActivity.class, card).setup().get();
        // open waits until the scan finishes and starts the result screen.
        Activity result = open(scan, AntivirusResultActivity.class);

        LinearLayout list = result.findViewById(R.id.av_result_list);
        assertEquals(1, list.getChildCount());
        assertEquals("Test App", text(list.getChildAt(0), R.id.av_item_name));
        // The row's action button must ask the system to remove the package with ACTION_DELETE and
        // a package: URI.
        list.getChildAt(0).findViewById(R.id.av_item_action).performClick();
        Intent delete = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals(Uri.parse("package:" + LISTED), delete.getData());
    }

    @Test
    public void quickScanOnACleanDeviceShowsTheSafeResult() throws Exception {
        install("com.example.notes", "Notes");
        Activity scan = Robolectric.buildActivity(AntiVirusFastScanActivity.class,
                new Intent(app, AntiVirusFastScanActivity.class).putExtra("AD_FROM_SOURCE", "HomePage")).setup().get();
        Activity result = open(scan, AntivirusResultActivity.class);

        assertEquals(app.getString(R.string.av_result_safe), text(result.getWindow().getDecorView(), R.id.av_result_title));
        assertEquals(0, ((LinearLayout) result.findViewById(R.id.av_result_list)).getChildCount());
        // After a clean scan the stored scan state reads 1; the scan-state test checks the other
        // values.
        assertEquals(1, AntiVirusHelper.getScanState(app));
    }

    @Test
    public void fullScanFlagsTheListedApkOnStorageAndBackAsksFirst() throws Exception {
        // With storage write granted, the full scan starts directly instead of sending the user to
        // the permission page.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        // game.apk holds the test-file content. notes.apk holds harmless bytes and must not appear
        // in the result.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "game.apk"))) {
            out.write(EICAR.getBytes(StandardCharsets.US_ASCII));
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "notes.apk"))) {
            out.write("not a threat".getBytes(StandardCharsets.US_ASCII));
        }
        // The engine's worker is held, so the scan is still pending when back is pressed.
        CountDownLatch engineBusy = holdEngine();
        Intent tile = new Intent(app, AntivirusFullScanActivity.class).putExtra("AD_FROM_SOURCE", "Menu");
        Activity scan = Robolectric.buildActivity(AntivirusFullScanActivity.class, tile).setup().get();

        // Back during a scan must show ScanExitDialog instead of leaving. Continue closes the
        // dialog and the scan carries on.
        scan.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ScanExitDialog);
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.scan_exit_continue).performClick();
        assertFalse(exit.isShowing());
        // Releasing the latch frees the worker, so the queued scan can run through to its result.
        engineBusy.countDown();

        Activity result = open(scan, AntivirusResultActivity.class);
        LinearLayout list = result.findViewById(R.id.av_result_list);
        assertEquals(1, list.getChildCount());
        assertEquals("Android.Test.Eicar", text(list.getChildAt(0), R.id.av_item_virus));
        // A file on storage gets a delete action, where an installed app gets uninstall.
        assertEquals(app.getString(R.string.av_action_delete), text(list.getChildAt(0), R.id.av_item_action));
    }

    @Test
    public void fullScanWithoutStorageAccessAsksForItThenStartsWithTheTilesExtras() {
        Intent tile = new Intent(app, AntivirusFullScanActivity.class).putExtra("AD_FROM_SOURCE", "Menu");
        Activity scan = Robolectric.buildActivity(AntivirusFullScanActivity.class, tile).setup().get();
        // Without the storage permission, the full scan screen finishes at once and starts the
        // permission page.
        assertTrue(scan.isFinishing());
        Intent ask = shadowOf(scan).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(AntiVirusFullScanPermissionActivity.class, ask).setup().get();

        page.findViewById(R.id.av_permission_grant).performClick();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertEquals(storage[0], shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric does not answer permission requests, so the granted result is delivered to
        // the page by hand.
        page.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent start = shadowOf(page).getNextStartedActivity();
        assertEquals(AntivirusFullScanActivity.class.getName(), start.getComponent().getClassName());
        // The tile's extra must survive the detour through the permission page.
        assertEquals("Menu", start.getStringExtra("AD_FROM_SOURCE"));
    }

    @Test
    public void signatureUpdateFromToolsTileReportsTheLocalVersionAndFinishes() throws Exception {
        // The settings screen hosts the helper's dialogs.
        Activity host = Robolectric.buildActivity(AntiVirusSettingsActivity.class).setup().get();
        AvDbUpdateHelper helper = new AvDbUpdateHelper(host);
        helper.setSourcePage("Menu");
        helper.checkForUpdate();

        // The first dialog shows the new version in its description; the right button accepts it
        // and leads to the success dialog.
        Dialog offer = waitForDialog(app.getString(R.string.db_update_dialog_title_update_available));
        assertEquals("New version: 1.0.3", text(offer.getWindow().getDecorView(), R.id.av_dialog_desc));
        offer.findViewById(R.id.av_dialog_right).performClick();

        Dialog success = waitForDialog(app.getString(R.string.db_update_result_success));
        assertEquals("Current version: 1.0.3", text(success.getWindow().getDecorView(), R.id.av_dialog_desc));
        // The left button dismisses the success dialog; afterwards AvDbManager reports the new
        // version as current.
        success.findViewById(R.id.av_dialog_left).performClick();
        assertFalse(success.isShowing());
        assertEquals("1.0.3", AvDbManager.getCurrentVersion());
    }

    @Test
    public void realTimeProtectionAlertsForTheListedAppAndBroadcastsASafeOne() throws Exception {
        // The second half of this test expects a safe-app broadcast; this stored setting is
        // written to 1 before the scans.
        SpHelper.putInt(app, "av_rtp_show_safe_toast", 1);
        install(LISTED, "Test App");
        // installed() returns the service start the install broadcast asked for. Robolectric only
        // records starts, so runRtpService creates and runs the service by hand.
        runRtpService(installed(LISTED));
        Intent alert = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(AntivirusRtpActivity.class.getName(), alert.getComponent().getClassName());
        Activity rtp = Robolectric.buildActivity(AntivirusRtpActivity.class, alert).setup().get();
        assertEquals("Test App", text(rtp.getWindow().getDecorView(), R.id.act_av_rtp_name));
        assertEquals("This app contains a test virus", text(rtp.getWindow().getDecorView(), R.id.act_av_rtp_title_desc));
        // Besides the alert screen, an unsafe-app broadcast is sent.
        assertNotNull(broadcast("com.notification.scene.av_unsafe_app"));

        install("com.example.notes", "Notes");
        runRtpService(installed("com.example.notes"));
        Intent safe = waitFor(() -> broadcast("com.notification.scene.av_safe_app"));
        // The safe broadcast carries the checked apps as a parcelable list of AvInfo.
        List<AvInfo> apps = safe.getParcelableArrayListExtra("safe_app_list");
        assertEquals("com.example.notes", apps.get(0).packageName);
    }

    @Test
    public void tappingTheRealTimeProtectionNotificationShowsTheInfectedAppWithItsThreat() throws Exception {
        Robolectric.buildService(MainService.class).create();
        install(LISTED, "Test App");
        runRtpService(installed(LISTED));
        Notification alert = waitFor(() -> shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2005));
        // Starts recorded before the tap are cleared, so the next one read is the tap's.
        shadowOf(app).clearNextStartedActivities();
        alert.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(AntiVirusFastScanActivity.class.getName(), tap.getComponent().getClassName());
        Activity scan = Robolectric.buildActivity(AntiVirusFastScanActivity.class, tap).setup().get();

        View row = ((LinearLayout) open(scan, AntivirusResultActivity.class).findViewById(R.id.av_result_list)).getChildAt(0);
        assertEquals("Test App", text(row, R.id.av_item_name));
        assertEquals("Android.Test.Eicar", text(row, R.id.av_item_virus));
        // The infected installed app gets an uninstall action.
        assertEquals(app.getString(R.string.av_action_uninstall), text(row, R.id.av_item_action));
    }

    @Test
    public void turningRealTimeProtectionOffInSettingsStopsTheAlert() throws Exception {
        Activity settings = Robolectric.buildActivity(AntiVirusSettingsActivity.class).setup().get();
        // Clicking the row turns protection off, as isRtpEnabled confirms.
        settings.findViewById(R.id.av_settings_rtp).performClick();
        assertFalse(AntiVirusHelper.isRtpEnabled(app));

        install(LISTED, "Test App");
        // With protection off, the install broadcast leads to no service start, so installed
        // returns null and no alert screen opens.
        assertNull(installed(LISTED));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void scanStateFollowsTheLastScanTheRemovedThreatsAndTime() throws Exception {
        // In a fresh sandbox with no scan yet, the state reads 0.
        assertEquals(0, AntiVirusHelper.getScanState(app));
        install(LISTED, "Test App");
        // Built without an intent, unlike the home-card scans.
        Activity scan = Robolectric.buildActivity(AntiVirusFastScanActivity.class).setup().get();
        ActivityController<AntivirusResultActivity> result = Robolectric.buildActivity(AntivirusResultActivity.class,
                waitFor(() -> shadowOf(scan).getNextStartedActivity())).setup();
        // After a scan that finds one risk, the state is 3 and the risk count is 1.
        assertEquals(3, AntiVirusHelper.getScanState(app));
        assertEquals(1, AntiVirusHelper.getRiskCount(app));

        // The package is removed behind the screen's back. Pausing and resuming lets the result
        // screen check again: the list empties, the state becomes 5 and the count 0, while the
        // static virusCount still holds the 1 found.
        shadowOf(app.getPackageManager()).deletePackage(LISTED);
        result.pause().resume();
        assertEquals(0, ((LinearLayout) result.get().findViewById(R.id.av_result_list)).getChildCount());
        assertEquals(5, AntiVirusHelper.getScanState(app));
        assertEquals(0, AntiVirusHelper.getRiskCount(app));
        assertEquals(1, AntivirusResultActivity.virusCount);

        // Moving the last scan time three days back changes the state to 6.
        SpHelper.putLong(app, "key_av_last_scan_time", System.currentTimeMillis() - Duration.ofDays(3).toMillis());
        assertEquals(6, AntiVirusHelper.getScanState(app));
    }

    @Test
    public void updateCheckWithTheListAlreadyHeldSaysUpToDate() throws Exception {
        // After restartProtection, the check is expected to show the already-updated dialog
        // instead of the offer seen in the update test.
        AvDbManager.restartProtection(app);
        Activity host = Robolectric.buildActivity(AntiVirusSettingsActivity.class).setup().get();
        new AvDbUpdateHelper(host).checkForUpdate();
        Dialog upToDate = waitForDialog(app.getString(R.string.db_update_dialog_title_already_updated));
        upToDate.findViewById(R.id.av_dialog_left).performClick();
        // Idled after the click, so a queued dismissal runs before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(upToDate.isShowing());
    }

    // --- helpers

    void install(String pkg, String label) {
        // Registers a minimal package. nonLocalizedLabel is what label loading returns when set,
        // which gives the names shown in the result rows.
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    /** Keeps the engine's one worker busy until the latch opens, so that a scan waits. */
    CountDownLatch holdEngine() {
        final CountDownLatch latch = new CountDownLatch(1);
        AvDbManager.checkUpdate(new UpdateCallback() {
            @Override
            public void onUpdateAvailable(UpdateInfo info) {
                try {
                    // Blocking inside this callback is what keeps the worker busy. If the check
                    // ends through another callback, the worker is not held.
                    latch.await();
                } catch (InterruptedException ignored) {
                }
            }

            @Override
            public void onNoUpdate() {
            }

            @Override
            public void onError(int errorCode) {
            }
        });
        return latch;
    }

    /** Sends the system's install broadcast; returns the service start it causes, if any. */
    Intent installed(String pkg) {
        // Idling lets the receiver handle the broadcast before the recorded service start is read;
        // null means no service start was asked for.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    void runRtpService(Intent start) {
        assertNotNull(start);
        // startCommand(0, 1) calls onStartCommand with no flags and start id 1.
        Robolectric.buildService(AntivirusRtpService.class, start).create().startCommand(0, 1);
    }

    Intent broadcast(String action) {
        // Returns the first recorded broadcast with the given action, or null, so it can serve as
        // a waitFor poll.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    /** Waits for the scan screen to open the given screen, then opens it. */
    <T extends Activity> T open(Activity from, Class<T> next) throws Exception {
        Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
        // Fails if the scan opened some other screen than the one expected.
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    Dialog waitForDialog(String title) throws Exception {
        return waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Takes only a showing dialog whose title equals the one wanted, so an earlier dialog
            // still on record is passed over.
            return d != null && d.isShowing() && title.equals(text(d.getWindow().getDecorView(), R.id.av_dialog_title)) ? d : null;
        });
    }

    /** Runs the main looper while the engine works on its thread, until a value comes. */
    static <T> T waitFor(Callable<T> value) throws Exception {
        // Up to 500 rounds of 100 ms looper time and a 10 ms real sleep: at least 5 s of real time
        // and 50 s of looper clock before it gives up.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T v = value.call();
            if (v != null) {
                return v;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // Returns null when the id is not under root, so a missing view fails the equals check
        // instead of throwing.
        return view == null ? null : view.getText().toString();
    }
}
