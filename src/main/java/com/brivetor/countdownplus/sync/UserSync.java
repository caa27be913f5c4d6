package com.brivetor.countdownplus.sync;

import com.brivetor.countdownplus.api.ApiService;
import com.brivetor.countdownplus.api.models.response.ApiBaseEntity;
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

public class UserSync extends BaseSync {

    private final ApiService apiService;
    private final ObjectMapper objectMapper;
    private final d_2 cacheProvider;

    public UserSync(ApiService apiService, d_2 cacheProvider, ObjectMapper objectMapper) {
        this.apiService = apiService;
        this.cacheProvider = cacheProvider;
        this.objectMapper = objectMapper;
    }

    /**
     * Success with empty data gives an empty stream, which firstOrError in getUser turns into an
     * error.
     */
    private n<ApiUser> mapUserResponse(Result<ApiResponse> result) {
        Throwable error = extractError(result);
        if (error == null) {
            List<ApiBaseEntity> list = result.response().body().getData();
            if (CollectionUtils.isEmpty(list)) {
                a.i("Api user response with empty data");
                return n.empty();
            }
            return n.just((ApiUser) list.get(0));
        } else {
            return n.error(new SyncException(error, objectMapper));
        }
    }

    private c_2<ApiUser> buildCache(String id, Long ttl) {
        c_2.a builder = cacheProvider.a();
        builder.f(true);
        // The ttl is in milliseconds and defaults to five minutes when null.
        builder.g(ttl == null ? CountdownTypes.Intervals.FIVE_MINUTES_MILLIS : ttl, TimeUnit.MILLISECONDS);
        // The key is per user id, so each user is cached separately.
        return builder.h("users:" + id);
    }

    public n<ApiUser> getUser(String id, Long ttl) {
        return apiService.fetchUser(id)
                .flatMap(this::mapUserResponse)
                .firstOrError()
                .d(buildCache(id, ttl).d())
                .x();
    }
}
