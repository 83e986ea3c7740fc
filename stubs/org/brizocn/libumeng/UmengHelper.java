// Stand-in for the Umeng analytics helper: events are written to the local log, not uploaded.
package org.brizocn.libumeng;

import android.util.Log;

public final class UmengHelper {
    private UmengHelper() {
    }

    public static void onEvent(String eventId) {
        Log.i("Umeng", eventId);
    }
}
