package lib.functional;

/**
 * Takes a primitive int, which avoids boxing; toArray uses it as an array factory.
 */
public interface IntMapper<R> {
    /**
     * Applies this action to the given argument.
     *
     * @param t the input argument.
     * @return the function result.
     */
    R map(int t);
}
