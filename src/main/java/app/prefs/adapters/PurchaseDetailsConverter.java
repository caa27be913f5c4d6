package app.prefs.adapters;

import com.brivetor.countdownplus.api.request.PurchaseRequest;
import com.brivetor.countdownplus.api.request.RequestParams;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import e.b.a.g_2;
import l.a.a;

/**
 * Stores the purchase details in a preference as a JSON array.
 */
public class PurchaseDetailsConverter implements e.d.a.a.g_2.a<Set<PurchaseRequest>> {

    private final ObjectMapper mapper;

    public PurchaseDetailsConverter(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    /**
     * Any failure here is logged and read as no purchases, so a corrupt preference never throws to
     * the caller.
     */
    @Override
    public Set<PurchaseRequest> a(String data) {

        try {

            List details = mapper.readValue(data, List.class);

            // A HashSet drops any request equal to one already read.
            return new HashSet<>(g_2.g(details)
                    .f(PurchaseRequest::fromMap)
                    .p()
            );

        } catch (Exception ex) {
            a.c(ex, "Json error inflating purchase details preference");
            return new HashSet<>();
        }
    }

    @Override
    public String b(Set<PurchaseRequest> details) {

        try {

            List flattened = g_2.g(details)
                    .c(RequestParams::isValid)
                    .f(RequestParams::toMap)
                    .p();

            return mapper.writeValueAsString(flattened);

        } catch (JsonProcessingException ex) {
            a.c(ex, "Json error flattening purchase details");
        } catch (Exception ex) {
            a.c(ex, "Error flattening purchase details");
        }

        // Every failure falls through to the empty JSON array, which a() reads back as an empty
        // set.
        return "[]";
    }
}
