// Stand-in for the ad mediation SDK's display parameters of a native ad (e: the container view).
package clean;

import android.view.View;

public class dnr {
    public final View e;

    public dnr(View container) {
        e = container;
    }
}
