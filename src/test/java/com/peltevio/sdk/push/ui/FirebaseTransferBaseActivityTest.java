/*
 * Builds FirebaseTransferBaseActivity from a push-style VIEW intent through open and checks what
 * it starts for three kinds of extra_uri: a market link, a plain web link and an xapplink link.
 * The started intent is read back from the activity's shadow, and isFinishing shows the activity
 * closes after handing the market and app links on.
 */
package com.peltevio.sdk.push.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTransferBaseActivityTest {

    /**
     * Only extra_uri differs between tests; create() alone runs onCreate, and every assertion is
     * made right after it.
     */
    private static FirebaseTransferBaseActivity open(String url) {
        Intent push = new Intent(Intent.ACTION_VIEW);
        push.putExtra("extra_arg1", "com.miletix.filesgo");
        push.putExtra("extra_arg2", 1);
        push.putExtra("extra_uri", url);
        push.putExtra("extra_id", "push-1");
        push.putExtra("extra_arg3", "firebase");
        return Robolectric.buildActivity(FirebaseTransferBaseActivity.class, push).create().get();
    }

    @Test
    public void marketLinkOpensTheStoreAppInItsOwnTask() {
        FirebaseTransferBaseActivity activity = open("market://details?id=com.example.app");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.app"), started.getData());
        // The market link is pinned to the package com.android.vending and gets
        // FLAG_ACTIVITY_NEW_TASK.
        assertEquals("com.android.vending", started.getPackage());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webLinkWithoutAppLinkHandlerOpensAPlainViewIntent() {
        FirebaseTransferBaseActivity activity = open("https://www.example.com/news");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://www.example.com/news"), started.getData());
        // No package is set, so the web link goes to whatever handles VIEW for that URI.
        assertNull(started.getPackage());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void appLinkIsLeftToTheHandlerAndNeverOpenedAsAViewIntent() {
        FirebaseTransferBaseActivity activity = open("xapplink://open?page=main");
        // Null means no activity was started at all, yet the activity still finishes.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
