// Stand-in for Google Play services advertising id
// (com.google.android.gms.ads.identifier.AdvertisingIdClient): no Play services here, so there is
// no advertising id; the answer is "limit ad tracking" with an empty id.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import androidx.annotation.NonNull;

public class AdvertisingIdClient {

    private AdvertisingIdClient() {
    }

    @NonNull
    public static Info getAdvertisingIdInfo(@NonNull Context context) {
        return new Info("00000000-0000-0000-0000-000000000000", true);
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
