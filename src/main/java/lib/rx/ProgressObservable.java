package lib.rx;

import android.view.View;

import io.reactivex.Observable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a request so that the views attached to it are disabled while it runs and enabled again
 * once it terminates or is disposed.
 *
 * @param <T> type of the request's values
 */
public class ProgressObservable<T> {

  private final Observable<T> source;
  private final List<WeakReference<View>> views = new ArrayList<>();

  protected ProgressObservable(Observable<T> source) {
    this.source = source;
  }

  public static <T> ProgressObservable<T> wrap(Observable<T> source) {
    return new ProgressObservable<>(source);
  }

  /** Views to disable while the request is in progress. */
  public ProgressObservable<T> attach(View... interactableViews) {
    if (interactableViews != null) {
      for (View view : interactableViews) {
        if (view != null) {
          views.add(new WeakReference<>(view));
        }
      }
    }
    return this;
  }

  public Observable<T> observable() {
    return source
        .doOnSubscribe(disposable -> setEnabled(false))
        .doFinally(() -> setEnabled(true));
  }

  private void setEnabled(boolean enabled) {
    for (WeakReference<View> ref : views) {
      final View view = ref.get();
      if (view != null) {
        // Views are touched on their own thread, whatever thread the request ends on.
        view.post(() -> view.setEnabled(enabled));
      }
    }
  }
}
