/*
 * Result-list entry that holds two native ad objects and an optional click listener.
 */
package com.miletix.filesgo.ui.result;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeAd;

import org.lorvaria.mediation.openapi.NativeAdData;

public class ResultAdItem extends ResultItem {

    public NativeAdData hulkAd;

    public TTNativeAd nativeAd;


    public View.OnClickListener clickListener = null;

    /**
     * Type 100 lets the list tell ad entries apart from plain ResultItem entries, which report 0.
     */
    @Override
    public int getItemType() {
        return 100;
    }
}
