/*
 * Used at two levels: the total leaves packageName null and fills subResults, while each app's
 * result leaves subResults null.
 */
package clean;

import java.util.ArrayList;
import java.util.List;

/**
 * What a short-video cache scan found (JunkScanLauncher): for one app (packageName) the files of
 * its cache folder and their bytes; for the whole scan the sum, with one sub-result per app that
 * had any.
 */
public class JunkScanResult {
    public String packageName;
    public long totalSize;
    public List<String> paths = new ArrayList<>();
    public List<JunkScanResult> subResults;
}
