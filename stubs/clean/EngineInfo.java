/*
 * Stand-in for the third-party antivirus engine's about line (see AvCoreInit).
 */
package clean;

import android.content.Context;

public class EngineInfo {

    /** The engine's name and the version of the signatures it holds. */
    public static String getPoweredBy(Context context) {
        String version = AvDbManager.getCurrentVersion();
        return version.isEmpty() ? "Local signature engine" : "Local signature engine " + version;
    }
}
