// Stand-in for the ad mediation SDK's base of a network adapter (P: request parameters, L: load
// listener). The stand-in mediation answers every request "no fill" itself and routes none to an
// adapter.
package org.lorvaria.mediation.core.base;

import android.content.Context;

public abstract class BaseCustomNetWork<P, L> {
    protected Context mContext;

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public abstract void destroy();

    public abstract boolean isSupport();

    public abstract void loadAd(Context context, P params, L listener);

    public abstract String getSourceParseTag();

    public abstract String getSourceTag();
}
