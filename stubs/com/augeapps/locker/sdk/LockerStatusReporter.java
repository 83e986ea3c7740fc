// Stand-in for the lock-screen SDK's status reporter: the permission status is logged locally.
package com.augeapps.locker.sdk;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class LockerStatusReporter {
    private LockerStatusReporter() {
    }

    public static void report(Context context, Bundle status) {
        Log.i("LockerStatus", String.valueOf(status));
    }
}
