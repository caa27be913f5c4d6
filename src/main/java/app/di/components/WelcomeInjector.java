/*
 * Declares the single method that fills a welcome activity's injected members.
 */
package app.di.components;

import com.brivetor.countdownplus.ui.welcome.WelcomeActivity;

public interface WelcomeInjector {

    void injectWelcomeActivity(WelcomeActivity welcomeActivity);

}
