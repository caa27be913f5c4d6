// Stand-in for RxLocation (com.patloew.rxlocation.FusedLocation): location updates from the
// platform LocationManager (the fused provider of Play services is not available).
package com.patloew.rxlocation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.location.LocationRequest;

import io.reactivex.Maybe;
import io.reactivex.Observable;

public class FusedLocation {

    private final Context context;

    FusedLocation(Context context) {
        this.context = context;
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Stands in for the fused provider: GPS first only for PRIORITY_HIGH_ACCURACY, then network,
     * then GPS, else passive; null comes only when there is no LocationManager.
     */
    private static String pickProvider(LocationManager lm, int priority) {
        if (lm == null) {
            return null;
        }
        if (priority == LocationRequest.PRIORITY_HIGH_ACCURACY && lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        }
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        return LocationManager.PASSIVE_PROVIDER;
    }

    @SuppressLint("MissingPermission")
    @NonNull
    public Maybe<Location> lastLocation() {
        return Maybe.create(emitter -> {
            LocationManager lm = manager();
            Location best = null;
            if (lm != null) {
                for (String provider : lm.getProviders(true)) {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                }
            }
            if (best != null) {
                emitter.onSuccess(best);
            } else {
                emitter.onComplete();
            }
        });
    }

    @SuppressLint("MissingPermission")
    @NonNull
    public Observable<Location> updates(@NonNull LocationRequest request) {
        return Observable.create(emitter -> {
            LocationManager lm = manager();
            String provider = pickProvider(lm, request.getPriority());
            if (provider == null) {
                emitter.onError(new IllegalStateException("No location provider"));
                return;
            }
            Location last = lm.getLastKnownLocation(provider);
            if (last != null) {
                emitter.onNext(last);
            }
            LocationListener listener = new LocationListener() {
                @Override public void onLocationChanged(Location location) { emitter.onNext(location); }
                @Override public void onStatusChanged(String p, int status, Bundle extras) { }
                @Override public void onProviderEnabled(String p) { }
                @Override public void onProviderDisabled(String p) { }
            };
            // Only the request's interval and smallest displacement reach the platform; its other
            // settings, which RxLocation hands whole to Play services, are ignored.
            lm.requestLocationUpdates(provider, request.getInterval(), request.getSmallestDisplacement(),
                    listener, Looper.getMainLooper());
            emitter.setCancellable(() -> lm.removeUpdates(listener));
        });
    }
}
