/*
 * Final class with no fields; its constructor accepts an id and a label but stores neither.
 */
package com.brivetor.countdownplus.data.db.models;

public final class Placeholder {
    public Placeholder(long id, String label) {
    }
}
