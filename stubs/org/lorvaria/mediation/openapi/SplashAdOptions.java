// Stand-in for the ad mediation SDK's splash request options.
package org.lorvaria.mediation.openapi;

public final class SplashAdOptions {
    final int adType;
    final long timeout;

    private SplashAdOptions(Builder builder) {
        adType = builder.adType;
        timeout = builder.timeout;
    }

    public static final class Builder {
        private final int adType;
        private long timeout;

        public Builder(int adType) {
            this.adType = adType;
        }

        public Builder setTimeout(long timeoutMillis) {
            timeout = timeoutMillis;
            return this;
        }

        public SplashAdOptions build() {
            return new SplashAdOptions(this);
        }
    }
}
