/*
 * Builds the intent that opens the CPU scan screen with a source label and two fixed extras, -1f
 * under "temp" and 1 under "from", which that screen reads.
 */
package clean;

import android.content.Context;
import android.content.Intent;

import com.miletix.filesgo.ui.ui.CpuScanActivity;

/**
 * Where the cooling reminder (tip 3, notification 1203003) leads: the CPU cooler.
 */
public class CoolingReminderRouter {

    /**
     * The caller starts the returned intent; nothing in this method launches the screen.
     */
    public static Intent createLaunchIntent(Context context) {
        Intent intent = new Intent(context, CpuScanActivity.class);
        intent.putExtra("key_statistic_constants_from_source", "Notification");
        intent.putExtra("temp", -1f);
        intent.putExtra("from", 1);
        return intent;
    }
}
