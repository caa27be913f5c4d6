package com.brivetor.countdownplus.ui.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.OnboardingCompletedEvent;
import com.brivetor.countdownplus.lite.R;

import app.di.AppComponent;
import app.di.components.WelcomeInjector2;
import ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * First-run screen. MainActivity opens it until onboarding is done; its button posts
 * OnboardingCompletedEvent, which App persists, and closes the screen.
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * Package-private so that WelcomeActivityInjector can assign it.
     */
    EventBus eventBus;

    /**
     * True until App has recorded a completed onboarding.
     */
    public static boolean shouldShowWelcome(App app) {
        return !app.isOnboardingDone();
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, WelcomeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        Button getStarted = findViewById(R.id.cta_button);
        getStarted.setOnClickListener(v -> completeOnboarding());
    }

    @Override
    public void onBackPressed() {
        // Leaving the screen in any way counts as having seen it.
        completeOnboarding();
    }

    private void completeOnboarding() {
        if (eventBus != null) eventBus.post(new OnboardingCompletedEvent());
        finish();
    }

    @Override
    protected void inject(AppComponent appComponent) {
        WelcomeInjector2.builder()
            .setApplicationComponent(appComponent)
            .build()
            .injectWelcomeActivity(this);
    }

    @Override
    protected EventBus createEventBus() {
        // Only posts; it has no subscriber methods, so it is not registered.
        return null;
    }
}
