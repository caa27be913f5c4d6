/*
 * Profile resource that mirrors the uuid from its attributes, reports when the id differs from it,
 * and holds a list of included purchases.
 */
package com.brivetor.countdownplus.api.models.response;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class ApiProfile extends ApiResource implements LegacyIdentifiable {

    private String uuid;

    private ApiProfileAttributes attributes;

    private List<ApiPurchase> includedPurchases;

    public ApiProfileAttributes getAttributes() {
        return attributes;
    }

    public List<ApiPurchase> getIncludedPurchases() {
        // Never returns null: an unset list gives the shared empty list, which cannot be modified,
        // and a set list is returned as is.
        return includedPurchases == null ? Collections.<ApiPurchase>emptyList() : includedPurchases;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public boolean hasLegacyId() {
        return !Objects.equals(getId(), uuid);
    }

    public void setAttributes(ApiProfileAttributes attributes) {
        this.attributes = attributes;
        // A null argument keeps the earlier uuid.
        if (attributes != null) {
            uuid = attributes.getUuid();
        }
    }

    public void setIncludedPurchases(List<ApiPurchase> includedPurchases) {
        this.includedPurchases = includedPurchases;
    }
}
