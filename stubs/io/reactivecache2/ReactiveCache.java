// Stand-in for ReactiveCache2 (io.reactivecache2.ReactiveCache), a JitPack-only library: a small
// working cache of records kept in memory and mirrored to JSON files in the given directory.
package io.reactivecache2;

import androidx.annotation.NonNull;

import io.victoralbertos.jolyglot.JolyglotGenerics;

import java.io.File;

public final class ReactiveCache {

    final RecordStore store;

    private ReactiveCache(RecordStore store) {
        this.store = store;
    }

    @NonNull
    public <T> ProviderBuilder<T> provider() {
        return new ProviderBuilder<>(store);
    }

    public static final class Builder {
        private boolean useExpiredDataWhenNoLoaderAvailable;

        @NonNull
        public Builder useExpiredDataWhenNoLoaderAvailable() {
            this.useExpiredDataWhenNoLoaderAvailable = true;
            return this;
        }

        @NonNull
        public ReactiveCache using(@NonNull File cacheDirectory, @NonNull JolyglotGenerics jolyglot) {
            return new ReactiveCache(new RecordStore(new File(cacheDirectory, "reactivecache2"), jolyglot,
                    useExpiredDataWhenNoLoaderAvailable));
        }
    }
}
