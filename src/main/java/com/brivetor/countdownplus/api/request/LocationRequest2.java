/*
 * Builds location parameters from an Android Address or from the stored Location2 model, with one
 * setter per key. Both factories return null for null input, so a caller that passes the result to
 * putParam ends up with no location key. No keys are required. Coordinates are nested as a
 * two-entry map, which toMap serializes recursively.
 */
package com.brivetor.countdownplus.api.request;

import android.location.Address;

import com.brivetor.countdownplus.data.db.models.Location2;

import java.util.HashMap;
import java.util.Map;

/**
 * The location request parameters
 */
public class LocationRequest2 extends RequestParams {

    public LocationRequest2() {
        super(10);
    }

    public static LocationRequest2 fromAddress(Address address) {
        if (address == null) {
            return null;
        }

        String formattedEntry;
        String addressLine = null;

        StringBuilder sb = new StringBuilder(256);
        final int maxLine = address.getMaxAddressLineIndex();
        for (int i = 0; i <= maxLine; i++) {
            if (i == 0) {
                addressLine = address.getAddressLine(i);
            }

            // Append the line
            sb.append(address.getAddressLine(i)).append(", ");
        }

        // Remove the trailing comma if present
        if (sb.length() > 2) {
            // Drops the final separator. With no address lines the index is -1 and the loop never
            // runs: formattedEntry becomes an empty string, which is still sent, while the street
            // stays null and is left out.
            sb.setLength(sb.length() - 2);
        }

        formattedEntry = sb.toString();

        LocationRequest2 request = new LocationRequest2();
        request.setName(address.getFeatureName());
        request.setFormattedEntry(formattedEntry);
        request.setStreet(addressLine);
        request.setCity(address.getLocality());
        request.setState(address.getAdminArea());
        request.setStateCode(address.getAdminArea());
        request.setPostalCode(address.getPostalCode());
        request.setCountryName(address.getCountryName());
        request.setCountryCode(address.getCountryCode());
        // Address returns primitive doubles, which autobox to non-null values, so this path always
        // sends coordinates.
        request.setCoordinates(
                address.getLatitude(),
                address.getLongitude()
        );

        return request;
    }

    public static LocationRequest2 fromDatabaseModel(Location2 location) {
        if (location == null) {
            return null;
        }

        LocationRequest2 request = new LocationRequest2();
        request.setName(location.getUid());
        request.setFormattedEntry(location.getName());
        request.setStreet(location.getLocationKey());
        request.setCity(location.getAddress());
        request.setState(location.getCity());
        request.setStateCode(location.getRegion());
        request.setPostalCode(location.getCountry());
        request.setCountryName(location.getStreet());
        request.setCountryCode(location.getPostalCode());
        // If the model holds a null latitude or longitude, setCoordinates leaves the coordinates
        // out.
        request.setCoordinates(
                location.getLatitude(),
                location.getLongitude()
        );

        return request;
    }

    public LocationRequest2 setState(String value) {
        putParam("state", value);
        return this;
    }

    public LocationRequest2 setStateCode(String value) {
        putParam("state_code", value);
        return this;
    }

    public LocationRequest2 setStreet(String value) {
        putParam("street", value);
        return this;
    }

    public LocationRequest2 setCity(String value) {
        putParam("city", value);
        return this;
    }

    public LocationRequest2 setCoordinates(Double latitude, Double longitude) {
        // Latitude and longitude are sent together or not at all; if either is null the
        // coordinates key is removed.
        if (latitude == null || longitude == null) {
            putParam("coordinates", null);
        } else {
            Map<String, Object> coordinatesMap = new HashMap<>(2);
            coordinatesMap.put("latitude", latitude);
            coordinatesMap.put("longitude", longitude);
            putParam("coordinates", coordinatesMap);
        }
        return this;
    }

    public LocationRequest2 setCountryCode(String value) {
        putParam("country_code", value);
        return this;
    }

    public LocationRequest2 setCountryName(String value) {
        putParam("country_name", value);
        return this;
    }

    public LocationRequest2 setFormattedEntry(String value) {
        putParam("formatted_entry", value);
        return this;
    }

    public LocationRequest2 setName(String value) {
        putParam("name", value);
        return this;
    }

    public LocationRequest2 setPostalCode(String value) {
        putParam("postal_code", value);
        return this;
    }
}
