// Stand-in for the push SDK's helper: refreshing the push registration is logged locally, as there
// is no push server here.
package com.peltevio.sdk.push;

import android.util.Log;

public final class PushHelper {
    private PushHelper() {
    }

    public static void refresh() {
        Log.i("PushHelper", "refresh: no push server");
    }
}
