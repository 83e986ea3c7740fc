/*
 * Robolectric tests for AppCleanActivity. Each test stores a scan result where the screen reads
 * it, builds the screen and drains the main looper, then reads the RecyclerView rows as
 * title-to-size text and taps row buttons. Expected sizes go through SizeFormatter, so they match
 * the screen's text exactly. Test files and scans come from ChatAppCleanJobsTest, and disk state
 * is checked through file(). Every AppCleanActivity controller is added to opened so that the
 * @After method can tear it down.
 */
package com.miletix.filesgo.ui.appclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import clean.CleanManager;
import com.scanengine.clean.files.ui.listitem.FileListItem;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.cleaner.filemanager.ImageManagerActivity;
import com.miletix.filesgo.ui.result.ResultCommonTransitionActivity;
import com.miletix.filesgo.ui.result.WhatAPPResultActivity;
import com.notification.utils.NCUtils;
import com.selritec.scanner.base.RubbishCleaningScanActivity;
import com.zenlenix.utils.SizeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat-app clean screen, opened the way the home card's handlers open it: the app's scan
 * result handed over with CleanManager.setCleanInfo, then AppCleanActivity started.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCleanActivityJobsTest {

    /** Screens subscribe to EventBus, which outlives a test: each is destroyed after it. */
    static final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Runs each screen the test opened down through pause, stop and destroy, in lifecycle order.
     * It then empties the list so the next test does not tear the same screens down again.
     */
    @After
    public void destroyScreens() {
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        opened.clear();
    }

    /**
     * Grants both permissions on the shadow application before each test, so permission checks
     * made while a screen is built find them held.
     */
    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Resolves a relative path under external storage, for existence checks and for comparing with
     * paths in CleanManager's current result.
     */
    static File file(String relative) {
        return new File(android.os.Environment.getExternalStorageDirectory(), relative);
    }

    /**
     * The scan is stored in the CleanManager singleton before setup(), because setup runs create,
     * start and resume, and the rows are built from whatever is stored at that point.
     */
    static AppCleanActivity open(int type) throws Exception {
        CleanManager.getInstance().setCleanInfo(ChatAppCleanJobsTest.scan(type));
        ActivityController<AppCleanActivity> controller = Robolectric.buildActivity(AppCleanActivity.class).setup();
        opened.add(controller);
        AppCleanActivity screen = controller.get();
        // Drains work the screen posted during setup, so rows and sizes are in place when the
        // caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Measures and lays the list out by hand so the RecyclerView attaches its child rows.
     * getChildCount() counts only attached rows, so a row falling below the 4000-pixel box would
     * be missed by shown() and tap().
     */
    static RecyclerView rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    /** The rows shown: title → size. */
    static Map<String, String> shown(Activity screen) {
        // LinkedHashMap keeps the on-screen order; a repeated title would keep only the last row's
        // size.
        Map<String, String> rows = new LinkedHashMap<>();
        RecyclerView list = rows(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.put(((TextView) row.findViewById(R.id.app_clean_row_title)).getText().toString(),
                    ((TextView) row.findViewById(R.id.app_clean_row_size)).getText().toString());
        }
        return rows;
    }

    /**
     * Finds the attached row whose title matches and clicks that row's button. It then drains the
     * looper so whatever the click posted has run before the caller asserts; if no row matches, it
     * fails with an AssertionError naming the title.
     */
    public static void tap(Activity screen, String title) {
        RecyclerView list = rows(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.app_clean_row_title)).getText().toString())) {
                row.findViewById(R.id.app_clean_row_button).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    static String size(long bytes) {
        return SizeFormatter.formatSize(bytes);
    }

    /**
     * Five WeChat files, one per kind, give five rows and a header of 1000 + 2000 + 3000 + 400 +
     * 500 = 6900 bytes. Tapping the images row opens ImageManagerActivity, with the image file as
     * the first item of the current result.
     */
    @Test
    public void weChatListsItsRowsCleansTheCacheInPlaceAndOpensTheImages() throws Exception {
        ChatAppCleanJobsTest.write("Android/data/com.tencent.mm/cache/c.bin", 1000);
        ChatAppCleanJobsTest.write("tencent/MicroMsg/acct/image2/p.jpg", 2000);
        ChatAppCleanJobsTest.write("tencent/MicroMsg/acct/video/v.mp4", 3000);
        ChatAppCleanJobsTest.write("tencent/MicroMsg/acct/voice2/m.amr", 400);
        ChatAppCleanJobsTest.write("tencent/MicroMsg/Download/d.pdf", 500);
        AppCleanActivity screen = open(CleanManager.TYPE_WECHAT);

        Map<String, String> rows = shown(screen);
        assertEquals(size(1000), rows.get(screen.getString(R.string.app_clean_kind_cache)));
        assertEquals(size(2000), rows.get(screen.getString(R.string.app_clean_kind_images)));
        assertEquals(size(3000), rows.get(screen.getString(R.string.app_clean_kind_videos)));
        assertEquals(size(400), rows.get(screen.getString(R.string.app_clean_kind_voice)));
        assertEquals(size(500), rows.get(screen.getString(R.string.app_clean_kind_files)));
        assertEquals(size(6900), ((TextView) screen.findViewById(R.id.item_main_size)).getText().toString());

        tap(screen, screen.getString(R.string.app_clean_kind_images));
        Intent images = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageManagerActivity.class.getName(), images.getComponent().getClassName());
        assertEquals(file("tencent/MicroMsg/acct/image2/p.jpg").getPath(),
                CleanManager.getInstance().getCurrentResult().items.get(0).path);

        // Cleaning the cache deletes only its file and lowers the header by that file's 1000
        // bytes: 6900 - 1000 = 5900.
        tap(screen, screen.getString(R.string.app_clean_kind_cache));
        assertFalse(file("Android/data/com.tencent.mm/cache/c.bin").exists());
        assertTrue(file("tencent/MicroMsg/acct/image2/p.jpg").exists());
        assertEquals(size(5900), ((TextView) screen.findViewById(R.id.item_main_size)).getText().toString());
    }

    @Test
    public void whatsAppQqAndFacebookListTheirRowsAndCleanTheCacheInPlace() throws Exception {
        // Each entry is the app's scan type code as text, then its cache file path, then an image
        // file path; titles holds the header string for the same index.
        String[][] apps = {
                {"1012", "Android/data/com.whatsapp/cache/c.bin", "WhatsApp/Media/WhatsApp Images/w.jpg"},
                {"1017", "Android/data/com.tencent.mobileqq/cache/c.bin", "tencent/MobileQQ/chatpic/q.jpg"},
                {"1013", "Android/data/com.facebook.katana/cache/c.bin", "Pictures/Facebook/f.jpg"},
        };
        int[] titles = {R.string.string_whatsapp_files, R.string.string_qq_files, R.string.string_facebook_files};
        // Each pass writes 700 bytes of cache and 300 of images for one app, opens that app's
        // screen, and checks the header, both rows and that cleaning removes only the cache file.
        for (int i = 0; i < apps.length; i++) {
            ChatAppCleanJobsTest.write(apps[i][1], 700);
            ChatAppCleanJobsTest.write(apps[i][2], 300);
            AppCleanActivity screen = open(Integer.parseInt(apps[i][0]));

            assertEquals(screen.getString(titles[i]), ((TextView) screen.findViewById(R.id.header_title)).getText());
            Map<String, String> rows = shown(screen);
            assertEquals(size(700), rows.get(screen.getString(R.string.app_clean_kind_cache)));
            assertEquals(size(300), rows.get(screen.getString(R.string.app_clean_kind_images)));

            tap(screen, screen.getString(R.string.app_clean_kind_cache));
            assertFalse(file(apps[i][1]).exists());
            assertTrue(file(apps[i][2]).exists());
        }
    }

    /**
     * The WeChat screen has a row titled with the guide's title, and tapping its button starts
     * WeChatGuideActivity.
     */
    @Test
    public void weChatGuideRowOpensTheGuide() throws Exception {
        ChatAppCleanJobsTest.write("tencent/MicroMsg/acct/image2/p.jpg", 2000);
        AppCleanActivity screen = open(CleanManager.TYPE_WECHAT);

        tap(screen, screen.getString(R.string.wx_guide_activity_title));

        assertEquals(WeChatGuideActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Follows a WhatsApp cache clean through three more screens, building each one from the intent
     * the screen before it started. The last screen's title must show the 4096 bytes freed.
     */
    @Test
    public void afterAWhatsAppCleanTheResultScreenShowsTheFreedSize() throws Exception {
        ChatAppCleanJobsTest.write("Android/data/com.whatsapp/cache/c.bin", 4096);
        AppCleanActivity screen = open(CleanManager.TYPE_WHATSAPP);
        tap(screen, screen.getString(R.string.app_clean_kind_cache));

        Intent cleaning = shadowOf(screen).getNextStartedActivity();
        assertEquals(RubbishCleaningScanActivity.class.getName(), cleaning.getComponent().getClassName());
        Activity cleaningScreen = Robolectric.buildActivity(RubbishCleaningScanActivity.class, cleaning).setup().get();
        // A short real-time pause lets work off the main looper progress. idleFor then moves the
        // main looper's clock on two seconds, so delayed posts run and the cleaning screen starts
        // the next screen.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent transition = shadowOf(cleaningScreen).getNextStartedActivity();
        assertEquals(ResultCommonTransitionActivity.class.getName(), transition.getComponent().getClassName());
        Activity transitionScreen = Robolectric.buildActivity(ResultCommonTransitionActivity.class, transition).setup().get();
        Intent result = shadowOf(transitionScreen).getNextStartedActivity();
        assertEquals(WhatAPPResultActivity.class.getName(), result.getComponent().getClassName());
        Activity resultScreen = Robolectric.buildActivity(WhatAPPResultActivity.class, result).setup().get();

        assertEquals(size(4096), ((TextView) resultScreen.findViewById(R.id.result_title)).getText().toString());
    }

    /**
     * Opened from a notification, the screen takes its scan from NCUtils.wechatInfo instead of
     * CleanManager. When the images page returns, only the images row changes, to the size left in
     * the current result, while the videos row keeps its 3000 bytes.
     */
    @Test
    public void fromTheNotificationASubPagesResultUpdatesOnlyItsRow() throws Exception {
        ChatAppCleanJobsTest.write("tencent/MicroMsg/acct/image2/p.jpg", 2000);
        ChatAppCleanJobsTest.write("tencent/MicroMsg/acct/video/v.mp4", 3000);
        NCUtils.getInstance().wechatInfo = ChatAppCleanJobsTest.scan(CleanManager.TYPE_WECHAT);
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), AppCleanActivity.class)
                .putExtra("key_statistic_constants_from_source", "Notification");
        ActivityController<AppCleanActivity> controller = Robolectric.buildActivity(AppCleanActivity.class, notification).setup();
        opened.add(controller);
        // Cleared once setup has run, so the NCUtils singleton carries no scan into later tests.
        NCUtils.getInstance().wechatInfo = null;
        AppCleanActivity screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        tap(screen, screen.getString(R.string.app_clean_kind_images));
        Intent images = shadowOf(screen).getNextStartedActivity();
        // the image page deleted part of its files and leaves the rest in the result it was handed
        CleanManager.getInstance().getCurrentResult().totalSize = 1500;
        // Delivers RESULT_OK for the images intent as if the page had closed, then drains the
        // looper so the row update runs.
        shadowOf(screen).receiveResult(images, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        Map<String, String> rows = shown(screen);
        assertEquals(size(1500), rows.get(screen.getString(R.string.app_clean_kind_images)));
        assertEquals(size(3000), rows.get(screen.getString(R.string.app_clean_kind_videos)));
    }

    /**
     * A WeChat scan holding one item of type 131 with only a size of 800 set still builds the
     * screen, and shows 800 bytes on the images row.
     */
    @Test
    public void aGroupedKindWithSizeButNoFileListStillOpens() {
        FileListItem photos = new FileListItem();
        photos.type = 131;
        photos.size = 800;
        CleanManager.ScanResult scan = new CleanManager.ScanResult();
        scan.type = CleanManager.TYPE_WECHAT;
        scan.totalSize = 800;
        scan.items.add(photos);
        CleanManager.getInstance().setCleanInfo(scan);
        ActivityController<AppCleanActivity> controller = Robolectric.buildActivity(AppCleanActivity.class).setup();
        opened.add(controller);

        assertEquals(size(800), shown(controller.get()).get(controller.get().getString(R.string.app_clean_kind_images)));
    }

    /**
     * Built with no extras and with create() only, the guide screen is already finishing, so it
     * calls finish during onCreate when no known type is given.
     */
    @Test
    public void theFunctionGuideWithoutAKnownTypeClosesAtOnce() {
        FuncGuideActivity guide = Robolectric.buildActivity(FuncGuideActivity.class).create().get();
        assertTrue(guide.isFinishing());
    }
}
