/*
 * Event posted on the EventBus when reverse geocoding a location fails.
 */
package app.location;

public class AddressErrorEvent {

    public AddressErrorEvent(Throwable error) {

    }

}
