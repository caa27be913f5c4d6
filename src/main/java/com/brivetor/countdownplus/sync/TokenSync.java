/*
 * Obtains access tokens from the API: an application token through client credentials, a user
 * token by social-provider or password login, a visitor token, and a token for a newly registered
 * user. Each call observes its Retrofit Result on the computation scheduler, retries up to three
 * times and maps the response into an AuthResult or a SyncException. Each call also goes through
 * shareRequest, so concurrent callers of the same operation share one request. User-token
 * responses carry the profile as an included entity, which is returned alongside the token.
 */
package com.brivetor.countdownplus.sync;

import com.brivetor.countdownplus.account.models.AccessToken;
import com.brivetor.countdownplus.api.ApiOauthService;
import com.brivetor.countdownplus.api.ApiService;
import com.brivetor.countdownplus.api.models.response.ApiAccessToken;
import com.brivetor.countdownplus.api.models.response.ApiAppToken;
import com.brivetor.countdownplus.api.models.response.ApiProfile;
import com.brivetor.countdownplus.api.models.response.ApiResponse;
import com.brivetor.countdownplus.api.request.LoginRequest;
import com.brivetor.countdownplus.api.request.RegistrationRequest;
import com.brivetor.countdownplus.api.request.TokenRequest;
import com.brivetor.countdownplus.app.App;
import com.fasterxml.jackson.databind.ObjectMapper;

import app.facebook.FacebookService;

import io.reactivex.Observable;

import java.util.Map;

import timber.log.Timber;

import retrofit2.adapter.rxjava2.Result;

public class TokenSync extends BaseSync {

    private final ApiService apiService;
    private final ApiOauthService apiOauthService;
    private final ObjectMapper objectMapper;

    public TokenSync(App app, ApiService apiService, ApiOauthService apiOauthService,
                     ObjectMapper objectMapper) {
        this.apiService = apiService;
        this.apiOauthService = apiOauthService;
        this.objectMapper = objectMapper;
    }

    /**
     * App-token responses carry no profile, so the AuthResult's profile is null.
     */
    private Observable<AuthResult> mapAppTokenResponse(Result<ApiAppToken> result) {
        Throwable error = extractError(result);
        if (error == null) {
            Timber.i("Acquired app token");
            AccessToken token = AccessToken.from(result.response().body());
            return Observable.just(new AuthResult(token, null));
        } else {
            return Observable.error(new SyncException(error, objectMapper));
        }
    }

    private Observable<AuthResult> mapUserTokenResponse(Result<ApiResponse> result) {
        Throwable error = extractError(result);
        if (error == null) {
            Timber.i("Acquired user token");
            ApiResponse response = result.response().body();
            // Expects the first data entity to be an ApiAccessToken; an empty list or another
            // entity type throws here, and flatMap delivers that to subscribers as an error.
            ApiAccessToken apiToken = (ApiAccessToken) response.getData().get(0);
            String profileKey = apiToken.profileIncludedKey();
            // The same profile feeds both the AccessToken and the AuthResult.
            ApiProfile profile = (ApiProfile) response.getIncluded(profileKey);
            return Observable.just(new AuthResult(AccessToken.from(apiToken, profile), profile));
        } else {
            return Observable.error(new SyncException(error, objectMapper));
        }
    }

    public Observable<AuthResult> fetchApplicationToken() {
        // retry(3) sits before flatMap, so it resubscribes only on errors from the call itself; a
        // SyncException raised by the mapping step is not retried.
        return shareRequest("getApplicationToken",
                apiOauthService.getApplicationToken("client_credentials")
                        .observeOn(io.reactivex.schedulers.Schedulers.computation())
                        .retry(3)
                        .flatMap(this::mapAppTokenResponse));
    }

    public Observable<AuthResult> loginUser(String provider, String token, Map<String, Object> authHash) {
        Observable<Result<ApiResponse>> loginCall;

        // Only these three provider names use the token endpoint; any other value is sent as the
        // login name, with token as the password.
        if ("facebook".equals(provider)
                || "instagram".equals(provider)
                || "twitter".equals(provider)) {

            TokenRequest request = new TokenRequest();
            request.setToken(token);
            // Only Facebook logins add the auth hash to the request.
            if ("facebook".equals(provider))
                request.setAuthHash(FacebookService.buildAuthMap(authHash));

            loginCall = apiService.loginWithProvider(provider, request.toMap());
        } else {
            LoginRequest request = new LoginRequest();
            request.setLogin(provider);
            request.setPassword(token);

            loginCall = apiService.login(request.toMap());
        }

        // Every loginUser call shares the key getUserToken, so a call made while another is
        // running receives the first call's result, whatever its arguments.
        return shareRequest("getUserToken", loginCall
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .retry(3)
                .flatMap(this::mapUserTokenResponse));
    }

    public Observable<AuthResult> fetchVisitorToken() {
        return shareRequest("getVisitorToken", apiService.loginAsVisitor()
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .retry(3)
                .flatMap(this::mapUserTokenResponse));
    }

    public Observable<AuthResult> registerUser(String email, String password, String firstName,
                                      String lastName) {
        RegistrationRequest request = new RegistrationRequest();
        request.setEmail(email);
        request.setPassword(password);
        request.setFirstName(firstName);
        request.setLastName(lastName);

        return shareRequest("registerUser", apiService.register(request.toMap())
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .retry(3)
                .flatMap(this::mapUserTokenResponse));
    }

    public static final class AuthResult {

        public final AccessToken token;
        public final ApiProfile profile;

        public AuthResult(AccessToken token, ApiProfile profile) {
            this.token = token;
            this.profile = profile;
        }
    }
}
