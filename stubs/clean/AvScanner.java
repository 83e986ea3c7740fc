/*
 * Stand-in for the third-party antivirus engine's device scanner (see AvCoreInit). A quick scan
 * reads the installed apps; a full scan also walks the primary storage for the files the rules
 * name (.apk). Listeners are called on the engine's worker thread.
 */
package clean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.dranetix.av.lib.bean.AvInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AvScanner {

    interface Cancel {
        boolean isCancelled();
    }

    private static final List<ScanListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile boolean running;
    private static volatile boolean cancelled;
    private static final Cancel CANCEL = new Cancel() {
        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    };

    /** The engine's terms must be accepted once before a full scan. */
    public static boolean needDisclaimer(Context context) {
        return !AvCoreInit.prefs(context).getBoolean("disclaimer_accepted", false);
    }

    public static void acceptDisclaimer(Context context) {
        AvCoreInit.prefs(context).edit().putBoolean("disclaimer_accepted", true).apply();
    }

    /** A risk outside any app: USB debugging is on. */
    public static boolean hasPendingRisk(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
    }

    public static void addListener(ScanListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(ScanListener listener) {
        listeners.remove(listener);
    }

    public static void startQuickScan(ScanListener listener) {
        start(listener, false);
    }

    public static void startFullScan(ScanListener listener) {
        start(listener, true);
    }

    /** A scan that is running ends with onScanStop and onCancel. */
    public static void cancelScan() {
        if (running) {
            cancelled = true;
        }
    }

    /** The listener joins a scan that is already running instead of starting another. */
    private static synchronized void start(ScanListener listener, final boolean full) {
        addListener(listener);
        if (running) {
            return;
        }
        running = true;
        cancelled = false;
        AvCoreInit.worker().execute(new Runnable() {
            @Override
            public void run() {
                scan(full);
            }
        });
    }

    private static void scan(boolean full) {
        List<AvInfo> infected = new ArrayList<>();
        int scanned = 0;
        try {
            for (ScanListener l : listeners) {
                l.onScanStart();
            }
            AvDbManager.ensureLoaded();
            List<PackageInfo> apps = AvCoreInit.context().getPackageManager().getInstalledPackages(0);
            List<File> files = full ? AvDbManager.findFiles(CANCEL) : Collections.<File>emptyList();
            int total = Math.max(apps.size() + files.size(), 1);
            for (PackageInfo pi : apps) {
                if (cancelled) {
                    break;
                }
                String apk = pi.applicationInfo == null ? null : pi.applicationInfo.sourceDir;
                report(pi.packageName, apk, AvDbManager.checkApp(pi), infected, ++scanned, total);
            }
            for (File f : files) {
                if (cancelled) {
                    break;
                }
                report("", f.getAbsolutePath(), AvDbManager.checkFile(f), infected, ++scanned, total);
            }
            AvDbManager.record(full ? 1 : 0, scanned, infected.size());
            running = false;
            if (cancelled) {
                for (ScanListener l : listeners) {
                    l.onScanStop();
                    l.onCancel(infected);
                }
            } else {
                for (ScanListener l : listeners) {
                    l.onSuccess(infected);
                }
            }
        } catch (Exception e) {
            running = false;
            for (ScanListener l : listeners) {
                l.onError(infected, e);
            }
        }
    }

    private static void report(String packageName, String path, AvInfo info, List<AvInfo> infected,
                               int scanned, int total) {
        for (ScanListener l : listeners) {
            l.onFileScanned(packageName, path);
        }
        if (!info.isSafe()) {
            infected.add(info);
            for (ScanListener l : listeners) {
                l.onThreatFound(info);
            }
        }
        for (ScanListener l : listeners) {
            l.onProgress(scanned * 100 / total);
        }
    }
}
