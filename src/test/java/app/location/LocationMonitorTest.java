/*
 * Shadows Geocoder so a geocoder is always present and every coordinate resolves to one fixed US
 * address. The test grants fine location and snapshots the server profile. It then starts
 * MainActivity, simulates a GPS fix and waits until the profile's updated_at differs from the
 * snapshot. updatedAt cuts that field out of the profile text for the comparison. A system
 * property switches reporting on and is cleared in a finally block.
 */
package app.location;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import host.LocalApp;

import static org.robolectric.Shadows.shadowOf;
import static host.TestSupport.await;
import static host.TestSupport.serverProfile;

/** A device location found while the app is in the foreground is reported to the app's REST server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class, shadows = LocationMonitorTest.DeviceGeocoder.class)
public class LocationMonitorTest {

    /** The device's geocoder backend (none under Robolectric): every point resolves to Boston, US. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * maxResults is ignored: one address is always returned, carrying the queried coordinates
         * back.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setCountryCode("US");
            address.setAdminArea("Massachusetts");
            address.setLocality("Boston");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }

    /**
     * A direct cast, relying on LocalApp being a subclass of App.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();

    @Test
    public void locationInForegroundIsReportedToServer() throws Exception {
        // The app's remote config allows location reports (its in-app default is off).
        System.setProperty("remoteconfig.report_location_on_update", "true");
        // try/finally clears the property even when the await times out.
        try {
            // The permission is granted before the activity starts, so its location request is not
            // refused.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            // Waits for a user token, since the report goes to the server under that user.
            await(() -> app.getSettingsStore().getUserToken().get().isPresent());
            String before = serverProfile(app);

            // setup drives the activity through create, start and resume, putting the app in the
            // foreground.
            Robolectric.buildActivity(MainActivity.class).setup();
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(42.36);
            location.setLongitude(-71.06);
            // The fix is stamped with the current time, so it is a fresh reading.
            location.setTime(System.currentTimeMillis());
            // Delivers the fix to listeners registered with the shadow LocationManager.
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);

            // PUT profiles/me/location moves the profile's updated_at on the server.
            await(() -> !updatedAt(serverProfile(app)).equals(updatedAt(before)));
        } finally {
            System.clearProperty("remoteconfig.report_location_on_update");
        }
    }

    private static String updatedAt(String profile) {
        int at = profile.indexOf("\"updated_at\":");
        // Returns the text from the key up to the next comma. For {"updated_at":"X","id":1} it
        // returns "updated_at":"X". If the key is missing, indexOf gives -1 and substring throws.
        return profile.substring(at, profile.indexOf(',', at));
    }
}
