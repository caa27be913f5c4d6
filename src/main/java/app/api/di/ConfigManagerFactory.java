/*
 * Supplies ConfigManager objects wired to an EventBus. get() asks the bus provider for a bus and
 * hands it, with the AppModule, to provideConfigManager, which delegates to createConfigManager
 * and rejects null.
 */
package app.api.di;

import com.brivetor.countdownplus.config.ConfigManager;

import org.greenrobot.eventbus.EventBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConfigManagerFactory implements Factory<ConfigManager> {
  private final AppModule module;

  private final Provider<EventBus> busProvider;

  public ConfigManagerFactory(AppModule module, Provider<EventBus> busProvider) {
    this.module = module;
    this.busProvider = busProvider;
  }

  @Override
  public ConfigManager get() {
    // With AppModule as shown, each call makes a new ConfigManager; these share one bus only if
    // the provider returns the same EventBus each time.
    return provideConfigManager(module, busProvider.get());
  }

  public static ConfigManagerFactory create(AppModule module,
      Provider<EventBus> busProvider) {
    return new ConfigManagerFactory(module, busProvider);
  }

  public static ConfigManager provideConfigManager(AppModule instance, EventBus bus) {
    return Preconditions.checkNotNull(instance.createConfigManager(bus), "Cannot return null from a non-@Nullable @Provides method");
  }
}
