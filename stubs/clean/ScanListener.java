/*
 * Stand-in for the antivirus engine's scan listener (the engine is a third-party library; see
 * AvScanner). Every call comes on the engine's worker thread.
 */
package clean;

import com.dranetix.av.lib.bean.AvInfo;

import java.util.List;

public interface ScanListener {
    void onScanStart();

    /** The scan was cancelled; onCancel follows. */
    void onScanStop();

    /** packageName is empty for a file on storage. */
    void onFileScanned(String packageName, String filePath);

    void onThreatFound(AvInfo info);

    void onProgress(int percent);

    void onSuccess(List<AvInfo> infected);

    void onCancel(List<AvInfo> infected);

    void onError(List<AvInfo> infected, Throwable e);
}
