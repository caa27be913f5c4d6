/*
 * Fetches one event by id, unwraps the first entity of the API response, attaches its included
 * owner when the event names one, and turns failed calls into SyncException. The single result
 * then passes through a reactivecache2 provider keyed by the event id, with a lifetime chosen per
 * call.
 */
package com.brivetor.countdownplus.sync;

import com.brivetor.countdownplus.api.ApiService;
import com.brivetor.countdownplus.api.models.response.ApiBaseEntity;
import com.brivetor.countdownplus.api.models.response.ApiEvent;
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

public class EventSync extends BaseSync {

    private final ApiService apiService;
    private final ObjectMapper objectMapper;
    private final ReactiveCache cacheProvider;

    public EventSync(ApiService apiService, ReactiveCache cacheProvider, ObjectMapper objectMapper) {
        this.apiService = apiService;
        this.cacheProvider = cacheProvider;
        this.objectMapper = objectMapper;
    }

    private Observable<ApiEvent> mapEventResponse(Result<ApiResponse> result) {
        Throwable error = extractError(result);
        if (error == null) {
            ApiResponse response = result.response().body();
            List<ApiBaseEntity> list = response.getData();
            // An empty data list gives an empty Observable, which firstOrError in getEvent turns
            // into a NoSuchElementException.
            if (CollectionUtils.isEmpty(list)) {
                Timber.wtf("Api event response with empty data");
                return Observable.empty();
            }
            ApiEvent event = (ApiEvent) list.get(0);
            // The owner is looked up among the response's included entities by the key the event
            // carries; with no key the event is returned without an owner.
            String owner = event.userIncludedKey();
            if (owner != null)
                event.setIncludedOwner((ApiUser) response.getIncluded(owner));

            return Observable.just(event);
        } else {
            return Observable.error(new SyncException(error, objectMapper));
        }
    }

    private Provider<ApiEvent> buildCache(String id, Long ttl) {
        ProviderBuilder<ApiEvent> builder = cacheProvider.provider();
        builder.expirable(true);
        // A null ttl falls back to five minutes; any given value is read as milliseconds.
        builder.lifeCache(ttl == null ? CountdownTypes.Intervals.FIVE_MINUTES_MILLIS : ttl, TimeUnit.MILLISECONDS);
        return builder.withKey("events:" + id);
    }

    public Observable<ApiEvent> getEvent(String id, Long ttl) {
        // firstOrError keeps only the first event and yields a Single, the form the provider's
        // replace() transformer takes.
        return apiService.fetchEvent(id)
                .flatMap(this::mapEventResponse)
                .firstOrError()
                .compose(buildCache(id, ttl).replace())
                .toObservable();
    }
}
