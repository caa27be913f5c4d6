/*
 * Root of the polymorphic response entities. Jackson reads the "type" property to pick the
 * subclass from the names listed below, and because the property stays visible it is also stored
 * in the type field. The type and id pair forms the key used to match an entity against included
 * resources.
 */
package com.brivetor.countdownplus.api.models.response;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonSubTypes({
        @JsonSubTypes.Type(name = "access_tokens", value = ApiAccessToken.class),
        @JsonSubTypes.Type(name = "countdowns", value = ApiCountdown.class),
        @JsonSubTypes.Type(name = "countries", value = ApiCountry.class),
        @JsonSubTypes.Type(name = "events", value = ApiEvent.class),
        @JsonSubTypes.Type(name = "holidays", value = ApiHoliday.class),
        @JsonSubTypes.Type(name = "profiles", value = ApiProfile.class),
        @JsonSubTypes.Type(name = "purchases", value = ApiPurchase.class),
        @JsonSubTypes.Type(name = "users", value = ApiUser.class)
})
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type",
        visible = true
)
public abstract class ApiBaseEntity {

    // Separator in included keys, e.g. type "events" and id "42" give "events:42".
    private static final String GLUE = ":";

    private String id;

    private String type;

    // Null parts are not rejected and appear as the text "null" in the key.
    public static String includedKeyFrom(String type, String id) {
        return type + GLUE + id;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String includedKey() {
        return includedKeyFrom(type, id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
