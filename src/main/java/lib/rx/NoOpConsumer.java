package lib.rx;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import timber.log.Timber;

/**
 * Subscriber callbacks that do nothing. The item form ignores values (and, as an {@link Action},
 * completion); the error form swallows errors after logging them at debug level, so a failing
 * stream does not crash the app with an OnErrorNotImplementedException.
 *
 * @param <T> type of the ignored items
 */
public final class NoOpConsumer<T> implements Consumer<T>, Action {

  private static final NoOpConsumer<Object> ITEMS = new NoOpConsumer<>();

  private static final Consumer<Throwable> ERRORS = error -> Timber.d(error, "Ignored error");

  private NoOpConsumer() {
  }

  @Override
  public void accept(T item) {
    // Intentionally empty
  }

  @Override
  public void run() {
    // Intentionally empty
  }

  /** A consumer that ignores items (usable as onNext/onSuccess, or as onComplete Action). */
  @SuppressWarnings("unchecked")
  public static <T> NoOpConsumer<T> forItems() {
    return (NoOpConsumer<T>) ITEMS;
  }

  /** A consumer that swallows errors. */
  public static Consumer<Throwable> forErrors() {
    return ERRORS;
  }

  // The names below are the other names the app's callers use for the same two consumers.

  public static <T> NoOpConsumer<T> create() {
    return forItems();
  }

  public static <T> NoOpConsumer<T> noOp() {
    return forItems();
  }

  public static <T> NoOpConsumer<T> onNext() {
    return forItems();
  }

  public static <T> NoOpConsumer<T> nextConsumer() {
    return forItems();
  }

  public static <T> NoOpConsumer<T> successConsumer() {
    return forItems();
  }

  public static Consumer<Throwable> onError() {
    return forErrors();
  }

  public static Consumer<Throwable> noOpError() {
    return forErrors();
  }

  public static Consumer<Throwable> errorConsumer() {
    return forErrors();
  }

  /** Does nothing; used as the body of an error lambda that ignores the error. */
  public static void ignore() {
  }

  /** Does nothing; used as the body of an error lambda that ignores the error. */
  public static void instance() {
  }
}
