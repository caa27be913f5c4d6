/*
 * Declares injection methods for the holidays fragment and the country selection fragment; each
 * fills the fragment passed to it.
 */
package app.di.components;

import com.brivetor.countdownplus.ui.holidays.CountrySelectionFragment;
import com.brivetor.countdownplus.ui.holidays.HolidaysFragment;

public interface HolidaysInjector {

    void injectCountrySelectionFragment(CountrySelectionFragment countrySelectionFragment);
    void injectHolidaysFragment(HolidaysFragment holidaysFragment);

}
