package core.countdown.lib.rx;

import android.view.View;

import io.reactivex.Observable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A one-off load bound to views: the attached views are disabled while the request runs and
 * enabled again when it ends, fails or is disposed. Views are held weakly.
 */
public final class ViewBoundRequest<T> {

    private final Observable<T> source;
    private final List<WeakReference<View>> views = new ArrayList<>();

    private ViewBoundRequest(Observable<T> source) {
        this.source = source;
    }

    public static <T> ViewBoundRequest<T> from(Observable<T> source) {
        return new ViewBoundRequest<>(source);
    }

    public ViewBoundRequest<T> attach(View... attached) {
        if (attached != null) {
            for (View view : attached) {
                if (view != null) views.add(new WeakReference<>(view));
            }
        }
        return this;
    }

    public Observable<T> observable() {
        return source
                .doOnSubscribe(d -> ViewBoundStream.setViewsEnabled(views, false))
                .doFinally(() -> ViewBoundStream.setViewsEnabled(views, true));
    }
}
