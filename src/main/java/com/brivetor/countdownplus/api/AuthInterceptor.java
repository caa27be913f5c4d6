/*
 * Decorates each request passing through the OkHttp chain with a bearer token and client context
 * headers, then proceeds with the rebuilt request. The token is looked up through two
 * preference-backed holders, user token first and app token second; if neither yields one, the
 * request is aborted by an unchecked exception before it reaches the network. Push id, advertising
 * id, location, time zone, country and language headers are added only when their source returns
 * non-null, while the device and app identity headers are set on each call.
 */
package com.brivetor.countdownplus.api;

import android.location.Location;

import com.brivetor.countdownplus.account.models.AccessToken;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.sync.SyncException;
import com.brivetor.countdownplus.timezone.DefaultTimeZone;
import com.brivetor.lib.utils.Preconditions;

import app.location.LocationMonitor;
import app.prefs.adapters.AppPreferences;
import lib.optional.PreferenceValue;
import lib.preferences.EnvironmentSource;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.joda.time.DateTimeZone;

/**
 * This interceptor deals with providing OAuth2 Authorization into the HTTP Server API requests.
 */
public final class AuthInterceptor implements Interceptor {

    private final App app;
    private final LocationMonitor locationProvider;

    private final EnvironmentSource<PreferenceValue<AccessToken>> fallbackTokenHolder;
    private final EnvironmentSource<PreferenceValue<AccessToken>> tokenHolder;

    public AuthInterceptor(App app, AppPreferences appPrefs, LocationMonitor locationProvider) {
        Preconditions.checkNotNull(app);
        Preconditions.checkNotNull(appPrefs);
        Preconditions.checkNotNull(locationProvider);
        this.app = app;
        this.locationProvider = locationProvider;
        fallbackTokenHolder = EnvironmentSource.ofOptional(appPrefs.getAppToken());
        tokenHolder = EnvironmentSource.ofOptional(appPrefs.getUserToken());
    }

    private String getAccessTokenString() {
        // Prefer the user token, fall back to the app token
        AccessToken token = tokenHolder.get().orElse(fallbackTokenHolder.get().orElse(null));
        return token != null ? token.getTokenString() : null;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request req = chain.request();
        Request.Builder builder = req.newBuilder();

        // Check if we have some token for authorization.
        String token = getAccessTokenString();
        if (token != null) {
            // header() replaces any existing value with the same name rather than adding a second
            // one.
            builder.header("Authorization", "Bearer " + token);
        } else {
            // Throwing here aborts the request before chain.proceed, so nothing is sent without
            // authorization.
            throw new RuntimeException(SyncException.notReady("Api setup is not ready for request: " + req));
        }

        // Add push token if available
        String pushToken = app.getPushToken();
        if (pushToken != null) {
            builder.header("X-Fcmid", pushToken);
        }

        // Add advertising id if available
        String adId = app.getAdvertisingId();
        if (adId != null) {
            builder.header("X-Adid", adId);
        }

        // Add last known location if available
        Location lastLocation = locationProvider.getLastLocation();
        if (lastLocation != null) {
            // Locale.US keeps a dot as the decimal separator, so the comma stays the only
            // separator between latitude and longitude, e.g. "48.856600,2.352200" with %f's six
            // decimals.
            builder.header("X-Lloc", String.format(Locale.US, "%f,%f", lastLocation.getLatitude(), lastLocation.getLongitude()));
        }

        // Add timezone offset if available
        DateTimeZone tz = DefaultTimeZone.INSTANCE.getDateTimeZone();
        if (tz != null) {
            // The standard offset leaves out daylight saving, and dividing milliseconds by 1000
            // gives seconds, e.g. a one-hour offset sends "3600".
            builder.header("X-Tz", String.valueOf(tz.getStandardOffset(System.currentTimeMillis()) / 1000));
        }

        // Override locale and language headers
        String locale = app.getCountry();
        String lang = app.getLanguage();
        if (locale != null) {
            builder.header("X-Locale", locale);
        }
        if (lang != null) {
            builder.header("X-Lang", lang);
        }

        // These four headers are set unconditionally, unlike the optional ones above.
        builder.header("X-Device-Type", "android")
                .header("X-Did", app.getSavedLocale())
                .header("X-App-Id", "com.brivetor.countdownplus.lite")
                .header("X-App-Ver", String.valueOf(4602));

        return chain.proceed(builder.build());
    }
}
