package lib.preferences;

import androidx.annotation.Nullable;

import com.f2prateek.rx.preferences2.Preference;

import io.reactivex.Observable;

import lib.optional.PreferenceValue;

/**
 * A stored setting: read, write, clear and observe one value. Backed by an rx-preferences
 * {@link Preference}; {@link #ofOptional} adapts a preference holding an annimon Optional to one
 * holding a {@link PreferenceValue}.
 *
 * @param <T> type of the value
 */
public abstract class EnvironmentSource<T> {

  /** The current value (the default value when not set). */
  public abstract T get();

  public abstract void set(T value);

  /** Removes the stored value, so {@link #get()} returns the default again. */
  public abstract void clear();

  public abstract boolean isSet();

  /** The current value, then every change. */
  public abstract Observable<T> observe();

  /** A source reading and writing the given preference. */
  public static <T> EnvironmentSource<T> of(final Preference<T> preference) {
    return new EnvironmentSource<T>() {
      @Override
      public T get() {
        return preference.get();
      }

      @Override
      public void set(T value) {
        preference.set(value);
      }

      @Override
      public void clear() {
        preference.delete();
      }

      @Override
      public boolean isSet() {
        return preference.isSet();
      }

      @Override
      public Observable<T> observe() {
        return preference.asObservable();
      }
    };
  }

  /** A source over a preference that stores an optional value. */
  public static <T> EnvironmentSource<PreferenceValue<T>> ofOptional(
      final Preference<com.annimon.stream.Optional<T>> preference) {
    return new EnvironmentSource<PreferenceValue<T>>() {
      @Override
      public PreferenceValue<T> get() {
        return PreferenceValue.from(preference.get());
      }

      @Override
      public void set(@Nullable PreferenceValue<T> value) {
        preference.set(value == null ? com.annimon.stream.Optional.<T>empty() : value.toOptional());
      }

      @Override
      public void clear() {
        preference.delete();
      }

      @Override
      public boolean isSet() {
        return preference.isSet();
      }

      @Override
      public Observable<PreferenceValue<T>> observe() {
        return preference.asObservable().map(PreferenceValue::from);
      }
    };
  }
}
