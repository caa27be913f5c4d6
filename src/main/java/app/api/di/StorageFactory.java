/*
 * Supplies the PurchaseConfig from StorageModule.createStorage, which as shown returns a new
 * FullPurchaseConfig on each call.
 */
package app.api.di;

import app.purchase.PurchaseConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StorageFactory implements Factory<PurchaseConfig> {
  private final StorageModule module;

  public StorageFactory(StorageModule module) {
    this.module = module;
  }

  @Override
  public PurchaseConfig get() {
    return provideStorage(module);
  }

  public static StorageFactory create(StorageModule module) {
    return new StorageFactory(module);
  }

  public static PurchaseConfig provideStorage(StorageModule instance) {
    // checkNotNull throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.createStorage(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
