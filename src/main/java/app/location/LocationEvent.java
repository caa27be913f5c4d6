/*
 * Event posted on the EventBus after each significant location update.
 */
package app.location;

import android.location.Location;

public class LocationEvent {

    public LocationEvent(Location location) {

    }

}
