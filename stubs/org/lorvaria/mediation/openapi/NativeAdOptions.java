// Stand-in for the ad mediation SDK's native request options.
package org.lorvaria.mediation.openapi;

public final class NativeAdOptions {
    final int adType;
    final int adCount;
    final int maxCount;

    private NativeAdOptions(Builder builder) {
        adType = builder.adType;
        adCount = builder.adCount;
        maxCount = builder.maxCount;
    }

    public static final class Builder {
        private final int adType;
        private int adCount = 1;
        private int maxCount;

        public Builder(int adType) {
            this.adType = adType;
        }

        public Builder setAdCount(int count) {
            adCount = count;
            return this;
        }

        public Builder setMaxCount(int count) {
            maxCount = count;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
