package com.brivetor.countdownplus.sync;

import com.brivetor.countdownplus.api.ApiService;
import com.brivetor.countdownplus.api.models.response.ApiBaseEntity;
import com.brivetor.countdownplus.api.models.response.ApiEvent;
import com.brivetor.countdownplus.api.models.response.ApiResponse;
import com.brivetor.countdownplus.api.models.response.ApiUser;
import com.brivetor.countdownplus.types.CountdownTypes;
import com.brivetor.lib.utils.CollectionUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import i.a.c_2;
import i.a.d_2;

import io.reactivex.n;

import java.util.List;
import java.util.concurrent.TimeUnit;

import l.a.a;

import retrofit2.adapter.rxjava2.Result;

public class EventSync extends BaseSync {

    private final ApiService apiService;
    private final ObjectMapper objectMapper;
    private final d_2 cacheProvider;

    public EventSync(ApiService apiService, d_2 cacheProvider, ObjectMapper objectMapper) {
        this.apiService = apiService;
        this.cacheProvider = cacheProvider;
        this.objectMapper = objectMapper;
    }

    /**
     * Success with empty data gives an empty stream, which firstOrError in getEvent turns into an
     * error. Only the first entity is used.
     */
    private n<ApiEvent> mapEventResponse(Result<ApiResponse> result) {
        Throwable error = extractError(result);
        if (error == null) {
            ApiResponse response = result.response().body();
            List<ApiBaseEntity> list = response.getData();
            if (CollectionUtils.isEmpty(list)) {
                a.i("Api event response with empty data");
                return n.empty();
            }
            ApiEvent event = (ApiEvent) list.get(0);
            // Attaches the owner from the response's included section only when the event names
            // one.
            String owner = event.userIncludedKey();
            if (owner != null)
                event.setIncludedOwner((ApiUser) response.getIncluded(owner));

            return n.just(event);
        } else {
            return n.error(new SyncException(error, objectMapper));
        }
    }

    private c_2<ApiEvent> buildCache(String id, Long ttl) {
        c_2.a builder = cacheProvider.a();
        builder.f(true);
        // The ttl is in milliseconds and defaults to five minutes when null.
        builder.g(ttl == null ? CountdownTypes.Intervals.FIVE_MINUTES_MILLIS : ttl, TimeUnit.MILLISECONDS);
        // The key is per event id, so each event is cached separately.
        return builder.h("events:" + id);
    }

    public n<ApiEvent> getEvent(String id, Long ttl) {
        return apiService.fetchEvent(id)
                .flatMap(this::mapEventResponse)
                .firstOrError()
                .d(buildCache(id, ttl).d())
                .x();
    }
}
