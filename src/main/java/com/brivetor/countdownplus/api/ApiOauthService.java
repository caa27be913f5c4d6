package com.brivetor.countdownplus.api;

import com.brivetor.countdownplus.api.models.response.ApiAppToken;

import io.reactivex.Observable;

import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit interface for mapping HTTP requests to the server API OAuth methods.
 */
public interface ApiOauthService {

    /**
     * Gets an application token for the given grant type.
     *
     * @return Api response
     */
    @FormUrlEncoded
    @POST("token")
    Observable<Result<ApiAppToken>> getApplicationToken(@Field("grant_type") String grantType);
}
