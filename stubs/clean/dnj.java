// Stand-in for the ad mediation SDK's base of an adapter's native or banner loader: load() asks the
// adapter's network, which answers through succeed or fail; the outcome goes to the listener.
package clean;

import android.content.Context;

public abstract class dnj<T> {
    protected final Context mContext;
    protected final String placementId;
    private final dnn listener;

    public dnj(Context context, dnq params, dnn listener) {
        mContext = context;
        placementId = params == null ? null : params.placementId;
        this.listener = listener;
    }

    public void load() {
        onHulkAdLoad();
    }

    protected void succeed(T ad) {
        dnm<T> result = onHulkAdSucceed(ad);
        if (result != null) {
            result.setContentNative(ad);
        }
        if (listener != null && result != null) {
            listener.onAdLoaded(result);
        }
    }

    protected void fail(doa error, String code) {
        if (!onHulkAdError(error) && listener != null) {
            listener.onAdFailed(error);
        }
    }

    public abstract dmc onHulkAdStyle();

    public abstract void onHulkAdLoad();

    public abstract void onHulkAdDestroy();

    public abstract dnm<T> onHulkAdSucceed(T ad);

    public abstract boolean onHulkAdError(doa error);
}
