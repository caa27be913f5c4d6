/*
 * Supplies a value on demand, taking no input.
 */
package lib.functional;

public interface Producer<T> {
    T get();
}
