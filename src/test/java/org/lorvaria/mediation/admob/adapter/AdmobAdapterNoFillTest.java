/*
 * Loads an interstitial and a banner through the AdMob adapters in Robolectric with placeholder
 * unit ids. Each test keeps the error that reaches onAdFailed in a one-slot array, fails at once
 * on onAdLoaded, and runs the main looper so the result can arrive. It then checks that the
 * error's a field equals doc.NETWORK_NO_FILL.cf.
 */
package org.lorvaria.mediation.admob.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import clean.dnh;
import clean.dni;
import clean.dnm;
import clean.dnn;
import clean.dnq;
import clean.doa;
import clean.doc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorvaria.mediation.core.base.e;
import org.robolectric.RobolectricTestRunner;

/** An ad request that the network answers "no fill" reaches the mediation as NETWORK_NO_FILL. */
@RunWith(RobolectricTestRunner.class)
public class AdmobAdapterNoFillTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void interstitialNoFillIsReportedAsNetworkNoFill() {
        // A one-element array lets the anonymous listener store the error, since it cannot assign
        // a local variable.
        final doa[] failure = new doa[1];
        AdmobInterstitial adapter = new AdmobInterstitial();
        adapter.init(context);
        adapter.loadAd(context, new e("unit-1"), new dni() {
            @Override
            public void onAdLoaded(dnh<?> ad) {
                throw new AssertionError("no ad expected");
            }

            @Override
            public void onAdFailed(doa error) {
                failure[0] = error;
            }
        });
        // Nothing is reported during loadAd itself; the failure only arrives once the main looper
        // runs.
        assertNull(failure[0]);
        shadowOf(Looper.getMainLooper()).idle();
        // The error's a field must carry NETWORK_NO_FILL's cf value.
        assertEquals(doc.NETWORK_NO_FILL.cf, failure[0].a);
    }

    @Test
    public void bannerNoFillIsReportedAsNetworkNoFill() {
        final doa[] failure = new doa[1];
        AdmobBanner adapter = new AdmobBanner();
        adapter.init(context);
        adapter.loadAd(context, new dnq("unit-2"), new dnn() {
            @Override
            public void onAdLoaded(dnm<?> ad) {
                throw new AssertionError("no ad expected");
            }

            @Override
            public void onAdFailed(doa error) {
                failure[0] = error;
            }
        });
        // The banner test does not check for an early result, only the final one after the looper
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(doc.NETWORK_NO_FILL.cf, failure[0].a);
    }
}
