// Stand-in for the ad SDK's ad-tip window manager (ad tips floated over other apps). Ads are not
// rebuilt here: prepare keeps the application context, refresh finds no tip to show, and the
// float-window check asks the system's app-ops for this app's overlay permission.
package clean;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;
import android.util.Log;

public class AdTipManager {
    private static Context appContext;

    public static void prepare(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void refresh(Context context) {
        if (appContext == null) {
            prepare(context);
        }
        Log.i("AdTipManager", "refresh: no ad tip to show");
    }

    public static boolean hasFloatWindowPermission(Context context) {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return ops != null && ops.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }
}
