// Stand-in for the in-app update SDK's launcher of its update screen: with no update server, the user
// is told the app is up to date.
package com.nox;

import android.content.Context;

public final class NoxLauncher {
    private NoxLauncher() {
    }

    public static void launch(Context context) {
        NoxUpdater.checkUpdate(context);
    }
}
