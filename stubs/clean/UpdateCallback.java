/*
 * Stand-in for the antivirus engine's update-check callback (the engine is a third-party
 * library; see AvDbManager). This engine answers every check with onUpdateAvailable, whose
 * UpdateInfo.status tells up to date, newer or failed.
 */
package clean;

import com.dranetix.av.lib.bean.UpdateInfo;

public interface UpdateCallback {
    void onUpdateAvailable(UpdateInfo info);

    void onNoUpdate();

    void onError(int errorCode);
}
