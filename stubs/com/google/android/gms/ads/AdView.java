// Stand-in for Google Mobile Ads' (old API) banner view: a load answers "no fill", so it stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
        adSize = size;
    }

    public void setAdUnitId(String unitId) {
        adUnitId = unitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Unset size or unit id pass here; Google Mobile Ads throws IllegalStateException.
     */
    public void loadAd(AdRequest request) {
        AdRequest.answerNoFill(adListener);
    }

    public void destroy() {
        adListener = null;
    }
}
