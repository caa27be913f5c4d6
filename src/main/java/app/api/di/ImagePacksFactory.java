/*
 * Supplies ImagePacks objects built from a DataRepository and a Jackson ObjectMapper. get()
 * fetches both from their providers and passes them, with the AppModule, to provideImagePacks,
 * which delegates to createImagePacks and throws a NullPointerException if the module returns
 * null.
 */
package app.api.di;

import com.brivetor.countdownplus.app.ImagePacks;
import com.fasterxml.jackson.databind.ObjectMapper;

import app.data.DataRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ImagePacksFactory implements Factory<ImagePacks> {
  private final AppModule module;

  /**
   * Provider of the DataRepository, the same type that ImageLoaderFactory supplies.
   */
  private final Provider<DataRepository> imageLoaderProvider;

  private final Provider<ObjectMapper> mapperProvider;

  public ImagePacksFactory(AppModule module, Provider<DataRepository> imageLoaderProvider,
      Provider<ObjectMapper> mapperProvider) {
    this.module = module;
    this.imageLoaderProvider = imageLoaderProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public ImagePacks get() {
    // The repository is requested before the mapper, and with AppModule as shown each call gives a
    // new ImagePacks.
    return provideImagePacks(module, imageLoaderProvider.get(), mapperProvider.get());
  }

  public static ImagePacksFactory create(AppModule module,
      Provider<DataRepository> imageLoaderProvider, Provider<ObjectMapper> mapperProvider) {
    return new ImagePacksFactory(module, imageLoaderProvider, mapperProvider);
  }

  public static ImagePacks provideImagePacks(AppModule instance, DataRepository imageLoader,
      ObjectMapper mapper) {
    return Preconditions.checkNotNull(instance.createImagePacks(imageLoader, mapper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
