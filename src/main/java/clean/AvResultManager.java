/*
 * Collects threats through a singleton ScanListener that prepare registers with AvScanner: a scan
 * start clears the locked list and each threat is appended to it. The open methods build the
 * intent for AntivirusResultActivity from the caller's extras plus an extra_safe flag.
 */
package clean;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ads.view.AdManager;
import com.dranetix.av.lib.bean.AvInfo;
import com.dranetix.av.lib.helper.AntiVirusHelper;
import com.dranetix.av.ui.activity.AntivirusResultActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the threats of the running scan, stores the outcome of a finished one, and opens the
 * result screen.
 */
public class AvResultManager {

    private static final AvResultManager instance = new AvResultManager();

    /**
     * Every read and write holds this list's lock, so a reader on one thread never sees the list
     * half-changed by the collector on another.
     */
    private final List<AvInfo> threats = new ArrayList<>();

    private final ScanListener collector = new ScanListener() {
        @Override
        public void onScanStart() {
            synchronized (threats) {
                // A new scan starts from an empty list, so getThreats never mixes the threats of
                // two scans.
                threats.clear();
            }
        }

        @Override
        public void onScanStop() {
        }

        @Override
        public void onFileScanned(String packageName, String filePath) {
        }

        @Override
        public void onThreatFound(AvInfo info) {
            synchronized (threats) {
                threats.add(info);
            }
        }

        @Override
        public void onProgress(int percent) {
        }

        @Override
        public void onSuccess(List<AvInfo> infected) {
            // Saves the infected list the scanner passes, not the collected threats; a cancelled
            // or failed scan saves nothing here.
            AntiVirusHelper.saveScanResult(AppContext.getContext(), infected, true);
        }

        @Override
        public void onCancel(List<AvInfo> infected) {
        }

        @Override
        public void onError(List<AvInfo> infected, Throwable e) {
        }
    };

    public static AvResultManager getInstance() {
        return instance;
    }

    /** Call before a scan starts, so that its threats are collected. */
    public void prepare() {
        // Must run before the scan starts, or the start callback that clears the list and the
        // first threats are missed.
        AvScanner.addListener(collector);
    }

    /** The threats of the last scan, in the order found. */
    public List<AvInfo> getThreats() {
        synchronized (threats) {
            // Returns a copy, so the caller can keep or iterate it while a running scan appends.
            return new ArrayList<>(threats);
        }
    }

    public void preloadAd(int position, String source) {
        // Loads the ad through AdManager with the application context, so no activity is held.
        AdManager.getInstance().loadNativeAd(position, AppContext.getContext(), source, null, 0);
    }

    public void openThreatResult(Activity activity, Bundle extras) {
        open(activity, extras, false);
    }

    public void openSafeResult(Activity activity, int threatCount, String from, Bundle extras) {
        // A bundle the caller passes is written into; when there is none, a new one is made.
        Bundle bundle = extras == null ? new Bundle() : extras;
        bundle.putString("extra_from", from);
        // The result counts as safe only when threatCount is 0; for example, 2 threats open the
        // screen with extra_safe false.
        open(activity, bundle, threatCount == 0);
    }

    private void open(Activity activity, Bundle extras, boolean safe) {
        Intent intent = new Intent(activity, AntivirusResultActivity.class);
        if (extras != null) {
            // putExtras copies the bundle's entries into the intent, so the extra_safe put after
            // it wins over any extra_safe the caller passed.
            intent.putExtras(extras);
        }
        intent.putExtra("extra_safe", safe);
        activity.startActivity(intent);
    }
}
