/*
 * Handles the type-4 action in a chain of action handlers. It opens the fast antivirus scan
 * screen, marked as coming from the home page, and logs a status label chosen by the item's scan
 * result. It then logs a click event and an ad event marked PV. Any other type goes to next, which
 * is handed next again as its own following handler.
 */
package clean;

import android.app.Activity;
import android.content.Intent;

import com.ads.view.AdManager;
import com.dranetix.av.ui.activity.AntiVirusFastScanActivity;

public class AntivirusRouter implements ActionHandler {

    @Override
    public void handle(Activity activity, CleanItem item, int type, ActionHandler next) {
        if (type == 4) {
            // Antivirus
            Intent antenna = new Intent(activity, AntiVirusFastScanActivity.class);
            antenna.putExtra("AD_FROM_SOURCE", "HomePage");
            antenna.putExtra("HomePage", true);
            activity.startActivity(antenna);

            // The scan screen has already started before this check. A non-antivirus item still
            // opens the screen but logs nothing.
            if (!(item instanceof AntivirusItem)) {
                return;
            }

            // Results 0 through 6 each map to a label: 0 is never scanned, 1, 2 and 5 are safe, 3
            // and 4 are risk, and 6 is days without a scan. The default of -1, or any other value,
            // logs no status but still reaches the two events below.
            switch (((AntivirusItem) item).scanResult) {
                case 0:
                    AnalyticsTracker.logStatus("Antivirus", null, "HomePage", "never scan");
                    break;
                case 1:
                case 2:
                case 5:
                    AnalyticsTracker.logStatus("Antivirus", null, "HomePage", "Safe");
                    break;
                case 3:
                case 4:
                    AnalyticsTracker.logStatus("Antivirus", null, "HomePage", "Risk");
                    break;
                case 6:
                    AnalyticsTracker.logStatus("Antivirus", null, "HomePage", "x days no scan");
                    break;
            }
            AnalyticsTracker.logEvent("", "virus_scan_home", "");
            AnalyticsTracker.logAdEvent("HomePage", "Antivirus", "Antivirus", "1072910120", AdManager.getBigUnitId(activity.getApplicationContext(), 305), "PV", "");
        } else {
            next.handle(activity, item, type, next);
        }
    }
}
