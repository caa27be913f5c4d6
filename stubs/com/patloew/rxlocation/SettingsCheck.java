// Stand-in for RxLocation (com.patloew.rxlocation.SettingsCheck): answers SUCCESS when the
// platform LocationManager has a GPS or network provider switched on, otherwise
// SETTINGS_CHANGE_UNAVAILABLE.
package com.patloew.rxlocation;

import android.content.Context;
import android.location.LocationManager;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import io.reactivex.Single;

public class SettingsCheck {

    private final Context context;

    SettingsCheck(Context context) {
        this.context = context;
    }

    @NonNull
    public Single<LocationSettingsResult> check(@NonNull LocationRequest request) {
        // Ignores the request and never answers RESOLUTION_REQUIRED as the Play services check
        // can; any enabled GPS or network provider counts as SUCCESS.
        return Single.fromCallable(() -> {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean enabled = lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
            return new LocationSettingsResult(new Status(enabled
                    ? LocationSettingsStatusCodes.SUCCESS
                    : LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE));
        });
    }
}
