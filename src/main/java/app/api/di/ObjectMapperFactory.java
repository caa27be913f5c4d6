/*
 * Supplies the Jackson ObjectMapper from ApiModule.provideObjectMapper and rejects null with a
 * NullPointerException.
 */
package app.api.di;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ObjectMapperFactory implements Factory<ObjectMapper> {
  private final ApiModule module;

  public ObjectMapperFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public ObjectMapper get() {
    // No providers are involved; the module is the only input, so the result depends solely on
    // what that module method returns on each call.
    return provideObjectMapper(module);
  }

  public static ObjectMapperFactory create(ApiModule module) {
    return new ObjectMapperFactory(module);
  }

  public static ObjectMapper provideObjectMapper(ApiModule instance) {
    return Preconditions.checkNotNull(instance.provideObjectMapper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
