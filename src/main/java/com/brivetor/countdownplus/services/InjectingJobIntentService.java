/*
 * Base for job services that fill in their own dependencies on creation: once the superclass
 * onCreate finishes, it hands the app component to the subclass inject method.
 */
package com.brivetor.countdownplus.services;

import androidx.core.app.JobIntentService;

import com.brivetor.countdownplus.app.App;

import app.di.AppComponent;

public abstract class InjectingJobIntentService extends JobIntentService {

    @Override
    public void onCreate() {
        super.onCreate();
        inject(App.from(this).getAppComponent());
    }

    /**
     * Injects dependencies.
     *
     * @param component App component
     */
    protected abstract void inject(AppComponent component);

}
