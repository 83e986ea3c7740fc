// Stand-in for the trade SDK's hook told that storage access was granted; logged locally.
package org.trade.harsh;

import android.content.Context;
import android.util.Log;

public final class PermissionGrantHandler {
    private PermissionGrantHandler() {
    }

    public static void onStorageGranted(Context context) {
        Log.i("PermissionGrant", "storage granted");
    }
}
