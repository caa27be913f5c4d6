// Stand-in for ReactiveCache2 (io.reactivecache2.Provider), a JitPack-only library: reads and
// writes one keyed record of the cache.
package io.reactivecache2;

import androidx.annotation.NonNull;

import java.util.NoSuchElementException;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleTransformer;

public class Provider<T> {

    private final RecordStore store;
    private final String key;
    private final boolean expirable;
    private final Long lifeTimeMillis;

    Provider(RecordStore store, String key, boolean expirable, Long lifeTimeMillis) {
        this.store = store;
        this.key = key;
        this.expirable = expirable;
        this.lifeTimeMillis = lifeTimeMillis;
    }

    /**
     * Saves what the loader emits and passes it on. If the loader fails, a cached record is
     * emitted instead (an expired one only when the cache was built with
     * useExpiredDataWhenNoLoaderAvailable); otherwise the error goes on.
     */
    @NonNull
    public SingleTransformer<T, T> replace() {
        return loader -> loader
                .doOnSuccess(value -> store.put(key, value, expiry()))
                .onErrorResumeNext(error -> {
                    T cached = store.<T>get(key, store.useExpiredData());
                    return cached != null ? Single.just(cached) : Single.<T>error(error);
                });
    }

    /** Emits the cached record when it is still valid, otherwise subscribes the loader and saves it. */
    @NonNull
    public SingleTransformer<T, T> readWithLoader() {
        return loader -> Single.defer(() -> {
            T cached = store.<T>get(key, false);
            return cached != null ? Single.just(cached) : loader.compose(replace());
        });
    }

    @NonNull
    public Single<T> read() {
        return Single.fromCallable(() -> {
            T cached = store.<T>get(key, store.useExpiredData());
            if (cached == null) {
                throw new NoSuchElementException("No data cached under " + key);
            }
            return cached;
        });
    }

    @NonNull
    public Completable evict() {
        return Completable.fromAction(() -> store.remove(key));
    }

    private long expiry() {
        return lifeTimeMillis == null ? Long.MAX_VALUE : System.currentTimeMillis() + lifeTimeMillis;
    }

    boolean isExpirable() {
        return expirable;
    }
}
