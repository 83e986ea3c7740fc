// Stand-in for the ad mediation SDK's loaded native ad. The stand-in never fills a request, so no
// instance is ever handed out; the members are those the app reads from a loaded ad.
package org.lorvaria.mediation.openapi;

public final class NativeAdData {
    private final String packageName;
    private final String appId;
    private final String pageType;
    private final String placementId;
    private boolean destroyed;

    private NativeAdData(String packageName, String appId, String pageType, String placementId) {
        this.packageName = packageName;
        this.appId = appId;
        this.pageType = pageType;
        this.placementId = placementId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppId() {
        return appId;
    }

    public String getPageType() {
        return pageType;
    }

    public String getPlacementId() {
        return placementId;
    }

    public boolean isExpired() {
        return destroyed;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isImpressed() {
        return false;
    }

    public void destroy() {
        destroyed = true;
    }
}
