/*
 * Callback that consumes one item and returns nothing.
 */
package lib.functional;

public interface Action<T> {
    void perform(T item);
}
