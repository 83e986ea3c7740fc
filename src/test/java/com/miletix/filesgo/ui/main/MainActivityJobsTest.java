/*
 * Drives MainActivity end to end under Robolectric. Each test seeds shared preferences, prop
 * flags, granted permissions, installed packages and files on emulated external storage, then
 * opens the activity, clicks its views and checks the text shown and the next Intent started. The
 * activity does some work off the main thread, so runUntil waits for it by alternating real sleeps
 * with advances of the main looper; idle only advances the looper. All tests except the first
 * three call agreed before opening, which presets the agreement flag those three leave unset. open
 * keeps its controller in a field that tearDown pauses, stops and destroys, while MainActivity
 * controllers that a test builds itself are destroyed inside that test.
 */
package com.miletix.filesgo.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.res.XmlResourceParser;
import android.text.Html;
import android.content.pm.ShortcutManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.appclean.AppCleanActivity;
import com.miletix.filesgo.ui.appclean.AppCleanActivityJobsTest;
import com.miletix.filesgo.ui.appclean.WeChatVoiceActivity;
import com.miletix.filesgo.ui.splash.SplashActivity;
import com.selritec.scanner.base.RubbishCleanListActivity;
import com.tbu.lib.permission.PermissionActivity;
import com.zenlenix.utils.SizeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import clean.ActivityStack;
import clean.CleanManager;
import clean.MainProtocolDialog;
import clean.PropFlagConfig;
import clean.ProtocolStayDialog;
import clean.RetainDialog;
import clean.SpHelper;
import clean.TempConfig;

