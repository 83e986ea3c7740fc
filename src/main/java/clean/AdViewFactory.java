/*
 * Inflates the same card for any ad slot and any layout type.
 */
package clean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.miletix.filesgo.R;

/**
 * Inflates the full-screen card an interstitial is bound into: title, text, icon, main image,
 * action button, ad-source mark and close button. Every position and layout type uses this card.
 */
public class AdViewFactory {
    public static ViewGroup createAdView(int position, int layoutType, Context context) {
        // position and layoutType do not change the result. The card is inflated without a parent,
        // so the root's layout attributes in the XML are not turned into layout params; the
        // container that takes the card supplies its own.
        return (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_big_ads, null, false);
    }
}
