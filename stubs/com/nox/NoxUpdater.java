// Stand-in for the in-app update SDK's manual check: with no update server, the user is told the app
// is up to date.
package com.nox;

import android.content.Context;
import android.widget.Toast;

public final class NoxUpdater {
    private NoxUpdater() {
    }

    public static void checkUpdate(Context context) {
        Toast.makeText(context, "No update available", Toast.LENGTH_SHORT).show();
    }
}
