/*
 * Builds the networking stack. An environment value read from a preference supplies the base URLs.
 * Two OkHttp clients each carry their own interceptor, and two Retrofit instances each pair a
 * client with the Jackson converter. Service interfaces are then created from a Retrofit. The
 * factories in this package each call one of these methods, so the environment must be resolvable
 * before any interceptor or Retrofit that takes it can be built.
 */
package app.api.di;

import app.countdown.util.ConsentUtils;
import app.location.LocationMonitor;
import app.prefs.adapters.AppPreferences;
import com.brivetor.countdownplus.api.ApiEnv;
import com.brivetor.countdownplus.api.ApiOauthService;
import com.brivetor.countdownplus.api.ApiService;
import com.brivetor.countdownplus.api.AuthInterceptor;
import com.brivetor.countdownplus.api.BasicAuthInterceptor;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.config.ConfigManager;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.joda.JodaModule;

import com.f2prateek.rx.preferences2.Preference;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;
import io.reactivex.schedulers.Schedulers;

public class ApiModule {

    // Read from the "api_env" preference (PRODUCTION unless set).
    ApiEnv provideApiEnv(Preference<ApiEnv> environmentSource) {
        return environmentSource.get();
    }

    OkHttpClient provideAuthClient(AuthInterceptor interceptor) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(interceptor);
        // ConsentUtils.withOkHttp gets the builder after the interceptor is added and before
        // build, so whatever it changes becomes part of the client. Each call returns a new
        // client.
        ConsentUtils.withOkHttp(builder);
        return builder.build();
    }

    AuthInterceptor provideAuthInterceptor(App application,
                                           AppPreferences preferences,
                                           LocationMonitor session) {
        return new AuthInterceptor(application, preferences, session);
    }

    /**
     * The base URL is fixed when build runs, so a later change to the api_env preference does not
     * move a Retrofit that already exists. The OkHttpClient passed in decides which interceptor
     * handles these calls.
     */
    Retrofit provideRetrofit(ApiEnv apiEnv,
                             OkHttpClient client,
                             Converter.Factory converterFactory) {
        // Calls adapted to RxJava 2 subscribe on Schedulers.io by default, so callers need not add
        // subscribeOn for network work.
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(apiEnv.getBaseOauthUrl())
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build();
    }

    OkHttpClient provideConfigClient(BasicAuthInterceptor interceptor) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(interceptor);
        ConsentUtils.withOkHttp(builder);
        return builder.build();
    }

    BasicAuthInterceptor provideConfigInterceptor(ApiEnv apiEnv,
                                                  ConfigManager configManager) {
        return new BasicAuthInterceptor(apiEnv, configManager);
    }

    /**
     * Same shape as provideRetrofit, but it uses getBaseUrl instead of getBaseOauthUrl and takes
     * the client meant for the basic-auth interceptor.
     */
    Retrofit provideConfigRetrofit(ApiEnv apiEnv,
                                   OkHttpClient configClient,
                                   Converter.Factory converterFactory) {
        return new Retrofit.Builder()
                .client(configClient)
                .baseUrl(apiEnv.getBaseUrl())
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build();
    }

    /**
     * Both service interfaces are created from whatever Retrofit is passed, so its base URL and
     * client decide where and how they call.
     */
    ApiService provideApiService(Retrofit retrofit) {
        return retrofit.create(ApiService.class);
    }

    Converter.Factory provideConverterFactory(ObjectMapper mapper) {
        return JacksonConverterFactory.create(mapper);
    }

    ApiOauthService provideApiOauthService(Retrofit retrofit) {
        return retrofit.create(ApiOauthService.class);
    }

    /**
     * With SNAKE_CASE, a property startDate maps to JSON start_date. An empty string for an
     * object-typed property reads as null, and a lone value such as "x" fills a one-element list.
     * Unknown JSON fields are ignored. Joda dates are written as ISO strings, not epoch numbers.
     * An object with no properties writes as {} instead of throwing.
     */
    ObjectMapper provideObjectMapper() {
        return new ObjectMapper()
                .registerModule(new JodaModule())
                .setPropertyNamingStrategy(PropertyNamingStrategy.SNAKE_CASE)
                .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
                .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
                .enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT)
                .enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY)
                .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    }
}
