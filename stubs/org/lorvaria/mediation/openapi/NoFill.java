// Part of the stand-in for the ad mediation SDK: every request is answered "no fill", later, on the
// main looper, as the real SDK answers once its sources have replied.
package org.lorvaria.mediation.openapi;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private NoFill() {
    }

    static void post(Runnable answer) {
        MAIN.post(answer);
    }

    static void cancel(Runnable answer) {
        MAIN.removeCallbacks(answer);
    }
}
