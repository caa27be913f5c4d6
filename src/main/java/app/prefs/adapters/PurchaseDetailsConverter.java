/*
 * Converts between a set of PurchaseRequest values and the JSON string kept in an rx Preference,
 * using the injected ObjectMapper with plain lists of maps as the middle form. deserialize maps
 * each element through PurchaseRequest.fromMap. serialize keeps only valid entries and flattens
 * them with toMap. Both methods catch every exception and log it with Timber rather than throwing.
 */
package app.prefs.adapters;

import com.brivetor.countdownplus.api.request.PurchaseRequest;
import com.brivetor.countdownplus.api.request.RequestParams;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.annimon.stream.Stream;
import com.f2prateek.rx.preferences2.Preference;
import timber.log.Timber;

/**
 * Stores the purchase details in a preference as a JSON array.
 */
public class PurchaseDetailsConverter implements Preference.Converter<Set<PurchaseRequest>> {

    private final ObjectMapper mapper;

    public PurchaseDetailsConverter(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public Set<PurchaseRequest> deserialize(String data) {

        try {

            // Reading into raw List.class makes Jackson bind each JSON object as a Map, which this
            // unchecked assignment relies on; malformed JSON throws here.
            List<Map<String, Object>> details = mapper.readValue(data, List.class);

            // The HashSet drops entries that are equal under PurchaseRequest's equals and
            // hashCode, so two identical stored items come back as one.
            return new HashSet<>(Stream.of(details)
                    .map(PurchaseRequest::fromMap)
                    .toList()
            );

        } catch (Exception ex) {
            // One bad element discards the whole stored value: the caller gets an empty set, not a
            // partial one.
            Timber.e(ex, "Json error inflating purchase details preference");
            return new HashSet<>();
        }
    }

    @Override
    public String serialize(Set<PurchaseRequest> details) {

        try {

            // Entries failing isValid are skipped, so they are gone after the next read.
            List flattened = Stream.of(details)
                    .filter(RequestParams::isValid)
                    .map(RequestParams::toMap)
                    .toList();

            return mapper.writeValueAsString(flattened);

        } catch (JsonProcessingException ex) {
            Timber.e(ex, "Json error flattening purchase details");
        } catch (Exception ex) {
            Timber.e(ex, "Error flattening purchase details");
        }

        // Every failure falls through to the empty JSON array, which deserialize reads back as an
        // empty set.
        return "[]";
    }
}
