/*
 * Declares four injection methods: one for the countdown widget provider, one for the countdown
 * selection fragment, and one each for the base collection and single widget configuration
 * activities. Each method fills the instance passed to it and returns nothing.
 */
package app.di.components;

import com.brivetor.countdownplus.ui.widgets.BaseConfigureCollectionWidgetActivity;
import com.brivetor.countdownplus.ui.widgets.BaseConfigureSingleWidgetActivity;
import com.brivetor.countdownplus.ui.widgets.CountdownSelectionFragment;
import com.brivetor.countdownplus.widgets.CountdownWidgetProvider2;

public interface WidgetInjector {

    void injectWidget(CountdownWidgetProvider2 countdownAppWidgetProvider);

    void injectCountdownSelectionFragment(CountdownSelectionFragment countdownSelectionFragment);

    void injectBaseConfigureCollectionWidgetActivity(BaseConfigureCollectionWidgetActivity baseConfigureCollectionWidgetActivity);
    void injectBaseConfigureSingleWidgetActivity(BaseConfigureSingleWidgetActivity baseConfigureSingleWidgetActivity);

}
