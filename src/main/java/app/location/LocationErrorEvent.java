/*
 * Event posted on the EventBus when location settings or updates fail.
 */
package app.location;

public class LocationErrorEvent {

    public LocationErrorEvent(Throwable error) {

    }

}
