package lib.optional;

import androidx.annotation.Nullable;

import java.util.NoSuchElementException;

/**
 * A value that may be absent, such as a stored preference that was never set or a result that
 * was cancelled. Immutable.
 *
 * @param <T> type of the value
 */
public final class PreferenceValue<T> {

  private static final PreferenceValue<?> ABSENT = new PreferenceValue<>(null);

  @Nullable
  private final T value;

  private PreferenceValue(@Nullable T value) {
    this.value = value;
  }

  /** A present value; value must not be null. */
  public static <T> PreferenceValue<T> of(T value) {
    if (value == null) {
      throw new NullPointerException("value");
    }
    return new PreferenceValue<>(value);
  }

  /** A present value, or the absent value when value is null. */
  public static <T> PreferenceValue<T> ofNullable(@Nullable T value) {
    return value == null ? absent() : new PreferenceValue<>(value);
  }

  @SuppressWarnings("unchecked")
  public static <T> PreferenceValue<T> absent() {
    return (PreferenceValue<T>) ABSENT;
  }

  /** Converts an annimon Optional. */
  public static <T> PreferenceValue<T> from(@Nullable com.annimon.stream.Optional<T> optional) {
    return optional == null ? absent() : ofNullable(optional.orElse(null));
  }

  /**
   * Does nothing. Called from a constructor that otherwise holds no preference check; kept so the
   * caller compiles.
   */
  public static void check() {
  }

  public boolean isPresent() {
    return value != null;
  }

  /** Same as {@link #isPresent()}. */
  public boolean hasValue() {
    return value != null;
  }

  /** Same as {@link #isPresent()}: a result value is present on success. */
  public boolean isSuccess() {
    return value != null;
  }

  /** The value; throws NoSuchElementException when absent. */
  public T get() {
    if (value == null) {
      throw new NoSuchElementException("No value present");
    }
    return value;
  }

  @Nullable
  public T orElse(@Nullable T other) {
    return value != null ? value : other;
  }

  /** Converts to an annimon Optional. */
  public com.annimon.stream.Optional<T> toOptional() {
    return com.annimon.stream.Optional.ofNullable(value);
  }

  @Override
  public boolean equals(Object o) {
    return this == o
        || (o instanceof PreferenceValue && ObjectUtils.equal(value, ((PreferenceValue<?>) o).value));
  }

  @Override
  public int hashCode() {
    return value == null ? 0 : value.hashCode();
  }

  @Override
  public String toString() {
    return value == null ? "PreferenceValue.absent" : "PreferenceValue[" + value + "]";
  }
}
