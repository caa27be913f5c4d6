/*
 * Exposes an entity's uuid and whether it carries a legacy id.
 */
package com.brivetor.countdownplus.api.models.response;

public interface LegacyIdentifiable {
    String getUuid();
    boolean hasLegacyId();
}
