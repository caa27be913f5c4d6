package lib.functional;

/**
 * Represents a predicate of one argument.
 */
public interface Predicate<T> {
    /**
     * Tests the input.
     *
     * @param input the input parameter
     * @return true if input matches
     */
    boolean test(T input);
}
