package ui.base;

import androidx.annotation.Nullable;

import lib.rx.OutcomeSubject;
import lib.rx.StateSubject;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Base class for view models that keep the latest value, the latest error and the
 * {@link Outcome} of observed requests and expose them on the main thread.
 *
 * @param <T> type of the observed values
 */
public class RequestViewModel<T> extends SimpleScreen {

  protected StateSubject<T> value = StateSubject.create();
  protected StateSubject<Throwable> error = StateSubject.create();
  protected OutcomeSubject<Outcome<T>> state = OutcomeSubject.create();

  /**
   * Hooks fire in stream order: loading on subscribe, one success per value, then either an error
   * or a complete outcome.
   */
  private ObservableSource bindRequest(Observable<T> posts) {
    return posts
        .doOnSubscribe(this::onSubscribe)
        .doOnNext(this::onNext)
        .doOnError(this::onError)
        .doOnComplete(this::onComplete);
  }

  private void onSubscribe(Disposable disposable) throws Exception {
    state.next(Outcome.loading());
  }

  /**
   * A null value still yields a success outcome. value is updated before the outcome is emitted on
   * state.
   */
  private void onNext(@Nullable T data) throws Exception {
    if (data != null) {
      data.getClass().getSimpleName();
    }
    value.set(data);
    state.next(Outcome.success(data));
  }

  /**
   * The error subject is updated before the error outcome is emitted on state.
   */
  private void onError(Throwable error) throws Exception {
    error.getLocalizedMessage();
    this.error.set(error);
    state.next(Outcome.error(error));
  }

  private void onComplete() throws Exception {
    state.next(Outcome.complete());
  }

  /**
   * Each observe method delivers on the Android main thread, whatever thread the request ran on.
   */
  public Observable<T> observeValue() {
    return value
        .observe()
        .observeOn(AndroidSchedulers.mainThread());
  }

  public Observable<Throwable> observeError() {
    return error.observe()
        .observeOn(AndroidSchedulers.mainThread());
  }

  public Observable<Outcome<T>> observeState() {
    return state
        .observe()
        .observeOn(AndroidSchedulers.mainThread());

  }

  /**
   * Transformer that records the subscription, values, errors and completion of the upstream in
   * this view model's subjects.
   */
  @SuppressWarnings("WeakerAccess")
  protected ObservableTransformer<T, T> composer() {
    // Apply through compose() so the upstream drives this view model's value, error and state
    // subjects.
    return posts -> bindRequest(posts);
  }
}
