/*
 * Mutable holder whose runnable field callers may read or replace.
 */
package lib.collect;

public final class RunnableHolder {
    public Runnable runnable;
}
