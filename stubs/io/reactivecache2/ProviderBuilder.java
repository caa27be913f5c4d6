// Stand-in for ReactiveCache2 (io.reactivecache2.ProviderBuilder), a JitPack-only library.
package io.reactivecache2;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

public final class ProviderBuilder<T> {

    private final RecordStore store;
    private Long lifeTimeMillis;

    ProviderBuilder(RecordStore store) {
        this.store = store;
    }

    @NonNull
    public ProviderBuilder<T> expirable(boolean expirable) {
        // The flag is ignored in this stub; in the library, expirable(false) keeps the record from
        // being evicted when the cache is full.
        return this;
    }

    @NonNull
    public ProviderBuilder<T> lifeCache(long duration, @NonNull TimeUnit timeUnit) {
        this.lifeTimeMillis = timeUnit.toMillis(duration);
        return this;
    }

    @NonNull
    public Provider<T> withKey(@NonNull Object key) {
        return new Provider<>(store, String.valueOf(key), lifeTimeMillis);
    }
}
