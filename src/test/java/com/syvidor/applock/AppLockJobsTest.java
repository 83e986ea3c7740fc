/*
 * Exercises the app lock flows: first-use intro and pattern setup, the unlock gate and its lockout
 * after three wrong patterns, foreground monitoring that raises the lock screen, password recovery
 * by security question, and PIN mode. Each test starts from a plain host activity and three
 * installed launcher apps, starts a screen through a lock class's static start method and opens
 * what was started with next, which also drains the background and main loopers. setUpLock writes
 * a finished lock straight into storage when a test needs one, and LockInput draws patterns, types
 * PINs and reads the prompt.
 */
package com.syvidor.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miletix.filesgo.service.MainService;
import com.syvidor.applock.activity.AppLockIntroActivity;
import com.syvidor.applock.activity.AppLockMainActivity2;
import com.syvidor.applock.activity.AppLockPasswordActivity;
import com.syvidor.applock.activity.AppLockPasswordInitActivity;
import com.syvidor.applock.activity.AppLockScreenActivity;
import com.syvidor.applock.share.LockedAppStore;
import com.syvidor.applock.utils.AppLockData;
import com.syvidor.applock.utils.AppMonitor;
import com.syvidor.applock.utils.LockPrefs;
import com.syvidor.applock.utils.RecoveryPrefs;
import com.syvidor.applock.widget.LockDialog;
import com.zenlenix.ui.views.SwitchButton;
import com.zenlenix.utils.HandlerThreads;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;

import clean.SpHelper;

@RunWith(RobolectricTestRunner.class)
public class AppLockJobsTest {

