// Stand-in for the Google Places SDK (com.google.android.libraries.places.widget.Autocomplete):
// there is no autocomplete screen here. The intent names no activity; a result intent may carry a
// Place under EXTRA_PLACE or an error status under EXTRA_STATUS_CODE/EXTRA_STATUS_MESSAGE.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

public final class Autocomplete {

    public static final String ACTION = "com.google.android.libraries.places.widget.AUTOCOMPLETE";
    public static final String EXTRA_PLACE = "places/selected_place";
    public static final String EXTRA_STATUS_CODE = "places/status_code";
    public static final String EXTRA_STATUS_MESSAGE = "places/status_message";

    private Autocomplete() {
    }

    @Nullable
    public static Place getPlaceFromIntent(@NonNull Intent intent) {
        return (Place) intent.getSerializableExtra(EXTRA_PLACE);
    }

    @NonNull
    public static Status getStatusFromIntent(@NonNull Intent intent) {
        return new Status(intent.getIntExtra(EXTRA_STATUS_CODE, 13),
                intent.hasExtra(EXTRA_STATUS_MESSAGE)
                        ? intent.getStringExtra(EXTRA_STATUS_MESSAGE)
                        : "Places autocomplete is not available");
    }

    public static class IntentBuilder {
        private final AutocompleteActivityMode mode;
        private final List<Place.Field> fields;

        public IntentBuilder(@NonNull AutocompleteActivityMode mode, @NonNull List<Place.Field> fields) {
            this.mode = mode;
            this.fields = new ArrayList<>(fields);
        }

        /**
         * Ignores the context, which the real builder uses to target its autocomplete activity.
         */
        @NonNull
        public Intent build(@NonNull Context context) {
            Intent intent = new Intent(ACTION);
            intent.putExtra("places/mode", mode.name());
            ArrayList<String> names = new ArrayList<>();
            for (Place.Field f : fields) {
                names.add(f.name());
            }
            intent.putStringArrayListExtra("places/fields", names);
            return intent;
        }
    }
}
