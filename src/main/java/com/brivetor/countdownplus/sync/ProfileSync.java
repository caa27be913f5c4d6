/*
 * Sends profile fetch and update requests through ApiService and turns each reply into an
 * Observable of the stored ApiProfile. Every public method moves the reply onto the computation
 * scheduler and passes it to handleProfileResult, which saves the profile through the DataStore's
 * region manager, stamped with the current time, and emits it. Each request is wrapped by
 * shareRequest under a key. Fetch uses a fixed name as its key, and the updates use a buildUrl
 * string made from the operation name and its parameters. The image and cover updates send the
 * file as a multipart part named image_file, alongside the updated-at attributes.
 */
package com.brivetor.countdownplus.sync;

import com.brivetor.countdownplus.api.ApiService;
import com.brivetor.countdownplus.api.models.response.ApiBaseEntity;
import com.brivetor.countdownplus.api.models.response.ApiProfile;
import com.brivetor.countdownplus.api.models.response.ApiPurchase;
import com.brivetor.countdownplus.api.models.response.ApiResponse;
import com.brivetor.countdownplus.api.request.ProfileRequest;
import com.brivetor.countdownplus.api.request.RequestParams;
import com.brivetor.countdownplus.api.request.UserUpdatedAtAttributes;
import com.brivetor.countdownplus.app.App;
import com.brivetor.lib.utils.CollectionUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import app.countdown.DataStore;

import com.annimon.stream.Stream;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import org.joda.time.DateTime;

import retrofit2.adapter.rxjava2.Result;
import timber.log.Timber;

public class ProfileSync extends BaseSync {

    private final ApiService apiService;

    /**
     * Only its region manager is used here, to store each profile that comes back from the server.
     */
    private final DataStore profileStore;

    /**
     * Used both to serialize the updated-at attributes into request bodies and to build each
     * SyncException from an error result.
     */
    private final ObjectMapper objectMapper;

    public ProfileSync(App app,
                       ApiService apiService,
                       DataStore profileStore,
                       ObjectMapper objectMapper) {
        this.apiService = apiService;
        this.profileStore = profileStore;
        this.objectMapper = objectMapper;
    }

    /**
     * Turns a profile response into at most one stored profile. An error result becomes
     * Observable.error wrapping a SyncException. Empty data or an anonymous profile gives
     * Observable.empty() and stores nothing.
     */
    private Observable<ApiProfile> handleProfileResult(Result<ApiResponse> profileResult) {
        Throwable error = extractError(profileResult);
        if (error == null) {
            // parse response and store account profile
            ApiResponse response = profileResult.response()
                                                .body();

            List<ApiBaseEntity> data = response.getData();
            if (CollectionUtils.isEmpty(data)) {
                Timber.wtf("Api profile response with empty data");
                return Observable.empty();
            }

            // Only the first entity of the data list is read, and any further entities are
            // ignored.
            ApiProfile profile = (ApiProfile) data.get(0);
            if(profile.getAttributes().isAnonymous()) {
                Timber.wtf("Anonymous user prohibited from profile operations");
                return Observable.empty();
            }

            // All included entities are cast to ApiPurchase, and a null included list becomes an
            // empty list through Stream.ofNullable.
            List<ApiPurchase> purchases = Stream.ofNullable(response.getIncluded())
                                             .map(entity -> (ApiPurchase) entity)
                                             .toList();
            // Purchases are attached before the profile goes to the region manager, so they are on
            // it when it is stored.
            profile.setIncludedPurchases(purchases);

            // store account profile
            profileStore.getRegionManager()
                        .getOrCreateFromProfile(profile, DateTime.now());

            // The emitted object is the same instance that was handed to the region manager.
            return Observable.just(profile);
        }
        return Observable.error(new SyncException(error, objectMapper));
    }

    /**
     * Uses the fixed key fetchMyProfile rather than a buildUrl result, as this request takes no
     * parameters.
     */
    public Observable<ApiProfile> fetchProfile() {
        return shareRequest("fetchMyProfile", apiService.fetchMyProfile()
                                                     .observeOn(io.reactivex.schedulers.Schedulers.computation())
                                                     .flatMap(this::handleProfileResult));
    }

    public Observable<ApiProfile> updateProfileImage(File imageFile, DateTime updatedAt) {
        // A null or missing file returns Observable.empty() and sends no request.
        if (imageFile == null || !imageFile.exists()) {
            return Observable.empty();
        }

        // The key combines the operation name, the updated_at pair and "image", and the same
        // updatedAt also goes into the request body through UserUpdatedAtAttributes.
        final String url = buildUrl("updateProfileImage",
                "updated_at",
                updatedAt,
                "image");

        MultipartBody.Part imageFilePart = RequestParams.createFilePart("image_file", imageFile);
        UserUpdatedAtAttributes part = new UserUpdatedAtAttributes();
        part.withUserUpdatedAt(updatedAt);

        return shareRequest(url, apiService.updateMyProfileImage(imageFilePart,
                part.toRequestBodies(objectMapper))
                                           .observeOn(io.reactivex.schedulers.Schedulers.computation())
                                           .flatMap(this::handleProfileResult));
    }

    /**
     * Follows the same flow as updateProfileImage, including the empty result for a null or
     * missing file, but calls updateMyProfileCover. Its key starts with updateProfileCover, so the
     * two uploads get different keys.
     */
    public Observable<ApiProfile> updateProfileCover(File imageFile, DateTime updatedAt) {
        if (imageFile == null || !imageFile.exists()) {
            return Observable.empty();
        }

        final String url = buildUrl("updateProfileCover", "updated_at", updatedAt, "image");
        MultipartBody.Part imageFilePart = RequestParams.createFilePart("image_file", imageFile);
        UserUpdatedAtAttributes part = new UserUpdatedAtAttributes();
        part.withUserUpdatedAt(updatedAt);
        return shareRequest(url, apiService.updateMyProfileCover(imageFilePart, part.toRequestBodies(objectMapper))
                                           .observeOn(io.reactivex.schedulers.Schedulers.computation())
                                           .flatMap(this::handleProfileResult));
    }

    public Observable<ApiProfile> updateProfile(ProfileRequest profile) {
        // The map is built once and used for both the shareRequest key and the request body, so
        // both reflect the same values.
        Map<String, Object> attributes = profile.toMap();
        return shareRequest(buildUrl("updateProfile", attributes),
                apiService.updateMyProfile(attributes)
                          .observeOn(io.reactivex.schedulers.Schedulers.computation())
                          .flatMap(this::handleProfileResult));
    }
}
