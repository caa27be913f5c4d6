/*
 * Supplies the Retrofit Converter.Factory built from a Jackson ObjectMapper. get() pulls the
 * mapper from its provider and passes it, with the ApiModule, to provideConverterFactory, which
 * delegates to the module and throws a NullPointerException if the module returns null.
 */
package app.api.di;

import com.fasterxml.jackson.databind.ObjectMapper;

import retrofit2.Converter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConverterProvider implements Factory<Converter.Factory> {
  private final ApiModule module;

  private final Provider<ObjectMapper> mapperProvider;

  public ConverterProvider(ApiModule module, Provider<ObjectMapper> mapperProvider) {
    this.module = module;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public Converter.Factory get() {
    // The mapper is fetched on every call, before the module method runs.
    return provideConverterFactory(module, mapperProvider.get());
  }

  public static ConverterProvider create(ApiModule module,
      Provider<ObjectMapper> mapperProvider) {
    return new ConverterProvider(module, mapperProvider);
  }

  public static Converter.Factory provideConverterFactory(ApiModule instance,
      ObjectMapper mapper) {
    return Preconditions.checkNotNull(instance.provideConverterFactory(mapper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
