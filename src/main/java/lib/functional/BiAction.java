package lib.functional;

/**
 * Two-argument callback; it yields nothing, so any result comes through side effects.
 */
public interface BiAction<T, U> {

    /**
     * Performs an action.
     *
     * @param item1 the first input parameter
     * @param item2 the second input parameter
     */
    void perform(T item1, U item2);
}
