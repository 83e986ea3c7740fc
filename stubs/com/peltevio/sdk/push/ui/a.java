// Stand-in for the push SDK's app-link handler, which the host app may register to open pushed links itself.
package com.peltevio.sdk.push.ui;

public interface a {
    void a(String packageName, String url, boolean isAppLink, String referrer);
}
