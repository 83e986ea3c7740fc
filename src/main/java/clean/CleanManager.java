package clean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.miletix.filesgo.R;
import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.scanengine.clean.files.ui.listitem.ListGroupItemForRubbish;
import com.selritec.scanner.base.RubbishCleanScanActivity;
import com.zenlenix.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The junk scan engine and the store of its results. A scan walks the external storage and the
 * installed and running apps, and reports one ScanResult per scan type to the listeners, on the
 * main thread; the last result of each type stays here for the screens that show it. The store
 * also hands a result from one screen to the next (setCleanInfo / getCurrentResult) and the groups
 * picked on the junk list to the cleaning screen (setCleanGroups / getCacheGroups).
 *
 * Scan types written here: 1001 app caches, 1002 ad folders, 1003 APK files, 1004 memory of running
 * apps, 1005 more junk (log files, temp files, empty folders), 1007 residual folders of uninstalled
 * apps. The others the screens name (1006, 1008–1011, 1012 WhatsApp, 1013 Facebook, 1014 images,
 * 1015, 1016 WeChat, 1017 QQ, 1018 recent files) are their features' own rules, added to scan().
 */
public class CleanManager {

    public static final int TYPE_CACHE = 1001;
    public static final int TYPE_AD = 1002;
    public static final int TYPE_APK = 1003;
    public static final int TYPE_MEMORY = 1004;
    public static final int TYPE_MORE = 1005;
    public static final int TYPE_RESIDUAL = 1007;

    /** The junk list's groups, in the order it shows them. */
    public static final int[] JUNK_TYPES = {TYPE_CACHE, TYPE_RESIDUAL, TYPE_AD, TYPE_MEMORY, TYPE_MORE};

    /** Kinds of entry (FileListItem.type). */
    public static final int ITEM_CACHE = 1;
    public static final int ITEM_RESIDUAL = 2;
    public static final int ITEM_AD = 3;
    public static final int ITEM_MEMORY = 4;
    public static final int ITEM_LOG = 5;
    public static final int ITEM_TEMP = 6;
    public static final int ITEM_EMPTY_FOLDER = 7;
    public static final int ITEM_APK = 8;

    /** Folder names that ad SDKs keep their downloaded creatives in. */
    static final String[] AD_FOLDERS = {"ads", ".ads", "adcache", ".adcache", "ad_cache", "splashad",
            "splash_ad", "splashcache"};
    static final String[] LOG_ENDINGS = {".log"};
    static final String[] TEMP_ENDINGS = {".tmp", ".temp"};
    /** Top folders of the storage that are kept even when empty. */
    static final String[] KEPT_FOLDERS = {"Android", Environment.DIRECTORY_ALARMS, Environment.DIRECTORY_DCIM,
            Environment.DIRECTORY_DOCUMENTS, Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_MOVIES,
            Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_NOTIFICATIONS, Environment.DIRECTORY_PICTURES,
            Environment.DIRECTORY_PODCASTS, Environment.DIRECTORY_RINGTONES};
    /** The space an empty folder takes: one block of the file system. */
    static final long EMPTY_FOLDER_SIZE = 4096;
    private static final int MAX_DEPTH = 8;
    private static final long PATH_REPORT_GAP = 20;
    static final String KEY_LAST_CLEAN = "sp_key_junk_last_clean_time";

    private static final CleanManager instance = new CleanManager();
    private static final List<ListGroupItemForRubbish> cleanGroups = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final List<ScanListener> listeners = new CopyOnWriteArrayList<>();
    private ScanListener slotListener;
    private final Map<Integer, ScanResult> results = new HashMap<>();
    /** Results of the running scan, replayed to a listener that joins it late (main thread). */
    private final List<ScanResult> delivered = new ArrayList<>();
    private boolean scanning;
    private ScanResult current;
    private long lastPathReport;

    public static class ScanResult {
        public int type;
        public long totalSize;
        /** The part of totalSize that is checked for cleaning. */
        public long selectedSize;
        public List<FileListItem> items = new ArrayList<>();
        public boolean skipAnimation;
    }

    /** A scan's events, on the main thread: progress (0–100), each path looked at, each type's
     *  result, and the end. */
    public interface ScanListener {
        void onScanStateChanged(int progress);

        void onScanPath(String path, int type, long size);

        void onScanResult(ScanResult result);

        void onScanFinish();
    }

    public static CleanManager getInstance() {
        return instance;
    }

    /** Forgets the results of earlier scans. */
    public static void reset() {
        synchronized (instance.results) {
            instance.results.clear();
        }
    }

    public void addScanListener(final ScanListener listener) {
        onMain(new Runnable() {
            @Override
            public void run() {
                listeners.add(listener);
                replay(listener);
            }
        });
    }

    public void removeScanListener(final ScanListener listener) {
        onMain(new Runnable() {
            @Override
            public void run() {
                listeners.remove(listener);
            }
        });
    }

