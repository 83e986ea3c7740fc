// Stand-in for the apus ad SDK's load listener.
package com.apusapps.cnlibs.ads;

public interface AdLoadListener {
    void onLoaded(AdLoader adLoader, boolean fromCache);

    void onFailed(String msg);
}
