/*
 * Writes files under external storage and runs CleanManager's full scan, using a listener that
 * flags when the scan finishes. The checks cover how each chat app's files are grouped into kinds,
 * keyed by integer type. Other tests drive the guide screen, the voice list's export, and the
 * share dialog with a proxy standing in for the SDK interface. write and scan are also used by
 * AppCleanActivityJobsTest.
 */
package com.miletix.filesgo.ui.appclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import clean.CleanManager;
import clean.PropFlagConfig;
import clean.ShareBottomSheetDialog;

import com.miletix.filesgo.App;
import com.miletix.filesgo.R;
import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The chat-app clean jobs that run without the home screen, on folders the test makes. */
@RunWith(RobolectricTestRunner.class)
public class ChatAppCleanJobsTest {

    /**
     * Creates the parent folders and writes zero bytes of the given length, replacing any earlier
     * file at the path.
     */
    static void write(String relative, int bytes) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relative);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    /** Runs a whole scan; returns the result of the given type. */
    static CleanManager.ScanResult scan(int type) throws InterruptedException {
        // A one-element array lets the anonymous listener set the flag that the polling loop
        // reads.
        final boolean[] finished = {false};
        CleanManager.ScanListener listener = new CleanManager.ScanListener() {
            @Override
            public void onScanStateChanged(int progress) {
            }

            @Override
            public void onScanPath(String path, int type, long size) {
            }

            @Override
            public void onScanResult(CleanManager.ScanResult result) {
            }

            @Override
            public void onScanFinish() {
                finished[0] = true;
            }
        };
        // The listener is registered before startScan so the finish callback cannot be missed. It
        // is removed afterwards so the singleton does not keep listeners from earlier tests.
        CleanManager.getInstance().addScanListener(listener);
        CleanManager.getInstance().startScan();
        // The loop polls up to 1000 times at 5 ms each, about five real seconds. Each idle
        // delivers the callbacks the scan posted to the main looper.
        for (int i = 0; i < 1000 && !finished[0]; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        CleanManager.getInstance().removeScanListener(listener);
        assertTrue(finished[0]);
        // Results for all types come from the same scan, which is why later checks read other
        // types with getByType without scanning again.
        return CleanManager.getInstance().getByType(type);
    }

    static Map<Integer, Long> sizesByKind(CleanManager.ScanResult result) {
        Map<Integer, Long> sizes = new HashMap<>();
        // Each kind's size is keyed by its type, and a repeated type keeps the last entry. Every
        // kind must hold at least one file.
        for (FileListItem entry : result.items) {
            sizes.put(entry.type, entry.size);
            assertTrue(entry.subItems.size() > 0);
        }
        return sizes;
    }

    @Test
    public void eachChatAppsFilesAreSortedIntoKindsFromItsFolders() throws Exception {
        write("Android/data/com.tencent.mm/cache/c.bin", 100);
        write("tencent/MicroMsg/acct1/image2/ab/p1.jpg", 200);
        write("tencent/MicroMsg/acct2/image2/p2.jpg", 50);
        write("tencent/MicroMsg/WeiXin/saved.jpg", 30);
        write("tencent/MicroMsg/WeiXin/clip.mp4", 400);
        write("tencent/MicroMsg/acct1/video/v.mp4", 300);
        write("tencent/MicroMsg/acct1/voice2/x/msg1.amr", 20);
        write("tencent/MicroMsg/acct1/voice2/x/index.db", 7);
        write("tencent/MicroMsg/Download/doc.pdf", 60);
        write("tencent/MobileQQ/chatpic/q.jpg", 11);
        write("tencent/MobileQQ/u1/ptt/q.slk", 12);
        write("WhatsApp/Media/WhatsApp Images/w.jpg", 13);
        write("Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Images/w2.jpg", 14);
        write("Pictures/Facebook/f.jpg", 15);

        // Expected total: 100 + 250 + 30 + 400 + 300 + 20 + 60 = 1160 across 7 kinds. The 7-byte
        // index.db and the other apps' folders add nothing.
        CleanManager.ScanResult wechat = scan(CleanManager.TYPE_WECHAT);

        Map<Integer, Long> kinds = sizesByKind(wechat);
        assertEquals(Long.valueOf(100), kinds.get(1));
        assertEquals(Long.valueOf(250), kinds.get(131)); // both accounts' chat photos
        assertEquals(Long.valueOf(30), kinds.get(141)); // the picture of WeiXin, not its video
        assertEquals(Long.valueOf(400), kinds.get(139));
        assertEquals(Long.valueOf(300), kinds.get(138));
        assertEquals(Long.valueOf(20), kinds.get(144)); // the .amr only
        assertEquals(Long.valueOf(60), kinds.get(130));
        assertEquals(7, kinds.size());
        assertEquals(1160, wechat.totalSize);
        FileListItem voice = null;
        // Keeps the last entry with type 144. If none exists, voice stays null and the next
        // assertion fails with an exception.
        for (FileListItem entry : wechat.items) {
            if (entry.type == 144) {
                voice = entry;
            }
        }
        assertEquals("msg1.amr", voice.subItems.get(0).fileName);
        assertEquals("com.tencent.mm", voice.subItems.get(0).packageName);

        Map<Integer, Long> qq = sizesByKind(CleanManager.getInstance().getByType(CleanManager.TYPE_QQ));
        assertEquals(Long.valueOf(11), qq.get(131));
        assertEquals(Long.valueOf(12), qq.get(132));
        // The two media folders hold 13 + 14 = 27 bytes.
        CleanManager.ScanResult whatsApp = CleanManager.getInstance().getByType(CleanManager.TYPE_WHATSAPP);
        assertEquals(Long.valueOf(27), sizesByKind(whatsApp).get(133)); // old and new media folders
        assertEquals(Long.valueOf(15),
                sizesByKind(CleanManager.getInstance().getByType(CleanManager.TYPE_FACEBOOK)).get(133));
    }

    @Test
    public void weChatGuideButtonStartsWeChatsLauncher() {
        WeChatGuideActivity guide = Robolectric.buildActivity(WeChatGuideActivity.class).setup().get();
        RecyclerView steps = guide.findViewById(R.id.wx_guide_rv);
        // The guide lists exactly one step for each string in wx_guide_steps.
        assertEquals(guide.getResources().getStringArray(R.array.wx_guide_steps).length,
                steps.getAdapter().getItemCount());

        guide.findViewById(R.id.clean_btn).performClick();

        Intent started = shadowOf(guide).getNextStartedActivity();
        assertEquals("com.tencent.mm", started.getComponent().getPackageName());
        assertEquals("com.tencent.mm.ui.LauncherUI", started.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
        // The new-task flag is tested as a bit, because other flags may also be set on the intent.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void weChatVoiceListsVoiceFilesAndExportReportsTheCodecsFailure() throws Exception {
        // Two voice files in separate subfolders, so the voice kind has two entries for the list
        // to show.
        write("tencent/MicroMsg/acct1/voice2/a/first.amr", 30);
        write("tencent/MicroMsg/acct1/voice2/b/second.amr", 40);
        FileListItem voiceEntry = null;
        for (FileListItem entry : scan(CleanManager.TYPE_WECHAT).items) {
            if (entry.type == 144) {
                voiceEntry = entry;
            }
        }
        // As the chat-app clean screen opens it from its voice row.
        CleanManager.ScanResult result = new CleanManager.ScanResult();
        // Only the voice entry's files become the clean info, so the voice screen lists just those
        // two.
        result.type = voiceEntry.type;
        result.totalSize = voiceEntry.size;
        result.items = voiceEntry.subItems;
        CleanManager.getInstance().setCleanInfo(result);

        ActivityController<WeChatVoiceActivity> controller = Robolectric.buildActivity(WeChatVoiceActivity.class).setup();
        WeChatVoiceActivity voices = controller.get();
        RecyclerView list = voices.findViewById(R.id.wechat_voice_list);
        // Measuring and laying out the list makes it create its rows, and without that there would
        // be no children to read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getChildCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.wechat_voice_name)).getText().toString());
        }
        assertTrue(names.contains("first.amr") && names.contains("second.amr"));

        list.getChildAt(0).findViewById(R.id.wechat_voice_export).performClick();
        // The loop polls up to 400 times at 5 ms each, and stops at the first toast shown.
        for (int i = 0; i < 400 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The toast must name the file of the row that was tapped; names follows child order, so
        // index 0 is that row.
        assertEquals(voices.getString(R.string.wechat_voice_export_failed, names.get(0)),
                ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy(); // it subscribes to EventBus, which outlives the test
    }

    @Test
    public void shareDialogHandsTheWeChatRequestWithTheConfiguredLinkToTheSdk() {
        // The SDK handle created when the app starts must exist before the test replaces it.
        assertNotNull(App.sWxApi);
        String link = "https://example.com/share";
        // The share link is stored under share_link in the prop file, and the request must carry
        // exactly this value.
        PropFlagConfig.setConfig(RuntimeEnvironment.getApplication(), "w_c_i_d.prop", "share_link", link);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registers a package named com.tencent.mm with the shadow package manager before the
        // dialog opens.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        final List<BaseReq> sent = new ArrayList<>();
        // The proxy records every sendReq request and reports success. Any other call returns 0 if
        // the method returns int, and null otherwise.
        App.sWxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((BaseReq) args[0]);
                        return true;
                    }
                    return method.getReturnType() == int.class ? 0 : null;
                });

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareBottomSheetDialog dialog = ShareBottomSheetDialog.newInstance();
        dialog.show(host.getSupportFragmentManager(), "share");
        // Idling lets the dialog fragment create its dialog and views before getDialog is used.
        shadowOf(Looper.getMainLooper()).idle();
        View wechat = dialog.getDialog().findViewById(R.id.tv_share_wechat);
        wechat.performClick();

        // One click must send exactly one request: a session message carrying the link, the
        // share_title string and a non-empty thumbnail.
        assertEquals(1, sent.size());
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(link, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(host.getString(R.string.share_title), req.message.title);
        assertTrue(req.message.thumbData.length > 0);
    }
}
