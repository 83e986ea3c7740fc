/*
 * Builds the intent that opens the junk list screen, tagging it with a source label and an origin
 * value for that screen to read.
 */
package clean;

import android.content.Context;
import android.content.Intent;

import com.selritec.scanner.base.RubbishCleanListActivity;

/**
 * Where the clean reminder (tip 1, notification 1201001) leads: the junk list.
 */
public class CleanReminderRouter {

    /**
     * Only builds the intent; the caller must start it, and a caller outside an activity may need
     * to add a new-task flag.
     */
    public static Intent createLaunchIntent(Context context) {
        Intent intent = new Intent(context, RubbishCleanListActivity.class);
        intent.putExtra("key_statistic_constants_from_source", "Notification");
        intent.putExtra("main_from", "from_cache");
        return intent;
    }
}
