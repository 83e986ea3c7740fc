// Stand-in for the apus ad SDK's listener of floating-ad analytics events.
package com.apusapps.cnlibs.ads;

public interface FloatingAdEventListener {
    void onEventSimple(String tag, String action, boolean enableV2);

    void onEventDetail(String category, String ver, String controller, String struct, String action,
                       String credits, boolean enableV2);
}
