// Stand-in for the Google Places SDK
// (com.google.android.libraries.places.api.model.AddressComponent).
package com.google.android.libraries.places.api.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddressComponent {

    private final String name;
    private final String shortName;
    private final List<String> types;

    /**
     * The real class is abstract and made by a builder, not this constructor.
     */
    public AddressComponent(@NonNull String name, @Nullable String shortName, @NonNull List<String> types) {
        this.name = name;
        this.shortName = shortName;
        this.types = Collections.unmodifiableList(new ArrayList<>(types));
    }

    @NonNull
    public String getName() {
        return name;
    }

    @Nullable
    public String getShortName() {
        return shortName;
    }

    @NonNull
    public List<String> getTypes() {
        return types;
    }
}
