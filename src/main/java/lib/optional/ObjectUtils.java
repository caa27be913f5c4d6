package lib.optional;

import androidx.annotation.Nullable;

import java.util.Arrays;

/**
 * Null-safe equality and hashing helpers.
 */
public final class ObjectUtils {

  private ObjectUtils() {
  }

  /** True when both are null or a.equals(b). */
  public static boolean equal(@Nullable Object a, @Nullable Object b) {
    return a == b || (a != null && a.equals(b));
  }

  /** Hash code of the given values, as {@link Arrays#hashCode(Object[])}. */
  public static int hash(@Nullable Object... values) {
    return Arrays.hashCode(values);
  }
}
