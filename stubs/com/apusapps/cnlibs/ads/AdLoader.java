// Stand-in for the apus ad SDK's loaded ad and its request builder. The stand-in never fills a
// request, so no AdLoader is ever handed to the app's listeners.
package com.apusapps.cnlibs.ads;

import android.os.Bundle;

public final class AdLoader {
    private boolean destroyed;

    private AdLoader() {
    }

    public static Builder builder(String positionName, Bundle extras) {
        return new Builder(positionName, extras);
    }

    public void destroy() {
        destroyed = true;
    }

    public static final class Builder {
        private final String positionName;
        private final Bundle extras;
        private String placementId;

        Builder(String positionName, Bundle extras) {
            this.positionName = positionName;
            this.extras = extras;
        }

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }
    }
}
