// Stand-in for the apus ad SDK's description of one ad position, supplied by the app.
package com.apusapps.cnlibs.ads;

public interface AdPositionConfig {
    String getPlacementId();

    String getAdCode();

    String getPositionName();

    AdLoader.Builder getLoaderBuilder();

    int getLayoutStyle();

    int getPriority();

    int getSourceFlags();

    boolean isFullScreen();
}
