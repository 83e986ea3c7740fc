/*
 * Opens NotificationSplashActivity with an optional target intent under the
 * notification_intent_key extra, then checks when it forwards to that target and finishes. With
 * splash ads on, the unfilled ad keeps it waiting until its timeout passes on the main looper
 * clock. With the flag set to "0" through PropFlagConfig, it forwards during setup. With no
 * target, it finishes without starting anything.
 */
package com.ads.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import clean.PropFlagConfig;

import com.miletix.filesgo.ui.about.AboutUsActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationSplashActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A null target leaves the extra off entirely, which the no-target test relies on.
     */
    private NotificationSplashActivity open(Intent target) {
        Intent intent = new Intent(context, NotificationSplashActivity.class);
        if (target != null) {
            intent.putExtra("notification_intent_key", target);
        }
        return Robolectric.buildActivity(NotificationSplashActivity.class, intent).setup().get();
    }

    @After
    public void dropConfig() {
        // Runs after every test, so the "0" written by the switch-off test does not carry into the
        // next one.
        PropFlagConfig.update(context, "splash_ads_config.prop");
    }

    @Test
    public void targetOpensWhenTheSplashAdWaitRunsOut() {
        NotificationSplashActivity activity = open(new Intent(context, AboutUsActivity.class));
        // idle runs only tasks that are already due, so the delayed timeout has not fired yet and
        // nothing is started.
        shadowOf(Looper.getMainLooper()).idle();
        // the ad request went unfilled; the splash waits out its request timeout
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // Moving the looper clock forward 2 s passes the splash's wait; the target then starts and
        // the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void targetOpensAtOnceWhenTheSplashAdIsSwitchedOff() {
        PropFlagConfig.setConfig(context, "splash_ads_config.prop", "show_notification_splash_ad", "0");
        NotificationSplashActivity activity = open(new Intent(context, AboutUsActivity.class));
        // No idling is needed here, because the forward already happened during setup.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutATargetTheSplashClosesAndOpensNothing() {
        NotificationSplashActivity activity = open(null);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
