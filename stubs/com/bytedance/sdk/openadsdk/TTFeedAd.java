// Stand-in for the Pangle ad SDK's loaded feed ad (a native ad shown in a list). The app only holds
// such ads; no Pangle request is ever made here, so none exists.
package com.bytedance.sdk.openadsdk;

public interface TTFeedAd extends TTNativeAd {
}
