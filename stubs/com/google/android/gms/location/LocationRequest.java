// Stand-in for Google Play services location (com.google.android.gms.location.LocationRequest):
// a plain value object; the RxLocation stand-in serves it from the platform LocationManager.
package com.google.android.gms.location;

import androidx.annotation.NonNull;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long interval = 3600000L;
    private float smallestDisplacement;

    private LocationRequest() {
    }

    @NonNull
    public static LocationRequest create() {
        return new LocationRequest();
    }

    @NonNull
    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    @NonNull
    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    /** The platform LocationManager has no fastest interval, so it is not kept. */
    @NonNull
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    @NonNull
    public LocationRequest setSmallestDisplacement(float smallestDisplacementMeters) {
        this.smallestDisplacement = smallestDisplacementMeters;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public long getInterval() {
        return interval;
    }

    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }
}
