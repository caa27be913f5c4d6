// Stand-in for the Google Places SDK
// (com.google.android.libraries.places.api.model.AddressComponents).
package com.google.android.libraries.places.api.model;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddressComponents {

    private final List<AddressComponent> components;

    private AddressComponents(List<AddressComponent> components) {
        this.components = Collections.unmodifiableList(new ArrayList<>(components));
    }

    @NonNull
    public static AddressComponents newInstance(@NonNull List<AddressComponent> components) {
        return new AddressComponents(components);
    }

    @NonNull
    public List<AddressComponent> asList() {
        return components;
    }
}
