package com.countdown.lib.request;

import android.view.View;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Wraps a network request: build() runs it on the io scheduler and delivers on the main thread.
 * While it runs, a bound progress view shows its android.R.id.progress child (when it has one)
 * and is disabled, so the request cannot be started twice.
 */
public final class RequestBuilder<T> {
    private final Observable<T> source;
    private View progressView;

    private RequestBuilder(Observable<T> source) {
        this.source = source;
    }

    public static <T> RequestBuilder<T> wrap(Observable<T> source) {
        return new RequestBuilder<>(source);
    }

    public RequestBuilder<T> bindProgressView(View view) {
        this.progressView = view;
        return this;
    }

    public Observable<T> build() {
        final View view = progressView;
        return source
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> showProgress(view, true))
                .doFinally(() -> showProgress(view, false));
    }

    private static void showProgress(View view, boolean inProgress) {
        if (view == null) return;
        view.post(() -> {
            view.setEnabled(!inProgress);
            View progress = view.findViewById(android.R.id.progress);
            if (progress != null) {
                progress.setVisibility(inProgress ? View.VISIBLE : View.GONE);
            }
        });
    }
}
