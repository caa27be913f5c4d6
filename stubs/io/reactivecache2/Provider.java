// Stand-in for ReactiveCache2 (io.reactivecache2.Provider), a JitPack-only library: reads and
// writes one keyed record of the cache.
package io.reactivecache2;

import androidx.annotation.NonNull;

import io.reactivex.Single;
import io.reactivex.SingleTransformer;

public class Provider<T> {

    private final RecordStore store;
    private final String key;
    private final Long lifeTimeMillis;

    Provider(RecordStore store, String key, Long lifeTimeMillis) {
        this.store = store;
        this.key = key;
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

    private long expiry() {
        return lifeTimeMillis == null ? Long.MAX_VALUE : System.currentTimeMillis() + lifeTimeMillis;
    }
}
