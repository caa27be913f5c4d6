/*
 * Dagger-style factory that yields the API environment preference by asking AppModule2 for it with
 * an AppPreferences pulled from its provider. get() and the static provideApiEnvironment share one
 * path, so the null check covers both.
 */
package app.api.di;

import com.brivetor.countdownplus.api.ApiEnv;

import app.prefs.adapters.AppPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.f2prateek.rx.preferences2.Preference;
import javax.inject.Provider;

/**
 * Factory for the Preference<ApiEnv> that comes from AppModule2.provideApiEnv. AppPreferences is
 * fetched again on every get().
 */
public final class ApiEnvFactory2 implements Factory<Preference<ApiEnv>> {
    private final AppModule2 module;

    private final Provider<AppPreferences> settingsProvider;

    public ApiEnvFactory2(AppModule2 module, Provider<AppPreferences> settingsProvider) {
        this.module = module;
        this.settingsProvider = settingsProvider;
    }

    public static ApiEnvFactory2 create(AppModule2 module, Provider<AppPreferences> settingsProvider) {
        return new ApiEnvFactory2(module, settingsProvider);
    }

    /**
     * Usable without a factory instance; a null from the module throws NullPointerException with
     * the message below rather than being passed on.
     */
    public static Preference<ApiEnv> provideApiEnvironment(AppModule2 module, AppPreferences appPreferences) {
        Preference<ApiEnv> obj = module.provideApiEnv(appPreferences);
        Preconditions.checkNotNull(obj, "Cannot return null from a non-@Nullable @Provides method");
        return obj;
    }

    @Override
    public Preference<ApiEnv> get() {
        return provideApiEnvironment(module, settingsProvider.get());
    }
}