    private Application app;
    /**
     * Only a caller for the static start methods; the screens under test are rebuilt from the
     * intents they start.
     */
    private Activity host;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // as in a new process: no app list loaded yet
        AppLockData.recommendApps = new ArrayList<>();
        AppLockData.otherApps = new ArrayList<>();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Two apps in the social and image categories and one undefined; the intro ticks the first
        // two in advance.
        install("com.example.chat", "Chat", ApplicationInfo.CATEGORY_SOCIAL);
        install("com.example.photos", "Photos", ApplicationInfo.CATEGORY_IMAGE);
        install("com.example.notes", "Notes", ApplicationInfo.CATEGORY_UNDEFINED);
    }

    /**
     * Registers the package with its label and category plus a Main activity that answers
     * MAIN/LAUNCHER, so it is listed as a launchable app.
     */
    private void install(String packageName, String label, int category) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.category = category;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * Grants the overlay permission and allows usage stats for this app's uid, both needed before
     * the intro's start and before the monitor runs.
     */
    private void grantPermissions() {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /**
     * Background looper first, then main, so results posted back from background work run in the
     * same call.
     */
    private static void idle() {
        shadowOf(HandlerThreads.getBackgroundLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen the last startActivity asked for, checking that it is of that class. */
    private <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** A pattern password 0-1-2-5 set, the two apps locked, the intro passed. */
    private void setUpLock(String password, int lockType) {
        AppLockPasswordActivity.saveRecoveryType(app, lockType, password);
        AppLockPasswordInitActivity.markLoginSet(app);
        AppLockIntroActivity.setEntryDone(app, true);
        LockedAppStore.addApp(app, "com.example.chat");
        LockedAppStore.addApp(app, "com.example.photos");
        LockedAppStore.save(app);
    }

    @Test
    public void firstUseTicksTheRecommendedAppsLocksTheChosenOnesAndTheFirstReopenAsksThePattern() {
        // Usage stats start as ignored and are allowed only before the intro's start button is
        // pressed.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        AppLockPasswordActivity.start(host);
        AppLockIntroActivity intro = next(AppLockIntroActivity.class);
        RecyclerView grid = intro.findViewById(R.id.applock_intro_list_view);
        assertEquals(3 + 3, grid.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            // the recommended chat and photo apps come first, locked in advance
            View tick = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.applock_intro_app_check);
            assertEquals(i < 2 ? View.VISIBLE : View.INVISIBLE, tick.getVisibility());
        }
        // Position 1 unticks photos and position 2 ticks notes, leaving chat and notes locked in
        // that order.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertEquals(Arrays.asList("com.example.chat", "com.example.notes"), LockedAppStore.getLockedApps(app));

        grantPermissions();
        intro.findViewById(R.id.start).performClick();
        AppLockPasswordInitActivity init = next(AppLockPasswordInitActivity.class);
        // A three-point pattern only brings the four-point prompt; it does not count, so the next
        // two drawings set and confirm 0125.
        LockInput.drawPattern(init, 0, 1, 2);
        assertEquals(init.getString(R.string.applock_text_set_pattern_four_point), LockInput.prompt(init));
        LockInput.drawPattern(init, 0, 1, 2, 5);
        LockInput.drawPattern(init, 0, 1, 2, 5);
        next(AppLockMainActivity2.class);
        assertTrue(AppLockPasswordInitActivity.isLoginSet(app));
        // The stored tip is 64 characters without the digits 0125, yet checkLockPasswordTip still
        // matches them.
        assertTrue(LockPrefs.checkLockPasswordTip(app, "0125"));
        String stored = SpHelper.getString(app, LockPrefs.KEY_LOCK_PASSWORD_TIP, null);
        assertEquals(64, stored.length());
        assertFalse(stored.contains("0125"));

        // Once the login is set, starting the lock again opens the unlock gate instead of the
        // intro.
        AppLockPasswordActivity.start(host);
        next(AppLockPasswordActivity.class);
    }

    @Test
    public void unlockGateLocksOutAfterThreeWrongPatternsAndOpensTheLockedAppsOnTheRightOne() {
        setUpLock("0125", 1);
        AppLockPasswordActivity.start(host);
        AppLockPasswordActivity gate = next(AppLockPasswordActivity.class);
        // Two wrong patterns raise no dialog, and the right third one opens the main list with
        // both locked apps' switches on.
        LockInput.drawPattern(gate, 0, 1, 2, 4);
        LockInput.drawPattern(gate, 0, 1, 2, 4);
        assertNull(ShadowDialog.getLatestDialog());
        LockInput.drawPattern(gate, 0, 1, 2, 5);
        AppLockMainActivity2 main = next(AppLockMainActivity2.class);
        RecyclerView list = main.findViewById(R.id.applock_app_list);
        int locked = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (((SwitchButton) row.findViewById(R.id.applock_app_switch)).isChecked()) {
                locked++;
            }
        }
        assertEquals(2, locked);

        AppLockPasswordActivity.start(host);
        AppLockPasswordActivity again = next(AppLockPasswordActivity.class);
        // Three wrong patterns in a row on this gate show LockDialog and start no screen.
        for (int i = 0; i < 3; i++) {
            LockInput.drawPattern(again, 0, 1, 2, 4);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LockDialog && dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Adds a MOVE_TO_FOREGROUND usage event for the package's Main class at the given time, the
     * input the monitor reacts to.
     */
    private void foreground(String packageName, long time) {
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage(packageName).setClass(packageName + ".Main").setTimeStamp(time)
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
    }

    /** Gives the monitor 4 s of the shadowed clock to start a screen. */
    private Intent awaitStart() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(20);
            // the monitor polls on its own thread, on the shadowed clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void lockedAppComingToTheFrontIsLockedUntilUnlockedAndOthersAreNot() throws Exception {
        setUpLock("0125", 1);
        grantPermissions();
        // the unlock gate asks the main service to run the app lock, as the home card opens it
        AppLockPasswordActivity.start(host);
        next(AppLockPasswordActivity.class);
        // The gate started MainService; creating it from that intent and running startCommand lets
        // the monitor react to later usage events.
        Robolectric.buildService(MainService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        long now = System.currentTimeMillis();
        // Timestamps rise toward now, so each new event is the latest foreground app; notes is not
        // locked, so nothing starts.
        foreground("com.example.notes", now - 3000);
        assertNull(awaitStart());

        foreground("com.example.chat", now - 2000);
        Intent lock = awaitStart();
        assertEquals(AppLockScreenActivity.class.getName(), lock.getComponent().getClassName());
        AppLockScreenActivity screen = Robolectric.buildActivity(AppLockScreenActivity.class, lock).setup().get();
        // One wrong pattern leaves 2 tries in the prompt, and the right one finishes the lock
        // screen without starting another.
        LockInput.drawPattern(screen, 0, 1, 2, 4);
        assertEquals(screen.getString(R.string.applock_text_error_more, "2"), LockInput.prompt(screen));
        assertFalse(screen.isFinishing());
        LockInput.drawPattern(screen, 0, 1, 2, 5);
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Chat staying in front after unlocking is not locked again, nor is notes; once notes has
        // been in front, chat's return locks it again.
        foreground("com.example.chat", now - 1000);
        assertNull(awaitStart());
        foreground("com.example.notes", now - 500);
        assertNull(awaitStart());
        foreground("com.example.chat", now);
        assertEquals(AppLockScreenActivity.class.getName(), awaitStart().getComponent().getClassName());
        // Stops the monitor started through MainService.
        AppMonitor.getInstance(app).stop();
    }

    @Test
    public void forgotPasswordResetsOnlyWithTheRightSecurityAnswer() {
        setUpLock("0125", 1);
        AppLockMainActivity2.start(host);
        AppLockMainActivity2 main = next(AppLockMainActivity2.class);
        main.findViewById(R.id.applock_security_question).performClick();
        // The first dialog takes the question and the second the answer; the stored answer does
        // not contain the plain text.
        answer("First pet?");
        answer("Rex");
        assertFalse(SpHelper.getString(app, RecoveryPrefs.KEY_RECOVERY_ANSWER, "").contains("Rex"));

        AppLockPasswordActivity.start(host);
        AppLockPasswordActivity gate = next(AppLockPasswordActivity.class);
        gate.findViewById(R.id.lockview_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Runs the popup's listener on its first item rather than clicking a menu view.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog question = ShadowDialog.getLatestDialog();
        assertEquals("First pet?", ((TextView) question.findViewById(R.id.security_dialog_message)).getText().toString());

        answer("Max");
        assertEquals(gate.getString(R.string.applock_security_answer_wrong),
                ((TextView) question.findViewById(R.id.security_dialog_error)).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The right answer is accepted with spaces around it and in lower case, then pattern setup
        // opens for the reset.
        answer(" rex ");
        AppLockPasswordInitActivity reset = next(AppLockPasswordInitActivity.class);
        LockInput.drawPattern(reset, 6, 7, 8, 5);
        LockInput.drawPattern(reset, 6, 7, 8, 5);
        next(AppLockMainActivity2.class);
        assertTrue(LockPrefs.checkLockPasswordTip(app, "6785"));
        // The new pattern 6-7-8-5 replaces 0125, which no longer matches.
        assertFalse(LockPrefs.checkLockPasswordTip(app, "0125"));
    }

    /**
     * Fills the latest dialog's answer field, presses OK and idles the main looper so the result
     * is handled before the caller checks it.
     */
    private static void answer(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.security_dialog_answer)).setText(text);
        dialog.findViewById(R.id.security_dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setupStartsOverWhenTheSecondPatternDiffers() {
        AppLockPasswordInitActivity.start(host, 0);
        AppLockPasswordInitActivity init = next(AppLockPasswordInitActivity.class);
        LockInput.drawPattern(init, 0, 1, 2, 5);
        // A differing second pattern shows the error and starts over, so 0367 becomes the new
        // first pattern and only the following 0367 confirms it; until then nothing starts and no
        // login is set.
        LockInput.drawPattern(init, 0, 3, 6, 7);
        assertEquals(init.getString(R.string.lockview_pattern_error), LockInput.prompt(init));
        LockInput.drawPattern(init, 0, 3, 6, 7);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(AppLockPasswordInitActivity.isLoginSet(app));
        LockInput.drawPattern(init, 0, 3, 6, 7);
        next(AppLockMainActivity2.class);
        assertTrue(LockPrefs.checkLockPasswordTip(app, "0367"));
    }

    @Test
    public void pinModeIsSetTwiceAndUnlocksLikeThePattern() {
        AppLockPasswordInitActivity.start(host, 0);
        AppLockPasswordInitActivity init = next(AppLockPasswordInitActivity.class);
        // The change-type button switches to PIN entry; the first 1234 asks for it again and the
        // second saves it.
        init.findViewById(R.id.lockview_change_type).performClick();
        LockInput.typePin(init, "1234");
        assertEquals(init.getString(R.string.applock_text_set_password_input_again), LockInput.prompt(init));
        LockInput.typePin(init, "1234");
        next(AppLockMainActivity2.class);
        assertEquals(1, LockPrefs.getLockType(app));
        // The stored password differs from the typed digits.
        assertNotEquals("1234", SpHelper.getString(app, LockPrefs.KEY_LOCK_PASSWORD, null));

        AppLockPasswordActivity.start(host);
        AppLockPasswordActivity gate = next(AppLockPasswordActivity.class);
        // A wrong PIN starts nothing, and the right one opens the main list.
        LockInput.typePin(gate, "4321");
        assertNull(shadowOf(app).getNextStartedActivity());
        LockInput.typePin(gate, "1234");
        next(AppLockMainActivity2.class);
    }
}
