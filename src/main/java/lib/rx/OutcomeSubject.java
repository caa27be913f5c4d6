package lib.rx;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

/**
 * Stream of request outcomes. New observers get the latest outcome first, then every later one.
 *
 * @param <T> type of the outcomes
 */
public class OutcomeSubject<T> {

  private final Subject<T> subject = BehaviorSubject.<T>create().toSerialized();

  protected OutcomeSubject() {
  }

  public static <T> OutcomeSubject<T> create() {
    return new OutcomeSubject<>();
  }

  /** Emits the next outcome. */
  public void next(T outcome) {
    subject.onNext(outcome);
  }

  public Observable<T> observe() {
    return subject.hide();
  }
}
