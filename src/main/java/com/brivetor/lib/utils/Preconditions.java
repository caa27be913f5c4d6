package com.brivetor.lib.utils;

import android.os.Looper;

import java.util.Objects;

/**
 * Simple static methods to be called at the start of your own methods to verify correct arguments and state.
 * If the submitted condition fails, an exception will be thrown.
 */
public final class Preconditions {

    /**
     * Ensures that an object reference passed as a parameter to the calling method is not null.
     *
     * @param reference an object reference
     * @return the non-null reference that was validated
     * @throws NullPointerException if {@code reference} is null
     */
    public static <T> T checkNotNull(final T reference) {
        // Throws NullPointerException with no message.
        return Objects.requireNonNull(reference);
    }

    /**
     * Ensures the truth of a method argument.
     *
     * @param expression the expression to verify
     * @param errorMessage exception message to display when expression if false
     * @throws IllegalArgumentException if {@code expression} is false
     */
    public static void checkArgument(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * Ensures the truth of an underlying application state
     *
     * @param expression the expression to verify
     * @param errorMessage exception message to display when expression if false
     * @throws IllegalStateException if {@code expression} is false
     */
    public static void checkState(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalStateException(errorMessage);
        }
    }

    /**
     * Passes only on the main thread. A thread without a Looper gets null from myLooper and fails,
     * throwing IllegalStateException with the given message.
     */
    public static void checkMainThread(final String errorMessage) {
        // Compares Looper instances by identity, which is enough because there is one main Looper
        // per process.
        checkState(Looper.myLooper() == Looper.getMainLooper(), errorMessage);
    }
}
