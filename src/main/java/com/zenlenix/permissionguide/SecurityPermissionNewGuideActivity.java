/*
 * Reuses the parent screen's content and behaviour unchanged. Only start differs: it launches this
 * class, which has its own manifest entry.
 */
package com.zenlenix.permissionguide;

import android.content.Context;
import android.os.Bundle;

/**
 * The step-by-step guide shown after the overlay settings open on ROMs that allow no overlay.
 */
public class SecurityPermissionNewGuideActivity extends SecurityPermissionGuideActivity {

    public static void start(Context context, Bundle guide) {
        start(context, guide, SecurityPermissionNewGuideActivity.class);
    }
}
