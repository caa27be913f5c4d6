/*
 * Event carrying the address resolved for the latest significant location.
 */
package app.location;

import android.location.Address;

public class AddressEvent {

    public final Address address;

    public AddressEvent(Address address) {
        this.address = address;
    }

}
