package lib.rx;

import androidx.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.functions.BiPredicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Holds the current value of a piece of state and streams its changes. {@link #observe()} first
 * emits the current value (when there is one) and then every later value that is set. A null
 * value may be stored, but is not emitted, since streams cannot carry null. A "distinct" subject
 * ignores a value equal (by its comparer) to the current one.
 *
 * @param <T> type of the value
 */
public class StateSubject<T> {

  private final Subject<T> changes = PublishSubject.<T>create().toSerialized();
  @Nullable
  private final BiPredicate<? super T, ? super T> comparer;
  @Nullable
  private volatile T value;

  protected StateSubject(@Nullable T initial, @Nullable BiPredicate<? super T, ? super T> comparer) {
    this.value = initial;
    this.comparer = comparer;
  }

  /** A subject without a value. */
  public static <T> StateSubject<T> create() {
    return new StateSubject<>(null, null);
  }

  /** A subject starting with the given value. */
  public static <T> StateSubject<T> of(@Nullable T initial) {
    return new StateSubject<>(initial, null);
  }

  /** Same as {@link #of(Object)}. */
  public static <T> StateSubject<T> createDefault(@Nullable T initial) {
    return of(initial);
  }

  /** A subject without a value that ignores values equal to the current one. */
  public static <T> StateSubject<T> createDistinct(BiPredicate<? super T, ? super T> comparer) {
    return new StateSubject<>(null, comparer);
  }

  /** A subject starting with the given value that ignores values equal to the current one. */
  public static <T> StateSubject<T> ofDistinct(@Nullable T initial, BiPredicate<? super T, ? super T> comparer) {
    return new StateSubject<>(initial, comparer);
  }

  @Nullable
  public T get() {
    return value;
  }

  /** Same as {@link #get()}. */
  @Nullable
  public T getValue() {
    return value;
  }

  public boolean hasValue() {
    return value != null;
  }

  public void set(@Nullable T newValue) {
    synchronized (this) {
      T current = value;
      if (comparer != null && current != null && newValue != null && isEqual(current, newValue)) {
        return;
      }
      value = newValue;
      if (newValue != null) {
        changes.onNext(newValue);
      }
    }
  }

  private boolean isEqual(T current, T newValue) {
    try {
      return comparer.test(current, newValue);
    } catch (Exception e) {
      return false;
    }
  }

  /** The current value (if any), then every value set afterwards. */
  public Observable<T> observe() {
    return Observable.create(emitter -> {
      synchronized (this) {
        T current = value;
        emitter.setDisposable(changes.subscribe(emitter::onNext, emitter::onError, emitter::onComplete));
        if (current != null) {
          emitter.onNext(current);
        }
      }
    });
  }
}
