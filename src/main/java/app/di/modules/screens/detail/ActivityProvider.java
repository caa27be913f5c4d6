/*
 * Dagger-style factory returning the Activity stored in its DetailModule on each get(); a null
 * Activity makes the null check throw NullPointerException instead of passing it on.
 */
package app.di.modules.screens.detail;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityProvider implements Factory<Activity> {
    private final DetailModule module;

    public ActivityProvider(DetailModule module) {
        this.module = module;
    }

    @Override
    public Activity get() {
        return provideActivity(module);
    }

    public static Activity provideActivity(DetailModule module) {
        Activity obj = module.getActivity();
        Preconditions.checkNotNull(obj, "Cannot return null from a non-@Nullable @Provides method");
        return obj;
    }
}
