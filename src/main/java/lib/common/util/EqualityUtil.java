package lib.common.util;

import androidx.annotation.Nullable;

/**
 * Null-safe equality for entity setters and equals methods.
 */
public final class EqualityUtil {

  private EqualityUtil() {
  }

  /** True when both are null or a.equals(b). */
  public static boolean equal(@Nullable Object a, @Nullable Object b) {
    return a == b || (a != null && a.equals(b));
  }

  /** Hash code of the given values, as {@link java.util.Arrays#hashCode(Object[])}. */
  public static int hash(@Nullable Object... values) {
    return java.util.Arrays.hashCode(values);
  }
}
