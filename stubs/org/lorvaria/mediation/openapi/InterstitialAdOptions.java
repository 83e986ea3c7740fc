// Stand-in for the ad mediation SDK's interstitial request options.
package org.lorvaria.mediation.openapi;

public final class InterstitialAdOptions {
    final int adType;
    final boolean muted;

    private InterstitialAdOptions(Builder builder) {
        adType = builder.adType;
        muted = builder.muted;
    }

    public static final class Builder {
        private final int adType;
        private boolean muted;

        public Builder(int adType) {
            this.adType = adType;
        }

        public Builder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        public InterstitialAdOptions build() {
            return new InterstitialAdOptions(this);
        }
    }
}
