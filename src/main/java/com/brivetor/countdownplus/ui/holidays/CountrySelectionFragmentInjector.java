/*
 * Single setter that assigns a DataStore to a CountrySelectionFragment's repository field.
 */
package com.brivetor.countdownplus.ui.holidays;

import app.countdown.DataStore;

public final class CountrySelectionFragmentInjector {
    public static void setPresenter(CountrySelectionFragment _instance, DataStore repository) {
        _instance.repository = repository;
    }
}
