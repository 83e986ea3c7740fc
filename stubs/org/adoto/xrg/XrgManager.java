// Stand-in for the trade-event SDK's manager: starting it is logged locally, as its server can't be had.
package org.adoto.xrg;

import android.util.Log;

public final class XrgManager {
    private XrgManager() {
    }

    public static void start() {
        Log.i("XrgManager", "start: no trade server");
    }
}
