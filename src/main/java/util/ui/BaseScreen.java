package util.ui;

import androidx.lifecycle.ViewModel;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.CompletableSubject;

/**
 * Base view model of a screen. It owns the subscriptions its subclasses add, which are disposed
 * when the view model is cleared, and it tracks whether its screen is active (visible). Streams
 * passed through {@link #track} or {@link #bindToLifecycle} complete when the view model is
 * cleared.
 */
public abstract class BaseScreen extends ViewModel {

    private final CompositeDisposable disposables = new CompositeDisposable();
    private final CompletableSubject cleared = CompletableSubject.create();

    private volatile boolean active;
    private volatile boolean loaded = true;

    // region subscriptions

    /** Keeps the subscriptions until the view model is cleared. */
    protected void addDisposables(Disposable... disposables) {
        if (disposables == null) {
            return;
        }
        for (Disposable disposable : disposables) {
            if (disposable != null) {
                this.disposables.add(disposable);
            }
        }
    }

    /** Same as {@link #addDisposables(Disposable...)}. */
    protected void addSubscriptions(Disposable... disposables) {
        addDisposables(disposables);
    }

    /** Same as {@link #addDisposables(Disposable...)}, for one subscription. */
    protected void add(Disposable disposable) {
        addDisposables(disposable);
    }

    /** The stream, completing when the view model is cleared. */
    protected <T> Observable<T> track(Observable<T> source) {
        return source.takeUntil(cleared.toObservable());
    }

    /** Same as {@link #track(Observable)}. */
    protected <T> Observable<T> bindToLifecycle(Observable<T> source) {
        return track(source);
    }

    @Override
    protected void onCleared() {
        loaded = false;
        active = false;
        cleared.onComplete();
        disposables.dispose();
        super.onCleared();
    }

    // endregion

    // region state

    /** True until the view model is cleared. */
    public boolean isLoaded() {
        return loaded;
    }

    /** True while the screen is shown. */
    public boolean isActive() {
        return active;
    }

    /** Called by the screen when it is shown (true) or hidden (false). */
    public void setActive(boolean active) {
        this.active = active;
        onActiveChanged(active);
    }

    /** Hook called after {@link #setActive(boolean)}. */
    public void onActiveChanged(boolean active) {
    }

    /** Called by the screen when it becomes visible or invisible; same as setActive. */
    public void onVisibilityChanged(boolean isVisible) {
        setActive(isVisible);
    }

    // endregion
}
