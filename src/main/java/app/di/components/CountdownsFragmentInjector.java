/*
 * Declares the single method that fills a countdowns fragment's injected members.
 */
package app.di.components;

import com.brivetor.countdownplus.ui.countdowns.CountdownsFragment;

public interface CountdownsFragmentInjector {

    void injectCountdownsFragment(CountdownsFragment countdownsFragment);

}
