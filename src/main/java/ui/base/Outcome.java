/*
 * Immutable request state read by view models: one of loading, success, complete or error, plus
 * the value for success.
 */
package ui.base;

public class Outcome<T> {

  private static final int STATE_LOADING = 0;
  private static final int STATE_SUCCESS = 1;
  private static final int STATE_COMPLETE = 2;
  private static final int STATE_ERROR = 3;

  public static <T> Outcome<T> complete() {
    return new Outcome<T>(STATE_COMPLETE, null, null);
  }

  public static <T> Outcome<T> error(Throwable throwable) {
    return new Outcome<T>(STATE_ERROR, null, throwable);
  }

  public static <T> Outcome<T> success(T value) {
    return new Outcome<T>(STATE_SUCCESS, value, null);
  }

  public static <T> Outcome<T> loading() {
    return new Outcome<T>(STATE_LOADING, null, null);
  }

  private Outcome(int state, T value, final Throwable error) {
    this.state = state;
    this.value = value;
  }

  public final int state;
  public final T value;

  /**
   * Loading and success count as active; complete and error mark a finished request.
   */
  public boolean isActive() {
    return state == STATE_LOADING || state == STATE_SUCCESS;
  }

}
