/*
 * Collects picked paths in one static current session shared by the whole process. record is
 * synchronized, so calls from several threads add to the list one at a time.
 */
package clean;

import java.util.ArrayList;
import java.util.List;

/**
 * The record of one clean: the paths a screen picked for cleaning and the feature that picked
 * them. A clean screen starts a new session when it opens; CleanManager.finishClean deletes the
 * picked paths of the current one and closes it.
 */
public class JunkCleanRecorder {

    public static JunkCleanRecorder currentSession;

    final List<String> pickedPaths = new ArrayList<>();
    String feature;

    /**
     * Only builds a new recorder and does not set currentSession; record creates the session
     * lazily when none exists.
     */
    public static JunkCleanRecorder newSession() {
        return new JunkCleanRecorder();
    }

    /** Records a path of the current session; only a picked one (clean true) is deleted later. */
    public static synchronized void record(String path, boolean clean, String feature) {
        if (currentSession == null) {
            currentSession = newSession();
        }
        // Every call overwrites feature, so the session keeps the feature of its last record call,
        // whether that path was picked or not.
        currentSession.feature = feature;
        if (clean) {
            currentSession.pickedPaths.add(path);
        }
    }
}
