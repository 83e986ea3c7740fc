/*
 * Drives AdManager's native and interstitial loads with a callback that counts loads and endings.
 * Load endings reach the callback through the main looper, so the counts stay at zero until it is
 * idled. For a no-fill, the load must end exactly once, load nothing and leave no ad stored under
 * its id. The request under 508 must produce no callback at all.
 */
package com.ads.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ads.lib.loader.AdLoadCallback;
import com.ads.lib.loader.AdLoadTimeoutCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorvaria.mediation.openapi.InterstitialAd;
import org.lorvaria.mediation.openapi.NativeAdData;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A screen asks AdManager for an ad; the SDK answers "no fill", and the screen is told to go on. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerNoFillTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Both callback interfaces are implemented here. A finish and a timeout both count as an end,
     * since either one lets a waiting screen move on.
     */
    private static class Calls implements AdLoadCallback, AdLoadTimeoutCallback {
        int loaded;
        int ended;

        @Override
        public void onAdLoaded(NativeAdData adData) {
            loaded++;
        }

        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            loaded++;
        }

        @Override
        public void onLoadFinished() {
            ended++;
        }

        @Override
        public void onLoadTimeout() {
            ended++;
        }
    }

    @Test
    public void unfilledNativeRequestEndsTheLoadAndCachesNothing() {
        Calls calls = new Calls();
        AdManager.getInstance().loadNativeAd(319, context, "", calls, 30);
        // Asserted before idling, to prove the end is queued rather than delivered inside
        // loadNativeAd.
        assertEquals(0, calls.ended);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls.ended);
        assertEquals(0, calls.loaded);
        // Nothing may be stored under 319 after the no-fill.
        assertNull(AdManager.getInstance().getNativeAd(319, false));
    }

    @Test
    public void unfilledHomeInterstitialEndsTheLoadAndLeavesNoneToShow() {
        Calls calls = new Calls();
        AdManager.getInstance().loadInterstitialAd(707, context, "", calls);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls.ended);
        assertEquals(0, calls.loaded);
        // takeInterstitialAd returns null, so there is no interstitial held for 707 to show.
        assertNull(AdManager.getInstance().takeInterstitialAd(707));
    }

    @Test
    public void resultInterstitialIsNotRequestedWhileResultAdsAreSwitchedOff() {
        Calls calls = new Calls();
        AdManager.getInstance().loadInterstitialAd(508, context, "", calls);
        shadowOf(Looper.getMainLooper()).idle();
        // The sum being zero shows that neither a load nor an end reached the callback.
        assertEquals(0, calls.ended + calls.loaded);
    }
}
