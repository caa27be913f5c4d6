package core.countdown.lib.rx;

import android.view.View;

import io.reactivex.Observable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a request stream and the views that start it: while the stream runs, the bound views are
 * disabled, and they are enabled again when it ends, fails or is disposed. Views are held weakly.
 */
public final class ViewBoundStream<T> {

    private final Observable<T> source;
    private final List<WeakReference<View>> views = new ArrayList<>();

    private ViewBoundStream(Observable<T> source) {
        this.source = source;
    }

    public static <T> ViewBoundStream<T> of(Observable<T> source) {
        return new ViewBoundStream<>(source);
    }

    public ViewBoundStream<T> bindViews(View... boundViews) {
        if (boundViews != null) {
            for (View view : boundViews) {
                if (view != null) views.add(new WeakReference<>(view));
            }
        }
        return this;
    }

    /** The wrapped stream, disabling the bound views from subscription until it terminates. */
    public Observable<T> stream() {
        return source
                .doOnSubscribe(d -> setViewsEnabled(views, false))
                .doFinally(() -> setViewsEnabled(views, true));
    }

    /** Views are touched on the main thread, whichever thread the stream ends on. */
    static void setViewsEnabled(List<WeakReference<View>> views, boolean enabled) {
        for (WeakReference<View> ref : views) {
            final View view = ref.get();
            if (view != null) view.post(() -> view.setEnabled(enabled));
        }
    }
}
