package com.brivetor.countdownplus.api;

import com.brivetor.countdownplus.api.models.response.ApiResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit interface for mapping HTTP requests to the server API methods.
 */
public interface ApiService {

    /**
     * Fetches a list of paginated countries that contain holidays.
     *
     * @return Api response
     */
    @GET("countries")
    Observable<Result<ApiResponse>> fetchHolidayCountries(@Query("page") int page, @Query("per_page") int perPage);

    /**
     * Fetches a list of paginated countries that contain holidays, updated since given timestamp.
     *
     * @return Api response
     */
    @GET("countries")
    Observable<Result<ApiResponse>> fetchHolidayCountriesSince(@Query("since") String timeStamp, @Query("page") int page, @Query("per_page") int perPage);

    /**
     * Fetches detailed info of a particular country.
     *
     * @return Api response
     */
    @GET("countries/{id}")
    Observable<Result<ApiResponse>> fetchCountry(@Path("id") String id);

    /**
     * Fetches a list of paginated holidays for given country and year.
     *
     * @return Api response
     */
    @GET("countries/{id}/holidays/{year}")
    Observable<Result<ApiResponse>> fetchHolidaysForCountry(@Path("id") String id, @Path("year") int year, @Query("page") int page, @Query("per_page") int perPage);

    /**
     * Fetches detailed info of a particular holiday.
     *
     * @return Api response
     */
    @GET("holidays/{id}")
    Observable<Result<ApiResponse>> fetchHoliday(@Path("id") String id);

    /**
     * Fetches a list of paginated popular holidays feed.
     *
     * @return Api response
     */
    @GET("holidays/popular")
    Observable<Result<ApiResponse>> fetchPopularHolidays(@Query("page") int page, @Query("per_page") int perPage);

    /**
     * Fetches the events of a particular user.
     *
     * @return Api response
     */
    @GET("users/{id}/events")
    Observable<Result<ApiResponse>> fetchEventsForUser(@Path("id") String id);

    /**
     * Fetches detailed info of a particular event.
     *
     * @return Api response
     */
    @GET("events/{id}")
    Observable<Result<ApiResponse>> fetchEvent(@Path("id") String id);

    /**
     * Fetches a list of paginated popular events feed.
     *
     * @return Api response
     */
    @GET("events/popular")
    Observable<Result<ApiResponse>> fetchPopularEvents(@Query("page") int page, @Query("per_page") int perPage);

    /**
     * Fetches profile of a user.
     *
     * @return Api response
     */
    @GET("users/{id}")
    Observable<Result<ApiResponse>> fetchUser(@Path("id") String id);

    /**
     * Follows a user.
     *
     * @return Api response
     */
    @POST("users/{id}/follow")
    Observable<Result<ApiResponse>> followUser(@Path("id") String id);

    /**
     * Unfollows a user.
     *
     * @return Api response
     */
    @DELETE("users/{id}/unfollow")
    Observable<Result<ApiResponse>> unfollowUser(@Path("id") String id);

    /**
     * Creates a new countdown for a authenticated user.
     *
     * @return Api response
     */
    @POST("countdowns")
    Observable<Result<ApiResponse>> createCountdown(@Body Map<String, Object> body);

    /**
     * Fetches a list of paginated countdowns of a user.
     *
     * @return Api response
     */
    @GET("countdowns")
    Observable<Result<ApiResponse>> fetchCountdowns(@Query("page") int page, @Query("per_page") int perPage);

    /**
     * Fetches a list of paginated countdowns of a user, updated since given timestamp.
     *
     * @return Api response
     */
    @GET("countdowns")
    Observable<Result<ApiResponse>> fetchCountdownsSince(@Query("since") String timeStamp, @Query("page") int page, @Query("per_page") int perPage);

    /**
     * Fetches basic details of a particular countdown.
     *
     * @return Api response
     */
    @GET("countdowns/{id}")
    Observable<Result<ApiResponse>> fetchCountdown(@Path("id") String id);

    /**
     * Destroys a particular user countdown.
     *
     * @return Api response
     */
    @DELETE("countdowns/{id}")
    Observable<Result<ApiResponse>> deleteCountdown(@Path("id") String id);

