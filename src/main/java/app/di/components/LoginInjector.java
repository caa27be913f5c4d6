/*
 * Declares the single method that fills a login activity's injected members.
 */
package app.di.components;

import com.brivetor.countdownplus.ui.auth.LoginActivity;

public interface LoginInjector {

    void injectLoginActivity(LoginActivity loginActivity);

}
