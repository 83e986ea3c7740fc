// Stand-in for the push SDK's routing registry: the handler tags that need no page (none), and the
// host app's app-link handler (this app registers none, so pushed links open as plain intents).
package com.peltevio.sdk.push.ui;

import java.util.Collections;
import java.util.List;

public final class b {
    public static final List<Integer> a = Collections.emptyList();

    private b() {
    }

    public static a a() {
        return null;
    }
}
