package lib.functional;

/**
 * One-argument function; unlike IntMapper, the input may be any type.
 */
public interface Mapper<T, R> {

    /**
     * Applies this action to the given argument.
     *
     * @param t the input argument.
     * @return the function result.
     */
    R apply(T t);
}
