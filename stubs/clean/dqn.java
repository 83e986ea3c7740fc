// Stand-in for the push and analytics SDKs' core state: the application context they were set up with.
package clean;

import android.content.Context;

public final class dqn {
    private dqn() {
    }

    /** The application context, or null before the app has set up its context holder. */
    public static Context l() {
        return AppContext.getContext();
    }

    /** Whether the SDK core is set up, i.e. has the application context. */
    public static boolean j() {
        return l() != null;
    }
}
