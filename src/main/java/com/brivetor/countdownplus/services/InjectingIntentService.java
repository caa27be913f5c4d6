package com.brivetor.countdownplus.services;

import android.app.IntentService;

import com.brivetor.countdownplus.app.App;

import app.di.AppComponent;

/**
 * Subclass of {@link IntentService} that injects the component after calling the super class'
 * {@link #onCreate()} method.
 */
public abstract class InjectingIntentService extends IntentService {

    /**
     * Constructor
     * @param name name of the worker thread
     */
    public InjectingIntentService(String name) {
        // The name is passed straight through to IntentService.
        super(name);
    }

    @Override
    public void onCreate() {
    	super.onCreate();
        // onCreate runs before onHandleIntent, so injected fields are ready when work starts.
        inject(App.from(this).getAppComponent());
    }

    /**
     * Injects dependencies.
     *
     * @param component App component
     */
    protected abstract void inject(AppComponent component);

}
