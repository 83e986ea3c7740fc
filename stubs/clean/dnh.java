// Stand-in for the ad mediation SDK's base of an adapter's interstitial ad: load() asks the
// adapter's network, which answers through succeed or fail; the outcome goes to the listener.
package clean;

import android.content.Context;

import org.lorvaria.mediation.core.base.e;

public abstract class dnh<T> {
    protected final Context mContext;
    protected final String mPlacementId;
    private final dni listener;
    private AdInteraction interaction;

    public dnh(Context context, e params, dni listener) {
        mContext = context;
        mPlacementId = params == null ? null : params.placementId;
        this.listener = listener;
    }

    public void load() {
        onHulkAdLoad();
    }

    protected void succeed(T ad) {
        setContentAd(ad);
        dnh<T> result = onHulkAdSucceed(ad);
        if (listener != null && result != null) {
            listener.onAdLoaded(result);
        }
    }

    protected void fail(doa error, String code) {
        if (!onHulkAdError(error) && listener != null) {
            listener.onAdFailed(error);
        }
    }

    public void setInteraction(AdInteraction interaction) {
        this.interaction = interaction;
    }

    protected void notifyAdDisplayed() {
        if (interaction != null) interaction.onDisplayed();
    }

    protected void notifyAdClicked() {
        if (interaction != null) interaction.onClicked();
    }

    protected void notifyAdDismissed() {
        if (interaction != null) interaction.onDismissed();
    }

    public abstract boolean isAdLoaded();

    public abstract void show();

    public abstract dmc onHulkAdStyle();

    public abstract void destroy();

    public abstract void onHulkAdLoad();

    public abstract dnh<T> onHulkAdSucceed(T ad);

    public abstract void onHulkAdDestroy();

    public abstract boolean onHulkAdError(doa error);

    public abstract void setContentAd(T ad);

    /** Display events of a shown interstitial. */
    public interface AdInteraction {
        void onDisplayed();

        void onClicked();

        void onDismissed();
    }
}
