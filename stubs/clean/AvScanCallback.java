/*
 * Stand-in for the antivirus engine's callback for one app or file (the engine is a third-party
 * library; see AvDbManager). Every call comes on the main thread.
 */
package clean;

import com.dranetix.av.lib.bean.AvInfo;

public interface AvScanCallback {
    /** A safe result has riskLevel 0. */
    void onScanResult(AvInfo info);

    void onScanProgress(String packageName, String appName);

    void onScanError(Throwable t);
}
