/*
 * Stand-in for the third-party antivirus engine's signature database and one-item scanner (see
 * AvCoreInit). The signature list is the asset av_signatures.txt, one tab-separated entry a line:
 * "version <v>", "rule <name> <value>", "white <package or sha256>", and
 * "pkg <package> <name> <level> <behaviour>" or "sha256 <digest> <name> <level> <behaviour>".
 * The first scan loads it when the database holds none; an update check offers it when its
 * version differs from the one held, and a download stores it.
 */
package clean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dranetix.av.lib.bean.AvInfo;
import com.dranetix.av.lib.bean.UpdateInfo;
import com.dranetix.av.lib.db.database.AntivirusDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class AvDbManager {

    static final String SIGNATURE_ASSET = "av_signatures.txt";

    private static volatile boolean appScanBusy;
    private static volatile boolean fileScanBusy;

    public static boolean isAppScanBusy() {
        return appScanBusy;
    }

    public static boolean isFileScanBusy() {
        return fileScanBusy;
    }

    /** Scans one installed app; the result comes on the main thread. */
    public static void scanApp(final String packageName, final AvScanCallback callback) {
        appScanBusy = true;
        AvCoreInit.worker().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ensureLoaded();
                    PackageManager pm = AvCoreInit.context().getPackageManager();
                    PackageInfo pi = pm.getPackageInfo(packageName, 0);
                    final String label = label(pm, pi.applicationInfo, packageName);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onScanProgress(packageName, label);
                        }
                    });
                    AvInfo info = checkApp(pi);
                    record(2, 1, info.isSafe() ? 0 : 1);
                    appScanBusy = false;
                    deliver(callback, info);
                } catch (Exception e) {
                    appScanBusy = false;
                    fail(callback, e);
                }
            }
        });
    }

    /** Scans one file; the result comes on the main thread. */
    public static void scanFile(final String path, final AvScanCallback callback) {
        fileScanBusy = true;
        AvCoreInit.worker().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ensureLoaded();
                    AvInfo info = checkFile(new File(path));
                    record(3, 1, info.isSafe() ? 0 : 1);
                    fileScanBusy = false;
                    deliver(callback, info);
                } catch (Exception e) {
                    fileScanBusy = false;
                    fail(callback, e);
                }
            }
        });
    }

    /** The version of the signatures held, or "" when none are. */
    public static String getCurrentVersion() {
        return AvCoreInit.prefs(AvCoreInit.context()).getString("version", "");
    }

    /** Asks the update source (the local signature list) whether it holds another version. */
    public static void checkUpdate(final UpdateCallback callback) {
        AvCoreInit.worker().execute(new Runnable() {
            @Override
            public void run() {
                UpdateInfo info = new UpdateInfo();
                try {
                    byte[] data = read(SIGNATURE_ASSET, null);
                    info.version = versionOf(data);
                    info.size = data.length;
                    if (info.version == null) {
                        info.status = -1;
                    } else if (info.version.equals(getCurrentVersion())) {
                        info.status = 0;
                    } else {
                        info.status = 1;
                        UrlDao.Url offer = new UrlDao.Url();
                        offer.name = "update";
                        offer.url = SIGNATURE_ASSET;
                        offer.version = info.version;
                        AvCoreInit.db().getUrlDao().put(offer);
                    }
                } catch (IOException e) {
                    info.status = -1;
                }
                callback.onUpdateAvailable(info);
            }
        });
    }

    /** Fetches and stores the signature list that the last check offered. */
    public static void downloadUpdate(final DownloadCallback callback) {
        AvCoreInit.worker().execute(new Runnable() {
            @Override
            public void run() {
                UrlDao.Url offer = AvCoreInit.db().getUrlDao().get("update");
                byte[] data;
                try {
                    if (offer == null) {
                        throw new IOException("no update offered");
                    }
                    data = read(offer.url, callback);
                } catch (IOException e) {
                    callback.onFailed(-1);
                    return;
                }
                try {
                    store(data);
                } catch (RuntimeException e) {
                    callback.onFailed(-2);
                    return;
                }
                callback.onComplete();
            }
        });
    }

    /** Reloads the shipped signature list, so that scans go on after a failed update. */
    public static void restartProtection(Context context) {
        AvCoreInit.worker().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    store(read(SIGNATURE_ASSET, null));
                } catch (IOException | RuntimeException ignored) {
                }
            }
        });
    }

    static void ensureLoaded() throws IOException {
        if (getCurrentVersion().isEmpty()) {
            store(read(SIGNATURE_ASSET, null));
        }
    }

    static AvInfo checkApp(PackageInfo pi) {
        PackageManager pm = AvCoreInit.context().getPackageManager();
        AvInfo info = new AvInfo();
        info.packageName = pi.packageName;
        info.appName = label(pm, pi.applicationInfo, pi.packageName);
        if (trusted(pi.packageName)) {
            return info;
        }
        match(info, "pkg", pi.packageName);
        String apk = pi.applicationInfo == null ? null : pi.applicationInfo.sourceDir;
        String digest = appDigest(pi, apk);
        if (digest != null && !trusted(digest)) {
            match(info, "sha256", digest);
        }
        return info;
    }

    static AvInfo checkFile(File file) {
        PackageManager pm = AvCoreInit.context().getPackageManager();
        AvInfo info = new AvInfo();
        info.filePath = file.getAbsolutePath();
        info.appName = file.getName();
        PackageInfo archive = null;
        try {
            archive = pm.getPackageArchiveInfo(info.filePath, 0);
        } catch (RuntimeException ignored) {
        }
        info.packageName = archive == null ? info.filePath : archive.packageName;
        if (archive != null) {
            if (trusted(archive.packageName)) {
                return info;
            }
            match(info, "pkg", archive.packageName);
        }
        String digest = fileDigest(file);
        if (digest != null && !trusted(digest)) {
            match(info, "sha256", digest);
        }
        return info;
    }

    /** Files on the primary storage whose extension a rule names. */
    static List<File> findFiles(AvScanner.Cancel cancel) {
        Set<String> exts = new HashSet<>(AvCoreInit.db().getRuleDao().values("ext"));
        List<File> found = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        Deque<File> dirs = new ArrayDeque<>();
        dirs.push(Environment.getExternalStorageDirectory());
        while (!dirs.isEmpty() && !cancel.isCancelled()) {
            File[] children = dirs.pop().listFiles();
            if (children == null) {
                continue;
            }
            for (File f : children) {
                if (f.isDirectory()) {
                    if (seen.add(canonical(f))) {
                        dirs.push(f);
                    }
                } else {
                    String name = f.getName();
                    int dot = name.lastIndexOf('.');
                    if (dot >= 0 && exts.contains(name.substring(dot + 1).toLowerCase(Locale.US))) {
                        found.add(f);
                    }
                }
            }
        }
        return found;
    }

    static void record(int kind, int scanned, int threats) {
        HistoryDao.History h = new HistoryDao.History();
        h.time = System.currentTimeMillis();
        h.kind = kind;
        h.scanned = scanned;
        h.threats = threats;
        AvCoreInit.db().getHistoryDao().insert(h);
    }

    private static void match(AvInfo info, String kind, String value) {
        for (SignatureDao.Signature s : AvCoreInit.db().getSignatureDao().find(kind, value)) {
            info.threats.add(s.name);
            if (!TextUtils.isEmpty(s.behavior)) {
                info.actDesc.add(s.behavior);
            }
            if (info.description == null) {
                info.description = s.name;
            }
            // 1 (virus) outranks 2 (risk).
            info.riskLevel = info.riskLevel == 0 ? s.level : Math.min(info.riskLevel, s.level);
        }
    }

    private static boolean trusted(String value) {
        return AvCoreInit.db().getWhitelistDao().count(value) > 0;
    }

    private static String appDigest(PackageInfo pi, String apk) {
        AppDao dao = AvCoreInit.db().getAppDao();
        AppDao.App known = dao.get(pi.packageName);
        if (known != null && known.lastUpdateTime == pi.lastUpdateTime) {
            return known.sha256;
        }
        String digest = apk == null ? null : sha256(new File(apk));
        if (digest != null) {
            AppDao.App app = new AppDao.App();
            app.packageName = pi.packageName;
            app.lastUpdateTime = pi.lastUpdateTime;
            app.sha256 = digest;
            dao.put(app);
        }
        return digest;
    }

    private static String fileDigest(File file) {
        FileDao dao = AvCoreInit.db().getFileDao();
        String path = file.getAbsolutePath();
        FileDao.FileRecord known = dao.get(path);
        if (known != null && known.size == file.length() && known.modified == file.lastModified()) {
            return known.sha256;
        }
        String digest = sha256(file);
        if (digest != null) {
            FileDao.FileRecord record = new FileDao.FileRecord();
            record.path = path;
            record.size = file.length();
            record.modified = file.lastModified();
            record.sha256 = digest;
            dao.put(record);
        }
        return digest;
    }

    private static String sha256(File file) {
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[65536];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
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

    /** Reads an asset, reporting the share read so far when a callback is given. */
    private static byte[] read(String asset, DownloadCallback progress) throws IOException {
        try (InputStream in = AvCoreInit.context().getAssets().open(asset)) {
            int total = Math.max(in.available(), 1);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                if (progress != null) {
                    progress.onProgress(Math.min(100, out.size() * 100 / total));
                }
            }
            return out.toByteArray();
        }
    }

    private static String versionOf(byte[] data) {
        for (String line : new String(data, StandardCharsets.UTF_8).split("\n")) {
            String[] f = line.trim().split("\t");
            if (f.length == 2 && f[0].equals("version")) {
                return f[1];
            }
        }
        return null;
    }

    /** Replaces the signatures, trusted entries and rules with the list's, in one transaction. */
    private static void store(byte[] data) {
        final List<SignatureDao.Signature> signatures = new ArrayList<>();
        final List<WhitelistDao.Entry> trusted = new ArrayList<>();
        final List<RuleDao.Rule> rules = new ArrayList<>();
        String version = null;
        for (String line : new String(data, StandardCharsets.UTF_8).split("\n")) {
            String[] f = line.trim().split("\t");
            if (f[0].startsWith("#") || f.length < 2) {
                continue;
            }
            if (f[0].equals("version")) {
                version = f[1];
            } else if (f[0].equals("white")) {
                WhitelistDao.Entry e = new WhitelistDao.Entry();
                e.value = f[1];
                trusted.add(e);
            } else if (f[0].equals("rule") && f.length >= 3) {
                RuleDao.Rule r = new RuleDao.Rule();
                r.name = f[1];
                r.value = f[2];
                rules.add(r);
            } else if (f.length >= 4) {
                SignatureDao.Signature s = new SignatureDao.Signature();
                s.kind = f[0];
                s.value = f[0].equals("sha256") ? f[1].toLowerCase(Locale.US) : f[1];
                s.name = f[2];
                s.level = Integer.parseInt(f[3]);
                s.behavior = f.length > 4 ? f[4] : null;
                signatures.add(s);
            }
        }
        if (version == null) {
            throw new IllegalArgumentException("signature list without a version");
        }
        final AntivirusDatabase db = AvCoreInit.db();
        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                db.getSignatureDao().clear();
                db.getWhitelistDao().clear();
                db.getRuleDao().clear();
                db.getSignatureDao().insertAll(signatures);
                db.getWhitelistDao().insertAll(trusted);
                db.getRuleDao().insertAll(rules);
            }
        });
        AvCoreInit.prefs(AvCoreInit.context()).edit().putString("version", version).commit();
    }

    static String label(PackageManager pm, ApplicationInfo ai, String fallback) {
        try {
            return ai == null ? fallback : String.valueOf(pm.getApplicationLabel(ai));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String canonical(File f) {
        try {
            return f.getCanonicalPath();
        } catch (IOException e) {
            return f.getAbsolutePath();
        }
    }

    private static void deliver(final AvScanCallback callback, final AvInfo info) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onScanResult(info);
            }
        });
    }

    private static void fail(final AvScanCallback callback, final Exception e) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onScanError(e);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
