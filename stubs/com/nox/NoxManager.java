// Stand-in for the in-app update SDK's manager: starting it is logged locally, as its update server
// can't be had.
package com.nox;

import android.util.Log;

public final class NoxManager {
    private NoxManager() {
    }

    public static void start() {
        Log.i("Nox", "start: no update server");
    }
}
