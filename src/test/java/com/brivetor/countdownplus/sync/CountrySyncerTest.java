/*
 * Checks that starting the app downloads the country and subregion lists into local storage.
 * Startup obtains a visitor token and the download runs afterwards in the background. The test
 * therefore polls both stores until their row counts reach the expected totals, then reads one
 * country and one subregion by code.
 */
package com.brivetor.countdownplus.sync;

import static org.junit.Assert.assertEquals;
import static host.TestSupport.await;

import com.brivetor.countdownplus.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.countdown.DataStore;
import host.LocalApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class CountrySyncerTest {

    /** The visitor token App start acquires makes App.onVisitorTokenAcquired download the countries. */
    @Test
    public void visitorTokenAtStartDownloadsCountriesAndSubregions() throws Exception {
        DataStore store = App.from(RuntimeEnvironment.getApplication()).getSessionManager();
        // Polls because the download finishes after App start. Both counts must be reached before
        // the lookups below.
        await(() -> store.getApiCacheManager().count() == 4 && store.getSubregionManager().count() == 8);
        assertEquals("Germany", store.getApiCacheManager().queryByCode("DE").unique().getName());
        // Subregions are looked up by a lower-case code with a country prefix, and their readable
        // name is read through getSubtitle.
        assertEquals("California", store.getSubregionManager().queryByCode("us-ca").unique().getSubtitle());
    }
}
