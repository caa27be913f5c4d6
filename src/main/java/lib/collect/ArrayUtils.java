/*
 * Array helpers used by IteratorSupport: a size guard and a typed array copy with a reflective
 * fallback.
 */
package lib.collect;

import java.lang.reflect.Array;
import java.util.Arrays;

public final class ArrayUtils {
    static void checkSize(long size) {
        // The limit is eight below Integer.MAX_VALUE, so sizes just under the maximum are rejected
        // as well.
        if (size >= Integer.MAX_VALUE - 8) {
            throw new IllegalArgumentException("Stream size exceeds max array size");
        }
    }

    @SuppressWarnings("unchecked")
    @SafeVarargs
    public static <E> E[] copyOf(int newLength, E... original) {
        try {
            return Arrays.copyOf(original, newLength);
        } catch (NoSuchMethodError ignored) {
        }
        // we don't have the Arrays.copyOf() method
        return copyOfFallback(original, newLength);
    }

    /**
     * Builds the array with the source's runtime component type, then truncates or pads with
     * nulls. For example, 3 elements copied to size 5 leave two trailing nulls.
     */
    public static <E> E[] copyOfFallback(E[] original, int size) {
        @SuppressWarnings("unchecked")
        E[] tmp = (E[]) Array.newInstance(original.getClass().getComponentType(), size);
        System.arraycopy(original, 0, tmp, 0, Math.min(size, original.length));
        return tmp;
    }
}
