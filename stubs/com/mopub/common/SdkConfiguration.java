// Stand-in for the MoPub SDK (com.mopub.common.SdkConfiguration).
package com.mopub.common;

import androidx.annotation.NonNull;

public class SdkConfiguration {

    private SdkConfiguration() {
    }

    public static class Builder {
        /**
         * The ad unit id is dropped, where the MoPub builder keeps it.
         */
        public Builder(@NonNull String adUnitId) {
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
