/*
 * Holds the native ad and the close callback that AdViewHolder reads when it binds the row; the
 * view type is fixed at 1.
 */
package clean;

import org.lorvaria.mediation.openapi.NativeAdData;

/**
 * The ad row at the top of the cleaner list (view type 1).
 */
public class AdRowItem implements DisplayItem {
    public NativeAdData nativeAd;
    public AdViewHolder.AdItemCallback callback;

    @Override
    public int getItemType() {
        return 1;
    }
}
