// Stand-in for the Pangle ad SDK's loaded native ad. The app only holds such ads; no Pangle request
// is ever made here, so none exists.
package com.bytedance.sdk.openadsdk;

public interface TTNativeAd {
}