/**
 * The home screen's jobs, from the launcher through MainActivity as the app joins them: the start
 * and the agreement, the home cards over a scan of files the test writes, the tools tab, the my
 * tab, back, and the intents that route straight to a feature.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest {

    /**
     * The two permissions the agreement step requests, in the order the launcher test expects in
     * the request's permission_request_names extra; agreed grants the same two.
     */
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    Application app;
    /**
     * Set only by open. JUnit makes a new instance for each test, so this starts null every time
     * and stays null in tests that build their own controllers.
     */
    ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // CleanManager is reached through getInstance, so its state is shared across tests; it is
        // reset before each one so no earlier scan result is read.
        CleanManager.reset();
        // the overlay-permission offer that each screen coming to the front may make is spent
        SpHelper.putInt(app, "func_virus_count", 99);
    }

    @After
    public void tearDown() {
        // Sets the two prop flags that some tests turn on back to null, so a splash ad or the
        // short-video switch does not reach the next test.
        PropFlagConfig.setConfig(app, "juhe_ads_config.prop", "show_splash_ad", null);
        PropFlagConfig.setConfig(app, "short_video_clean_config.prop", "show_switch", null);
        // Only a controller made by open is shut down here.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void launcherOpensSplashThenMainWhereAgreeingAsksForStorageAndPhone() {
        // The package's launch intent must resolve to SplashActivity, the entry point the rest of
        // this test follows.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // With no splash-ad flag set, the splash starts MainActivity during setup and is already
        // finishing, so nothing has to be awaited.
        Intent toMain = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = open(toMain);
        // With no agreement stored, MainActivity opens the agreement dialog on its first start.
        // Agreeing stores the key and starts PermissionActivity for both permissions.
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof MainProtocolDialog);
        agreement.findViewById(R.id.tv_agree).performClick();
        idle();
        assertTrue(SpHelper.getBoolean(app, "key_has_agreement_splash", false));
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.getStringArrayExtra("permission_request_names")));

        // Permissions are granted on the shadow first, then the permission screen reports both
        // results as granted, which takes MainActivity past the permission step.
        shadowOf(app).grantPermissions(PERMISSIONS);
        PermissionActivity dialog = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
        dialog.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        // The home page is page 0 and its tab is selected. No files were written under Download,
        // so the download card settles on the no-need-to-clean text once the scan ends.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(main.findViewById(R.id.tv_home_tab).isSelected());
        runUntil(() -> text(main, R.id.download_size).equals(app.getString(R.string.string_noneed_clean)));
    }

    @Test
    public void withItsAdOnTheSplashWaitsForTheAdAndGoesToMainWhenNoneComes() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // With the splash-ad flag on, the splash shows its ad container and starts nothing during
        // setup.
        PropFlagConfig.setConfig(app, "juhe_ads_config.prop", "show_splash_ad", "1");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertNotNull(splash.findViewById(R.id.splash_container));
        assertEquals(null, started(splash));
        // Three seconds of looper time pass with no ad loaded; by then the splash has started
        // MainActivity and is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void cancellingTheAgreementAndThenTheStayDialogClosesTheApp() {
        MainActivity main = open(new Intent(app, MainActivity.class));
        // Cancelling the agreement does not close the app but opens the stay dialog. Only that
        // dialog's cancel finishes MainActivity, and the agreement key stays false.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        idle();
        Dialog stay = ShadowDialog.getLatestDialog();
        assertTrue(stay instanceof ProtocolStayDialog);
        assertFalse(main.isFinishing());
        stay.findViewById(R.id.tv_cancel).performClick();
        idle();
        assertTrue(main.isFinishing());
        assertFalse(SpHelper.getBoolean(app, "key_has_agreement_splash", false));
    }

    @Test
    public void homeCardsShowTheScannedSizesAndEachSectionOpensItsFeature() throws Exception {
        agreed();
        // Files, packages and the short-video flag are set before open so the first scan and the
        // card build see them. The 3000 bytes under Download and 5000 under Documents are the
        // sizes the download and document cards must show.
        write("Download/setup.bin", 3000);
        write("Documents/report.pdf", 5000);
        install("com.tencent.mm");
        install("com.smile.gifmaker");
        PropFlagConfig.setConfig(app, "short_video_clean_config.prop", "show_switch", "1");
        MainActivity main = open(new Intent(app, MainActivity.class));
        runUntil(() -> text(main, R.id.download_size).equals(SizeFormatter.formatSize(3000)));
        assertEquals(SizeFormatter.formatSize(5000), text(main, R.id.doc_size));

        // Keyed by view id because three cards open the same app-manager screen; LinkedHashMap
        // keeps the click order.
        Map<Integer, String> sections = new LinkedHashMap<>();
        sections.put(R.id.item_clean, "com.selritec.scanner.base.RubbishCleanListActivity");
        sections.put(R.id.root_anti, "com.dranetix.av.ui.activity.AntiVirusFastScanActivity");
        sections.put(R.id.root_booster, "com.miletix.filesgo.ui.boost.NotificationBoostActivity");
        sections.put(R.id.doc_root, "com.miletix.filesgo.ui.cleaner.filemanager.DocManagerActivity");
        sections.put(R.id.pic_root, "com.miletix.filesgo.ui.cleaner.filemanager.ImageManagerActivity");
        sections.put(R.id.video_root, "com.miletix.filesgo.ui.cleaner.filemanager.VideoManagerActivity");
        sections.put(R.id.audio_root, "com.miletix.filesgo.ui.cleaner.filemanager.AudioManagerActivity");
        sections.put(R.id.download_root, "com.miletix.filesgo.ui.cleaner.downloadclean.DownLoadCleanerNewActivity");
        sections.put(R.id.duplicate_root, "com.miletix.filesgo.ui.cleaner.duplicateclean.DuplicateCleanerActivity");
        sections.put(R.id.bigfile_root, "com.miletix.filesgo.ui.cleaner.largefiles.LargeFileNewActivity");
        sections.put(R.id.low_root, "com.miletix.filesgo.ui.cleaner.lowimageclean.LowImageActivity");
        sections.put(R.id.unused_root, "com.miletix.filesgo.ui.cleaner.appmanager.AppManagerActivity");
        sections.put(R.id.apk_root, "com.miletix.filesgo.ui.cleaner.appmanager.AppManagerActivity");
        sections.put(R.id.appreset_root, "com.miletix.filesgo.ui.cleaner.appmanager.AppManagerActivity");
        sections.put(R.id.applock_root, "com.syvidor.applock.activity.AppLockPasswordInitActivity");
        sections.put(R.id.private_root, "com.imageprivate.ui.activity.PrivatePasswordActivity");
        sections.put(R.id.wechat_root, "com.miletix.filesgo.ui.appclean.AppCleanActivity");
        sections.put(R.id.shortvideo_root, "com.meldanex.activity.MeldaNexScanActivity");
        // next drains each started intent as it reads it, so each click is matched with its own
        // screen. The card's resource entry name labels a failing assertion.
        for (Map.Entry<Integer, String> section : sections.entrySet()) {
            card(main, section.getKey()).performClick();
            Intent opened = next(main);
            assertEquals(app.getResources().getResourceEntryName(section.getKey()), section.getValue(), opened.getComponent().getClassName());
        }

        // the document manager deletes 4000 bytes of what it was handed and comes back
        card(main, R.id.doc_root).performClick();
        Intent docs = next(main);
        // The remaining size is set on the shared CleanManager result before RESULT_OK comes back.
        // With 5000 scanned and 1000 left, the card must read cleaned 5000 - 1000 = 4000.
        CleanManager.getInstance().getCurrentResult().totalSize = 1000;
        shadowOf(main).receiveResult(docs, Activity.RESULT_OK, null);
        idle();
        assertEquals(app.getString(R.string.string_cleaned_x, SizeFormatter.formatSize(4000)), text(main, R.id.doc_size));

        // With storage write denied, the same card instead opens MainPermissionActivity, which
        // carries the document manager's intent in its jump_intent extra.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        card(main, R.id.doc_root).performClick();
        Intent gate = next(main);
        assertEquals("com.miletix.filesgo.ui.mainpermisson.MainPermissionActivity", gate.getComponent().getClassName());
        assertEquals("com.miletix.filesgo.ui.cleaner.filemanager.DocManagerActivity",
                ((Intent) gate.getParcelableExtra("jump_intent")).getComponent().getClassName());
    }

    @Test
    public void afterAJunkCleanTheHomeJunkCardShowsThePhoneIsClean() throws Exception {
        agreed();
        // The 400 bytes under logs count as junk for the scan. The junk card's amount title is
        // compared with the first part returned by formatSizeParts(400).
        write("logs/run.log", 400);
        MainActivity main = open(main());
        runUntil(() -> text(main, R.id.junk_amount_title).equals(SizeFormatter.formatSizeParts(400)[0]));
        assertTrue(card(main, R.id.item_clean).isShown());
        card(main, R.id.item_clean).performClick();
        // The junk list is built from the intent MainActivity started. It enables its clean button
        // once its scan ends, and cleaning finishes it.
        RubbishCleanListActivity list = Robolectric.buildActivity(RubbishCleanListActivity.class, next(main)).setup().get();
        runUntil(() -> list.findViewById(R.id.clean_btn).isEnabled());
        list.findViewById(R.id.clean_btn).performClick();
        runUntil(list::isFinishing);
        // After the clean, the junk amount block is gone and the other-text line shows the
        // clean-phone string with its HTML stripped, so it matches the TextView text. The card is
        // still shown and still opens the junk list.
        assertEquals(View.GONE, card(main, R.id.rl_rubbish).getVisibility());
        assertEquals(Html.fromHtml(app.getString(R.string.string_main_change_clean)).toString(), text(main, R.id.tv_other_text));
        assertTrue(card(main, R.id.item_clean).isShown());
        card(main, R.id.item_clean).performClick();
        assertEquals(RubbishCleanListActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void chatCardShowsWeChatOnceStorageIsAllowedAndAfterACleanAndTheVoiceTileListsItsVoices() throws Exception {
        agreed();
        // Storage write starts out denied; the card size is only awaited after the grant and a
        // pause and resume of MainActivity.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        write("Android/data/com.tencent.mm/cache/c.bin", 1000);
        write("tencent/MicroMsg/acct/voice2/a/first.amr", 30);
        write("tencent/MicroMsg/acct/voice2/b/second.amr", 40);
        install("com.tencent.mm");
        MainActivity main = open(main());
        shadowOf(app).grantPermissions(PERMISSIONS);
        controller.pause().resume();
        // 1000 cache bytes under the app's Android/data folder plus the two voice files of 30 and
        // 40 bytes give 1000 + 30 + 40 = 1070.
        runUntil(() -> text(main, R.id.wechat_tv_size).equals(SizeFormatter.formatSize(1070)));
        assertEquals(View.VISIBLE, card(main, R.id.wechat_root).getVisibility());

        card(main, R.id.wechat_root).performClick();
        Intent clean = next(main);
        AppCleanActivity screen = Robolectric.buildActivity(AppCleanActivity.class, clean).setup().get();
        // tap, borrowed from AppCleanActivityJobsTest, picks the cache kind on the clean screen;
        // the screen then finishes and MainActivity gets RESULT_OK for the intent it started.
        AppCleanActivityJobsTest.tap(screen, app.getString(R.string.app_clean_kind_cache));
        screen.finish();
        shadowOf(main).receiveResult(clean, Activity.RESULT_OK, null);
        idle();
        // Only the 1000 cache bytes were removed, so the card stays visible with 70, the two voice
        // files.
        assertEquals(View.VISIBLE, card(main, R.id.wechat_root).getVisibility());
        assertEquals(SizeFormatter.formatSize(70), text(main, R.id.wechat_tv_size));

        main.findViewById(R.id.cl_tools_tab).performClick();
        idle();
        RecyclerView grid = main.findViewById(R.id.rv_func);
        // The tools grid must be measured and laid out before tile can find its children.
        layoutAll(grid);
        tile(grid, R.string.func_tile_124).performClick();
        Intent voices = next(main);
        assertEquals(WeChatVoiceActivity.class.getName(), voices.getComponent().getClassName());
        RecyclerView list = Robolectric.buildActivity(WeChatVoiceActivity.class, voices).setup().get()
                .findViewById(R.id.wechat_voice_list);
        // Two voice files were written, in separate folders under voice2, and the voice list holds
        // two items.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void toolsTilesOpenTheirFeaturesAndTheCpuTileShowsItsTemperatureAndHotBadge() throws Exception {
        agreed();
        // write makes an empty file, which is then filled with the text 47000 as the reading the
        // CPU tile shows.
        File sensor = write("sensor_temp", 0);
        try (FileOutputStream out = new FileOutputStream(sensor)) {
            out.write("47000".getBytes());
        }
        TempConfig config = new TempConfig();
        config.path = sensor.getPath();
        config.interval = 0;
        // The only saved TempConfig points at the written file. The CPU tile must then show its
        // hot badge and a temperature starting with 47.
        TempConfig.saveAll(app, java.util.Collections.singletonList(config));
        MainActivity main = open(new Intent(app, MainActivity.class));
        main.findViewById(R.id.cl_tools_tab).performClick();
        idle();
        RecyclerView grid = main.findViewById(R.id.rv_func);
        layoutAll(grid);
        View cpu = tile(grid, R.string.func_tile_101);
        assertEquals(View.VISIBLE, cpu.findViewById(R.id.tv_func_hot).getVisibility());
        assertTrue(((TextView) cpu.findViewById(R.id.tv_func_temp)).getText().toString().startsWith("47"));

        // Keyed by title string id because tile finds a tile by its visible title; that title is
        // also the message of a failing assertion.
        Map<Integer, String> tiles = new LinkedHashMap<>();
        tiles.put(R.string.func_tile_0, "com.miletix.filesgo.ui.main.tip.AddTipActivity");
        tiles.put(R.string.func_tile_101, "com.miletix.filesgo.ui.ui.CpuScanActivity");
        tiles.put(R.string.func_tile_105, "com.dranetix.av.ui.activity.AntivirusFullScanActivity");
        tiles.put(R.string.func_tile_107, "com.miletix.filesgo.ui.cleaner.appmanager.AppManagerActivity");
        tiles.put(R.string.func_tile_122, "com.imageprivate.ui.activity.PrivatePasswordActivity");
        tiles.put(R.string.func_tile_121, "com.miletix.filesgo.ui.cleaner.image.ImageRecycleActivity");
        tiles.put(R.string.func_tile_116, "com.batterysave.activity.SavePowerActivity");
        for (Map.Entry<Integer, String> entry : tiles.entrySet()) {
            tile(grid, entry.getKey()).performClick();
            assertEquals(app.getString(entry.getKey()), entry.getValue(), next(main).getComponent().getClassName());
        }
    }

    @Test
    public void myTabOpensSettingsPermissionManagerAndAbout() {
        agreed();
        MainActivity main = open(new Intent(app, MainActivity.class));
        main.findViewById(R.id.cl_my_tab).performClick();
        idle();
        // The my tab is page 2. Nothing was cleaned in this test, so the total reads the formatted
        // size of 0.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(app.getString(R.string.my_cleaned_total, SizeFormatter.formatSize(0)),
                ((TextView) main.findViewById(R.id.my_cleaned_total)).getText().toString());
        main.findViewById(R.id.my_settings).performClick();
        assertEquals("com.miletix.filesgo.ui.setting.SettingActivity", next(main).getComponent().getClassName());
        main.findViewById(R.id.my_permission_manager).performClick();
        assertEquals("com.miletix.filesgo.ui.mainpermisson.PermissionManagerActivity", next(main).getComponent().getClassName());
        main.findViewById(R.id.my_about).performClick();
        assertEquals("com.miletix.filesgo.ui.about.AboutUsActivity", next(main).getComponent().getClassName());
    }

    @Test
    public void backOffersTheJunkCleanOnceThenToastsAndLeavesOnTheSecondPress() {
        agreed();
        MainActivity main = open(new Intent(app, MainActivity.class));
        // The first back press does not leave. It shows RetainDialog, whose confirm opens the junk
        // list while MainActivity stays.
        main.onBackPressed();
        idle();
        Dialog retain = ShadowDialog.getLatestDialog();
        assertTrue(retain instanceof RetainDialog);
        retain.findViewById(R.id.retain_confirm).performClick();
        Intent junk = next(main);
        assertEquals("com.selritec.scanner.base.RubbishCleanListActivity", junk.getComponent().getClassName());
        assertFalse(main.isFinishing());

        // The next press only shows the finish-tip toast. The press after that shows the bye-bye
        // layout, and MainActivity is finishing after 1.6 seconds of looper time.
        main.onBackPressed();
        assertEquals(app.getString(R.string.string_home_check_finish_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.findViewById(R.id.bye_bye_layout).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(main.isFinishing());
    }

    @Test
    public void launcherShortcutsGoThroughTheSplashToTheirFeature() throws Exception {
        agreed();
        Map<String, String> screens = new HashMap<>();
        screens.put("rubbish_scan", RubbishCleanListActivity.class.getName());
        screens.put("virus_scan", "com.dranetix.av.ui.activity.AntiVirusFastScanActivity");
        screens.put("memory_boost", "com.miletix.filesgo.ui.boost.NotificationBoostActivity");
        screens.put("cpu_cool", "com.miletix.filesgo.ui.ui.CpuScanActivity");
        // The shortcuts come from the XML named by SplashActivity's android.app.shortcuts
        // meta-data, so the test follows the same intents the launcher gets.
        ActivityInfo launcher = app.getPackageManager().getActivityInfo(
                new ComponentName(app, SplashActivity.class), PackageManager.GET_META_DATA);
        XmlResourceParser xml = app.getResources().getXml(launcher.metaData.getInt("android.app.shortcuts"));
        String android = "http://schemas.android.com/apk/res/android";
        Intent shortcut = null;
        // Walks the XML. An intent start tag builds the Intent from its action, targetPackage and
        // targetClass; each extra child adds a string extra; the intent end tag runs it.
        for (int event = xml.next(); event != XmlResourceParser.END_DOCUMENT; event = xml.next()) {
            if (event == XmlResourceParser.START_TAG && xml.getName().equals("intent")) {
                shortcut = new Intent(xml.getAttributeValue(android, "action")).setClassName(
                        xml.getAttributeValue(android, "targetPackage"), xml.getAttributeValue(android, "targetClass"));
            } else if (event == XmlResourceParser.START_TAG && xml.getName().equals("extra")) {
                // An extra tag is read only inside an intent element, where shortcut has already
                // been set.
                shortcut.putExtra(xml.getAttributeValue(android, "name"), xml.getAttributeValue(android, "value"));
            } else if (event == XmlResourceParser.END_TAG && xml.getName().equals("intent")) {
                // Each shortcut goes through the splash into MainActivity, whose create alone
                // starts the feature. remove matches each type once, so a repeated or unlisted
                // type compares null with a class name and fails.
                SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shortcut).setup().get();
                ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, next(splash)).create();
                assertEquals(screens.remove(shortcut.getStringExtra("type")), next(c.get()).getComponent().getClassName());
                c.destroy();
            }
        }
        // All four listed types were found in the XML.
        assertTrue(screens.isEmpty());
    }

    @Test
    public void shortcutNotificationAndBarIntentsRouteToTheirFeatureAndTheWidgetPinIsRequested() {
        agreed();
        Map<Intent, String> routes = new LinkedHashMap<>();
        // Two notification intents, one from the activity stack navigator and one carrying
        // jump_intent. Each MainActivity gets only create, and the screen it starts at once is
        // checked.
        routes.put(main().putExtra("key_statistic_constants_from_source", "Notification").putExtra("key_notification", 1002),
                "com.selritec.scanner.base.RubbishCleanListActivity");
        routes.put(main().putExtra("key_statistic_constants_from_source", "Notification").putExtra("key_notification", 1203003),
                "com.miletix.filesgo.ui.ui.CpuScanActivity");
        routes.put(main().putExtra("extra_from_activity_stack_navigator", 100).putExtra("extra_action_type", 11),
                "com.dranetix.av.ui.activity.AntiVirusFastScanActivity");
        routes.put(main().putExtra("jump_intent", new Intent(app, com.miletix.filesgo.ui.about.AboutUsActivity.class)),
                "com.miletix.filesgo.ui.about.AboutUsActivity");
        for (Map.Entry<Intent, String> route : routes.entrySet()) {
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, route.getKey()).create();
            assertEquals(route.getValue(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
            c.destroy();
        }
        // a jump_intent to another app is not followed
        Intent foreign = new Intent().setClassName("com.example.other", "com.example.other.Main");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, main().putExtra("jump_intent", foreign)).create();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        // A null next also counts as not followed.
        assertTrue(next == null || !"com.example.other".equals(next.getComponent().getPackageName()));
        c.destroy();

        // Both guide keys are cleared so that open pins the speed shortcut at once. The
        // widget-requested key is still false right after open and becomes true after a pause and
        // resume.
        SpHelper.putBoolean(app, "key_guide_speed_icon_created", false);
        SpHelper.putBoolean(app, "key_guide_speed_widget_requested", false);
        open(main());
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        assertEquals("speed", shortcuts.getPinnedShortcuts().get(0).getId());
        assertFalse(SpHelper.getBoolean(app, "key_guide_speed_widget_requested", false));
        controller.pause().resume();
        idle();
        assertTrue(SpHelper.getBoolean(app, "key_guide_speed_widget_requested", false));
    }

    @Test
    public void aDestroyedHomeScreenLeavesNoListenerOnTheActivityStack() {
        agreed();
        // The stack's private listener list is read by reflection. Counts are taken relative to
        // before because the stack is shared across tests.
        List<?> listeners = ReflectionHelpers.getField(ActivityStack.getInstance(), "listeners");
        int before = listeners.size();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, main()).create();
        assertEquals(before + 1, listeners.size());
        c.destroy();
        assertEquals(before, listeners.size());
    }

    // ---------------------------------------------------------------- helpers

    Intent main() {
        // A plain intent for MainActivity; route tests add their extras to it.
        return new Intent(app, MainActivity.class);
    }

    void agreed() {
        // Marks the agreement and the speed-icon, widget and accessibility guides as done, sets
        // the app-lock dialog count, grants both permissions and mounts external storage, so a
        // test opens past the first-run steps the first three tests go through.
        SpHelper.putBoolean(app, "key_has_agreement_splash", true);
        SpHelper.putBoolean(app, "key_guide_speed_icon_created", true);
        SpHelper.putBoolean(app, "key_guide_speed_widget_requested", true);
        SpHelper.putInt(app, "home_app_lock_dialog_count", 3);
        SpHelper.putBoolean(app, "key_accessibility_guide_shown", true);
        shadowOf(app).grantPermissions(PERMISSIONS);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    void install(String packageName) {
        // Registers the package with Robolectric's shadow package manager, with its
        // ApplicationInfo filled in so lookups by package name find it.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    MainActivity open(Intent intent) {
        // setup runs MainActivity through create, start and resume. The controller is kept for
        // tearDown, and idle lets posted work run before the activity is returned.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    File write(String path, int size) throws Exception {
        // The path is relative to emulated external storage. Missing parent folders are made, and
        // the file holds size zero bytes; size 0 gives an empty file.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    static void idle() {
        // Advances the main looper by 50 ms of virtual time and runs what falls due; it does not
        // wait for background threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void runUntil(BooleanSupplier done) {
        // Up to 400 rounds. Each sleeps 5 ms of real time so background threads can progress, then
        // advances the looper 25 ms so their posted results run. The final assert fails if the
        // condition never held.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The next screen the activity (or one of its fragments) started, waiting for one that starts
     * from a background task.
     */
    static Intent next(Activity activity) {
        Intent[] found = new Intent[1];
        // found carries the result across lambda calls. found[0] is checked first so that an
        // intent already taken is not replaced by a later one.
        runUntil(() -> found[0] != null || (found[0] = started(activity)) != null);
        return found[0];
    }

    static Intent started(Activity activity) {
        // Each call takes an intent off the queue. Screens started from the application context
        // land on the application's shadow, which is checked when the activity's queue is empty.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    /** A view of the home cards, all of them laid out. */
    static View card(MainActivity main, int id) {
        RecyclerView cards = main.findViewById(R.id.rv_home);
        // Laid out before each lookup because a RecyclerView only holds views for the items it
        // bound during layout.
        layoutAll(cards);
        View view = cards.findViewById(id);
        assertNotNull(view);
        return view;
    }

    static String text(MainActivity main, int id) {
        return ((TextView) card(main, id)).getText().toString();
    }

    static void layoutAll(RecyclerView list) {
        // Exactly 1080 by 20000 pixels, so every item that fits in that height is bound and
        // findViewById can reach it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    static View tile(RecyclerView grid, int title) {
        String name = grid.getContext().getString(title);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            // A tile is either a bare TextView or holds a tv_func_title view; contentEquals
            // compares the title with its text as a CharSequence.
            TextView label = child instanceof TextView ? (TextView) child : child.findViewById(R.id.tv_func_title);
            if (label != null && name.contentEquals(label.getText())) {
                return grid.getChildAt(i);
            }
        }
        // Reached when no laid-out child carries the title; the message names the missing tile.
        throw new AssertionError("no tile " + name);
    }
}