    /**
     * Updates details of a particular countdown.
     *
     * @return Api response
     */
    @PUT("countdowns/{id}")
    Observable<Result<ApiResponse>> updateCountdown(@Path("id") String id, @Body Map<String, Object> body);

    /**
     * Updates image of a particular countdown.
     *
     * @return Api response
     */
    @Multipart
    @PUT("countdowns/{id}/image")
    Observable<Result<ApiResponse>> updateCountdownImage(@Path("id") String id, @Part MultipartBody.Part file, @PartMap Map<String, RequestBody> body);

    /**
     * Batch creates/updates countdowns.
     *
     * @return Api response
     */
    @POST("countdowns/batch")
    Observable<Result<ApiResponse>> batchSubscribe(@Body Map<String, Object> body);

    /**
     * Logs in with custom credentials.
     *
     * @return Api response
     */
    @POST("auth/login")
    Observable<Result<ApiResponse>> login(@Body Map<String, Object> body);

    /**
     * Logs out from the API.
     *
     * @return Api response
     */
    @DELETE("auth/logout")
    Observable<Result<ApiResponse>> logout();

    /**
     * Logs in using provider's access token.
     *
     * @return Api response
     */
    @POST("auth/login/{provider}")
    Observable<Result<ApiResponse>> loginWithProvider(@Path("provider") String provider, @Body Map<String, Object> body);

    /**
     * Logs in as a Visitor user
     *
     * @return Api response
     */
    @POST("auth/login/visitor")
    Observable<Result<ApiResponse>> loginAsVisitor();

    /**
     * Registers with custom credentials.
     *
     * @return Api response
     */
    @POST("auth/register")
    Observable<Result<ApiResponse>> register(@Body Map<String, Object> body);

    /**
     * Fetches basic user information.
     *
     * @return Api response
     */
    @GET("profiles/me")
    Observable<Result<ApiResponse>> fetchMyProfile();

    /**
     * Updates customizable user information.
     *
     * @return Api response
     */
    @PUT("profiles/me")
    Observable<Result<ApiResponse>> updateMyProfile(@Body Map<String, Object> body);

    /**
     * Updates username.
     *
     * @return Api response
     */
    @PUT("profiles/me/username")
    Observable<Result<ApiResponse>> updateMyUsername(@Body Map<String, Object> body);

    /**
     * Updates account image.
     *
     */
    @Multipart
    @PUT("profiles/me/image")
    Observable<Result<ApiResponse>> updateMyProfileImage(@Part MultipartBody.Part file, @PartMap Map<String, RequestBody> body);

    /**
     * Updates profile cover image.
     *
     */
    @Multipart
    @PUT("profiles/me/cover")
    Observable<Result<ApiResponse>> updateMyProfileCover(@Part MultipartBody.Part file, @PartMap Map<String, RequestBody> body);


    /**
     * Fetches a list of paginated followers of my profile.
     *
     * @return Api response
     */
    @GET("profiles/me/followers")
    Observable<Result<ApiResponse>> fetchMyFollowers(@Query("page") int page, @Query("per_page") int perPage);

    /**
     * Fetches a list of paginated profiles which my profile is following.
     *
     * @return Api response
     */
    @GET("profiles/me/following")
    Observable<Result<ApiResponse>> fetchMyFollowing(@Query("page") int page, @Query("per_page") int perPage);

    /**
     * Reports the current location of the user.
     *
     * @return Api response
     */
    @PUT("profiles/me/location")
    Observable<Result<ApiResponse>> reportMyLocation(@Body Map<String, Object> body);

    /**
     * Registers the new session.
     *
     * @return Api response
     */
    @POST("profiles/me/session")
    Observable<Result<ApiResponse>> registerSession(@Body Map<String, Object> body);

    /**
     * Fetches a list of paginated purchases of a user.
     *
     * @return Api response
     */
    @GET("purchases")
    Observable<Result<ApiResponse>> fetchPurchases(@Query("page") int page, @Query("per_page") int perPage);

    /**
     * Reports Android purchases of a user.
     *
     * @return Api response
     */
    @PUT("purchases/android")
    Observable<Result<ApiResponse>> reportPurchases(@Body Map<String, Object> body);



}
