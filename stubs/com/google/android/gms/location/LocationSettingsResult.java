// Stand-in for Google Play services location
// (com.google.android.gms.location.LocationSettingsResult).
package com.google.android.gms.location;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;

/**
 * Lacks the real class's getLocationSettingsStates.
 */
public final class LocationSettingsResult {

    private final Status status;

    public LocationSettingsResult(@NonNull Status status) {
        this.status = status;
    }

    @NonNull
    public Status getStatus() {
        return status;
    }
}