    /** The one listener of a caller that keeps a single one: it replaces the one set before. */
    public void setScanListener(final ScanListener listener) {
        onMain(new Runnable() {
            @Override
            public void run() {
                listeners.remove(slotListener);
                slotListener = listener;
                listeners.add(listener);
                replay(listener);
            }
        });
    }

    private void replay(ScanListener listener) {
        if (scanning) {
            for (ScanResult result : delivered) {
                listener.onScanResult(result);
            }
        }
    }

    /** Starts a scan, unless one is running: its listeners then get the running one's results. */
    public void startScan() {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (scanning) {
                    return;
                }
                scanning = true;
                delivered.clear();
                worker.execute(new Runnable() {
                    @Override
                    public void run() {
                        scan(AppContext.getContext());
                    }
                });
            }
        });
    }

    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    // ---------------------------------------------------------------- the scan (worker thread)

    private void scan(Context context) {
        try {
            scanAll(context);
            scanMedia();
            scanRecent();
        } finally {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    scanning = false;
                    for (ScanListener listener : listeners) {
                        listener.onScanFinish();
                    }
                }
            });
        }
    }

    private void scanAll(Context context) {
        File root = Environment.getExternalStorageDirectory();
        Set<String> installed = installedPackages(context);
        List<FileListItem> caches = new ArrayList<>();
        List<FileListItem> residuals = new ArrayList<>();
        scanAppFolders(context, new File(root, "Android/data"), installed, caches, residuals);
        scanAppFolders(context, new File(root, "Android/obb"), installed, null, residuals);
        publish(TYPE_CACHE, caches);
        publish(TYPE_RESIDUAL, residuals);
        progress(30);
        publish(TYPE_MEMORY, scanMemory(context));
        progress(40);

        Found found = new Found();
        walk(root, 0, found);
        List<FileListItem> ads = new ArrayList<>();
        for (File dir : found.ads) {
            ads.add(entry(TYPE_AD, ITEM_AD, dir, folderSize(dir)));
        }
        publish(TYPE_AD, ads);
        List<FileListItem> more = new ArrayList<>();
        addKind(context, more, ITEM_LOG, R.string.rubbish_item_logs, found.logs);
        addKind(context, more, ITEM_TEMP, R.string.rubbish_item_temp, found.temps);
        addKind(context, more, ITEM_EMPTY_FOLDER, R.string.rubbish_item_empty_folders, found.empties);
        publish(TYPE_MORE, more);
        publish(TYPE_APK, apkEntries(context, found.apks, installed));
        scanChatApps(context, root);
        progress(100);
    }

    private static Set<String> installedPackages(Context context) {
        Set<String> names = new HashSet<>();
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            names.add(info.packageName);
        }
        return names;
    }

    /** Whether a folder name has the form of a package name, as app folders do. */
    static boolean isPackageName(String name) {
        return name.matches("[A-Za-z][\\w]*(\\.[A-Za-z][\\w]*)+");
    }

    /**
     * In Android/data and Android/obb: an installed app's cache folder is cache junk; the folder
     * of an app that is no longer installed is residual junk.
     */
    private void scanAppFolders(Context context, File dir, Set<String> installed,
                                List<FileListItem> caches, List<FileListItem> residuals) {
        File[] apps = dir.listFiles();
        if (apps == null) {
            return;
        }
        for (File app : apps) {
            String pkg = app.getName();
            if (!app.isDirectory() || !isPackageName(pkg)) {
                continue;
            }
            if (installed.contains(pkg)) {
                File cache = new File(app, "cache");
                long size = folderSize(cache);
                if (caches != null && size > 0) {
                    FileListItem item = entry(TYPE_CACHE, ITEM_CACHE, cache, size);
                    item.packageName = pkg;
                    item.isInstalled = true;
                    item.displayName = AppUtils.getAppName(context, pkg);
                    caches.add(item);
                }
            } else {
                FileListItem item = entry(TYPE_RESIDUAL, ITEM_RESIDUAL, app, folderSize(app));
                item.packageName = pkg;
                residuals.add(item);
            }
        }
    }

    /** The memory held by each running app other than this one. */
    private List<FileListItem> scanMemory(Context context) {
        List<FileListItem> items = new ArrayList<>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return items;
        }
        Map<String, FileListItem> byPackage = new HashMap<>();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pkgList == null || process.pkgList.length == 0
                    || context.getPackageName().equals(process.pkgList[0])) {
                continue;
            }
            String pkg = process.pkgList[0];
            Debug.MemoryInfo[] info = am.getProcessMemoryInfo(new int[]{process.pid});
            long size = info == null || info.length == 0 ? 0 : info[0].getTotalPss() * 1024L;
            FileListItem item = byPackage.get(pkg);
            if (item == null) {
                item = entry(TYPE_MEMORY, ITEM_MEMORY, null, 0);
                item.packageName = pkg;
                item.isInstalled = true;
                item.displayName = AppUtils.getAppName(context, pkg);
                byPackage.put(pkg, item);
                items.add(item);
            }
            item.size += size;
        }
        return items;
    }

    private static class Found {
        final List<File> ads = new ArrayList<>();
        final List<File> logs = new ArrayList<>();
        final List<File> temps = new ArrayList<>();
        final List<File> empties = new ArrayList<>();
        final List<File> apks = new ArrayList<>();
    }

    /**
     * Walks a folder, sorting what it finds into found. Returns whether the folder holds any file,
     * at any depth. A folder with none is empty: the topmost such folder is collected, unless it is
     * one of the storage's standard folders. Android (app data) and ad folders are not walked into.
     */
    private boolean walk(File dir, int depth, Found found) {
        File[] entries = dir.listFiles();
        if (entries == null) {
            return true;
        }
        boolean hasFile = false;
        List<File> empty = new ArrayList<>();
        for (File file : entries) {
            String name = file.getName().toLowerCase(Locale.US);
            if (file.isDirectory()) {
                if (depth == 0 && name.equals("android") || depth >= MAX_DEPTH) {
                    hasFile = true;
                } else if (endsWithAny(name, AD_FOLDERS, true)) {
                    reportPath(file, TYPE_AD, 0);
                    found.ads.add(file);
                    hasFile = true;
                } else if (walk(file, depth + 1, found)) {
                    hasFile = true;
                } else {
                    empty.add(file);
                }
                continue;
            }
            hasFile = true;
            int type = 0;
            if (name.endsWith(".apk")) {
                found.apks.add(file);
                type = TYPE_APK;
            } else if (endsWithAny(name, LOG_ENDINGS, false)) {
                found.logs.add(file);
                type = TYPE_MORE;
            } else if (endsWithAny(name, TEMP_ENDINGS, false)) {
                found.temps.add(file);
                type = TYPE_MORE;
            }
            reportPath(file, type, file.length());
        }
        if (hasFile || depth == 0) {
            for (File folder : empty) {
                if (depth > 0 || !endsWithAny(folder.getName(), KEPT_FOLDERS, true)) {
                    found.empties.add(folder);
                }
            }
        }
        return hasFile;
    }

    private static boolean endsWithAny(String name, String[] endings, boolean whole) {
        for (String ending : endings) {
            if (whole ? name.equalsIgnoreCase(ending) : name.endsWith(ending)) {
                return true;
            }
        }
        return false;
    }

    /** One entry of log files, temp files or empty folders, holding each of them as a sub-item. */
    private void addKind(Context context, List<FileListItem> more, int kind, int title, List<File> files) {
        if (files.isEmpty()) {
            return;
        }
        FileListItem group = entry(TYPE_MORE, kind, null, 0);
        group.displayName = context.getString(title);
        group.subItems = new ArrayList<>();
        for (File file : files) {
            FileListItem sub = entry(TYPE_MORE, kind, file,
                    kind == ITEM_EMPTY_FOLDER ? EMPTY_FOLDER_SIZE : file.length());
            sub.itemType = 1;
            sub.parentItem = group;
            group.subItems.add(sub);
            group.size += sub.size;
        }
        more.add(group);
    }

    /** APK files; one whose app is installed already is checked for cleaning. */
    private List<FileListItem> apkEntries(Context context, List<File> apks, Set<String> installed) {
        List<FileListItem> items = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        for (File apk : apks) {
            FileListItem item = entry(TYPE_APK, ITEM_APK, apk, apk.length());
            item.fileType = 101;
            PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(), 0);
            if (info != null) {
                item.packageName = info.packageName;
            }
            // Installed apps load their icon by package; this flag is about the archive's app.
            item.isInstalled = info != null && installed.contains(info.packageName);
            item.checkState = item.isInstalled ? 102 : 101;
            items.add(item);
        }
        return items;
    }

    private static FileListItem entry(int category, int kind, File file, long size) {
        FileListItem item = new FileListItem();
        item.category = category;
        item.type = kind;
        item.path = file == null ? null : file.getPath();
        item.size = size;
        item.checkState = 102;
        return item;
    }

    /** The bytes of all files under a folder (or of the file itself). */
    public static long folderSize(File file) {
        if (!file.isDirectory()) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private void reportPath(final File file, final int type, final long size) {
        long now = System.currentTimeMillis();
        if (now - lastPathReport < PATH_REPORT_GAP && now >= lastPathReport) {
            return;
        }
        lastPathReport = now;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ScanListener listener : listeners) {
                    listener.onScanPath(file.getPath(), type, size);
                }
            }
        });
    }

    private void progress(final int percent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ScanListener listener : listeners) {
                    listener.onScanStateChanged(percent);
                }
            }
        });
    }

    private void publish(int type, List<FileListItem> items) {
        final ScanResult result = new ScanResult();
        result.type = type;
        result.items = items;
        recount(result);
        synchronized (results) {
            results.put(type, result);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                delivered.add(result);
                for (ScanListener listener : listeners) {
                    listener.onScanResult(result);
                }
            }
        });
    }

    private static void recount(ScanResult result) {
        result.totalSize = 0;
        result.selectedSize = 0;
        for (FileListItem item : result.items) {
            result.totalSize += item.size;
            result.selectedSize += item.getSelectedSize();
        }
    }

    // ---------------------------------------------------------------- the store

    /** The last scan's result of this type, or null. */
    public ScanResult getByType(int type) {
        synchronized (results) {
            return results.get(type);
        }
    }

    /** Hands a result to the screen opened next, which reads it with getCurrentResult. */
    public void setCleanInfo(ScanResult result) {
        current = result;
    }

    public ScanResult getCurrentResult() {
        return current;
    }

    /** The size of junk the last junk list found; it stays pending until cleaned. */
    public void setTotalSize(long size) {
        RubbishCleanScanActivity.pendingJunkSize = size;
    }

    /** Drops entries that were cleaned (the same entries, or entries of the same path). */
    public void removeItems(List<FileListItem> cleaned) {
        Set<Object> gone = new HashSet<>();
        for (FileListItem item : cleaned) {
            gone.add(item);
            if (item.path != null) {
                gone.add(item.path);
            }
        }
        removeWhere(gone, null);
    }

    /** Drops the entries of an app that went away. */
    public void removePackage(String packageName) {
        removeWhere(new HashSet<Object>(), packageName);
    }

    private void removeWhere(Set<Object> gone, String packageName) {
        synchronized (results) {
            for (ScanResult result : results.values()) {
                removeFrom(result.items, gone, packageName);
                recount(result);
            }
        }
    }

    private static void removeFrom(List<FileListItem> items, Set<Object> gone, String packageName) {
        if (items == null) {
            return;
        }
        Iterator<FileListItem> it = items.iterator();
        while (it.hasNext()) {
            FileListItem item = it.next();
            if (gone.contains(item) || (item.path != null && gone.contains(item.path))
                    || (packageName != null && packageName.equals(item.packageName))) {
                it.remove();
            } else if (item.subItems != null) {
                removeFrom(item.subItems, gone, packageName);
                item.size = 0;
                for (FileListItem sub : item.subItems) {
                    item.size += sub.size;
                }
                if (item.subItems.isEmpty()) {
                    it.remove();
                }
            }
        }
    }

    /** The groups picked on the junk list, for the cleaning screen. */
    public static void setCleanGroups(List<ListGroupItemForRubbish> groups) {
        synchronized (cleanGroups) {
            cleanGroups.addAll(groups);
        }
    }

    public static void resetCleanGroups() {
        synchronized (cleanGroups) {
            cleanGroups.clear();
        }
    }

    public static List<ListGroupItemForRubbish> getCacheGroups() {
        synchronized (cleanGroups) {
            return new ArrayList<>(cleanGroups);
        }
    }

    /**
     * Nothing is left to clean: the groups are dropped, and for a while the junk screen shows
     * the optimized result instead of scanning again (StorageChecker).
     */
    public static void onOptimized(Context context, boolean deepClean) {
        resetCleanGroups();
        SpHelper.putLong(context, KEY_LAST_CLEAN, System.currentTimeMillis());
        AnalyticsTracker.logEvent("JunkFilesPage", deepClean ? "optimized_deep" : "optimized", null);
    }

    // ---------------------------------------------------------------- short-video cache clean (i6)

    /** The short-video cache scan's events (JunkScanLauncher), on the scanning thread. */
    public interface JunkScanProgressListener {
        /** A file found: its path, the bytes found so far, the files found so far, the app's
         *  package and the storage (JunkScanLauncher.SD_PRIMARY). */
        void onScanProgress(String path, long totalFileSize, int scannedFileCount, String rule, int sdType);

        /** The end, with one result per app whose cache holds files. */
        void onScanFinished(int percent, List<JunkScanResult> results);
    }

    /**
     * Deletes the paths the current clean session picked (JunkCleanRecorder.record), tells the
     * media store they are gone, and closes the session. Returns the bytes freed.
     */
    public static long finishClean() {
        JunkCleanRecorder session;
        synchronized (JunkCleanRecorder.class) {
            session = JunkCleanRecorder.currentSession;
            JunkCleanRecorder.currentSession = null;
        }
        if (session == null || session.pickedPaths.isEmpty()) {
            return 0;
        }
        List<FileListItem> items = new ArrayList<>();
        for (String path : session.pickedPaths) {
            FileListItem item = new FileListItem();
            item.path = path;
            item.size = new File(path).length();
            items.add(item);
        }
        Context context = AppContext.getContext();
        long freed = ScanResultHelper.deleteFiles(context, items);
        ScanResultHelper.commit(context);
        AnalyticsTracker.logValue(session.feature, "freed", freed);
        return freed;
    }

    // ---------------------------------------------------------------- chat apps (1012, 1013, 1016, 1017)

    public static final int TYPE_WHATSAPP = 1012;
    public static final int TYPE_FACEBOOK = 1013;
    public static final int TYPE_WECHAT = 1016;
    public static final int TYPE_QQ = 1017;

    /** Kinds of a chat app's entries (FileListItem.type), as the chat-app clean screen reads them. */
    public static final int ITEM_CHAT_AUDIO = 128;
    public static final int ITEM_CHAT_VIDEO = 129;
    public static final int ITEM_CHAT_FILE = 130;
    public static final int ITEM_CHAT_PHOTO = 131;
    public static final int ITEM_CHAT_VOICE_NOTE = 132;
    public static final int ITEM_CHAT_IMAGE = 133;
    public static final int ITEM_CHAT_AUDIO_NOTE = 134;
    public static final int ITEM_CHAT_STICKER = 135;
    public static final int ITEM_WECHAT_VIDEO = 138;
    public static final int ITEM_WECHAT_SAVED_VIDEO = 139;
    public static final int ITEM_SAVED_PHOTO = 141;
    public static final int ITEM_WECHAT_VOICE = 144;
    public static final int ITEM_EMOJI = 146;

    static final String[] IMAGE_ENDINGS = {".jpg", ".jpeg", ".png", ".gif", ".webp"};
    static final String[] VIDEO_ENDINGS = {".mp4", ".3gp", ".mov", ".mkv"};
    private static final String WHATSAPP_MEDIA = "WhatsApp/Media/";
    private static final String WHATSAPP_MEDIA_NEW = "Android/media/com.whatsapp/WhatsApp/Media/";

    /**
     * One kind of a chat app's files: the scan type and the app, the entry's kind and title, the
     * folders under the storage that hold them ("*" stands for any one folder, such as an
     * account's), and the endings of the files taken (null: all).
     */
    static final class ChatRule {
        final int scanType;
        final String packageName;
        final int kind;
        final int title;
        final String[] folders;
        final String[] endings;

        ChatRule(int scanType, String packageName, int kind, int title, String[] endings, String... folders) {
            this.scanType = scanType;
            this.packageName = packageName;
            this.kind = kind;
            this.title = title;
            this.endings = endings;
            this.folders = folders;
        }
    }

    static final ChatRule[] CHAT_RULES = {
            new ChatRule(TYPE_WECHAT, "com.tencent.mm", ITEM_CACHE, R.string.app_clean_kind_cache, null,
                    "Android/data/com.tencent.mm/cache", "tencent/MicroMsg/xlog", "tencent/MicroMsg/*/sns"),
            new ChatRule(TYPE_WECHAT, "com.tencent.mm", ITEM_CHAT_PHOTO, R.string.app_clean_kind_chat_photos, null,
                    "tencent/MicroMsg/*/image2"),
            new ChatRule(TYPE_WECHAT, "com.tencent.mm", ITEM_SAVED_PHOTO, R.string.app_clean_kind_saved_photos,
                    IMAGE_ENDINGS, "tencent/MicroMsg/WeiXin"),
            new ChatRule(TYPE_WECHAT, "com.tencent.mm", ITEM_EMOJI, R.string.app_clean_kind_emoji, null,
                    "tencent/MicroMsg/*/emoji"),
            new ChatRule(TYPE_WECHAT, "com.tencent.mm", ITEM_WECHAT_VIDEO, R.string.app_clean_kind_chat_videos, null,
                    "tencent/MicroMsg/*/video"),
            new ChatRule(TYPE_WECHAT, "com.tencent.mm", ITEM_WECHAT_SAVED_VIDEO, R.string.app_clean_kind_saved_videos,
                    VIDEO_ENDINGS, "tencent/MicroMsg/WeiXin"),
            new ChatRule(TYPE_WECHAT, "com.tencent.mm", ITEM_WECHAT_VOICE, R.string.app_clean_kind_voice,
                    new String[]{".amr"}, "tencent/MicroMsg/*/voice2"),
            new ChatRule(TYPE_WECHAT, "com.tencent.mm", ITEM_CHAT_FILE, R.string.app_clean_kind_files, null,
                    "tencent/MicroMsg/Download"),

            new ChatRule(TYPE_QQ, "com.tencent.mobileqq", ITEM_CACHE, R.string.app_clean_kind_cache, null,
                    "Android/data/com.tencent.mobileqq/cache", "tencent/MobileQQ/diskcache"),
            new ChatRule(TYPE_QQ, "com.tencent.mobileqq", ITEM_CHAT_PHOTO, R.string.app_clean_kind_chat_photos, null,
                    "tencent/MobileQQ/chatpic"),
            new ChatRule(TYPE_QQ, "com.tencent.mobileqq", ITEM_SAVED_PHOTO, R.string.app_clean_kind_saved_photos, null,
                    "tencent/QQ_Images"),
            new ChatRule(TYPE_QQ, "com.tencent.mobileqq", ITEM_EMOJI, R.string.app_clean_kind_emoji, null,
                    "tencent/MobileQQ/.emotionsm"),
            new ChatRule(TYPE_QQ, "com.tencent.mobileqq", ITEM_CHAT_VIDEO, R.string.app_clean_kind_videos, null,
                    "tencent/MobileQQ/shortvideo"),
            new ChatRule(TYPE_QQ, "com.tencent.mobileqq", ITEM_CHAT_VOICE_NOTE, R.string.app_clean_kind_voice, null,
                    "tencent/MobileQQ/*/ptt"),
            new ChatRule(TYPE_QQ, "com.tencent.mobileqq", ITEM_CHAT_FILE, R.string.app_clean_kind_files, null,
                    "tencent/QQfile_recv"),

            new ChatRule(TYPE_WHATSAPP, "com.whatsapp", ITEM_CACHE, R.string.app_clean_kind_cache, null,
                    "Android/data/com.whatsapp/cache"),
            new ChatRule(TYPE_WHATSAPP, "com.whatsapp", ITEM_CHAT_AUDIO, R.string.app_clean_kind_audio, null,
                    WHATSAPP_MEDIA + "WhatsApp Audio", WHATSAPP_MEDIA_NEW + "WhatsApp Audio"),
            new ChatRule(TYPE_WHATSAPP, "com.whatsapp", ITEM_CHAT_VIDEO, R.string.app_clean_kind_videos, null,
                    WHATSAPP_MEDIA + "WhatsApp Video", WHATSAPP_MEDIA_NEW + "WhatsApp Video"),
            new ChatRule(TYPE_WHATSAPP, "com.whatsapp", ITEM_CHAT_FILE, R.string.app_clean_kind_files, null,
                    WHATSAPP_MEDIA + "WhatsApp Documents", WHATSAPP_MEDIA_NEW + "WhatsApp Documents"),
            new ChatRule(TYPE_WHATSAPP, "com.whatsapp", ITEM_CHAT_IMAGE, R.string.app_clean_kind_images, null,
                    WHATSAPP_MEDIA + "WhatsApp Images", WHATSAPP_MEDIA_NEW + "WhatsApp Images"),
            new ChatRule(TYPE_WHATSAPP, "com.whatsapp", ITEM_CHAT_AUDIO_NOTE, R.string.app_clean_kind_voice, null,
                    WHATSAPP_MEDIA + "WhatsApp Voice Notes", WHATSAPP_MEDIA_NEW + "WhatsApp Voice Notes"),
            new ChatRule(TYPE_WHATSAPP, "com.whatsapp", ITEM_CHAT_STICKER, R.string.app_clean_kind_stickers, null,
                    WHATSAPP_MEDIA + "WhatsApp Stickers", WHATSAPP_MEDIA_NEW + "WhatsApp Stickers",
                    WHATSAPP_MEDIA + "WhatsApp Animated Gifs", WHATSAPP_MEDIA_NEW + "WhatsApp Animated Gifs"),

            new ChatRule(TYPE_FACEBOOK, "com.facebook.katana", ITEM_CACHE, R.string.app_clean_kind_cache, null,
                    "Android/data/com.facebook.katana/cache", "Android/data/com.facebook.orca/cache"),
            new ChatRule(TYPE_FACEBOOK, "com.facebook.katana", ITEM_CHAT_VIDEO, R.string.app_clean_kind_videos, null,
                    "Movies/Facebook", "Movies/Messenger"),
            new ChatRule(TYPE_FACEBOOK, "com.facebook.katana", ITEM_CHAT_IMAGE, R.string.app_clean_kind_images, null,
                    "Pictures/Facebook", "DCIM/Facebook", "Pictures/Messenger"),
    };

    /**
     * Publishes one result per chat app: an entry per kind of its files that is not empty, holding
     * each file as a sub-item (its children on the chat-app clean screen).
     */
    private void scanChatApps(Context context, File root) {
        Map<Integer, List<FileListItem>> byApp = new HashMap<>();
        for (int type : new int[]{TYPE_WECHAT, TYPE_QQ, TYPE_WHATSAPP, TYPE_FACEBOOK}) {
            byApp.put(type, new ArrayList<FileListItem>());
        }
        for (ChatRule rule : CHAT_RULES) {
            List<File> files = new ArrayList<>();
            for (String folder : rule.folders) {
                for (File dir : expand(root, folder.split("/"), 0)) {
                    collect(dir, rule.endings, 0, files);
                }
            }
            if (files.isEmpty()) {
                continue;
            }
            FileListItem entry = entry(rule.scanType, rule.kind, null, 0);
            entry.packageName = rule.packageName;
            entry.fileType = rule.kind;
            entry.displayName = context.getString(rule.title);
            entry.subItems = new ArrayList<>();
            for (File file : files) {
                FileListItem sub = entry(rule.scanType, rule.kind, file, file.length());
                sub.packageName = rule.packageName;
                sub.fileName = file.getName();
                sub.itemType = 1;
                sub.parentItem = entry;
                entry.subItems.add(sub);
                entry.size += sub.size;
            }
            byApp.get(rule.scanType).add(entry);
        }
        for (Map.Entry<Integer, List<FileListItem>> app : byApp.entrySet()) {
            publish(app.getKey(), app.getValue());
        }
    }

    /** The folders a path of the rules names, "*" matching every folder at its place. */
    private static List<File> expand(File base, String[] parts, int index) {
        List<File> found = new ArrayList<>();
        if (index == parts.length) {
            if (base.isDirectory()) {
                found.add(base);
            }
            return found;
        }
        if (!parts[index].equals("*")) {
            return expand(new File(base, parts[index]), parts, index + 1);
        }
        File[] children = base.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    found.addAll(expand(child, parts, index + 1));
                }
            }
        }
        return found;
    }

    /** The files under a folder, at any depth, whose names end with one of the endings (null: all). */
    private static void collect(File dir, String[] endings, int depth, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null || depth >= MAX_DEPTH) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, endings, depth + 1, files);
            } else if (endings == null || endsWithAny(child.getName().toLowerCase(Locale.US), endings, false)) {
                files.add(child);
            }
        }
    }

    // ---------------------------------------------------------------- home file card (i14)

    /** Scan types of the home screen's file card. */
    public static final int TYPE_LARGE_FILE = 1006;
    public static final int TYPE_DOWNLOAD = 1010;
    public static final int TYPE_DUPLICATE = 1011;
    public static final int TYPE_LOW_IMAGE = 1019;
    /** The kind (FileListItem.type) of a file card's entry. */
    public static final int ITEM_FILE = 10;
    /** Files of this size and more are large files. */
    public static final long LARGE_FILE_SIZE = 50L * 1024 * 1024;
    /** Pictures whose longer side is shorter than this (in pixels) are low-quality. */
    public static final int LOW_IMAGE_SIDE = 320;

    /**
     * The home file card's results, by type, from one walk of the external storage (Android/ and
     * hidden folders aside): the files in Download, the large files, the low-quality pictures, and
     * the files whose bytes equal another's (one entry per group, its size the bytes of the extra
     * copies, each copy a sub-item). Runs on the caller's thread.
     */
    public static Map<Integer, ScanResult> scanFileCard() {
        File root = Environment.getExternalStorageDirectory();
        Map<Integer, ScanResult> results = new HashMap<>();
        for (int type : new int[]{TYPE_DOWNLOAD, TYPE_LARGE_FILE, TYPE_DUPLICATE, TYPE_LOW_IMAGE}) {
            ScanResult result = new ScanResult();
            result.type = type;
            results.put(type, result);
        }
        List<File> downloads = new ArrayList<>();
        collect(new File(root, Environment.DIRECTORY_DOWNLOADS), null, 0, downloads);
        for (File file : downloads) {
            addFileEntry(results.get(TYPE_DOWNLOAD), file, file.length());
        }
        List<File> all = new ArrayList<>();
        collectVisible(root, 0, all);
        Map<Long, List<File>> bySize = new HashMap<>();
        for (File file : all) {
            long length = file.length();
            if (length >= LARGE_FILE_SIZE) {
                addFileEntry(results.get(TYPE_LARGE_FILE), file, length);
            }
            if (length > 0) {
                List<File> same = bySize.get(length);
                if (same == null) {
                    same = new ArrayList<>();
                    bySize.put(length, same);
                }
                same.add(file);
            }
            if (mediaType(file.getName()) == TYPE_IMAGE && isLowImage(file)) {
                addFileEntry(results.get(TYPE_LOW_IMAGE), file, length);
            }
        }
        for (List<File> same : bySize.values()) {
            if (same.size() > 1) {
                addDuplicates(results.get(TYPE_DUPLICATE), same);
            }
        }
        return results;
    }

    private static void collectVisible(File dir, int depth, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null || depth >= MAX_DEPTH) {
            return;
        }
        for (File child : children) {
            String name = child.getName();
            if (child.isDirectory()) {
                if (!name.startsWith(".") && !(depth == 0 && name.equalsIgnoreCase("android"))) {
                    collectVisible(child, depth + 1, files);
                }
            } else if (child.isFile()) {
                files.add(child);
            }
        }
    }

    private static void addFileEntry(ScanResult result, File file, long size) {
        FileListItem item = entry(result.type, ITEM_FILE, file, size);
        item.displayName = file.getName();
        item.checkState = 101;
        result.items.add(item);
        result.totalSize += size;
        result.selectedSize += size;
    }

    /** Files of one size grouped by their bytes; each group of two or more is one entry. */
    private static void addDuplicates(ScanResult result, List<File> same) {
        Map<String, List<File>> byDigest = new HashMap<>();
        for (File file : same) {
            String digest = digest(file);
            if (digest == null) {
                continue;
            }
            List<File> group = byDigest.get(digest);
            if (group == null) {
                group = new ArrayList<>();
                byDigest.put(digest, group);
            }
            group.add(file);
        }
        for (Map.Entry<String, List<File>> found : byDigest.entrySet()) {
            List<File> group = found.getValue();
            if (group.size() < 2) {
                continue;
            }
            FileListItem entry = entry(TYPE_DUPLICATE, ITEM_FILE, group.get(0), 0);
            entry.displayName = group.get(0).getName();
            entry.groupKey = found.getKey();
            entry.subItems = new ArrayList<>();
            for (File file : group) {
                FileListItem copy = entry(TYPE_DUPLICATE, ITEM_FILE, file, file.length());
                copy.itemType = 1;
                copy.groupKey = found.getKey();
                copy.parentItem = entry;
                entry.subItems.add(copy);
            }
            entry.size = group.get(0).length() * (group.size() - 1);
            result.items.add(entry);
            result.totalSize += entry.size;
            result.selectedSize += entry.size;
        }
    }

    private static String digest(File file) {
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                md.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest()) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isLowImage(File file) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(file.getPath(), options);
        return options.outWidth > 0 && Math.max(options.outWidth, options.outHeight) < LOW_IMAGE_SIDE;
    }

    // ---------------------------------------------------------------- media files (file managers)

    /** Scan types of the media files on the storage, one result each. */
    public static final int TYPE_DOC = 1008;
    public static final int TYPE_AUDIO = 1009;
    public static final int TYPE_IMAGE = 1014;
    public static final int TYPE_VIDEO = 1015;
    /** The kind (FileListItem.type) of a media file's entry. */
    public static final int ITEM_MEDIA = 9;

    private void scanMedia() {
        Map<Integer, List<FileListItem>> found = findMediaFiles(TYPE_IMAGE, TYPE_VIDEO, TYPE_AUDIO, TYPE_DOC);
        for (Map.Entry<Integer, List<FileListItem>> entry : found.entrySet()) {
            publish(entry.getKey(), entry.getValue());
        }
    }

    /**
     * The files of the given media types on the external storage, newest first, by type: images,
     * videos, audio or documents (FilePathUtils). Android/ and hidden folders are not looked into.
     */
    public static Map<Integer, List<FileListItem>> findMediaFiles(int... types) {
        Map<Integer, List<FileListItem>> found = new java.util.LinkedHashMap<>();
        for (int type : types) {
            found.put(type, new ArrayList<FileListItem>());
        }
        collectMedia(Environment.getExternalStorageDirectory(), 0, found);
        for (List<FileListItem> items : found.values()) {
            java.util.Collections.sort(items, new java.util.Comparator<FileListItem>() {
                @Override
                public int compare(FileListItem a, FileListItem b) {
                    return Long.compare(b.modifyTime, a.modifyTime);
                }
            });
        }
        return found;
    }

    private static void collectMedia(File dir, int depth, Map<Integer, List<FileListItem>> found) {
        File[] entries = dir.listFiles();
        if (entries == null) {
            return;
        }
        for (File file : entries) {
            String name = file.getName();
            if (file.isDirectory()) {
                if (!name.startsWith(".") && depth < MAX_DEPTH && !(depth == 0 && name.equalsIgnoreCase("android"))) {
                    collectMedia(file, depth + 1, found);
                }
                continue;
            }
            int type = mediaType(name);
            List<FileListItem> items = found.get(type);
            if (items != null && file.length() > 0) {
                FileListItem item = entry(type, ITEM_MEDIA, file, file.length());
                item.checkState = 101;
                item.displayName = name;
                item.modifyTime = file.lastModified();
                item.tabKey = com.zenlenix.utils.PathUtils.getTabKey(file.getPath());
                item.sourceType = type == TYPE_IMAGE ? 21 : type == TYPE_VIDEO ? 16 : 0;
                items.add(item);
            }
        }
    }

    /** The media scan type a file name belongs to, or 0. */
    static int mediaType(String name) {
        String ext = FilePathUtils.getFileExtension(name);
        if (FilePathUtils.isImage(ext)) {
            return TYPE_IMAGE;
        } else if (FilePathUtils.isVideo(ext)) {
            return TYPE_VIDEO;
        } else if (FilePathUtils.isAudio(ext)) {
            return TYPE_AUDIO;
        }
        return FilePathUtils.isDocument(ext) ? TYPE_DOC : 0;
    }

    // ---------------------------------------------------------------- recent files (i8)

    /** Scan type of the pictures, videos, audio and documents changed lately. */
    public static final int TYPE_RECENT = 1018;
    /** How far back a file's change makes it recent. */
    public static final long RECENT_FILE_AGE = 7L * 24 * 60 * 60 * 1000;

    /** The media files changed within RECENT_FILE_AGE, newest first, each under its folder's name. */
    private void scanRecent() {
        long since = System.currentTimeMillis() - RECENT_FILE_AGE;
        List<FileListItem> recent = new ArrayList<>();
        for (List<FileListItem> items : findMediaFiles(TYPE_IMAGE, TYPE_VIDEO, TYPE_AUDIO, TYPE_DOC).values()) {
            for (FileListItem item : items) {
                if (item.modifyTime >= since) {
                    item.category = TYPE_RECENT;
                    recent.add(item);
                }
            }
        }
        java.util.Collections.sort(recent, new java.util.Comparator<FileListItem>() {
            @Override
            public int compare(FileListItem a, FileListItem b) {
                return Long.compare(b.modifyTime, a.modifyTime);
            }
        });
        publish(TYPE_RECENT, recent);
    }
}
