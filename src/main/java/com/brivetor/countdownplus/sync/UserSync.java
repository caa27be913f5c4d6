/*
 * Fetches one user by id, takes the first entity of the API response as an ApiUser and turns
 * failed calls into SyncException. The single result passes through a reactivecache2 provider
 * keyed users:<id>. Its lifetime is the given ttl in milliseconds, or five minutes when ttl is
 * null.
 */
package com.brivetor.countdownplus.sync;

import com.brivetor.countdownplus.api.ApiService;
import com.brivetor.countdownplus.api.models.response.ApiBaseEntity;
import com.brivetor.countdownplus.api.models.response.ApiResponse;
import com.brivetor.countdownplus.api.models.response.ApiUser;
import com.brivetor.countdownplus.types.CountdownTypes;
import com.brivetor.lib.utils.CollectionUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivecache2.Provider;
import io.reactivecache2.ProviderBuilder;
import io.reactivecache2.ReactiveCache;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

import retrofit2.adapter.rxjava2.Result;

public class UserSync extends BaseSync {

    private final ApiService apiService;
    private final ObjectMapper objectMapper;
    private final ReactiveCache cacheProvider;

    public UserSync(ApiService apiService, ReactiveCache cacheProvider, ObjectMapper objectMapper) {
        this.apiService = apiService;
        this.cacheProvider = cacheProvider;
        this.objectMapper = objectMapper;
    }

    private Observable<ApiUser> mapUserResponse(Result<ApiResponse> result) {
        Throwable error = extractError(result);
        if (error == null) {
            List<ApiBaseEntity> list = result.response().body().getData();
            // An empty data list yields no item, so firstOrError in getUser fails with
            // NoSuchElementException.
            if (CollectionUtils.isEmpty(list)) {
                Timber.wtf("Api user response with empty data");
                return Observable.empty();
            }
            // A first entity that is not an ApiUser throws ClassCastException, which flatMap
            // delivers as an error.
            return Observable.just((ApiUser) list.get(0));
        } else {
            return Observable.error(new SyncException(error, objectMapper));
        }
    }

    private Provider<ApiUser> buildCache(String id, Long ttl) {
        ProviderBuilder<ApiUser> builder = cacheProvider.provider();
        builder.expirable(true);
        builder.lifeCache(ttl == null ? CountdownTypes.Intervals.FIVE_MINUTES_MILLIS : ttl, TimeUnit.MILLISECONDS);
        return builder.withKey("users:" + id);
    }

    public Observable<ApiUser> getUser(String id, Long ttl) {
        // firstOrError turns the stream into the Single that the provider's replace() transformer
        // takes.
        return apiService.fetchUser(id)
                .flatMap(this::mapUserResponse)
                .firstOrError()
                .compose(buildCache(id, ttl).replace())
                .toObservable();
    }
}
