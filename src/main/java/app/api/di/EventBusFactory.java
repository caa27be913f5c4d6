/*
 * Supplies the EventBus configured by AppModule.createEventBus, with a null check on the result.
 */
package app.api.di;

import org.greenrobot.eventbus.EventBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EventBusFactory implements Factory<EventBus> {
  private final AppModule module;

  public EventBusFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public EventBus get() {
    // With AppModule as shown, each call builds a separate bus, so one shared bus depends on the
    // caller keeping a single instance.
    return provideEventBus(module);
  }

  public static EventBusFactory create(AppModule module) {
    return new EventBusFactory(module);
  }

  public static EventBus provideEventBus(AppModule instance) {
    return Preconditions.checkNotNull(instance.createEventBus(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
