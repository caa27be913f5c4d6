/*
 * Immutable holder for one String, which may be null.
 */
package com.brivetor.countdownplus.app;

public final class StringValue {
    public final String value;

    public StringValue(String value) {
        this.value = value;
    }
}
