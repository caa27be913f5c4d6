// Stand-in for RxLocation (com.patloew.rxlocation.Geocoding): reverse geocoding through the
// platform android.location.Geocoder.
package com.patloew.rxlocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Locale;

import io.reactivex.Maybe;

public class Geocoding {

    private final Context context;

    Geocoding(Context context) {
        this.context = context;
    }

    @NonNull
    public Maybe<Address> fromLocation(@NonNull Location location) {
        return fromLocation(null, location.getLatitude(), location.getLongitude());
    }

    @NonNull
    public Maybe<Address> fromLocation(Locale locale, double latitude, double longitude) {
        return Maybe.create(emitter -> {
            if (!Geocoder.isPresent()) {
                emitter.onComplete();
                return;
            }
            Geocoder geocoder = locale == null ? new Geocoder(context) : new Geocoder(context, locale);
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                emitter.onSuccess(addresses.get(0));
            } else {
                emitter.onComplete();
            }
        });
    }
}
