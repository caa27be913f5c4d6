// Stand-in for the Google Places SDK (com.google.android.libraries.places.api.model.Place): a
// plain value object.
package com.google.android.libraries.places.api.model;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class Place implements Serializable {

    public enum Field {
        ADDRESS, ADDRESS_COMPONENTS, ID, LAT_LNG, NAME, PHONE_NUMBER, TYPES, WEBSITE_URI
    }

    private final String id;
    private final String name;
    private final String address;
    /**
     * Transient, so a Place passed through an intent extra arrives without address components; the
     * real Parcelable Place keeps them.
     */
    private final transient AddressComponents addressComponents;
    private final Double latitude;
    private final Double longitude;

    public Place(@Nullable String id, @Nullable String name, @Nullable String address,
                 @Nullable AddressComponents addressComponents, @Nullable LatLng latLng) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.addressComponents = addressComponents;
        this.latitude = latLng == null ? null : latLng.latitude;
        this.longitude = latLng == null ? null : latLng.longitude;
    }

    @Nullable
    public String getId() {
        return id;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getAddress() {
        return address;
    }

    @Nullable
    public AddressComponents getAddressComponents() {
        return addressComponents;
    }

    @Nullable
    public LatLng getLatLng() {
        return latitude == null || longitude == null ? null : new LatLng(latitude, longitude);
    }
}
