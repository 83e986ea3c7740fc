/*
 * Shows ads for a given package through the shared AdManager instance. A property flag can add one
 * extra ad, then a native ad is loaded and a second ad shown, with ids chosen by source, and a
 * matching notification is cancelled.
 */
package clean;

import android.content.Context;

import com.ads.lib.loader.AdLoadCallback;
import com.ads.view.AdManager;

public class AdShowHelper {
    public static void showInterstitialAd(Context context, int source, String adPkgName) {
        // The flag defaults to 0, so the extra ad appears only when the property is exactly 1, and
        // always in addition to the branch below.
        if(PropFlagConfig.getInt(context.getApplicationContext(),"anti_dep_show_insert_ad.prop","is_show_inter_ad",0)==1) {
            AdManager.getInstance().showAd(710, context, adPkgName, (AdLoadCallback) null);
        }
        // Only source 315 takes this branch and cancels notification 6; every other value,
        // including 0, cancels notification 8.
        if (315 == source) {
            AdManager.getInstance().loadNativeAd(315, context, adPkgName, null, 0);
            AdManager.getInstance().showAd(703, context, adPkgName, (AdLoadCallback) null);
            NotifyCanceller.cancelNotification(context, 6);
        } else {
            AdManager.getInstance().loadNativeAd(305, context, adPkgName, null, 0);
            AdManager.getInstance().showAd(701, context, adPkgName, (AdLoadCallback) null);
            NotifyCanceller.cancelNotification(context, 8);
        }
    }

    public static void showAdWithListener(Context context, int source, String adPkgName, AdLoadCallback callback) {
        AdManager.getInstance().loadNativeAd(317, context, adPkgName, callback, 32);
    }

}
