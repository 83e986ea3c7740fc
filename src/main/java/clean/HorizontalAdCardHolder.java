/*
 * Shows one native ad in a horizontal ad view inside the card list. initView looks up the ad view.
 * bind either binds the item's NativeAd and lets the view wrap its content, or collapses the view
 * to zero height and GONE when there is no ad. reportExposure looks up the item at the current
 * card position and reports an ad show through AdReporter, using the ad type that AdStyles maps
 * from the card style.
 */
package clean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.af.cardlist.CardAdapter;
import org.thanos.ad.view.ThanosHoriNativeAdView;
import org.thanos.advertising.middleware.nativead.NativeAd;
import org.thanos.ui.R;

public class HorizontalAdCardHolder extends BaseCardHolder<AdCardItem> {
    private ThanosHoriNativeAdView adView;
    private String tag = "Thanos.HorAdViewHolder";

    public HorizontalAdCardHolder(Context context, CardAdapter cardList, CardListener cardListener) {
        super(context, cardList, cardListener);
    }

    @Override
    public void bind(AdCardItem item, int position, List<Object> payload) {
        // A null item or null data changes nothing, so the view keeps whatever state the previous
        // bind gave it.
        if (item != null && item.data != null) {
            // item.data must be an AdData2 here, or the cast throws ClassCastException.
            NativeAd adData2 = ((AdData2) item.data).nativeAd;
            if (adData2 != null) {
                adView.setVisibility(View.VISIBLE);
                adView.bindAd(adData2);
                ViewGroup.LayoutParams layoutParam = adView.getLayoutParams();
                layoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                adView.setLayoutParams(layoutParam);
            } else {
                // Setting the height to 0 as well as GONE keeps a recycled row from reserving the
                // size of a previous ad.
                ViewGroup.LayoutParams layoutParam = adView.getLayoutParams();
                layoutParam.height = 0;
                adView.setLayoutParams(layoutParam);
                adView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        adView = (ThanosHoriNativeAdView)view.findViewById(R.id.thanos_hor_ad_view);
    }

    @Override
    protected void reportExposure() {
        int pos = getCardPosition();
        int channelId = getChannelId();
        int style = getCardStyle();
        CardAdapter adapter = getCardAdapter();
        int count = adapter.getCount();
        // A negative position ends the report without calling the reporter.
        if (pos < 0 || pos > count) return;
        AdCardItem item = (AdCardItem) adapter.getItem(pos);
        AdStyles adStyle = AdStyles.fromStyle(style);
        // A style that AdStyles cannot map gives null, and no show is reported for it.
        if (adStyle != null) {
            AdReporter.reportShow(channelId, style, item.data, adStyle.getType(), pos);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.thanos_common_native_hor_ad;
    }
}
