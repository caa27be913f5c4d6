// Stand-in for RxLocation (com.patloew.rxlocation.RxLocation), which needs Google Play services
// location: here the platform android.location.LocationManager and Geocoder serve it.
package com.patloew.rxlocation;

import android.content.Context;

import androidx.annotation.NonNull;

public class RxLocation {

    private final Context context;
    private final FusedLocation fusedLocation;
    private final Geocoding geocoding;
    private final SettingsCheck settingsCheck;

    public RxLocation(@NonNull Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.fusedLocation = new FusedLocation(this.context);
        this.geocoding = new Geocoding(this.context);
        this.settingsCheck = new SettingsCheck(this.context);
    }

    public FusedLocation location() {
        return fusedLocation;
    }

    public Geocoding geocoding() {
        return geocoding;
    }

    public SettingsCheck settings() {
        return settingsCheck;
    }
}
